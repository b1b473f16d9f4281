/*
 * Serves one table column as both renderer and editor. Separate check boxes for each role mean
 * that drawing other cells leaves the cell being edited untouched. A cell is checked when its
 * value's text is "true" in any case, and edits are written back as the string "true" or "false".
 * A click on the edit box ends editing at once, so the table stores the new value and the renderer
 * takes over again.
 */
package es.dornenix.gui;

import es.dornenix.prog.Console;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CheckBoxRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener
{
    JTable table;
    JCheckBox renderCheckBox;
    JCheckBox editCheckBox;
    String text;

    public CheckBoxRenderer(JTable table, TableColumn column)
    {
	this.table = table;
	renderCheckBox = new JCheckBox();
	editCheckBox = new JCheckBox();
	editCheckBox.setFocusPainted(false);
	// Listening to the edit box lets a single click both toggle the box and commit the cell.
	editCheckBox.addActionListener(this);
	column.setCellRenderer(this);
	column.setCellEditor(this);
    }

    /***********************************************************************
     * RENDER
     */

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
	if (value != null)
	{
	    // Checked only when the value's text equals "true", ignoring case. A null value is drawn
	    // unchecked.
	    renderCheckBox.setSelected(Boolean.valueOf(value + ""));
	}
	else
	{
	    renderCheckBox.setSelected(false);
	}
	return renderCheckBox;
    }

    /***********************************************************************
     * EDIT
     */

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {

	// The value's text also becomes the box's label; for example, a cell holding "TRUE" shows a
	// checked box labelled TRUE.
	text = (value == null) ? "" : value.toString();
	editCheckBox.setText(text);
	editCheckBox.setSelected(Boolean.valueOf(text));
	return editCheckBox;
    }

    public Object getCellEditorValue()
    {
	Console.println("getCellEditorValue");
	// Returns the box's checked state as text.
	return String.valueOf(editCheckBox.isSelected());
    }

    public void actionPerformed(ActionEvent e)
    {
	Console.println("actionPerformed");
	fireEditingStopped(); // Make the renderer reappear.

	Console.println("Action: " + e.getActionCommand());
    }

}
