/*
 * Lets the user set four annotation parameters and start either a single-sequence or a full
 * annotation. The constructor fills two parallel lists: entry i of labeltextes names a form
 * component and entry i of commandotextes is the project property key behind it. createComponents
 * builds the form and loads the stored values into it. start writes the form back to the
 * properties and launches the run, and stop cancels a running annotation after confirmation.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dialog with JComponents to configurate the parameters for the annotation
 */
public class AnnotDialog extends Dialogs implements MouseListener {

	/**
	 * Chooses which annotation start launches; it is set by the constructor and cleared after each
	 * start.
	 */
	private boolean singleSeq = false;

	/**
	 * The constructor
	 * 
	 * @param agui
	 *            the main gui of the program
	 * @param singleSeq
	 *            if only a single sequence is annotated
	 */
	public AnnotDialog(MainGui agui, boolean singleSeq) {
		// init builds and fills the form, so it has to run before the dialog is shown.
		super(agui);
		this.singleSeq = singleSeq;
		init();
		activate();
	}

	/**
	 * the inititialisation
	 */
	private void init() {
		super.setSizeXY(620, 210);
		setTitle("Annotation Configuration");
		//GUI
		labeltextes.add("E-Value-Hit-Filter");
		labeltextes.add("Annotation CutOff");
		labeltextes.add("GO Weight");
		labeltextes.add("Hsp-Hit Coverage CutOff");
		
		//commands
		commandotextes.add("MakeGraph.cutoffEvalue");
		commandotextes.add("Annotation.cutoff");
		commandotextes.add("Annotation.goweight");
		commandotextes.add("Annotation.hsphitcoverage");
		

		// Called only after both lists are complete, because the components are looked up by label
		// text and the properties by the matching key index.
		createComponents();
	}

	public void createComponents() {
		super.createComponents();
		
		// Rows are stacked by multiplying one row height by the row number 1 to 4; the first row
		// is an E-value combo box and the other three are text fields.
		addComboBox(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 1 * (upsideTextBoxes + space));
		addIntTextFilds(labeltextes.get(1), sizeTextBoxes, leftsideTextBoxes, 2 * (upsideTextBoxes + space));
		addIntTextFilds(labeltextes.get(2), sizeTextBoxes, leftsideTextBoxes, 3 * (upsideTextBoxes + space));
		addIntTextFilds(labeltextes.get(3), sizeTextBoxes, leftsideTextBoxes, 4 * (upsideTextBoxes + space));
		addComponents();
		// Runs after addComponents so that each component can be found by its label when it is
		// filled.
		getValues();
	}

	public void start() {
		infoJLabel.setText(" annotating, please wait...");
		// The form values are written to the project properties before either annotation is
		// started.
		setValues();
		if(singleSeq){
			aMainGui.makeSingleAnnotation();
		}
		else{
			aMainGui.makeAnnotation();
		}
		// Cleared so that a later start from this same dialog runs the full annotation unless
		// singleSeq is set again.
		singleSeq=false;
	}

	public void stop() {
		// A non-null makeAnnot means an annotation is in progress, so the user must confirm before
		// it is stopped; otherwise the dialog is just hidden.
		if (aMainGui.getMainProg().makeAnnot != null) {
			int n = JOptionPane.showConfirmDialog(aMainGui, "Stop annotation?", "Stop annotation?",
					JOptionPane.OK_CANCEL_OPTION);

			// With OK_CANCEL_OPTION, the OK button returns OK_OPTION, which has the same value as
			// YES_OPTION, so this branch is taken on OK.
			if (n == JOptionPane.YES_OPTION) {
				aMainGui.getMainProg().stopAnnotation();
				infoJLabel.setText("");
				setVisible(false);
			}
		}
		else{
			setVisible(false);
			infoJLabel.setText("");
		}
	}

	/**
	 * The E-value box is filled from a fixed list and preselects the stored property, falling back
	 * to "1.0E-6" when none can be read. The other three fields show the project's current values.
	 */
	private void getValues() {
		((JComboBox) getComponent(labeltextes.get(0))).addItem("10");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("6");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("3");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("0.1");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1.0E-3");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1.0E-6");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1.0E-8");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1.0E-10");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1.0E-15");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1.0E-25");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1.0E-50");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1.0E-100");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("1.0E-150");
		((JComboBox) getComponent(labeltextes.get(0))).addItem("0.0");
		((JComboBox) getComponent(labeltextes.get(0))).setSelectedIndex(6);
		// Index 6 is "1.0E-6" and serves as the default, which this call replaces when a stored
		// value can be read.
		selectStoredEvalue((JComboBox) getComponent(labeltextes.get(0)));
		
		((JTextField) getComponent(labeltextes.get(1))).setText(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(1)));
		((JTextField) getComponent(labeltextes.get(2))).setText(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(2)));
		((JTextField) getComponent(labeltextes.get(3))).setText(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(3)));
	}

	/**
	 * Selects the entry equal to the stored E-value, adding it when it is not in the list.
	 */
	private void selectStoredEvalue(JComboBox box) {
		String stored = PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(0));
		// A missing or non-numeric stored value makes parseDouble throw a NullPointerException or
		// NumberFormatException; both are caught below and the default stays selected.
		try {
			if (!selectEqualNumber(box, Double.parseDouble(stored))) {
				// A stored value outside the fixed list, such as "1.0E-20", is added as a new
				// entry so that it can still be selected.
				box.addItem(stored);
				box.setSelectedItem(stored);
			}
		} catch (RuntimeException e) {
			// no usable stored value, the default selection stays
		}
	}

	/**
	 * The chosen E-value is normalised through Double before it is written: "10" is stored as
	 * "10.0" and "1.0E-3" as "0.001". The three text fields are stored exactly as typed.
	 */
	private void setValues() {
		PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(0), ""
				+ Double.parseDouble(((JComboBox) getComponent(labeltextes.get(0))).getSelectedItem().toString()));		
		PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(1),
				((JTextField) getComponent(labeltextes.get(1))).getText());
		PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(2),
				((JTextField) getComponent(labeltextes.get(2))).getText());
		PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(3),
				((JTextField) getComponent(labeltextes.get(3))).getText());
	}
}
