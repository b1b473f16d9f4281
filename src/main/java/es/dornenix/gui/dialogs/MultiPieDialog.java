/*
 * Collects a term filter value and filter mode for a multilevel pie chart, stores them as project
 * properties, then asks the current ZGRViewer to draw the chart. getInstance builds one shared
 * dialog lazily and rebinds it to the viewer passed on every call, so start draws on the most
 * recently supplied viewer. labeltextes and commandotextes are parallel lists: index 0 pairs the
 * filter-value field with MultiPie.FilterValue, index 1 pairs the mode combo with
 * MultiPie.FilterMode.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.gui.zgr.ZGRViewer;
import es.dornenix.prog.PropManager;

import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class MultiPieDialog extends Dialogs implements MouseListener{

	
	/**
	 * Shared instance, created on the first getInstance call and never reset to null by this
	 * class.
	 */
	static MultiPieDialog aMultiPieDialog;
	private ZGRViewer aZGRViewer;
	
	
	public MultiPieDialog(MainGui aMainGui) {
		super(aMainGui);
		init();
		activate();
	}

	public static MultiPieDialog getInstance(ZGRViewer aZGRViewer) {
		if (aMultiPieDialog == null) {
			aMultiPieDialog = new MultiPieDialog(aZGRViewer.getMainProg().getGui());
		}
		aMultiPieDialog.aZGRViewer = aZGRViewer;
		return aMultiPieDialog;
	}
	
	private void init()  {
		super.setSizeXY(620,220);
		setTitle("Multilevel Pie Configuration");
		labeltextes.add("Term Filter Value");
		labeltextes.add("Term Filter Mode");
		commandotextes.add("MultiPie.FilterValue");
		commandotextes.add("MultiPie.FilterMode");
		createComponents();
	}

	public void createComponents() {
		super.createComponents();
		addDoubleTextFilds(((String)labeltextes.get(0)), sizeTextBoxes, leftsideTextBoxes, 2*(upsideTextBoxes + space));
		addComboBox(((String)labeltextes.get(1)), sizeTextBoxes, leftsideTextBoxes, 3*(upsideTextBoxes + space));
		addComponents();
		getValues();
	}

	public void start() {
		infoJLabel.setText(" generating chart..." );
		setValues();
		aZGRViewer.makeMultiPie();
		infoJLabel.setText(" ");
		setVisible(false);
	}

	public void stop() {
		setVisible(false);
		dispose();
	}

	/**
	 * Fills defaults rather than reading stored properties: the field starts at 5, and the combo
	 * offers #Seqs and Score with the first entry selected.
	 */
	private void getValues() {
		JTextField aJTextField;
		aJTextField = (JTextField)getComponent(labeltextes.get(0));
		aJTextField.setText("5");	
		((JComboBox)getComponent(labeltextes.get(1))).addItem("#Seqs");
		((JComboBox)getComponent(labeltextes.get(1))).addItem("Score");
	}

	private void setValues() {
		// The filter value passes through replaceComma before it is stored.
		PropManager.write(aMainGui.getMainProg().getProject(), (String)commandotextes.get(0), replaceComma(((JTextField)getComponent(labeltextes.get(0))).getText()));
		PropManager.write(aMainGui.getMainProg().getProject(), (String)commandotextes.get(1), ((JComboBox)getComponent(labeltextes.get(1))).getSelectedItem().toString());		
	}

}
