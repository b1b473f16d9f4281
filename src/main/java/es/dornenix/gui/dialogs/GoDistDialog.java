/*
 * Lets the user choose how many GO terms a distribution chart shows. The choice is saved under
 * "Chart.termnr" in the project properties. Then MainGui.setCountDirectGOStat is called with the
 * type given to the constructor. The dialog closes and disposes itself once that call returns.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.event.MouseListener;

import javax.swing.JComboBox;

public class GoDistDialog extends Dialogs implements MouseListener {
    
    
    
    private String type;
    
    public GoDistDialog(MainGui aMainGui, boolean mode, String type) {
        super(aMainGui);
        init();
        activate();
        this.type = type;
    }
    
    private void init() {
        super.setSizeXY(620, 160);
        setTitle("GO Term Distribution");
        labeltextes.add("max. number of terms to display");
        
        commandotextes.add("Chart.termnr");
        
        
        createComponents();
    }
    
    public void createComponents() {
        super.createComponents();
        // A single combo box on row 1; its entries come from getValues.
        addComboBox(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 1 * (upsideTextBoxes + space));
        
        addComponents();
        getValues();
    }
    
    public void start() {
        infoJLabel.setText(" generating chart...");
        
        // The term count is written before the chart call below.
        setValues();
        
        aMainGui.setCountDirectGOStat(type);
        
        infoJLabel.setText(" ");
        stop();
    }
    
    public void stop() {
        setVisible(false);
        dispose();
    }
    
    
    
    /**
     * "50" is added first, so it is the default selection even though it appears above the smaller
     * values in the list.
     */
    private void getValues() {
        
        
        
        ((JComboBox) getComponent(labeltextes.get(0))).addItem("50");
        ((JComboBox) getComponent(labeltextes.get(0))).addItem("5");
        ((JComboBox) getComponent(labeltextes.get(0))).addItem("10");
        ((JComboBox) getComponent(labeltextes.get(0))).addItem("20");
        ((JComboBox) getComponent(labeltextes.get(0))).addItem("100");
        ((JComboBox) getComponent(labeltextes.get(0))).addItem("22000");
        
    }
    
    private void setValues() {
        // Saves the selected entry as text, for example "20".
        PropManager.write(aMainGui.getMainProg().getProject(), this.commandotextes.get(0), ((JComboBox) getComponent(labeltextes.get(0))).getSelectedItem().toString());
        
        
    }
    
    
}
