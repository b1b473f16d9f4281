/*
 * Dialog that asks for a term filter value and mode, saves them as project properties and then
 * exports the Fisher results it was given. start() writes the two settings, passes the results to
 * FileChooser.exportFisher(), and then hides and disposes the dialog.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.FileChooser;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class FisherExportDialog extends Dialogs implements MouseListener {

	/**
	 * Results handed in by the caller; they are read only when start() exports them.
	 */
	private LinkedList results;
	
	public FisherExportDialog(MainGui aMainGui,LinkedList fisherResults) {
		super(aMainGui);
		init();
		this.activate();
		// Set after activate(), but before start() can use it.
		this.results=fisherResults;
	}

	private void init() {
		super.setSizeXY(620, 160);
		this.setTitle("Export Fisher's Exact Test Results");

		labeltextes.add("Term Filter Value"); 
		labeltextes.add("Term Filter Mode"); 

		commandotextes.add("MakeEnrichedGraph.cutoff");
		commandotextes.add("MakeEnrichedGraph.mode");

		this.createComponents();
	}

	public void createComponents() {
		super.createComponents();
		// i shifts the rows: the cutoff field goes on row 1 and the mode box on row 2.
		int i = 0;
		// CUT-OFF
		this.addTextField(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes,
				(i + 1) * (upsideTextBoxes + space));

		// filter mode
		this.addComboBox(labeltextes.get(1), sizeTextBoxes, leftsideTextBoxes,
				(i + 2) * (upsideTextBoxes + space));

		// do the components
		super.addComponents();
		// fill the objects
		this.getValues();
	}

	public void start() {
		this.infoJLabel.setText(" exporting results, please wait...");
		// The settings are stored before the export begins, so the properties hold the form's
		// values during the export.
		this.setValues();
		FileChooser fc =  new FileChooser(aMainGui);
		fc.exportFisher(this.results);
		this.stop();
	}

	public void stop() {
		this.setVisible(false);
		// Disposing ends this dialog's use, so a later export needs a new instance.
		this.dispose();
	}

	/**
	 * Defaults: cutoff 0.05; the first added item, FDR, becomes the selected mode.
	 */
	private void getValues() {
		((JTextField) this.getComponent(labeltextes.get(0))).setText("0.05");

		((JComboBox) this.getComponent(labeltextes.get(1))).addItem("FDR");
		((JComboBox) this.getComponent(labeltextes.get(1))).addItem("P-VALUE");
	}

	private void setValues() {
		PropManager.write(aMainGui.getMainProg().getProject(),commandotextes.get(0), replaceComma(((JTextField) this
						.getComponent(labeltextes.get(0))).getText()));
		PropManager.write(aMainGui.getMainProg().getProject(),commandotextes.get(1), ((JComboBox) this
				.getComponent(labeltextes.get(1))).getSelectedItem().toString());
	}

}
