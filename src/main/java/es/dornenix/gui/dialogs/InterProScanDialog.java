/*
 * Configuration form for an InterProScan run: an email field prefilled from the stored properties
 * and one check box per analysis application. start() requires a plausible email, stores it and
 * builds a space-separated list of short names for the selected applications. It passes that list,
 * the email and the number 20 to the main program, then hides the form. From index 2 to 14, index
 * i of labeltextes and of commandotextes describes the same application.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 *  dornenix/gui/dialogs/::InterProScanDialog<br>
 */

public class InterProScanDialog extends Dialogs implements MouseListener {
	/**
	 * serial
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a field because start() reads it directly, while the check boxes are looked up by
	 * their label.
	 */
	private JTextField email;


	public InterProScanDialog(MainGui aMainGui,boolean mode) {
		super(aMainGui);
		init();
		activate();
	}

	private void init() {
		super.setSizeXY(620,550);
		setTitle("InterProScan Configuration");
		labeltextes.add("Your email address:");
		labeltextes.add("Choose applications to run:");
		labeltextes.add("BlastProDom:");
		labeltextes.add("FPrintScan:");
		labeltextes.add("HMM-PIR:");
		labeltextes.add("HMM-Pfam:");
		labeltextes.add("HMM-Smart:");
		labeltextes.add("HMM-Tigr:");
		labeltextes.add("ProfileScan:");
		labeltextes.add("PatternScan:");
		labeltextes.add("SuperFamily:");
		labeltextes.add("Gene3D:");
		labeltextes.add("HMM-Panther:");
		labeltextes.add("SignalP:");
		labeltextes.add("TM-HMM:");
		commandotextes.add(" ");
		commandotextes.add("interproscan.email");
		commandotextes.add("interproscan.BlastProDom");
		commandotextes.add("interproscan.FPrintScan");
		commandotextes.add("interproscan.HMMPIR");
		commandotextes.add("interproscan.HMMPfam");
		commandotextes.add("interproscan.HMMsmart");
		commandotextes.add("interproscan.HMMTigr");
		commandotextes.add("interproscan.ProfileScan");
		commandotextes.add("interproscan.PatternScan");
		commandotextes.add("interproscan.SuperFamily");
		commandotextes.add("interproscan.gene3d");
		commandotextes.add("interproscan.hmmpanther");
		commandotextes.add("interproscan.signalp");
		commandotextes.add("interproscan.tmhmm");
		createComponents();
	}

	public void createComponents(){
		super.createComponents();
		email=addTextField(labeltextes.get(0),sizeTextBoxes,leftsideTextBoxes,1*(upsideTextBoxes+space));
		addLable(labeltextes.get(1),sizeTextBoxes,leftsideTextBoxes,2*(upsideTextBoxes+space));
		String mail="your@mail.org";
		// A stored email is used only if it is longer than 5 characters; otherwise the placeholder
		// stays.
		if(PropManager.read("User.Email")!= null&&PropManager.read("User.Email").length()>5){
			mail=PropManager.read("User.Email");
		}
		email.setText(mail);
		
		// add all true false for App
		int i=0;
		JCheckBox temp=null;
		// Indices 2 to 14 are the thirteen applications; row i+1 places each one below the heading
		// at row 2.
		for ( i = 2; i <15; i++) {
			temp=addCheckBox(labeltextes.get(i),sizeTextBoxes,leftsideTextBoxes,(i+1)*(upsideTextBoxes+space));
		}
		addComponents();
	}

	public void start() {
		String amail=email.getText();
		if(amail.contains("@")&&amail.contains(".")&&amail.length()>=7){
			PropManager.write("User.Email", amail.trim());
			StringBuffer apps=new StringBuffer();
			for (int i = 2; i <15; i++) {
				// Each of the 13 entries adds a leading space, and an unselected box adds nothing
				// more, so the string always holds 13 separators.
				apps.append(" "+getAppName(i));
			}
			aMainGui.getMainProg().runInterProWs(apps.toString(),amail,20);
			// set
			setVisible(false);
		}
		else{
			JOptionPane.showMessageDialog(this, "E-Mail address required by EBI-InterProScanService",
			"E-Mail address required", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private String getAppName(int i) {
		if(((JCheckBox)getComponent(""+labeltextes.get(i))).isSelected()){
			// The short name is the command key minus its prefix, lowercased:
			// "interproscan.HMMPfam" becomes "hmmpfam".
			return commandotextes.get(i).replace("interproscan.", "").toLowerCase();
		}
		else{
			return "";
		}
	}

	public void stop() {
		setVisible(false);
	}
}
