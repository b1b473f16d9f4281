/*
 * Selects or unselects sequences whose BLAST description matches any of a set of patterns, and can
 * rename each matched sequence to the pattern. Patterns are read from a chosen file, with one or
 * more per line separated by ";". When no readable file is named, they come from the text area,
 * split the same way. The check boxes decide whether matching is exact or by substring, and
 * whether it is case-sensitive. Afterwards the table is refreshed and a message reports how many
 * sequences are selected in total.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.data.LightSequence;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.Console;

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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 
 * Dialog with property table view. Lets user enter the search pattern for the filterig fucntions.
 *
 */
public class FilterSeqsDescDialog extends Dialogs implements MouseListener,ActionListener {

	private static final long serialVersionUID = 1L;

	private static FilterSeqsDescDialog    instance;

	/**
	 * Creates the dialog on first use and re-shows the same instance on later calls.
	 */
	public static FilterSeqsDescDialog getInstance(MainGui mainGui) {
		if (instance == null) {
			instance = new FilterSeqsDescDialog(mainGui);
		}
		instance.activate();
		return instance;
	}
	
	//property dialogs--------------------------------------------
	public FilterSeqsDescDialog(MainGui aMainGui){
		super(aMainGui);

		init();
		activate();
	}
	
	private void init(){
		
		super.setSizeXY(620,370);
		setTitle("Select sequences by its description");
		//labels/commands
		
		labeltextes.add("From File:");
		labeltextes.add("Select/unselect: ");
		labeltextes.add("Exact match: ");
		labeltextes.add("Case sensitive: ");
		labeltextes.add("Rename seq. name: ");
		labeltextes.add("Descriptions: ");
		
		commandotextes.add("FilterDialog.file");
		commandotextes.add("FilterDialog.select");
		commandotextes.add("FilterDialog.exactmatch");
		commandotextes.add("FilterDialog.casesensitive");
		commandotextes.add("FilterSeqsDescDialog.replace");
		commandotextes.add("FilterDialog.patternlist");
		
		createComponents();
	}
	
	public void createComponents(){
		super.createComponents();
		addChooseFileField(labeltextes.get(0),sizeTextBoxes,leftsideTextBoxes,1*(upsideTextBoxes+space));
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
		
		addCheckBox(labeltextes.get(2),sizeTextBoxes,leftsideTextBoxes,3*(upsideTextBoxes+space));
		addCheckBox(labeltextes.get(3),sizeTextBoxes,leftsideTextBoxes,4*(upsideTextBoxes+space));
		addCheckBox(labeltextes.get(4),sizeTextBoxes,leftsideTextBoxes,5*(upsideTextBoxes+space));
		addTextArea(300,labeltextes.get(5),sizeTextBoxes,leftsideTextBoxes,6*(upsideTextBoxes+space));
		addComponents();
		getValues();
	}
	
	public void start(){
		infoJLabel.setText("");
		setValues();
		// Refreshes the table again after setValues, which already refreshes it when a project
		// with sequences is loaded.
		aMainGui.updateAllTable();
	}
	
	public void stop(){
		// Only hides the dialog, so the shared instance keeps its entries.
		this.setVisible(false);
	}
	
	private void getValues(){
		
	}

