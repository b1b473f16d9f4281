/*
 * Gathers criteria for selecting or unselecting sequences by GO function and hands them in one
 * call to the main program's selectSequencesByFunction. Patterns come either from a chosen file or
 * from the text area; choosing a readable file clears and locks the text area. Two radio groups
 * pick select versus unselect and GO IDs versus GO terms. Switching to IDs enables only "Include
 * GO parents", while switching to terms enables only "Exact match" and "Case sensitive". One
 * shared instance is kept through getInstance.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 
 * Dialog with property table view. Lets user enter the search pattern for the filterig fucntions.
 * i.e. seq. by annotation.
 *
 */
public class FilterSeqsAnnotDialog extends Dialogs implements MouseListener,ActionListener {

	private static final long serialVersionUID = 1L;

	private static FilterSeqsAnnotDialog    instance;

	/**
	 * Creates the dialog on first use and reuses it afterwards; each call makes it visible again
	 * with the entries from the previous use still in place.
	 */
	public static FilterSeqsAnnotDialog getInstance(MainGui mainGui) {
		if (instance == null) {
			instance = new FilterSeqsAnnotDialog(mainGui);
		}
		instance.activate();
		return instance;
	}
	
	//property dialogs--------------------------------------------
	public FilterSeqsAnnotDialog(MainGui aMainGui){
		super(aMainGui);

		init();
		activate();
	}
	
	private void init(){
		
		super.setSizeXY(620,400);
		setTitle("Select sequences by function");
		//labels/commands
		
		labeltextes.add("From File:");
		labeltextes.add("Select or Unselect: ");
		labeltextes.add("GO IDs or GO terms");
		labeltextes.add("Exact match: ");
		labeltextes.add("Case sensitive: ");
		labeltextes.add("Include GO parents: ");
		labeltextes.add("Functions:");
		
		commandotextes.add("FilterDialog.file");
		commandotextes.add("FilterDialog.select");
		commandotextes.add("FilterSeqsAnnotDialog.termorname");
		commandotextes.add("FilterDialog.exactmatch");
		commandotextes.add("FilterDialog.casesensitive");
		commandotextes.add("FilterSeqsAnnotDialog.inclusive");
		commandotextes.add("FilterDialog.patternlist");
		
		createComponents();
	}
	
	/**
	 * Rows are placed at y = row*(upsideTextBoxes+space), so row 3 sits at three such steps; each
	 * radio button pair starts right after the label width, the second 90+space further along.
	 */
	public void createComponents(){
		super.createComponents();
		addChooseFileField(labeltextes.get(0),sizeTextBoxes,leftsideTextBoxes, 1*(upsideTextBoxes+space));
		JLabel arrowLables=new JLabel(labeltextes.get(1));
		arrowLables.setFont(defaultFont);
		arrowLables.setSize(sizeLabels,20);
		arrowLables.setLocation(leftsideTextBoxes,2*(upsideTextBoxes+space));
		propPanel.add(arrowLables);
		
		select=new MyJRadioButton("select",true);
		select.setLocation(leftsideTextBoxes+sizeLabels+space,2*(upsideTextBoxes+space));
		select.setSize(90,20);
		unselect=new MyJRadioButton("unselect",false);
		unselect.setLocation(leftsideTextBoxes+sizeLabels+space+90+space,2*(upsideTextBoxes+space));
		unselect.setSize(90,20);
		ButtonGroup arrowlabels=new ButtonGroup();
		arrowlabels.add(select);
		arrowlabels.add(unselect);
		propPanel.add(select);
		propPanel.add(unselect);
		
		addLable(labeltextes.get(2),sizeLabels,leftsideTextBoxes,3*(upsideTextBoxes+space));
		
		goids=new MyJRadioButton("GO IDs",false);
		goids.setLocation(leftsideTextBoxes+sizeLabels+space,3*(upsideTextBoxes+space));
		goids.setSize(90,20);
		gonames=new MyJRadioButton("GO terms",true);
		gonames.setLocation(leftsideTextBoxes+sizeLabels+space+90+space,3*(upsideTextBoxes+space));
		gonames.setSize(120,20);
		ButtonGroup termidlabels=new ButtonGroup();
		termidlabels.add(goids);
		termidlabels.add(gonames);
		propPanel.add(goids);
		propPanel.add(gonames);
		// Both GO buttons share one command, so clicking either runs the same enable/disable
		// switch in actionPerformed.
		goids.setActionCommand("termorname");
		goids.addActionListener(this);
		gonames.setActionCommand("termorname");
		gonames.addActionListener(this);
		
		
		addCheckBox(labeltextes.get(3),sizeTextBoxes,leftsideTextBoxes,4*(upsideTextBoxes+space));
		addCheckBox(labeltextes.get(4),sizeTextBoxes,leftsideTextBoxes,5*(upsideTextBoxes+space));
		addCheckBox(labeltextes.get(5),sizeTextBoxes,leftsideTextBoxes,6*(upsideTextBoxes+space));
		addTextArea(300,labeltextes.get(6),sizeTextBoxes,leftsideTextBoxes,7*(upsideTextBoxes+space));
		addComponents();
		getValues();
	}
	
