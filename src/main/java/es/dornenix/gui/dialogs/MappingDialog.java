/*
 * Dialog that shows the mapping help text and starts the mapping through the main program. stop()
 * asks for confirmation only while the main program's makeMapping field is non-null, and then
 * stops the mapping before hiding; otherwise it just hides.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;

import javax.swing.JOptionPane;

public class MappingDialog extends Dialogs {

	public MappingDialog( MainGui aMainGui) {
		super(aMainGui);
		init();

	}
	
	protected void init() {
		super.setSizeXY(620,580);
		setTitle("Mapping");
		createComponents();
	}
	
	

	public void createComponents(){
		super.createComponents();
		addText( aMainGui.getTextes().getOriginalFormat("Mapping.methods.help") ,600,leftsideTextBoxes,1*(upsideTextBoxes+space));
		addComponents();
		getValues();
	}
	
	
	
	
	
	protected void start() {
		setValues();
		aMainGui.getMainProg().makeMapping();
		// The status line is set only after makeMapping() returns.
		infoJLabel.setText(" mapping started, please wait...");
	}
	
	public void stop() {
		if(aMainGui.getMainProg().makeMapping!=null){
			int n = JOptionPane.showConfirmDialog(
					aMainGui,
					"Stop mapping?",
					"Stop mapping?",
					JOptionPane.OK_CANCEL_OPTION);
			if(n==JOptionPane.OK_OPTION){
				aMainGui.getMainProg().stopMapping();
				setVisible(false);
			}
		}
		else{
			setVisible(false);
		}
	}

	
	
	

	public void activate(){
		// Clears the previous status message each time the dialog is shown.
		infoJLabel.setText("");
		setVisible(true);
		toFront();
	}

	private void getValues() {
		
	}

	
	private void setValues() {		
	}
	
}
