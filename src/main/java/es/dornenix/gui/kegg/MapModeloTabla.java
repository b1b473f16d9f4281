/*
 * Supplies a one-column, read-only Swing table model whose rows are Mapa objects, each shown by
 * its definition under the header "Pathways". Rows stay in insertion order until sortAllRowsBy
 * reorders them by sequence count. Listeners added through addTableModelListener are told of
 * single-row inserts and deletes through avisaSuscriptores.
 */
package es.dornenix.gui.kegg;

import es.dornenix.prog.kegg.Mapa;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class MapModeloTabla implements TableModel 
{
  /**
   * Holds Mapa objects in display order; the row index equals the Vector index.
   */
  private Vector rows = new Vector();
  private LinkedList listeners = new LinkedList();

  /**
   * fila must lie between 0 and getRowCount()-1; otherwise Vector.remove throws before any event
   * is sent.
   */
  public void borraMapa( int fila )
  {
      rows.remove(fila);
      TableModelEvent evento = new TableModelEvent( this , fila,fila, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE );
      avisaSuscriptores( evento );
  }
  
  /**
   * This fires no event to listeners; KeggPanel repaints after calling it.
   */
  public void borrarTodos()
  {
	  rows.clear();
  }
  
  public void addMapa( Mapa aMap )
  { 
	rows.add( aMap );
    // The inserted row is always the new last one; for example, adding to 3 rows reports row 3.
    TableModelEvent evento = new TableModelEvent(this,getRowCount()-1,getRowCount()-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT);
    avisaSuscriptores(evento);
  }
  
  private void avisaSuscriptores(TableModelEvent evento) 
  {
    // Listeners are notified in the order they were registered.
    for (int i=0; i<listeners.size();i++)
      ((TableModelListener)listeners.get(i)).tableChanged(evento);
  }
  
  public void addTableModelListener(TableModelListener l) {
    listeners.add(l);
  }

  public Class getColumnClass(int columnIndex) 
  {
    switch (columnIndex) {
      case 0:
        return String.class;
      default:
        return Object.class;
    }
  }

  public int getColumnCount() 
  {
    return 1;
  }

  public String getColumnName(int columnIndex) 
  {
    switch (columnIndex) {
    case 0:
      return "Pathways";
    default:
      return null;
    }
  }

  public int getRowCount() {
    return rows.size();
  }

  /**
   * This returns the same value as getValueAt for the same cell.
   */
  public Object getDescAt( int rowIndex, int columnIndex ) 
  {
	Mapa aMap = (Mapa) rows.get(rowIndex);
    switch (columnIndex) 
    {
      case 0:
	      return aMap.getDefinicion();
      default:
	      return null;
    }
  }
  
  public Mapa  getMapaAt( int rowIndex )
  {
	  // An empty model yields null for any index, while a non-empty model still throws for an
	  // index out of range.
	  if( rows.size() != 0 ){ return (Mapa) rows.get( rowIndex ); }
	  else{ return null; }
  }
  
  /**
   * Hashtable enumeration order is unspecified, so the row order is arbitrary until sortAllRowsBy
   * is called. Each accepted map fires its own insert event.
   */
  public void llenarTabla( Hashtable mapas )
  {
     borrarTodos();
     for( Enumeration enummap = mapas.elements(); enummap.hasMoreElements(); )
     {
     	Mapa aMapa = (Mapa)enummap.nextElement();
        if( aMapa != null )
        {
        	if( !"".equals( aMapa.getDefinicion() ) )
                addMapa( aMapa );
        }
     }
    
  }  
  
  public Object getValueAt( int rowIndex, int columnIndex ) 
  {
	Mapa aMap = (Mapa) rows.get(rowIndex);
    switch (columnIndex) {
      case 0:
      	return aMap.getDefinicion();
      default:
	      return null;
      }
  }  

  public boolean isCellEditable( int rowIndex, int columnIndex) 
  {
    return false;
  }
 
  public void removeTableModelListener( TableModelListener l ) {
    listeners.remove(l);    
  }

  /**
   * Edits are ignored, which matches isCellEditable always returning false.
   */
  public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
  }
  
  //---------------------------------------------------------------------------------------------------------
  // Methods to sort
  //---------------------------------------------------------------------------------------------------------  
  public void sortAllRowsBy(){ Collections.sort(rows, new MyColumnSorter()); }
  
  // Orders maps by number of sequences, highest first
  public class MyColumnSorter implements Comparator 
  {
      MyColumnSorter(){}

      /**
       * Equal counts compare as 0, and Collections.sort is stable, so such maps keep their
       * relative order; for example, counts 3, 7a, 7b become 7a, 7b, 3.
       */
      public int compare(Object a, Object b) 
      {
	      if (((Mapa)a).getNumberOfSeqs() > ((Mapa)b).getNumberOfSeqs() ) return -1;
	      else if (((Mapa)a).getNumberOfSeqs() < ((Mapa)b).getNumberOfSeqs() ) return 1;
	      else{ return 0; }
      }
	  
  }  
  
}
