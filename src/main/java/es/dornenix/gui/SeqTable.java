package es.dornenix.gui;

import es.dornenix.data.LightSequence;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * The sequence table of the main window. Rows are coloured by the state of their sequence, a click
 * in the " " column selects or unselects the sequence, a click on a header sorts by that column and
 * the right button opens the actions for one sequence.
 */
public class SeqTable extends JTable implements ActionListener
{
	private static final long serialVersionUID = 1L;

	// The colour scheme of MainProg.setSubSetByColor and FilterSeqsColorDialog.
	private static final Color RED = new Color(255, 170, 170);
	private static final Color ORANGE = new Color(255, 205, 140);
	private static final Color GREEN = new Color(185, 240, 185);
	private static final Color BLUE = new Color(170, 200, 255);
	private static final Color VIOLET = new Color(215, 180, 245);
	private static final Color YELLOW = new Color(255, 255, 160);

	private MainGui aMainGui;
	private SeqTableModel aModel;
	private boolean ascending = true;
	private JPopupMenu popup;
	/** The row the context menu was opened on, as an index of the project's full list. */
	private int popupIndex;

	public SeqTable(MainGui aMainGui, SeqTableModel aModel)
	{
		super(aModel);
		this.aMainGui = aMainGui;
		this.aModel = aModel;
		initColumns();

		// The label of each item is also its action command.
		popup = new JPopupMenu();
		String[] items = {"Show Blast Result", "Show InterProScan Result", "Show Sequence", "Annotate Sequence",
				"Change Annotation", "Draw Graph", "Draw Single Sequence Graph", "Load KEGG Maps"};
		for (String item : items)
		{
			JMenuItem menuItem = new JMenuItem(item);
			menuItem.setFont(aMainGui.defaultFont);
			menuItem.addActionListener(this);
			popup.add(menuItem);
		}

		getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Each click flips the direction; the model reorders the project and repaints.
				int col = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));
				SeqTable.this.aModel.sortAllRowsBySeq(col, ascending);
				ascending = !ascending;
			}
		});

		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int row = rowAtPoint(e.getPoint());
				if (row >= 0 && SwingUtilities.isLeftMouseButton(e) && convertColumnIndexToModel(columnAtPoint(e.getPoint())) == 0)
				{
					LightSequence seq = getSequence(toIndex(row));
					seq.setSelected(!seq.isSelected());
					// With only the selected shown, an unselected row leaves the table.
					if (SeqTable.this.aMainGui.isShowSelected()) updateAllTable();
					else updateRow(seq);
				}
			}

			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		});
	}

	/** Installs the check box of the " " column and narrows the first two columns. */
	private void initColumns()
	{
		new CheckBoxRenderer(this, getColumnModel().getColumn(0));
		getColumnModel().getColumn(0).setMaxWidth(25);
		getColumnModel().getColumn(1).setPreferredWidth(40);
	}

	private void showPopup(MouseEvent e)
	{
		int row = rowAtPoint(e.getPoint());
		if (e.isPopupTrigger() && row >= 0)
		{
			setRowSelectionInterval(row, row);
			popupIndex = toIndex(row);
			popup.show(this, e.getX(), e.getY());
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		LightSequence seq = getSequence(popupIndex);
		String command = e.getActionCommand();
		if (command.equals("Show Blast Result")) aMainGui.getBlastResult(seq);
		else if (command.equals("Show InterProScan Result")) aMainGui.showIprResult(seq);
		else if (command.equals("Show Sequence")) aMainGui.showSeqViewer(seq);
		else if (command.equals("Annotate Sequence")) aMainGui.annotateSeq(seq);
		else if (command.equals("Change Annotation")) aMainGui.modiAnnot(seq);
		else if (command.equals("Draw Graph")) aMainGui.drawannot(popupIndex);
		else if (command.equals("Draw Single Sequence Graph")) aMainGui.drawSingelGraph(seq);
		else if (command.equals("Load KEGG Maps")) aMainGui.loadKegg(seq);
	}

	/** A table row as an index of the project's full list, the same mapping as the model's. */
	private int toIndex(int row)
	{
		if (aMainGui.isShowSelected()) return aModel.recalulateRowIndex(row);
		return row;
	}

	private LightSequence getSequence(int index)
	{
		return (LightSequence) aMainGui.getMainProg().getProject().getSequences().elementAt(index);
	}

	/**
	 * Paints every row that is not selected in the table in the colour of its sequence's state. With "Show GO Categories
	 * Colors" on, the GO IDs column also colours each term by its category letter.
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		LightSequence seq = getSequence(toIndex(row));
		// The check box does not paint the selection itself, so both cases are set here.
		c.setBackground(isRowSelected(row) ? getSelectionBackground() : getStateColor(seq));
		if (aMainGui.isGoCategoriesColor() && getColumnName(column).equals("GO IDs") && c instanceof JLabel)
		{
			JLabel l = (JLabel) c;
			l.setText("<html>" + l.getText().replaceAll("(^|; )P:([^;]*)", "$1<font color=#0000C0>P:$2</font>")
					.replaceAll("(^|; )F:([^;]*)", "$1<font color=#008000>F:$2</font>")
					.replaceAll("(^|; )C:([^;]*)", "$1<font color=#C00000>C:$2</font>") + "</html>");
		}
		return c;
	}

	/**
	 * The same classes as MainProg.setSubSetByColor: no BLAST white, no hits red, no mapped GO
	 * orange, not annotated green, annotated by hand violet, with GO-slim terms yellow, otherwise
	 * blue.
	 */
	private static Color getStateColor(LightSequence mys)
	{
		if (mys.getBlastr() == null) return Color.WHITE;
		if (mys.getBlastr().getHits().size() < 1) return RED;
		if (mys.getBlastr().getDetails("gonum") == null || mys.getBlastr().getDetails("gonum").equalsIgnoreCase("0")) return ORANGE;
		if (mys.getAnnotr() == null) return GREEN;
		if (Boolean.TRUE.equals(mys.getAnnotr().getDetails("manual"))) return VIOLET;
		if (mys.getAnnotr().getDetails("goslimgos") != null && ((Vector) mys.getAnnotr().getDetails("goslimgos")).size() > 0) return YELLOW;
		return BLUE;
	}

	/**
	 * Repaints the row of one sequence. Worker threads call this, so the event goes through the
	 * event thread. With only the selected shown, an unselected sequence has no row.
	 */
	public void updateRow(LightSequence aSeq)
	{
		Vector seqs = aMainGui.getMainProg().getProject().getSequences();
		int row = seqs.indexOf(aSeq);
		if (aMainGui.isShowSelected())
		{
			if (!aSeq.isSelected()) return;
			int count = 0;
			for (int i = 0; i < row; i++)
			{
				if (((LightSequence) seqs.get(i)).isSelected()) count++;
			}
			row = count;
		}
		if (row < 0) return;
		final int r = row;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				aModel.fireTableRowsUpdated(r, r);
			}
		});
	}

	public void updateAllTable()
	{
		aModel.fireTableDataChanged();
		repaint();
	}

	/** For added columns or a new project: the columns are built again from the model. */
	public void updateDataModel()
	{
		// The loaders call this from their threads; the columns must not change while the table paints.
		if (!SwingUtilities.isEventDispatchThread()) { SwingUtilities.invokeLater(this::updateDataModel); return; }
		aModel.fireTableStructureChanged();
		initColumns();
		repaint();
	}

	/** Moves the selected sequences to the top, keeping their order; restoreTableOrder undoes it. */
	public void orderBySelection()
	{
		if (aMainGui.getMainProg().getProject() == null) return;
		Collections.sort(aMainGui.getMainProg().getProject().getSequences(), new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return Boolean.compare(((LightSequence) b).isSelected(), ((LightSequence) a).isSelected());
			}
		});
	}
}
