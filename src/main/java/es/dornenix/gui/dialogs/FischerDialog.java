/*
 * Dialog that gathers the inputs for a Fisher's exact test and starts it through FatiFisher. The
 * inputs are a required test-set file, an optional reference file, a term filter value and mode,
 * the tail choice and whether to remove IDs found in both sets. start() first writes the filter
 * value and mode to the project properties, then checks the test set and cutoff. After that it
 * builds a FatiFisher from the form, starts it and hides the dialog. getValues() fills in the
 * defaults once, when the components are built.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.FileChooser;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.Console;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.fisher.FatiFisher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class FischerDialog extends Dialogs implements ActionListener {


	// Selection
	private JCheckBox deleteCommonsCheckBox;

	private MyJRadioButton fatigo;
	private MyJRadioButton gossip;

	public FischerDialog(MainGui aMainGui) {
		super(aMainGui);
		super.hideStartOrStop(false, true);
		init();
	}

	private void init() {
		super.setSizeXY(650, 350);
		this.setTitle("Fisher's Exact Test");
		labeltextes.add("Select Test-Set");// 0
		commandotextes.add("Fisher.test");

		labeltextes.add("Select Reference (optional)");//1
		commandotextes.add("Fisher.ref");// 1

		// The cutoff and mode keys are the same ones written by FisherBarChartDialog and
		// FisherExportDialog, so all three dialogs share these stored settings.
		labeltextes.add("Term Filter Value"); 
		commandotextes.add("MakeEnrichedGraph.cutoff");

		labeltextes.add("Term Filter Mode"); 
		commandotextes.add("MakeEnrichedGraph.mode");

		labeltextes.add("Two-Tailed"); 
		commandotextes.add("Fisher.twotailed");

		labeltextes.add("Remove double IDs");
		commandotextes.add("Fisher.deleteCommons");
		this.createComponents();
	}

	public void createComponents() {
		super.createComponents();
		// Test-Set
		this.addChooseFileField(labeltextes.get(0), sizeTextBoxes,
				leftsideTextBoxes, 2 * (upsideTextBoxes + space));

		// Reference set
		this.addChooseFileField(labeltextes.get(1), sizeTextBoxes,
				leftsideTextBoxes, 3 * (upsideTextBoxes + space));

		this.addTextField(labeltextes.get(2), sizeTextBoxes, leftsideTextBoxes,
				5 * (upsideTextBoxes + space));

		this.addComboBox(labeltextes.get(3), sizeTextBoxes, leftsideTextBoxes,
				6 * (upsideTextBoxes + space));

		this.addCheckBox(labeltextes.get(4), sizeTextBoxes, leftsideTextBoxes,
				7 * (upsideTextBoxes + space));		
		
		// The returned box is kept so actionPerformed() can enable it once a reference file is
		// chosen.
		deleteCommonsCheckBox = this.addCheckBox(labeltextes.get(5),
				sizeTextBoxes, leftsideTextBoxes, 8 * (upsideTextBoxes + space));
		super.addComponents();
		this.getValues();
	}

	public void start() {
		// The properties are written before validation, so they are stored even when start()
		// returns early.
		this.setValues();

		String testSet = ((JTextField) this
				.getComponent(labeltextes.get(0))).getText();
		String refSet = ((JTextField) this
		.getComponent(labeltextes.get(1))).getText();
		// Only the test set is required; an empty reference path is passed on unchanged.
		if(testSet.length()>0){
		double cutoff;
		try {
			// The text passes through replaceComma() before parsing. A non-numeric value shows a
			// message and leaves the dialog open with nothing started.
			cutoff = Double.parseDouble(replaceComma(((JTextField) this
				.getComponent(labeltextes.get(2))).getText()));
		} catch (NumberFormatException e) {
			this.infoJLabel.setText(" please define a numeric filter value");
			return;
		}
			// The wait window is switched on only after the cutoff is accepted.
			aMainGui.setWaitWindow(true);
		String mode = ((JComboBox) this.getComponent(labeltextes.get(3)))
				.getSelectedItem().toString();
		boolean twotailed = ((JCheckBox) this.getComponent(labeltextes.get(4)))
				.isSelected();
		boolean deleteCommons = ((JCheckBox) this
				.getComponent(labeltextes.get(5))).isSelected();
			// 3 = two-tailed, 2 = one-tailed
			int fmode = 3;
		if (twotailed) {
			fmode = 3;
		} else {
			fmode = 2;
		}
		FatiFisher aFatiFisher = new FatiFisher(aMainGui.getMainProg(), cutoff, mode,
				fmode, testSet, refSet, deleteCommons);
		// The dialog is hidden, not disposed, so its fields keep their values.
		aFatiFisher.start();
		this.setVisible(false);
	}else {
		this.infoJLabel.setText(" please define a test set");
	}
	}

	/**
	 * Clears any earlier message before showing the dialog, so an old validation text does not
	 * remain.
	 */
	public void activate() {
		this.infoJLabel.setText("");
		this.setVisible(true);
		this.toFront();
	}

	public void inActivate() {
		this.setVisible(false);
	}

	public void stop() {

		this.inActivate();
	}

	/**
	 * Defaults: cutoff 0.05, mode list FDR then P-VALUE (the first added item becomes selected),
	 * and both check boxes cleared.
	 */
	private void getValues() {
		((JTextField) this.getComponent(labeltextes.get(2))).setText("0.05");
		((JComboBox) this.getComponent(labeltextes.get(3))).addItem("FDR");
		((JComboBox) this.getComponent(labeltextes.get(3))).addItem("P-VALUE");
		((JCheckBox) this.getComponent(labeltextes.get(4))).setSelected(false);
		((JCheckBox) this.getComponent(labeltextes.get(5))).setSelected(false);

	}

	private void setValues() {

		PropManager.write(aMainGui.getMainProg().getProject(), commandotextes
				.get(2), replaceComma(((JTextField) this.getComponent(labeltextes
				.get(2))).getText()));

		PropManager.write(aMainGui.getMainProg().getProject(), commandotextes
				.get(3), ((JComboBox) this.getComponent(labeltextes.get(3)))
				.getSelectedItem().toString());

	}

	/**
	 * Each open button fills its own path field from FileChooser.selectSelection(); choosing a
	 * reference also enables the remove-double-IDs box.
	 */
	public void actionPerformed(ActionEvent ae) {
		Console.println(ae.getActionCommand());
		if (ae.getActionCommand().equalsIgnoreCase(
				labeltextes.get(0) + ".open")) {
			((JTextField) this.getComponent(labeltextes.get(0))).setText(
					 new FileChooser(aMainGui).selectSelection());
			this.toFront();
		} else if (ae.getActionCommand().equalsIgnoreCase(
				labeltextes.get(1) + ".open")) {
			((JTextField) this.getComponent(labeltextes.get(1))).setText(
					 new FileChooser(aMainGui).selectSelection());
			deleteCommonsCheckBox.setEnabled(true);
			this.toFront();
		} else {
			super.actionPerformed(ae);
		}
	}
}
