package es.dornenix.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

/**
 * The "Application Messages" text area, with a right-click menu to copy, select all and clear.
 */
public class MyJTextArea extends JTextArea implements ActionListener
{
	private static final long serialVersionUID = 1L;

	public MyJTextArea(MainGui aMainGui)
	{
		setFont(aMainGui.defaultFont);
		JPopupMenu menu = new JPopupMenu();
		// The label of each item is also its action command.
		for (String item : new String[] {"Copy", "Select All", "Clear"})
		{
			JMenuItem menuItem = new JMenuItem(item);
			menuItem.addActionListener(this);
			menu.add(menuItem);
		}
		setComponentPopupMenu(menu);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("Copy")) copy();
		else if (e.getActionCommand().equals("Select All")) selectAll();
		else setText("");
	}
}
