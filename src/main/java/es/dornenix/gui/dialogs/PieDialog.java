/*
 * Lets the user pick an ontology level from a combo box and asks the ZGRViewer to draw a pie chart
 * for it. getInstance keeps one shared dialog and rebinds it to the latest viewer. activate shows
 * the dialog and brings it to the front, and start hides it after drawing.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.zgr.ZGRViewer;

import javax.swing.JComboBox;

public class PieDialog extends Dialogs {
	
	static PieDialog aPieDialog;
	private ZGRViewer aZGRViewer;

	public PieDialog(ZGRViewer aZGRViewer, boolean modal) {
		super(aZGRViewer.getMainProg().getGui());
		this.aZGRViewer = aZGRViewer;
		init();
	}

	public static PieDialog getInstance(ZGRViewer aZGRViewer) {
		if (aPieDialog == null) {
			aPieDialog = new PieDialog(aZGRViewer, true);
		}
		aPieDialog.aZGRViewer = aZGRViewer;
		return aPieDialog;
	}
	
	protected void init() {
		super.setSizeXY(620,130);
		setTitle("Choose Ontology Level");
		labeltextes.add("Choose Ontology Level");
		commandotextes.add("Statistic.ontologyLevel");
		createComponents();
	}

	public void createComponents() {
		super.createComponents();
		addLable(((String)labeltextes.get(0)),sizeTextBoxes,leftsideTextBoxes, 1*(upsideTextBoxes+space));
		addComboBox(((String)labeltextes.get(0)), sizeTextBoxes, leftsideTextBoxes, 1*(upsideTextBoxes+space));
		addComponents();
		getValues();
	}

	protected void start() {
		JComboBox aJComboBox = ((JComboBox)getComponent(labeltextes.get(0)));
		// The combo lists Level 2 to Level 15 in order, so index plus 2 is the level number:
		// picking Level 5 (index 3) gives 5.
		int level = Integer.parseInt((aJComboBox.getSelectedIndex()+2)+"");
		infoJLabel.setText(" generating chart..." );
		aZGRViewer.gopie(level);
		infoJLabel.setText(" ");
		setVisible(false);
	}

	public void stop() {
		setVisible(false);
	}
	
	public void activate() {
		infoJLabel.setText("" );
		setVisible(true);
		toFront();	
	}

	private void getValues() {
		// Adds 14 entries, Level 2 through Level 15, since the bound 16 is exclusive.
		for (int i=2; i < 16 ; i++)
		((JComboBox)getComponent(labeltextes.get(0))).addItem("Level "+i);
	}
}
