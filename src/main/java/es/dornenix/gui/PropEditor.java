/*
 * Shows every key PropManager lists in a two-column table sorted by key, with only the value
 * column open to editing. On start, any edit still in progress is committed first, then each row
 * is compared with PropManager's current value and only the differing ones are written back. Stop
 * hides and disposes the dialog.
 */
package es.dornenix.gui;

import es.dornenix.gui.dialogs.Dialogs;
import es.dornenix.prog.PropManager;

import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists every global setting with its value. Values can be edited; start saves them all, stop
 * closes the window.
 */
public class PropEditor extends Dialogs
{
	private static final long serialVersionUID = 1L;
	private DefaultTableModel model;
	private JTable table;

	public PropEditor(MainGui aMainGui)
	{
		super(aMainGui);
		setTitle("DorneNix Properties");
		model = new DefaultTableModel(new String[] {"Property", "Value"}, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return column == 1;
			}
		};
		// The TreeSet orders the keys alphabetically, so the rows always appear in key order
		// whatever order PropManager returns.
		for (String key : new TreeSet<String>(PropManager.keys()))
		{
			model.addRow(new Object[] {key, PropManager.read(key)});
		}
		table = new JTable(model);
		table.setFont(defaultFont);
		createComponents();
		panel.add("North", toolbarPanel);
		panel.add("Center", new JScrollPane(table));
		setSizeXY(700, 500);
		activate();
	}

	protected void start()
	{
		// A value still being typed is taken as well.
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
		for (int i = 0; i < model.getRowCount(); i++)
		{
			String key = (String) model.getValueAt(i, 0);
			// Unchanged rows are skipped, so saving with no edits writes nothing.
			if (!model.getValueAt(i, 1).equals(PropManager.read(key))) PropManager.write(key, (String) model.getValueAt(i, 1));
		}
		infoJLabel.setText("Properties saved.");
	}

	protected void stop()
	{
		setVisible(false);
		dispose();
	}
}
