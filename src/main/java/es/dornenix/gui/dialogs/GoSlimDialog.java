/*
 * Offers the GO slim files named in a comma-separated project property and hands the chosen name
 * to MainGui.goslim. Its constructor does not call activate, so the caller must call activate to
 * show it. start and stop only hide the dialog, without disposing it, so one instance can be shown
 * again.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class GoSlimDialog extends Dialogs {
    
    public GoSlimDialog(MainGui aMainGui, boolean mode) {
        super(aMainGui);
        init();
    }
    
    protected void init() {
        super.setSizeXY(620, 130);
        setTitle("Choose GO slim ");
        
        
        labeltextes.add("Choose GO slim");
        
        commandotextes.add("GoSlim.goslimfiles");
        
        createComponents();
        
    }
    
    public void createComponents() {
        super.createComponents();
        // A label and a combo box are both registered under the same label text at the same
        // position.
        addLable(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 1 * (upsideTextBoxes + space));
        addComboBox(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 1 * (upsideTextBoxes + space));
        addComponents();
        
        getValues();
    }
    
    /**
     * Re-applies the current look and feel to all child components. pack() would resize the window
     * to fit, so the size saved beforehand is restored afterwards.
     */
    public void updateDecoration(){
		Dimension d = this.getSize();
		SwingUtilities.updateComponentTreeUI(this);
		pack();
		this.setSize(d);
    }
    
    protected void start() {
        // The items are the String tokens from getValues, so the cast holds. With no files listed,
        // nothing is selected and goslim receives null.
        aMainGui.goslim((String)((JComboBox)getComponent(labeltextes.get(0))).getSelectedItem());
        setVisible(false);
        
    }
    
    public void stop() {
        setVisible(false);
    }
    
    public void activate() {
        infoJLabel.setText("");
        setVisible(true);
        toFront();
    }
    
    
    
    private void getValues() {
        
        String goslimfiles = PropManager.read(aMainGui.getMainProg().getProject(), this.commandotextes.get(0));
        // For example, "a.obo,b.obo" yields two entries. StringTokenizer skips empty tokens, so
        // ",," adds nothing.
        StringTokenizer st = new StringTokenizer(goslimfiles, ",");
        
        while (st.hasMoreElements()) {
            ((JComboBox) getComponent(labeltextes.get(0))).addItem(st.nextElement());
        }
        
    }
    
    
    
    
    
}
