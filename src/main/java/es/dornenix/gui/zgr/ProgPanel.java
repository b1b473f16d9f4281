/*
 * Opens an ownerless dialog centred on screen, with a label above a progress bar that paints its
 * percentage; the constructor already makes it visible. Callers update it and call destroy to
 * close it.
 */
package es.dornenix.gui.zgr;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A small progress window, shown while a graph is loaded.
 */
public class ProgPanel extends JDialog
{
	private static final long serialVersionUID = 1L;
	private JLabel label;
	private JProgressBar progBar;

	public ProgPanel(String text, String title)
	{
		super((Frame) null, title);
		label = new JLabel(text);
		progBar = new JProgressBar();
		progBar.setStringPainted(true);
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(progBar, BorderLayout.CENTER);
		setSize(250, 70);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * The bar keeps its default range of 0 to 100, so 50 fills half of it.
	 */
	public void setPBValue(int perc)
	{
		progBar.setValue(perc);
	}

	public void setLabel(String text)
	{
		label.setText(text);
	}

	public void destroy()
	{
		dispose();
	}
}
