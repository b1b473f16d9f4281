package es.dornenix.gui.kegg;

import es.dornenix.prog.kegg.Enzima;

import java.util.LinkedList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-only model of Enzima rows: the EC number, its description and the sequences annotated with
 * it.
 */
public class SeqEcModeloTabla implements TableModel 
{
  private Vector rows = new Vector();
  private LinkedList listeners = new LinkedList();

  /**
   * Fires no event; callers repaint the table themselves.
   */
  public void borrarTodos()
  {
	  rows.clear();
  }
  
  public void addEnzima( Enzima enzima )
  { 
	rows.add( enzima );
    // The event covers only the row just appended.
    TableModelEvent evento = new TableModelEvent(this,getRowCount()-1,getRowCount()-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT);
    avisaSuscriptores(evento);
  }
  
  private void avisaSuscriptores(TableModelEvent evento) 
  {
    for (int i=0; i<listeners.size();i++)
      ((TableModelListener)listeners.get(i)).tableChanged(evento);
  }
  
  public void addTableModelListener(TableModelListener l) {
    listeners.add(l);
  }

  public Class getColumnClass(int columnIndex) 
  {
    return String.class;
  }

  public int getColumnCount() 
  {
    return 3;
  }

  /**
   * KeggPanel finds the columns by these names.
   */
  public String getColumnName(int columnIndex) 
  {
    switch (columnIndex) {
    case 0:
      return "EC";
    case 1:
      return "Description";
    case 2:
      return "Sequences";
    default:
      return null;
    }
  }

  public int getRowCount() {
    return rows.size();
  }

  public Object getValueAt( int rowIndex, int columnIndex ) 
  {
	Enzima enzima = (Enzima) rows.get(rowIndex);
    switch (columnIndex) {
      case 0:
      	return enzima.getNombre();
      case 1:
      	return enzima.getDescription();
      case 2:
      	return enzima.getSecuenciaString();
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
   * Edits are ignored; no cell is editable.
   */
  public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
  }
}
