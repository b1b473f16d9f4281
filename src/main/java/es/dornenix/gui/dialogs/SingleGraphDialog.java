/*
 * Edits the settings for drawing a single-sequence graph: a hit filter, whether node information
 * is hidden, the colouring mode and an e-value filter. Values are loaded from and saved to project
 * properties through parallel label and key lists. start saves them, triggers the graph through
 * the main GUI, and then closes and disposes the dialog.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.event.MouseListener;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SingleGraphDialog extends Dialogs implements MouseListener {


	public SingleGraphDialog(MainGui aMainGui) {
		super(aMainGui);
		init();
		activate();
	}

	private void init()  {
		super.setSizeXY(620,210);
		setTitle("Single Graph Drawing Configuration");
		labeltextes.add("Hit Filter");
		labeltextes.add("Hide Node Information");
		labeltextes.add("Mode of Graph-Colouring");		
		labeltextes.add("E-Value Hit-Filter");
		commandotextes.add("MakeGraph.cutoffHits");
		commandotextes.add("Hide.information");
		commandotextes.add("MakeGraph.singleColourMode");
		commandotextes.add("MakeGraph.cutoffEvalue");
		createComponents();
	}

	public void createComponents() {
		super.createComponents();
		addIntTextFilds(((String)labeltextes.get(0)), sizeTextBoxes, leftsideTextBoxes, 1*(upsideTextBoxes + space));
		addComboBox(((String)labeltextes.get(1)), sizeTextBoxes, leftsideTextBoxes, 2*(upsideTextBoxes + space));
		addComboBox(((String)labeltextes.get(2)), sizeTextBoxes, leftsideTextBoxes, 3*(upsideTextBoxes + space));		
		addDoubleTextFilds(((String)labeltextes.get(3)), sizeTextBoxes, leftsideTextBoxes, 4*(upsideTextBoxes + space));
		addComponents();
		getValues();
	}

	public void start() {
		infoJLabel.setText(" generating graph started, please wait..." );
		setValues();
		// The properties are written before the graph build is started, so the values just entered
		// are already stored when it runs.
		aMainGui.makeSingelSeqGraph();
		stop();
	}

	public void stop() {
		setVisible(false);
		dispose();
	}

	/**
	 * Each control and its property key share an index, so reordering either list breaks the
	 * pairing used here and in setValues.
	 */
	private void getValues() {
		JTextField aJTextField;
		aJTextField = (JTextField)getComponent(labeltextes.get(0));
		aJTextField.setText(PropManager.read(aMainGui.getMainProg().getProject(),(String)commandotextes.get(0)));
		((JComboBox)getComponent(labeltextes.get(1))).addItem("Yes");
		((JComboBox)getComponent(labeltextes.get(1))).addItem("No");
		((JComboBox)getComponent(labeltextes.get(1))).setSelectedItem(String.valueOf(PropManager.read(aMainGui.getMainProg().getProject(),(String)commandotextes.get(1))));
		// The allowed colouring modes come from a separate property whose key is the mode key plus
		// s, holding a comma-separated list, and each token becomes one combo entry. The stored
		// mode is selected afterwards; a stored value that is not in the list leaves the first
		// entry selected, because a non-editable JComboBox ignores unknown items.
		String coloringModes = PropManager.read(aMainGui.getMainProg().getProject(),(String)commandotextes.get(2)+ "s");
		StringTokenizer st2 = new StringTokenizer(coloringModes, ",");
		while (st2.hasMoreElements()){
		((JComboBox)getComponent(labeltextes.get(2))).addItem(st2.nextElement());
		}
		((JComboBox)getComponent(labeltextes.get(2))).setSelectedItem(String.valueOf(PropManager.read(aMainGui.getMainProg().getProject(),(String)commandotextes.get(2))));
		aJTextField = (JTextField)getComponent(labeltextes.get(3));
		aJTextField.setText(PropManager.read(aMainGui.getMainProg().getProject(),(String)commandotextes.get(3)));
	}

	/**
	 * Both combo boxes must hold a selection, since their selected items are converted with
	 * toString. The text fields are stored exactly as typed, with no number parsing here.
	 */
	private void setValues() {	
		PropManager.write(aMainGui.getMainProg().getProject(), (String)commandotextes.get(0), ((JTextField)getComponent(labeltextes.get(0))).getText());
		PropManager.write(aMainGui.getMainProg().getProject(), (String)commandotextes.get(1), ((JComboBox)getComponent(labeltextes.get(1))).getSelectedItem().toString());
		PropManager.write(aMainGui.getMainProg().getProject(), (String)commandotextes.get(2), ((JComboBox)getComponent(labeltextes.get(2))).getSelectedItem().toString());		
		PropManager.write(aMainGui.getMainProg().getProject(), (String)commandotextes.get(3), ((JTextField)getComponent(labeltextes.get(3))).getText());
	}

}
