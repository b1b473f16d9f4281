/*
 * Dialog that marks project sequences as selected or unselected when their InterProScan result
 * text contains any of a list of patterns. The patterns come from a readable file named in the
 * file field, or else from the ';'-separated text area; file lines are also split on ';'. start()
 * calls setValues(), which reads the form, walks the current project's sequences and sets the
 * selection flag of each match to the chosen radio value. It then counts the sequences that end up
 * selected and reports that count in a message box.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.data.LightSequence;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.Utilities;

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

public class FilterSeqsIPSRDialog extends Dialogs implements MouseListener,ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Created on the first getInstance() call and returned on each later call, so the field
	 * contents stay as they were left.
	 */
	private static FilterSeqsIPSRDialog instance;
	/**
	 * Builds the dialog only once, but calls activate() on every request.
	 */
	public static FilterSeqsIPSRDialog getInstance(MainGui aMainGui){
		if(instance==null)instance = new FilterSeqsIPSRDialog(aMainGui);
		instance.activate();
		return instance;
	}
	
	// select/unselect radio buttons
	private MyJRadioButton select;
	private MyJRadioButton unselect;

	
	public FilterSeqsIPSRDialog(MainGui aMainGui){
		super(aMainGui);
		init();
		activate();
	}
	/**
	 * The same label strings are passed to the add* methods and later to getComponent(), so the
	 * order of these entries fixes indices 0 to 3 used in setValues() and actionPerformed().
	 */
	private void init(){
		super.setSizeXY(620, 310);
		setTitle("Select sequences by InterProScan results");
		labeltextes.add("From File:");//0		
		labeltextes.add("Select/Unselect: ");//1		
		labeltextes.add("Case sensitive: ");//2
		labeltextes.add("Sequences Names/IDs: ");//3		
		
		
		commandotextes.add("FilterDialog.file");
		commandotextes.add("FilterDialog.select");
		commandotextes.add("FilterDialog.casesensitive");
		commandotextes.add("FilterDialog.patternlist");
		

		
		// Must run after both lists are filled, because createComponents() reads labeltextes by
		// index.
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
		// Both radio buttons sit on row 2, to the right of the label; unselect is shifted by the
		// 90-pixel button width plus one space.
		select.setLocation(leftsideTextBoxes +  sizeLabels + space, 2 * (upsideTextBoxes + space));
		select.setSize(90,20);
		
		// unselect selection
		unselect = new MyJRadioButton("unselect", false);
		unselect.setLocation(leftsideTextBoxes +  sizeLabels + space + 90 + space, 2 * (upsideTextBoxes + space));
		unselect.setSize(90,20);

		// Grouping makes the two buttons exclusive, so select.isSelected() alone decides whether
		// matches are selected or unselected.
		ButtonGroup arrowlabels = new ButtonGroup();		
		arrowlabels.add(select);
		arrowlabels.add(unselect);
		
		propPanel.add(select);
		propPanel.add(unselect);
		
		
 		this.addCheckBox(labeltextes.get(2), sizeTextBoxes, leftsideTextBoxes, 3 * (upsideTextBoxes + space));
		this.addTextArea(300, labeltextes.get(3), sizeTextBoxes, leftsideTextBoxes, 4 * (upsideTextBoxes + space));

		super.addComponents();
		this.getValues();
	}
	/**
	 * Applies the patterns and refreshes the table; the dialog itself is not hidden here.
	 */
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
		// All inputs are read at once: the file path f, the select flag s, case sensitivity c and
		// the typed pattern text.
		String f = ((JTextField) this.getComponent(labeltextes.get(0))).getText();
		boolean s=select.isSelected();
		boolean c=((JCheckBox)this.getComponent(labeltextes.get(2))).isSelected();
		String patternS = ((JTextArea) this.getComponent(labeltextes.get(3))).getText();
		
		String[] patterns=(String[]) null;
				
		ArrayList ar=null;
		
		//if file has been chosen use it
		if(new File(f).exists()&&new File(f).canRead()){
			ar = new ArrayList();
			
			try{
				BufferedReader br = new BufferedReader(new FileReader(new File(f)));
			while(br.ready()){
				String line=br.readLine();
				// One line may hold several patterns; for example, the line "a; b" adds "a" and
				// "b" after trimming.
				String[] sp=line.split(";");
				for(String temp:sp)ar.add(temp.trim());
			}
			}catch(FileNotFoundException e){System.out.println(e.getMessage());}
			catch(IOException ea){System.out.println(ea.getMessage());}
			
			// Copies the list into a String[] so that both branches leave patterns with the same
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
		LightSequence mys=null;
		String ipsr="";
		if (aMainGui.getMainProg().getProject() != null && aMainGui.getMainProg().getProject().getSequences() != null) {
			for (Enumeration en = aMainGui.getMainProg().getProject().getSequences().elements(); en.hasMoreElements();) {
				mys = (LightSequence)en.nextElement();
				if(mys.getIpsr()!=null){
					// The sequence's InterPro entries are joined into one string and searched as
					// plain text; a sequence without results keeps its flag but is still counted
					// below if it is already selected.
					ipsr=Utilities.getInterPros(mys.getIpsr(), true, false, aMainGui.getMainProg());
					System.out.println(ipsr);
					
					// The first matching pattern sets the flag and ends the inner loop. Blank
					// entries, such as the one after a trailing ';', are skipped. Example: with c
					// false, the pattern "Kinase" matches text that contains "kinase".
					for(String pat:patterns){
						pat=pat.trim();
						if(pat.isEmpty()) continue;
						
						if(!c){
							if (ipsr.toLowerCase().contains(pat.toLowerCase())) {
								mys.setSelected(s);
								break;
							}
						}else{
							if (ipsr.contains(pat)) {
								mys.setSelected(s);
								break;
							}
						}
					}
				}
				
					if(mys.isSelected())count++;		
			}
			
			aMainGui.updateAllTable();
		}
		// Shown even when no project is loaded; the count is then 0.
		JOptionPane.showMessageDialog(aMainGui, count+" sequences are now selected.", "Info", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The file field's button command is compared without regard to case. A readable choice fills
	 * the path field, then clears and locks the text area, so the file becomes the only pattern
	 * source.
	 */
	public void actionPerformed(final ActionEvent ae) {
		if(ae.getActionCommand().equalsIgnoreCase("from File:.open")){
			
					String path = aMainGui.selectGOFilterPatterns();
					if(new File(path).exists()&&new File(path).canRead()){
						((JTextField) this.getComponent(labeltextes.get(0))).setText(path);
						((JTextArea) this.getComponent(labeltextes.get(3))).setText("");
						((JTextArea) this.getComponent(labeltextes.get(3))).setEnabled(false);
						((JTextArea) this.getComponent(labeltextes.get(3))).setEditable(false);
				
					}
			this.toFront();
		}else {
			super.actionPerformed(ae);
		}
	}

}
