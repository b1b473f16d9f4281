package es.dornenix.gui.kegg;

import es.dornenix.prog.kegg.Enzima;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only model of Enzima rows: the EC number, its description and the sequences annotated with
 * it.
 */
public class SeqEcModeloTabla extends AbstractTableModel 
{
  private Vector rows = new Vector();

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
    fireTableRowsInserted(getRowCount()-1,getRowCount()-1);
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
    default:
      return "Sequences";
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
      default:
      	return enzima.getSecuenciaString();
      }
  }  
}
