/*
 * Collects a cutoff value and a filter mode ("FDR" or "P-VALUE") and passes them, with the stored
 * result list, file and analysis type, to FisherFilter to export filtered Fisher's exact test
 * results. The constructor builds and fills the widgets through init, createComponents and
 * getValues before it stores its fields. Those fields are only read when start runs. start first
 * saves both inputs to the project properties, then parses them and runs the filter, then closes
 * and disposes the dialog.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.fisher.FisherFilter;

import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class FisherFilterListDialog extends Dialogs implements MouseListener {
    
    private LinkedList results;
    private String file;
    private String analysisType;
    
    public FisherFilterListDialog(MainGui aMainGui, LinkedList results, String file, String analysisType) {
        super(aMainGui);
        init();
        activate();
        this.results = results;
        this.file = file;
        this.analysisType = analysisType;
    }
    
    private void init() {
        // Labels and property keys are paired by index: the widget for labeltextes[i] is saved
        // under commandotextes[i] in setValues.
        super.setSizeXY(620, 160);
        setTitle("Fisher's Exact Test List Filter");
        labeltextes.add("Term Filter Value");
        labeltextes.add("Term Filter Mode");
        
        commandotextes.add("MakeEnrichedGraph.cutoff");
        commandotextes.add("MakeEnrichedGraph.mode");
        
        createComponents();
    }
    
    @Override
    public void createComponents() {
        super.createComponents();
        // Rows are placed at row * (upsideTextBoxes + space), so the text field is row 1 and the
        // combo box is row 2. getComponent later finds each widget by the same label string.
        addTextField(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 1 * (upsideTextBoxes + space));
        addComboBox(labeltextes.get(1), sizeTextBoxes, leftsideTextBoxes, 2 * (upsideTextBoxes + space));
        
        
        addComponents();
        getValues();
    }
    
    @Override
    public void start() {
        infoJLabel.setText(" exporting results, please wait...");
        setValues();
        // The text goes through replaceComma, as in setValues, before parsing. A non-numeric entry
        // throws NumberFormatException here, after the properties are already written, and the
        // filter never runs.
        double cutoff = Double.parseDouble(replaceComma(((JTextField) getComponent(labeltextes.get(0))).getText()));
        String type = ((JComboBox) getComponent(labeltextes.get(1))).getSelectedItem().toString();
        
        // stop() runs only after the filter call returns, so the dialog stays open while the
        // export runs on this thread.
        new FisherFilter(aMainGui, results).filteredFisherResult(cutoff, type, file, analysisType);
        stop();
    }
    
    @Override
    public void stop() {
        setVisible(false);
        dispose();
    }
    
    /**
     * The first item added to an empty JComboBox becomes the selection, so the defaults are cutoff
     * 0.05 and mode FDR.
     */
    private void getValues() {
        ((JTextField) getComponent(labeltextes.get(0))).setText("0.05");
        ((JComboBox) getComponent(labeltextes.get(1))).addItem("FDR");
        ((JComboBox) getComponent(labeltextes.get(1))).addItem("P-VALUE");
        
    }
    
    /**
     * Stores the cutoff in the same comma-replaced form that start parses, plus the selected
     * mode's text.
     */
    private void setValues() {
        PropManager.write(aMainGui.getMainProg().getProject(), this.commandotextes.get(0), replaceComma(((JTextField) getComponent(labeltextes.get(0))).getText()));
        PropManager.write(aMainGui.getMainProg().getProject(), this.commandotextes.get(1), ((JComboBox) getComponent(labeltextes.get(1))).getSelectedItem().toString());
        
    }
    
}
