/*
 * Loads GO annotations from BioMart through three dependent combo boxes: the mart chosen decides
 * which datasets are listed, and the dataset decides which ID types are listed. Each box is filled
 * by getData in a background lookup, and each hashtable maps the names shown to the values passed
 * on to AccessBioMart. Selecting an entry fires this dialog's actionPerformed, which starts the
 * lookup for the next box. "Retrieve data" sends the chosen values, the sequence option and the
 * IDs from a file or the text area to AccessBioMart.getBioMartResult, then closes the dialog.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.Console;
import es.dornenix.prog.biomart.AccessBioMart;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog with JComponents to configurate the parameters for loading GO annotations from BioMart
 */
public class BioMartDialog extends Dialogs implements MouseListener, ActionListener {

	private static final long serialVersionUID = 1L;
	private JComboBox mart, dataset, filter;
	/**
	 * Each table maps an entry shown in the matching combo box to the value sent to BioMart; the
	 * boxes list the sorted and trimmed keys.
	 */
	private Hashtable marts = new Hashtable(); 
	private Hashtable datasets = new Hashtable(); 
	private Hashtable filters = new Hashtable(); 
	/** The latest lookup thread of each combo box. */
	private Hashtable lookups = new Hashtable();

	private int sizex;

	private JTextField aFileField;

	private JTextArea aTextArea;
	private MyJRadioButton protein;
	private MyJRadioButton no;
	private MyJRadioButton coding;

	/**
	 * The constructor
	 * 
	 * @param agui
	 *            the main gui
	 */
	public BioMartDialog(MainGui agui) {
		super(agui);
		init();
		activate();
	}

	/**
	 * the inititialisation
	 */
	private void init() {
		sizex = 600;

		super.setSizeXY(sizex, 400);
		setTitle("Load GO annotations from BioMart");

		//GUI
		labeltextes.add("Please select dataset (mart):");
		labeltextes.add("Please select database:");
		labeltextes.add("Please select type of ID:");
		labeltextes.add("Retrieve sequence data:");
		labeltextes.add("Please choose ID File:");
		labeltextes.add("Or insert a list of IDs");

		//commands
		commandotextes.add("mart");
		commandotextes.add("database");
		commandotextes.add("filter");
		commandotextes.add("seqdata");

		commandotextes.add("biomart.idfile");
		commandotextes.add("biomart.idfield");

		createComponents();

		// Left null here after createComponents, then the dialog is packed to the size of its
		// components.
		toolbarPanel = null;
		pack();
		toFront();
	}

	public void createComponents() {
		super.createComponents();

		// Only the mart and dataset boxes get action commands, because only their selections start
		// a further lookup.
		mart = addComboBox(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 1 * (upsideTextBoxes + space));
		mart.setActionCommand("martSelected");
		dataset = addComboBox(labeltextes.get(1), sizeTextBoxes, leftsideTextBoxes, 2 * (upsideTextBoxes + space));
		dataset.setActionCommand("datasetSelected");
		filter = addComboBox(labeltextes.get(2), sizeTextBoxes, leftsideTextBoxes, 3 * (upsideTextBoxes + space));

		//also sequence
		addLable(labeltextes.get(3), sizeLabels, leftsideTextBoxes, 4 * (upsideTextBoxes + space));
		// The radio buttons sit to the right of the row-4 label, and each x offset adds the widths
		// of the buttons before it: 50 for "Protein" and 50 + 90 = 140 for "Coding sequence".
		no = new MyJRadioButton("No", true);
		no.setLocation(leftsideTextBoxes + sizeLabels + space, 4 * (upsideTextBoxes + space));
		no.setSize(50, 20);
		protein = new MyJRadioButton("Protein", false);
		protein.setLocation(leftsideTextBoxes + sizeLabels + space + 50 + space, 4 * (upsideTextBoxes + space));
		protein.setSize(90, 20);
		coding = new MyJRadioButton("Coding sequence", false);
		coding.setLocation(leftsideTextBoxes + sizeLabels + space + 140 + space, 4 * (upsideTextBoxes + space));
		coding.setSize(140, 20);

		// Grouping makes the three options mutually exclusive, with "No" selected at the start.
		ButtonGroup arrowlabels = new ButtonGroup();
		arrowlabels.add(no);
		arrowlabels.add(protein);
		arrowlabels.add(coding);

		propPanel.add(no);
		propPanel.add(protein);
		propPanel.add(coding);

		//ID File
		aFileField = addChooseFileField(labeltextes.get(4), sizeTextBoxes, leftsideTextBoxes, 5 * (upsideTextBoxes + space));

		//insert IDs
		aTextArea = addTextAreaWithScroll(140, 300, labeltextes.get(5), sizeTextBoxes, leftsideTextBoxes, 6 * (upsideTextBoxes + space));

		// Buttons go below the 140-pixel text area. Their centres are at a quarter and three
		// quarters of the 600-pixel width, at x = 150 and x = 450, less half a button width.
		int positionY = 11 * (upsideTextBoxes + space);
		addButton("Cancel", "cancel", "Cancel", ((sizex / 4) - (buttonSizeX / 2)), positionY);
		addButton("Retrieve data", "getdata", "Retrieve data", ((sizex / 4 * 3) - (buttonSizeX / 2)), positionY);

		toolbarPanel = null;
		addComponents();
		getValues();
	}

	/**
	 * Only the mart lookup starts here; datasets and ID types follow from the selection events
	 * that each finished lookup fires.
	 */
	private void getValues() {
		getData(this, "GETMARTS", mart, marts, "", "");
	}