	public void start(){
		infoJLabel.setText("");
		setValues();
		
	}
	
	public void stop(){
		// Only hides the dialog, so the shared instance keeps its fields for the next getInstance
		// call.
		this.setVisible(false);
	}
	
	/**
	 * GO terms is the initial choice, so include-parents starts disabled to match what the
	 * termorname switch gives for terms.
	 */
	private void getValues(){
		
		((JCheckBox)getComponent(labeltextes.get(5))).setEnabled(false);
		
	}

	private void setValues(){
		
		String file = ((JTextField)getComponent(labeltextes.get(0))).getText();
		boolean selected=select.isSelected();
		// True means GO terms were chosen, false means GO IDs.
		boolean termorname=gonames.isSelected();
		boolean exactmatch=((JCheckBox)getComponent(labeltextes.get(3))).isSelected();
		boolean casesensitive=((JCheckBox)getComponent(labeltextes.get(4))).isSelected();
		boolean includeParents = ((JCheckBox)getComponent(labeltextes.get(5))).isSelected();
		String searchString=((JTextArea)getComponent(labeltextes.get(6))).getText();
		// trigger the filter selection
		aMainGui.getMainProg().selectSequencesByFunction(file,selected,termorname,exactmatch, casesensitive, includeParents, searchString);
		
	}

	private MyJRadioButton select,unselect;
	private MyJRadioButton goids,gonames;
	public void actionPerformed(ActionEvent ae){
			
		// Matches, ignoring case, the first label followed by ".open".
		if(ae.getActionCommand().equalsIgnoreCase("from File:.open")){
			String path=aMainGui.selectGOFilterPatterns();
			// Only an existing readable path is taken; otherwise the path field and the text area
			// keep their contents.
			if(new File(path).exists() && new File(path).canRead()){
				((JTextField)getComponent(labeltextes.get(0))).setText(path);
				//set searchterms to ""
				((JTextArea)getComponent(labeltextes.get(6))).setText("");
				((JTextArea)getComponent(labeltextes.get(6))).setEnabled(false);
				((JTextArea)getComponent(labeltextes.get(6))).setEditable(false);
			}
			//bring the dialog back to the front
			this.toFront();
		}
		// Any command other than termorname is passed on to the base class here.
		if(ae.getActionCommand().equalsIgnoreCase("termorname")){
					
			if(gonames.isSelected()){
				((JCheckBox)getComponent(labeltextes.get(5))).setEnabled(false);
				((JCheckBox)getComponent(labeltextes.get(3))).setEnabled(true);
				((JCheckBox)getComponent(labeltextes.get(4))).setEnabled(true);
				
			}
			else {
				((JCheckBox)getComponent(labeltextes.get(5))).setEnabled(true);
				((JCheckBox)getComponent(labeltextes.get(3))).setEnabled(false);
				((JCheckBox)getComponent(labeltextes.get(4))).setEnabled(false);
			}			
		}
		else super.actionPerformed(ae);
		
	}
}
