/*
 * Monitor window for a grid BLAST session: a toolbar with save, status and results buttons sits
 * above a read-only, wrapping log area, and the log is filled through the DornenixMessageListener
 * callbacks. Closing goes through stop(), which asks for confirmation and then saves to the
 * session path given to the constructor. If that path is empty, or saving there fails, the user
 * picks a file instead. The grid run is ended and the window disposed only after one of these
 * saves succeeds.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.FileChooser;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.util.DornenixMessageListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GridUserDialog extends Dialogs implements DornenixMessageListener{

	private JTextArea messages=null;
	private JScrollPane sp=null;
	/**
	 * Height in pixels of the log area; it is also added to the base height of 110 in init, giving
	 * a window 270 pixels tall.
	 */
	private final int  textFieldSize=160;
	/**
	 * Session file path; when it is empty, stop() goes straight to the file chooser.
	 */
	private String path="";
	private final String title="Blast Grid Monitor";
	public GridUserDialog( MainGui aMainGui, String path) {
		super(aMainGui);
		this.path=path;
		hideStartOrStop(true, false);
		init();
	}

	private void init() {
		super.setSizeXY(550, 110+textFieldSize);
		setTitle(path);
		createComponents();
	}
	
	public void createComponents(){
		super.createComponents();
		URL save = aMainGui.getClass().getResource("img/save.gif");
		toolbarPanel.add(makebutton("save", save, "save"));
		URL status = aMainGui.getClass().getResource("img/check.gif");
		toolbarPanel.add(makebutton("status", status, "session status"));
		URL results = aMainGui.getClass().getResource("img/result.gif");
		toolbarPanel.add(makebutton("results", results, "retrieve results"));
		// addComponents runs before the log area exists, so the scroll pane is added to propPanel
		// by hand afterwards.
		addComponents();
		messages = new JTextArea("Log:");
        sp = new JScrollPane(messages);
        // The pane starts one row below the top offset and spans the full label-plus-field width;
        // preferred, minimum and maximum sizes are pinned to the same value so a layout manager
        // cannot stretch it.
        sp.setLocation(leftsideTextBoxes, upsideTextBoxes+space);
        sp.setSize(sizeLabels+sizeTextBoxes,textFieldSize);
        sp.setPreferredSize(new Dimension(sizeLabels+sizeTextBoxes,textFieldSize));
        sp.setMinimumSize(new Dimension(sizeLabels+sizeTextBoxes,textFieldSize));
        sp.setMaximumSize(new Dimension(sizeLabels+sizeTextBoxes,textFieldSize));
        messages.setEditable(false);
        messages.setWrapStyleWord(true);
        messages.setLineWrap(true);
        messages.setBackground(Color.white);
        propPanel.add(sp);
	}
	
	
	public void stop() {
		// save data and stop!
		messages.setText("");
		int n = JOptionPane.showConfirmDialog(
			    aMainGui,
			    "Save and close Session?",
			    "Save and close Session?",
			    JOptionPane.OK_CANCEL_OPTION);
		// Nothing happens unless the user confirms and a grid session object exists.
		if(n==JOptionPane.OK_OPTION&&aMainGui.getMainProg().getAGridBlast()!=null){
			if(path.length()<1){
				save();
			}
			else{
				// Saving to the known path closes the dialog only when it reports success; a false
				// return falls back to the chooser.
				if(aMainGui.getMainProg().saveGridBlast(path)){// should be saved
					closeGridBlastDialog();
				}
				else{// ask again for path
					save();
				}
			}
		}
	}
	
	private void save() {
		if(aMainGui.getMainProg().getAGridBlast()!=null){
			if(new FileChooser(aMainGui).saveGridSession()){
				closeGridBlastDialog();
			}
		}
	}
	/**
	 * The grid run is stopped through the main program before the window is hidden and released.
	 */
	private void closeGridBlastDialog() {
		aMainGui.getMainProg().stopGridBlast();
		setVisible(false);
		dispose();	}
	private void status() {
		aMainGui.getMainProg().getAGridBlast();
		info();
	}
	private void getResults() {
		aMainGui.getMainProg().getAGridBlast();
	}
	private void info() {
		aMainGui.getMainProg().getAGridBlast();
	}
	private void help() {
	}
	
	public void activate(){
		this.setVisible(true);
		this.toFront();
	}
	
	public void setTitle(String text){
		// Only the last path element is shown, e.g. "/data/run1.grid" gives "Blast Grid Monitor -
		// run1.grid".
		String filename=new File(text).getName();
		String t=title+" - "+filename;
		super.setTitle(t);
	}

	/**
	 * Each message goes on a new line after the initial "Log:" text, then the scroll bar is moved
	 * to its maximum so the newest line stays in view.
	 */
	public void receiveMessage(String message) {
		messages.append("\n" + message);
		if(sp!=null&&sp.getVerticalScrollBar()!=null){
			sp.getVerticalScrollBar().setValue(sp.getVerticalScrollBar().getMaximum());
		}
	}
	
	/**
	 * Same behaviour as receiveMessage.
	 */
	public void receiveMessageln(String message) {
		messages.append("\n"+message);
		if(sp!=null&&sp.getVerticalScrollBar()!=null){
			sp.getVerticalScrollBar().setValue(sp.getVerticalScrollBar().getMaximum());
		}
	}

	/**
	 * Commands are matched case-insensitively; any command not listed here goes to
	 * Dialogs.actionPerformed.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equalsIgnoreCase("save")) {
			save();
		}
		else if (ae.getActionCommand().equalsIgnoreCase("status")) {
			status();
		}
		else if (ae.getActionCommand().equalsIgnoreCase("info")) {
			info();
		}
		else if (ae.getActionCommand().equalsIgnoreCase("results")) {
			getResults();
		}
		else if (ae.getActionCommand().equalsIgnoreCase("help")) {
			help();
		}else{
			super.actionPerformed(ae);
		}
	}
}