	private void setValues(){
		
		String file = ((JTextField)getComponent(labeltextes.get(0))).getText();
		boolean selected=select.isSelected();
		boolean exactmatch=((JCheckBox)getComponent(labeltextes.get(2))).isSelected();
		boolean casesensitive=((JCheckBox)getComponent(labeltextes.get(3))).isSelected();
		boolean replace=((JCheckBox)getComponent(labeltextes.get(4))).isSelected();
		String searchString=((JTextArea)getComponent(labeltextes.get(5))).getText();
		
		String patterns[]=null;
		ArrayList<String> ar=null ;
		// An existing readable file takes precedence over the text area, whatever the area holds.
		if(new File(file).exists() && new File(file).canRead()){
			ar =new ArrayList< String>();
			try (BufferedReader br=new BufferedReader(new FileReader(new File(file)))) {
				while(br.ready()){
					String line=br.readLine();
					// Example: the line "kinase; ligase" yields "kinase" and "ligase" after
					// trimming.
					String[] split=line.split(";");
					for(String temp:split)
						ar.add(temp.trim());
				}
			} catch (FileNotFoundException e) {
				System.out.println(e.getMessage());
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
			
			patterns=new String[ar.size()];
			patterns=(String[]) ar.toArray(patterns);
		}
		else patterns=searchString.split(";");
		
		int count=0;
		String desc="";
		LightSequence mys=null;
		if(aMainGui.getMainProg().getProject() !=null && aMainGui.getMainProg().getProject().getSequences() !=null ){
			for(Enumeration e=aMainGui.getMainProg().getProject().getSequences().elements();e.hasMoreElements();){
				mys=(LightSequence)e.nextElement();
				// Sequences without a BLAST result or description are not tested, but they still
				// count toward the total if already selected.
				if(mys.getBlastr() !=null &&mys.getBlastr().getDetails("description") !=null){
					desc=mys.getBlastr().getDetails("description");
					for(String pat:patterns){
						pat=pat.trim();
						// Empty pieces, such as the middle of "a;;b", are skipped because contains
						// with an empty pattern would match every description.
						if(pat.isEmpty()) continue;
						// Without case sensitivity, exact mode compares the whole description
						// ignoring case, and substring mode lowercases both sides; e.g. "Protein
						// Kinase C" contains "kinase".
						if(!casesensitive){				
							if(exactmatch){
								if(desc.equalsIgnoreCase(pat)){
									mys.setSelected(selected);
									if(replace) replace(pat,mys);
									// The first matching pattern decides the outcome; later
									// patterns are not tried for this sequence.
									break;
								}
							}
							else if(desc.toLowerCase().contains(pat.toLowerCase())){
								mys.setSelected(selected);
								if(replace) replace(pat,mys);
								break;
							}
								
						}
						else{
							if(exactmatch){
								if(desc.equals(pat)){
									mys.setSelected(selected);
									if(replace) replace(pat,mys);
									break;
								}
							}
							else {
								if(desc.contains(pat)){
									mys.setSelected(selected);
									if(replace) replace(pat,mys);
									break;
								}
							}
						}
					}
				}
				
				// Counts every sequence selected after this pass, including ones selected earlier,
				// so the message shows the whole selection rather than only new matches.
				if(mys.isSelected())
					count++;
			
			}

			aMainGui.updateAllTable();
		}

		// Shown even when no project or sequence list exists, in which case it reports 0.
		JOptionPane.showMessageDialog(aMainGui, count + " sequences are now selected.", "Info", JOptionPane.INFORMATION_MESSAGE);
		
	}
	
	/**
	 * Renames only when findSequence finds no sequence already called pat, so names stay unique;
	 * otherwise it logs to the console and keeps the old name.
	 */
	private void replace(String pat,LightSequence mys){
		
		if(aMainGui.getMainProg().getProject().findSequence(pat)==null)
			mys.setName(pat);
		else
			Console.println("Counld not rename Seq. "+mys.getName()+" with not unique name "+pat+".");
			
	}

	private MyJRadioButton select,unselect;
	public void actionPerformed(ActionEvent ae){
			
		if(ae.getActionCommand().equalsIgnoreCase("from File:.open")){
			String path=aMainGui.selectGOFilterPatterns();
			// Only an existing readable path is taken; it then empties and locks the text area so
			// the file's patterns are used.
			if(new File(path).exists() && new File(path).canRead()){
				((JTextField)getComponent(labeltextes.get(0))).setText(path);
				//set searchterms to ""
				((JTextArea)getComponent(labeltextes.get(5))).setText("");
				((JTextArea)getComponent(labeltextes.get(5))).setEnabled(false);
				((JTextArea)getComponent(labeltextes.get(5))).setEditable(false);
			}
			//bring the dialog back to the front
			this.toFront();
		}
		else super.actionPerformed(ae);
		
	}
}
