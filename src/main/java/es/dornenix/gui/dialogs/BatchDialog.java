/*
 * Offers one start button that hands the files and type given to the constructor to the main
 * program's batch run. It has no form fields of its own, and stop ends the batch only when the
 * user confirms.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;

import java.io.File;

import javax.swing.JOptionPane;

public class BatchDialog extends Dialogs {

	private File[] files=null;
	private String type;

	public BatchDialog(MainGui aMainGui, boolean b, File[] toLoad, String string) {
		super(aMainGui);
		this.files=toLoad;
		this.type= string;
		init();
	}

	protected void init() {
		super.setSizeXY(290, 130);
		setTitle("Start Batch Mode");
		infoJLabel.setText(" press to start ...");

		//BATCH

		createComponents();

	}

	public void createComponents() {
		super.createComponents();

		addComponents();
		getValues();
	}


	/**
	 * Passes the same file array and type string that were received at construction, then shows
	 * the running message.
	 */
	protected void start() {
		setValues();	
		aMainGui.getMainProg().startBatch(this.files, this.type);
		infoJLabel.setText(" Batch running, please wait...");
	}

	public void stop() {
		int n = JOptionPane.showConfirmDialog(aMainGui, "Stop Batch?", "Stop Batch?", JOptionPane.OK_CANCEL_OPTION);
		// On cancel the batch keeps running and the dialog stays open.
		if(n==JOptionPane.YES_OPTION){
			aMainGui.getMainProg().stopBatch();
			setVisible(false);
		}
	}

	public void activate() {
		setVisible(true);
		toFront();
	}

	private void getValues() {}

	private void setValues() {
	}
}
