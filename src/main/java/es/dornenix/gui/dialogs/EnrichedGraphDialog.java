/*
 * Collects three graph-drawing settings and stores them in the current project's properties: a
 * filter value, a node filter for the thinned-out graph, and FDR or P-VALUE mode. It then builds
 * the enriched graph from the result list passed to the constructor. start writes the settings,
 * calls FisherGraph.makeFisherGraph with those results, and closes the dialog.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.fisher.FisherGraph;

import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * 
 * Propoerty Dialog with table view. Lets user configure the drawing of the enriched graph.
 *
 */
public class EnrichedGraphDialog extends Dialogs implements  MouseListener {
	
	//property dialogs--------------------------------------------
	public EnrichedGraphDialog(MainGui aMainGui,LinkedList results){
		super(aMainGui);

		init();
		activate();
		// results is only read by start, so assigning it after init and activate is enough.
		this.results = results;
	}
	
	private void init(){
		
		super.setSizeXY(620,190);
		setTitle("Enriched Graph Drawing Configuration");
		//labels/commands
		
		labeltextes.add("Node Filter Value");
		labeltextes.add("\"Thined Out Graph\" Node Filter");
		labeltextes.add("Node Filter Mode");
		
		commandotextes.add("MakeEnrichedGraph.cutoff");
		commandotextes.add("MakeEnrichedGraph.nodefilter");
		commandotextes.add("MakeEnrichedGraph.mode");
		
		createComponents();
	}
	
	@Override
	public void createComponents(){
		super.createComponents();
		addDoubleTextFilds(labeltextes.get(0),sizeTextBoxes,leftsideTextBoxes,1*(upsideTextBoxes+space));
		addDoubleTextFilds(labeltextes.get(1),sizeTextBoxes,leftsideTextBoxes,2*(upsideTextBoxes+space));
		addComboBox(labeltextes.get(2),sizeTextBoxes,leftsideTextBoxes,3*(upsideTextBoxes+space));
		
		addComponents();
		getValues();
	}
	
	public void start(){
		infoJLabel.setText(" generating graph started, please wait...");
		setValues();
		// Runs before stop, so the dialog closes only once the graph call has returned.
		FisherGraph.makeFisherGraph(results,aMainGui.getMainProg());
		stop();
	}
	
	public void stop(){
		this.setVisible(false);
		dispose();
	}
	
	/**
	 * The fields always open with 0.05 and 1, and with FDR as the first combo item, instead of
	 * values read from PropManager.
	 */
	private void getValues(){
		((JTextField)getComponent(labeltextes.get(0))).setText("0.05");
		((JTextField)getComponent(labeltextes.get(1))).setText("1");
			
		((JComboBox)getComponent(labeltextes.get(2))).addItem("FDR");
		((JComboBox)getComponent(labeltextes.get(2))).addItem("P-VALUE");
		
	}

	private void setValues(){

		// The two numeric fields pass through replaceComma before storage; the mode is stored as
		// the selected item's text.
		PropManager.write(aMainGui.getMainProg().getProject(),commandotextes.get(0),replaceComma(((JTextField)getComponent(labeltextes.get(0))).getText()));
		PropManager.write(aMainGui.getMainProg().getProject(),commandotextes.get(1),replaceComma(((JTextField)getComponent(labeltextes.get(1))).getText()));
		PropManager.write(aMainGui.getMainProg().getProject(),commandotextes.get(2),((JComboBox)getComponent(labeltextes.get(2))).getSelectedItem().toString());
		
	}

	private LinkedList results;

	
}
