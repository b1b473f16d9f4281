/*
 * Shows a fixed-size, non-resizable dialog with a title label above a read-only HTML pane of
 * contact text, centred on the main window's reported screen size; activate and deActivate only
 * show or hide it.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Show informations about the program in an Dialog
 */
public final class AboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel panel;

	public AboutDialog(MainGui aMainGui, boolean b) {
		super(aMainGui, b);
		panel = new JPanel(new BorderLayout());

		panel.setSize(400, 300);
		// Centres the 400x300 dialog: for a 1920x1080 screen, x = (1920 - 400) / 2 = 760 and y =
		// (1080 - 300) / 2 = 390.
		setBounds((aMainGui.getScreenWidth() - 400) / 2, (aMainGui.getScreenHeight() - 300) / 2, 400,
				300);
		setVisible(false);
		setTitle("About DorneNix");

		//labels
		JLabel lable = new JLabel("About DorneNix");
		panel.add(lable, BorderLayout.NORTH);

		String text = "<html><font type=\"ARIAL\"><b>Contact:</b><br>Alex Smith - asmith@mail.example<br>Jordan Lee - jlee@mail.example<br></html>";
		//textarea
		JEditorPane messages = new JEditorPane();
		messages.setPreferredSize(new Dimension(400, 300));
		HTMLEditorKit eKit = new HTMLEditorKit();
		messages.setEditorKit(eKit);
		messages.setText(text);
		messages.setEditable(false);
		messages.setBackground(Color.white);

		JScrollPane sp = new JScrollPane(messages);
		panel.add(sp, BorderLayout.CENTER);
		

		getContentPane().add(panel);

		setResizable(false);
	}


	/**
	 * Reapplies the current look and feel to every child, then restores the previous size, because
	 * pack would otherwise shrink or grow the dialog to its preferred size.
	 */
	public void updateDecoration() {
		Dimension d = getSize();
		SwingUtilities.updateComponentTreeUI(this);
		pack();
		setSize(d);
	}

	public void activate() {
		setVisible(true);
		toFront();
	}

	public void deActivate() {
		setVisible(false);
	}

	/**
	 * Listener class for the JComponents to handle the events
	 * 
	 */
	class MyActionListener implements ActionListener {

		/**
		 * The command is compared without regard to case, so "close" or "Close" both hide the
		 * dialog.
		 */
		public void actionPerformed(ActionEvent ae) {

			if (ae.getActionCommand().equalsIgnoreCase("close")) {
				deActivate();
			}
		}
	}
}
