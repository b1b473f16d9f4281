/*
 * Lets the user pick one sequence color category and whether to select or unselect it. It then
 * passes the matching color name and the select flag to the main program's setSubSetByColor and
 * closes. colorsDesc supplies the combo labels and colors supplies the names sent on, paired by
 * index. One instance is shared through getInstance.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;

public class FilterSeqsColorDialog extends Dialogs {

    /**
     * Must stay the same length and order as colors, since the combo index chosen from these
     * labels indexes colors.
     */
    private final String[] colorsDesc = new String[]{"white (without blast)","red (without blast-result)",
            "orange (without mapping)", "green (without annotation)", "blue (b2g-annotated)", "violet (man-annotated)",
            "yellow (goslim-annotation)"};
    private final String[] colors = new String[]{"white", "red", "orange", "green", "blue", "violet","yellow"};
    private MyJRadioButton select, unselect;

	private static FilterSeqsColorDialog instance;
	
	/**
	 * Builds the dialog once and then only re-shows it through the overridden activate.
	 */
	public static FilterSeqsColorDialog getInstance(MainGui mainGui) {
		if (instance == null) {
			instance = new FilterSeqsColorDialog(mainGui);
		}
		instance.activate();
		return instance;
	}	
        
    //-----------------------------------------------------------------------------
    //	Constructor
    //-----------------------------------------------------------------------------
    public FilterSeqsColorDialog(MainGui aMainGui) {
    	super(aMainGui);
        init();
    }

    protected void init() {

        super.setSizeXY(620, 160);
        setTitle("Select/unselect Sequences by Color");

        labeltextes.add("Select Color");
        commandotextes.add("Select.color");
        
        labeltextes.add("Select or unselect");
        commandotextes.add("Select.select");
        
        createComponents();
        // Called after createComponents so the dialog is shown only once its components exist.
        activate();
    }
    //--------------------------------------------
    //	overwritten method in the super class 'Dialogs'
    //--------------------------------------------
    public void createComponents() {

        super.createComponents();
        
        addComboBox(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 1 * (upsideTextBoxes + space));
        addLable(labeltextes.get(1), sizeLabels, leftsideTextBoxes, 2 * (upsideTextBoxes + space));
        
        select = new Dialogs.MyJRadioButton("select", true);
        select.setLocation(leftsideTextBoxes + sizeLabels + space, 2 * (upsideTextBoxes + space));
        select.setSize(90, 20);
        unselect = new Dialogs.MyJRadioButton("unselect", false);
        unselect.setLocation(leftsideTextBoxes + sizeLabels + space + 90 + space, 2 * (upsideTextBoxes + space));
        unselect.setSize(90, 20);
        
        ButtonGroup arrowlabels = new ButtonGroup();
        arrowlabels.add(select);
        arrowlabels.add(unselect);
        propPanel.add(select);
        propPanel.add(unselect);
        
        addComponents();
        getValues();
    }

    //--------------------------------------------
    //	start Method
    //--------------------------------------------
    protected void start() {
        JComboBox aJComboBox = (JComboBox) getComponent(labeltextes.get(0));
        int i = Integer.parseInt(aJComboBox.getSelectedIndex() + "");
        // Example: choosing "blue (b2g-annotated)" gives index 4, so "blue" is passed along with
        // whether "select" is checked.
        aMainGui.getMainProg().setSubSetByColor(colors[i], select.isSelected());

        setVisible(false);
        dispose();
    }
    //--------------------------------------------
    //	stop Method
    //--------------------------------------------
    public void stop() {
        // Only hides the dialog; start instead disposes it after applying.
        this.setVisible(false);
    }

    /**
     * Replaces the base activation: it clears the status text, shows the dialog and raises it
     * above other windows.
     */
    public void activate() {
        infoJLabel.setText("");
        this.setVisible(true);
        this.toFront();
    }

    
    //--------------------------------------------
    //	getValues Method
    //--------------------------------------------
    private void getValues() {
        // Loops over colors.length but adds the descriptions, which relies on both arrays having
        // the same length.
        for (int i = 0;i < colors.length;i++) {
            ((JComboBox) getComponent(labeltextes.get(0))).addItem(colorsDesc[i]);
        }
    }
}