	/**
	 * Clears the box and its table, then refills them when a background lookup ends. For marts and
	 * datasets the listener is detached while the box is cleared and refilled, so the intermediate
	 * changes do not start further lookups. It is attached again before the final selection.
	 */
	public void getData(final BioMartDialog bmd, final String type, final JComboBox cbox, final Hashtable resultList, final String mart, final String dataset) {
		// The listener is removed so that clearing and refilling the box does not fire
		// "martSelected" or "datasetSelected" and start lookups for half-filled data.
		if (type.equals("GETMARTS") || type.equals("GETDATASETS")) {
			cbox.removeActionListener(bmd);
		}
		// The box stays disabled and empty until this lookup's result is applied on the event
		// thread.
		cbox.setEnabled(false);
		cbox.removeAllItems();
		resultList.clear();

		Thread th = new Thread() {
			public void run() {
				aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				AccessBioMart abm = new AccessBioMart(type);

				abm.setMart(mart);
				abm.setDataSet(dataset);

				abm.start();

				// The background thread polls every 100 ms until the AccessBioMart thread ends,
				// then reads its result.
				while (abm.isAlive()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// The combo box and its table are filled on the event thread, and only by the latest
				// lookup for that box: an older one that ends later is dropped.
				final Thread lookup = this;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// A lookup that is no longer the latest for this box returns without
						// touching it, so a slow earlier lookup cannot overwrite newer entries or
						// re-enable the box.
						if (lookups.get(cbox) != lookup) return;
						resultList.putAll(abm.getResultList(type));

						if (resultList != null && resultList.size() > 0) {
							Vector v = new Vector(resultList.keySet());
							Collections.sort(v);

							Enumeration e = v.elements();

							while (e.hasMoreElements()) {
								// Keys are sorted before trimming, and any that are empty after
								// trimming are left out of the box.
								String key = ((String) e.nextElement()).trim();
								if (key != null && key.length() > 0) {
									cbox.addItem(key);
								}
							}
						} else {
							// "NA" is shown when the lookup gives nothing, so the box is never
							// left empty in that case.
							cbox.addItem("NA");
						}

						if (type.equals("GETMARTS") || type.equals("GETDATASETS")) {
							// Re-attached before the selection below, so that selecting a mart or
							// dataset fires the lookup for the next box in the chain.
							cbox.addActionListener(bmd);
						}

						// Hashtable.contains searches the values, so the mart whose value is
						// "ensembl" is preselected by finding its key; otherwise the first entry
						// is selected.
						if (resultList.contains("ensembl") && type.equals("GETMARTS")) {
							Enumeration enumer = resultList.keys();
							while (enumer.hasMoreElements()) {
								String aKey = (String) enumer.nextElement();
								if (resultList.get(aKey).equals("ensembl")) {
									cbox.setSelectedItem(aKey);
								}
							}
						} else {
							cbox.setSelectedIndex(0);
						}

						cbox.setEnabled(true);

						aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						validate();
					}
				});
			}
		};
		// The thread is registered before it starts, so the check on the event thread always finds
		// its entry.
		lookups.put(cbox, th);
		th.start();
	}

	public void start() {
		infoJLabel.setText("");
	}

	protected void stop() {
		setVisible(false);
		dispose();
	}

	public void actionPerformed(ActionEvent ae) {
		// A chosen ID file that exists and can be read replaces the typed list: the text area is
		// cleared and locked.
		if (ae.getActionCommand().equalsIgnoreCase(labeltextes.get(4) + ".open")) {
			String path = aMainGui.selectGOFilterPatterns();
			if (new File(path).exists() && new File(path).canRead()) {
				aFileField.setText(path);
				aTextArea.setText("");
				aTextArea.setEnabled(false);
				aTextArea.setEditable(false);
			}
			toFront();
		}
		if (ae.getActionCommand().equalsIgnoreCase("getdata")) {

			Console.println("Get BioMart data: " + marts.get("" + mart.getSelectedItem()) + " --> " + datasets.get("" + dataset.getSelectedItem()) + " --> " + filters.get(filter.getSelectedItem()));

			System.out.println("Get BioMart data: " + marts.get("" + mart.getSelectedItem()) + " --> " + datasets.get("" + dataset.getSelectedItem()) + " --> " + filters.get(filter.getSelectedItem()));


			//with sequence
			String withSeqData = "";
			// The sequence option is sent as an empty string for "No", or as "protein" or
			// "coding".
			if (protein.isSelected()) {
				withSeqData = "protein";
			} else if (coding.isSelected()) {
				withSeqData = "coding";
			}

			AccessBioMart.getBioMartResult(aMainGui.getMainProg(), marts.get("" + mart.getSelectedItem()) + "", datasets.get("" + dataset.getSelectedItem()) + "", filters.get("" + filter.getSelectedItem()) + "", withSeqData, aFileField.getText(), aTextArea.getText());

			stop();
		} else if (ae.getActionCommand().equalsIgnoreCase("cancel")) {
			stop();
		} else if (ae.getActionCommand().equalsIgnoreCase("martSelected")) {
			// A new mart refills the dataset box, and that box's own selection then refills the ID
			// types.
			getData(this, "GETDATASETS", dataset, datasets, (String) marts.get("" + mart.getSelectedItem()), "");
			toFront();
		} else if (ae.getActionCommand().equalsIgnoreCase("datasetSelected")) {
			getData(this, "GETFILTERS", filter, filters, (String) marts.get("" + mart.getSelectedItem()), (String) datasets.get("" + dataset.getSelectedItem()));
			toFront();
		}
	}
}
