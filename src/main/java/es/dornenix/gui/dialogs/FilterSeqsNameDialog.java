/*
 * Dialog that sets or clears the selection flag of project sequences whose name matches any
 * pattern in a list. The patterns come from a readable file, with each line split on ';', or else
 * from the ';'-separated text area. Two check boxes choose between whole-name and substring
 * matching and between case-sensitive and case-insensitive comparison. start() runs setValues(),
 * which applies the patterns to every sequence, refreshes the table and reports how many sequences
 * are selected afterwards.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.data.LightSequence;
import es.dornenix.gui.MainGui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FilterSeqsNameDialog extends Dialogs implements MouseListener,ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Built lazily by getInstance() and reused afterwards, so earlier input is still in the fields
	 * when the dialog reopens.
	 */
	private static FilterSeqsNameDialog instance;
	public static FilterSeqsNameDialog getInstance(MainGui aMainGui){
		if(instance==null)instance = new FilterSeqsNameDialog(aMainGui);
		instance.activate();
		return instance;
	}
	
	// select/unselect radio buttons
	private MyJRadioButton select;
	private MyJRadioButton unselect;

	
	public FilterSeqsNameDialog(MainGui aMainGui){
		super(aMainGui);
		init();
		activate();
	}
	/**
	 * Label strings serve as keys for getComponent(), so the order of entries 0 to 4 here must
	 * match the indices used in setValues() and actionPerformed().
	 */
	private void init(){
		super.setSizeXY(620, 340);
		setTitle("Select sequences by name/id");
		labeltextes.add("From File:");//0		
		labeltextes.add("Select/Unselect: ");//1
		labeltextes.add("Exact match: ");//2
		labeltextes.add("Case sensitive: ");//3
		labeltextes.add("Sequences Names/IDs: ");//4		
		
		
		commandotextes.add("FilterDialog.file");
		commandotextes.add("FilterDialog.select");
		commandotextes.add("FilterDialog.exactmatch");
		commandotextes.add("FilterDialog.casesensitive");
		commandotextes.add("FilterDialog.patternlist");
		

		
		createComponents();
		
	}
	public void createComponents(){
		super.createComponents();
		// File chooser
		this.addChooseFileField(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 1 * (upsideTextBoxes + space));
		
		// Select label
		this.addLable(labeltextes.get(1), sizeLabels, leftsideTextBoxes, 2 * (upsideTextBoxes + space));
		// select selection
		select = new MyJRadioButton("select", true);
		select.setLocation(leftsideTextBoxes +  sizeLabels + space, 2 * (upsideTextBoxes + space));
		select.setSize(90,20);
		
		// unselect selection
		unselect = new MyJRadioButton("unselect", false);
		// The unselect button is placed one 90-pixel button width plus one space to the right of
		// select, on the same row.
		unselect.setLocation(leftsideTextBoxes +  sizeLabels + space + 90 + space, 2 * (upsideTextBoxes + space));
		unselect.setSize(90,20);

		// The ButtonGroup keeps exactly one of the pair chosen, which lets setValues() read only
		// select.isSelected().
		ButtonGroup arrowlabels = new ButtonGroup();		
		arrowlabels.add(select);
		arrowlabels.add(unselect);
		
		propPanel.add(select);
		propPanel.add(unselect);
		
 		// Exact-match and case-sensitive boxes take rows 3 and 4, pushing the pattern area to row
 		// 5.
 		this.addCheckBox(labeltextes.get(2), sizeTextBoxes, leftsideTextBoxes, 3 * (upsideTextBoxes + space));
		this.addCheckBox(labeltextes.get(3), sizeTextBoxes, leftsideTextBoxes, 4 * (upsideTextBoxes + space));
		this.addTextArea(300, labeltextes.get(4), sizeTextBoxes, leftsideTextBoxes, 5 * (upsideTextBoxes + space));

		super.addComponents();
		this.getValues();
	}
	public void start() {
		infoJLabel.setText("");
		setValues();
		aMainGui.updateAllTable();
	}
	public void stop() {
		setVisible(false);
	}
	private void getValues(){

	}
	private void setValues(){
		// Snapshot of the form: path f, select flag s, whole-name flag em, case flag c and the
		// typed patterns.
		String f = ((JTextField) this.getComponent(labeltextes.get(0))).getText();
		boolean s=select.isSelected();
		boolean em=((JCheckBox)this.getComponent(labeltextes.get(2))).isSelected();
		boolean c=((JCheckBox)this.getComponent(labeltextes.get(3))).isSelected();
		String patternS = ((JTextArea) this.getComponent(labeltextes.get(4))).getText();
		
		String[] patterns=(String[]) null;
				
		ArrayList ar=null;
		
		//if file has been chosen use it
		if(new File(f).exists()&&new File(f).canRead()){
			ar = new ArrayList();
			
			try{
				BufferedReader br = new BufferedReader(new FileReader(new File(f)));
			while(br.ready()){
				String line=br.readLine();
				// Each pattern is trimmed as it is stored, so "id1 ; id2" yields "id1" and "id2".
				String[] sp=line.split(";");
				for(String temp:sp)ar.add(temp.trim());
			}
			}catch(FileNotFoundException e){System.out.println(e.getMessage());}
			catch(IOException ea){System.out.println(ea.getMessage());}
			
			// Copies the collected patterns into a String[] so both branches produce the same
			// type.
			Object[] objectArray = new String[ar.size()];
		    ar.toArray(objectArray);
		    patterns=(String[])objectArray;
		}else{
			// otherwise use the ';'-separated list from the text area
			patterns = patternS.split(";");
		}
		int count=0;
		//go through all
		if (aMainGui.getMainProg().getProject() != null && aMainGui.getMainProg().getProject().getSequences() != null) {
			LightSequence mys=null;
			String name="";
			for (Enumeration en = aMainGui.getMainProg().getProject().getSequences().elements(); en.hasMoreElements();) {
				mys = (LightSequence)en.nextElement();
				// The name is read once per sequence and tested against each pattern in turn.
				name=mys.getName();
				
				// The first matching pattern sets the flag and ends the inner loop; empty entries
				// are skipped. Example with em true and c false: the name "Seq_12" matches
				// "seq_12" but not "seq_1". With em false, "seq_1" also matches, because it is a
				// substring of "seq_12".
				for(String pat:patterns){
					pat=pat.trim();
					if(pat.isEmpty()) continue;
					
					if(!c){
						if(em){
							if (name.equalsIgnoreCase(pat)) {
								mys.setSelected(s);
								break;
							}
						}else{
							if (name.toLowerCase().contains(pat.toLowerCase())) {
								mys.setSelected(s);
								break;
							}
						}						
					}else{
						if(em){
							if (name.equals(pat)) {
								mys.setSelected(s);
								break;
							}
						}else{
							if (name.contains(pat)) {
								mys.setSelected(s);
								break;
							}
						}

					}
				}
					// Counts every selected sequence, including those selected before this run and
					// those no pattern matched.
					if(mys.isSelected())count++;		
			}
			aMainGui.updateAllTable();
		}
		// Runs even without a project, reporting 0 in that case.
		JOptionPane.showMessageDialog(aMainGui, count+" sequences are now selected.", "Info", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The file-field command is compared without regard to case. On a readable choice, the path is
	 * stored and the name area is emptied and disabled, so only the file supplies patterns.
	 */
	public void actionPerformed(final ActionEvent ae) {
		if(ae.getActionCommand().equalsIgnoreCase("from File:.open")){
			
					String path = aMainGui.selectGOFilterPatterns();
					if(new File(path).exists()&&new File(path).canRead()){
						((JTextField) this.getComponent(labeltextes.get(0))).setText(path);
						((JTextArea) this.getComponent(labeltextes.get(4))).setText("");
						((JTextArea) this.getComponent(labeltextes.get(4))).setEnabled(false);
						((JTextArea) this.getComponent(labeltextes.get(4))).setEditable(false);
				
					}
			this.toFront();
		}else {
			super.actionPerformed(ae);
		}
	}

}
