/*
 * A small window holding a percentage progress bar that becomes visible as soon as it is
 * constructed; callers push progress through setProgressBarValue.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {
	private JProgressBar progBar;

	public ProgressDialog(MainGui mainGui, String text) {
		super(mainGui, text);
		setSize(200, 60);
		setLocationRelativeTo(mainGui);
		// Replaces the position just set relative to the main window, so the dialog appears at
		// screen point 200,200.
		setLocation(200, 200);
		progBar = new JProgressBar();
		progBar.setStringPainted(true);
		getContentPane().add(progBar);
		setVisible(true);
	}

	public void setProgressBarValue(int perc) {
		progBar.setValue(perc);

	}
}
