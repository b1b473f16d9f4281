/*
 * Builds a property dialog with one text field per evidence code. It finds the codes by reflection
 * over NameDef's fields whose names start with "EC_", and pre-fills each field from PropManager
 * using the code's own string as key. The label list and the key list are filled in step, so index
 * i in one always pairs with index i in the other. Applying writes every field to both the global
 * properties and the current project. The toolbar "default" button refills the fields from
 * Utilities.default_EC_Values.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;
import es.dornenix.prog.util.NameDef;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.net.URL;

import javax.swing.JTextField;

/**
 * 
 * Propoerty Dialog with table view. Lets user select/enter the evidence code weight filters.
 *
 */
public class EcDialog extends Dialogs implements  MouseListener {
	
	private static final long serialVersionUID = 1L;
	
	//property dialogs--------------------------------------------
	public EcDialog(MainGui aMainGui,boolean mode){
		super(aMainGui);
		init();
		activate();
		URL img=aMainGui.getClass().getResource("img/reload.gif");                  
		toolbarPanel.add(makebutton("default",img,"restore default values"));
	}
	
	private void init(){
		
		// Height grows by 33 pixels per default value; with 10 values the dialog is 40+330 = 370
		// pixels tall.
		super.setSizeXY(620,40+33*Utilities.default_EC_Values.length);
		setTitle("Evidence Code Weights");
		//labels/commands
		
		Field[] fields=NameDef.class.getDeclaredFields();
		for(Field aEC:fields){
			if(aEC.getName().startsWith("EC_")){
				aEC.setAccessible(true);
				try {
					// Each matching field is read statically through get(null) and must hold a
					// String; its uppercase form labels the text field and its original text is
					// the property key.
					labeltextes.add(((String)aEC.get(null)).toUpperCase());
					commandotextes.add((String)aEC.get(null));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		
		createComponents();
	}
	
	private void restoreDefaultValues(){
		// Relies on default_EC_Values listing its values in the same order and count as the labels
		// gathered in init, since index i of one fills the field for index i of the other.
		for(int i=0;i<Utilities.default_EC_Values.length;i++)
			((JTextField)getComponent(labeltextes.get(i))).setText(""+Utilities.default_EC_Values[i]);
	}
	
	@Override
	public void createComponents(){
		super.createComponents();
		for(int i=0;i<labeltextes.size();i++){
			addRestictedTextFilds(labeltextes.get(i),sizeTextBoxes,leftsideTextBoxes, (i+1)*(upsideTextBoxes+space));
		}
		
		addComponents();
		getValues();
		
	}
	
	public void start(){
		setValues();
		infoJLabel.setText(" Values set!");
	}
	
	public void stop(){
		this.setVisible(false);
		dispose();
	}
	
	private void getValues(){

		for(int i=0;i<labeltextes.size();i++){
			((JTextField)getComponent(labeltextes.get(i))).setText(PropManager.read(commandotextes.get(i)));
		}
	}

	private void setValues(){
		
		for(int i=0;i<labeltextes.size();i++){
			String value = ((JTextField)getComponent(labeltextes.get(i))).getText();
			// An empty field is stored as "0.0" rather than as an empty property.
			if(value.equalsIgnoreCase("")) value = "0.0";
			PropManager.write(commandotextes.get(i),replaceComma(value));
			// The same value goes to the global store above and to the current project's
			// properties here.
			PropManager.write(aMainGui.getMainProg().getProject(),commandotextes.get(i),replaceComma(value));
		}
		
	}
	
	@Override
	public void actionPerformed(ActionEvent ae){

		// The "default" command comes from the toolbar button added in the constructor; every
		// other command goes to the base class.
		if(ae.getActionCommand().equalsIgnoreCase("default"))
			restoreDefaultValues();
		else 
			super.actionPerformed(ae);
	}

}
