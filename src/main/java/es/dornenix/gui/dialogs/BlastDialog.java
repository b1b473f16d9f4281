/*
 * Shows a Swing dialog for BLAST settings and starts a BLAST run in the chosen mode. The
 * labeltextes and commandotextes lists are paired by index, so each label's control is read from
 * and written to the property key at the same position. createComponents lays out the controls and
 * then calls getValues to fill them from PropManager. start first writes the controls back through
 * setValues, then reads the mode and hands the dialog to the matching run method of the main
 * program. As a DornenixMessageListener, the dialog appends incoming messages to a log area that
 * is trimmed to consoleBuffer characters.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.data.LightSequence;
import es.dornenix.gui.FileChooser;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.Console;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.util.DornenixMessageListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Configuration of the Blast parameters for DorneNix
 */
public class BlastDialog extends Dialogs implements DornenixMessageListener {

	private static final long serialVersionUID = 1L;
	private JTextArea messages = null;
    private JScrollPane sp = null;
    private final int textFieldSize=160;

    /**
     * The output-format boxes are built in createComponents. The mode listener disables and clears
     * text and html, and setValues reads all three boxes to decide which save paths to ask for.
     */
    private JCheckBox xml;
    private JCheckBox text;
    private JCheckBox html;
    // consoleBuffer decides the maximum size of the console and a better
    // performance when filling the console intensively 
    private int consoleBuffer=10000; 

    public BlastDialog(MainGui aMainGui, boolean mode) {
        super(aMainGui);
        // The stored value replaces the default of 10000. A value that is not a number makes
        // Integer.parseInt throw, and the dialog is not built.
        consoleBuffer = Integer.parseInt(PropManager.read("MainGui.consoleBuffer"));
        this.init();
    }

    /**
     * Generates the dialog surface
     */
    private void init() {
        // The extra 160 pixels (textFieldSize) make room for the log pane that createComponents
        // places below the last row of controls.
        super.setSizeXY(580, 520 + textFieldSize);
        this.setTitle("Blast Configuration");

        // The label at index i belongs to the property key at index i in commandotextes. getValues
        // and setValues look up controls by the label and properties by the key at the same index,
        // so both lists must change together. Index 0 is only an explanatory text, and its key is
        // never read or written.
        this.labeltextes.add("NOTE: Please when using the NCBI BLAST service do not run several DorneNix \nin parallel and provide always your e-mail address!");
        this.labeltextes.add("Blast Server URL");
        this.labeltextes.add("Blast DB");
        this.labeltextes.add("Number of Blast Hits");
        this.labeltextes.add("Blast ExpectValue");
        this.labeltextes.add("Blast Program");
        this.labeltextes.add("Blast Mode");
        this.labeltextes.add("Your e-mail (for NCBI Blast):");
        this.labeltextes.add("HSP length cutoff");
        this.labeltextes.add("Low complexity filter");
        this.labeltextes.add("Blast Desc. Annotator"); 
        this.labeltextes.add("Try SIMAP first (prot vs. genbank)");

        this.commandotextes.add("a blast note");
        this.commandotextes.add("Blast.url");
        this.commandotextes.add("Blast.blastdb");
        this.commandotextes.add("Blast.hitlist");
        this.commandotextes.add("Blast.expect");
        this.commandotextes.add("Blast.program");
        this.commandotextes.add("Blast.modo");
        this.commandotextes.add("Blast.email");
        this.commandotextes.add("Blast.minhsplenght");
        this.commandotextes.add("Blast.lowCompFilter");
        this.commandotextes.add("Blast.bda");
        this.commandotextes.add("Blast.simap");
        createComponents();
    }

    /**
     * Creates the components configuration of the dialog
     */
    public void createComponents() {

        super.createComponents();

        // Each row sits at y = row * (upsideTextBoxes + space). The note at row 1 holds two lines
        // of text, so row 2 is left free and the next control starts at row 3.
        addText(labeltextes.get(0), 540, leftsideTextBoxes, (1 * (upsideTextBoxes + space)));
        addComboBox(labeltextes.get(1), sizeTextBoxes, leftsideTextBoxes, (3 * (upsideTextBoxes + space)));
        addComboBox(labeltextes.get(2), sizeTextBoxes, leftsideTextBoxes, (4 * (upsideTextBoxes + space)));
        addIntTextFilds(labeltextes.get(3), sizeTextBoxes, leftsideTextBoxes, (5 * (upsideTextBoxes + space)));
        addComboBox(labeltextes.get(4), sizeTextBoxes, leftsideTextBoxes, (6 * (upsideTextBoxes + space)));
        addComboBox(labeltextes.get(5), sizeTextBoxes, leftsideTextBoxes, (7 * (upsideTextBoxes + space)));
        // A reference is kept so the listener below can react to a change of mode.
        JComboBox mode = addComboBox(labeltextes.get(6), sizeTextBoxes, leftsideTextBoxes, (8 * (upsideTextBoxes + space)));
        mode.addActionListener( new ActionListener(){
           public void actionPerformed(ActionEvent e) {
               // The listener acts only once the action command is "mode", which is set just after
               // this. getValues runs later and fills and selects items in this box, which fires
               // action events, so the stored mode already sets the text and html boxes when the
               // dialog opens.
               if (e.getSource() instanceof JComboBox && ((JComboBox) e.getSource()).getActionCommand().equalsIgnoreCase("mode")) {
                   JComboBox cb = (JComboBox) e.getSource();
                   // WWW-blast unticks and disables text and html while xml stays as it is. Any
                   // other mode only enables the two boxes again and does not restore their
                   // earlier ticks.
                   if (cb.getSelectedItem().toString().equalsIgnoreCase("WWW-blast")) {
                       text.setEnabled(false);
                       html.setEnabled(false);
                       text.setSelected(false);
                       html.setSelected(false);
                   } else{
                       text.setEnabled(true);
                       html.setEnabled(true);
                   }
                  
               }
           }
       });
       mode.setActionCommand("mode");
       // This prefill is replaced in getValues, which falls back to a placeholder address when the
       // stored one is too short.
       JTextField email = addTextField(labeltextes.get(7), sizeTextBoxes, leftsideTextBoxes, (9 * (upsideTextBoxes + space)));
       email.setText(PropManager.read("User.Email"));
       addIntTextFilds(labeltextes.get(8), sizeTextBoxes, leftsideTextBoxes, (10 * (upsideTextBoxes + space)));
       addCheckBox(labeltextes.get(9), sizeTextBoxes, leftsideTextBoxes, (11 * (upsideTextBoxes + space)));
       addLable("Save results as ...", sizeTextBoxes, leftsideTextBoxes, (12 * (upsideTextBoxes + space)));
       xml = new JCheckBox("xml", true);
       // The three boxes share row 12 and are 90 pixels wide each. xml starts just past the label
       // column, text is 90 + space further right, and html is 180 + 2 * space further right.
       xml.setLocation(leftsideTextBoxes + sizeLabels + space, (12 * (upsideTextBoxes + space)));
       xml.setSize(90, 20);
       xml.setFont(defaultFont);
       text = new JCheckBox("text", false);
       text.setLocation(leftsideTextBoxes + sizeLabels + space + 90 + space, (12 * (upsideTextBoxes + space)));
       text.setSize(90, 20);
       text.setFont(defaultFont);
       html = new JCheckBox("html", false);
       html.setLocation(leftsideTextBoxes + sizeLabels + space + 180 + 2 * space, (12 * (upsideTextBoxes + space)));
       html.setSize(90, 20);
       html.setFont(defaultFont);
       propPanel.add(xml);
       propPanel.add(text);
       propPanel.add(html);
       addCheckBox(labeltextes.get(10), sizeTextBoxes, leftsideTextBoxes, (13 * (upsideTextBoxes+space)));
       addCheckBox(labeltextes.get(11), sizeTextBoxes, leftsideTextBoxes, (14 * (upsideTextBoxes+space)));
       // The log pane is added straight to propPanel after addComponents, so it is not one of the
       // label-keyed controls.
       addComponents();

       // The pane's height matches the extra height given in setSizeXY. Its width spans the label
       // and field columns plus 20 pixels.
       messages = new JTextArea("Log:");
       sp = new JScrollPane(messages);
       sp.setLocation(leftsideTextBoxes, (15 * (upsideTextBoxes+space)));
       sp.setSize((sizeLabels + sizeTextBoxes+20), textFieldSize);
       sp.setPreferredSize(new Dimension((sizeLabels + sizeTextBoxes+20), textFieldSize));
       sp.setMinimumSize(new Dimension((sizeLabels + sizeTextBoxes+20), textFieldSize));
       sp.setMaximumSize(new Dimension((sizeLabels + sizeTextBoxes+20), textFieldSize));
       messages.setEditable(false);
       messages.setWrapStyleWord(true);
       messages.setLineWrap(true);
       messages.setBackground(Color.white);
       propPanel.add(sp);
       // This must stay last, because it fills and looks up the combo boxes, fields and checkboxes
       // created above.
       getValues();
   }
    
    /**
     * Saves the settings and starts the blast in the selected mode
     */
    public void start() {
        // Saving comes first, so the mode read back on the next line is the one just chosen.
        // Saving can also open file choosers for the result files. Modes other than WWW-Blast and
        // Grid-Blast, for example QBlast-NCBI, go to makeBlast. The dialog itself is passed along
        // as the DornenixMessageListener that receives log messages.
        this.setValues();
        if (PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(6)).equalsIgnoreCase("WWW-Blast")) {
            aMainGui.getMainProg().makeLocalBlast(this);
        } else if (PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(6)).equalsIgnoreCase("Grid-Blast")){
        	aMainGui.getMainProg().makeGridBlast(this);
        } else{
            aMainGui.getMainProg().makeBlast(this);
        }
        infoJLabel.setText(" blast started, please wait...");
    }

    /**
     * Asks to stop a running blast, otherwise hides the dialog
     */
    public void stop() {
        // The log is cleared first. A blast queue is checked before a local blast, so when both
        // exist only the queue is offered for stopping. The dialog is hidden only when neither is
        // running, and choosing Cancel leaves a run going.
        messages.setText("");
        if (aMainGui.getMainProg().aBlastQueue != null) {
            int n = JOptionPane.showConfirmDialog(
                aMainGui, "Stop blasting?", "Stop blasting?", JOptionPane.OK_CANCEL_OPTION);
            if (n == JOptionPane.OK_OPTION) {
                aMainGui.getMainProg().stopBlastQueue();
            }
        } else if (aMainGui.getMainProg().aLocalBlast != null) {
            int n = JOptionPane.showConfirmDialog(
                aMainGui, "Stop blasting?", "Stop blasting?", JOptionPane.OK_CANCEL_OPTION);
            if (n == JOptionPane.OK_OPTION) {
                aMainGui.getMainProg().stopLocalBlast();
            }
        } else {
            this.setVisible(false);
        }
    }

    /**
     * Shows the dialog and brings it to the front
     */
    public void activate() {
        infoJLabel.setText("");
        this.setVisible(true);
        this.toFront();
    }

    /**
     * Hides the dialog and reports the sequences still missing a blast result
     */
    public void inActivate() {
        // The dialog is hidden before counting. A notice appears only when a project is open and
        // at least one of its sequences has no blast result.
        this.setVisible(false);
        if (aMainGui.getMainProg().getProject() != null) {
            int seqscount = coutSeqsWithoutBlast(aMainGui.getMainProg().getProject().getSequences());
            if (seqscount > 0) {
                JOptionPane.showConfirmDialog(aMainGui,
                                              "" + seqscount + " missing Blast Result(s), restart blasting later.",
                                              "Missing Blast Results", JOptionPane.DEFAULT_OPTION);
            }
        }
    }

    /**
     * Counts the Sequences without blast result
     * @param sequences A vector containing the sequences to scan
     * @return the count of sequences without a blastresult.
     */
    public static int coutSeqsWithoutBlast(Vector<?> sequences) {
        // A null vector counts as 0. Every element is cast to LightSequence, so an element of
        // another type throws ClassCastException. For example, with three sequences of which one
        // has a blast result, the count is 2.
        if (sequences == null) {
            return 0;
        }
        int seqsWithoutBlast = 0;
        LightSequence aSeq = null;
        Enumeration<?> elements = sequences.elements();
        while (elements.hasMoreElements()) {
            aSeq = (LightSequence) elements.nextElement();
            if (aSeq.getBlastr() == null) {
                seqsWithoutBlast++;
            }
        }
        return seqsWithoutBlast;
    }

/**
     * Programatical retrieval of all parameters
     */
    private void getValues() {
        // Get URL's
        String blastUrls = PropManager.read(aMainGui.getMainProg().getProject(), this.commandotextes.get(1) + "s");
        // Each option list is stored under the key with "s" appended, for example Blast.urls, as
        // comma-separated values. Each token becomes one item, and then the stored single value is
        // selected. On a non-editable combo box, a value missing from the list leaves the first
        // item selected.
        StringTokenizer st = new StringTokenizer(blastUrls, ",");
        while (st.hasMoreElements()) {
            ( (JComboBox) this.getComponent(labeltextes.get(1))).addItem(st.nextElement());
        }
        ( (JComboBox) this.getComponent(labeltextes.get(1))).setSelectedItem(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(1)));

        //Get Blastdb
        String blastdb = PropManager.read(aMainGui.getMainProg().getProject(), this.commandotextes.get(2) + "s");
        StringTokenizer st2 = new StringTokenizer(blastdb, ",");
        while (st2.hasMoreElements()) {
            ( (JComboBox) this.getComponent(labeltextes.get(2))).addItem(st2.nextElement());
        }
        ( (JComboBox) this.getComponent(labeltextes.get(2))).setSelectedItem(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(2)));
  
        //Get Number Blast Hits
        ( (JTextField) this.getComponent(labeltextes.get(3))).setText(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(3)));
    
        //Get Blast Expect Value
        String eValues = PropManager.read(aMainGui.getMainProg().getProject(), this.commandotextes.get(4) + "s");
        StringTokenizer st4 = new StringTokenizer(eValues, ",");
        JComboBox eValuesJComboBox = (JComboBox) this.getComponent(labeltextes.get(4));
        while (st4.hasMoreElements()) {
            eValuesJComboBox.addItem(st4.nextElement());
        }
        // When the list property gives no items, a built-in range of expect values from 10 down to
        // 1.0E-100 is used.
        if (eValues == null || eValues.equalsIgnoreCase("") || eValuesJComboBox.getItemCount() == 0) {
            eValuesJComboBox.addItem("10");
            eValuesJComboBox.addItem("5");
            eValuesJComboBox.addItem("1");
            eValuesJComboBox.addItem("0.1");
            eValuesJComboBox.addItem("1.0E-3");
            eValuesJComboBox.addItem("1.0E-5");
            eValuesJComboBox.addItem("1.0E-10");
            eValuesJComboBox.addItem("1.0E-15");
            eValuesJComboBox.addItem("1.0E-25");
            eValuesJComboBox.addItem("1.0E-50");
            eValuesJComboBox.addItem("1.0E-75");
            eValuesJComboBox.addItem("1.0E-100");
        }
        // The entry numerically equal to Blast.expect is preselected. If none matches, index 4
        // is used; with the built-in list that is "1.0E-3".
        if (eValuesJComboBox.getItemCount() > 4) {
            eValuesJComboBox.setSelectedIndex(4);
        }
        String expect = PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(4));
        try {
            selectEqualNumber(eValuesJComboBox, Double.parseDouble(expect));
        } catch (RuntimeException e) {
            // no usable stored value, so the index 4 entry stays
        }

        //Get Blast Program
        String Blastprograms = PropManager.read(aMainGui.getMainProg().getProject(), this.commandotextes.get(5) + "s");
        StringTokenizer st5 = new StringTokenizer(Blastprograms, ",");
        while (st5.hasMoreElements()) {
            ( (JComboBox) this.getComponent(labeltextes.get(5))).addItem(st5.nextElement());
        }
        ( (JComboBox) this.getComponent(labeltextes.get(5))).setSelectedItem(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(5)));

        //Get Blast Mode
        String blastModo = PropManager.read(aMainGui.getMainProg().getProject(), this.commandotextes.get(6) + "s");
        StringTokenizer st3 = new StringTokenizer(blastModo, ",");
        while (st3.hasMoreElements()) {
            ( (JComboBox) this.getComponent(labeltextes.get(6))).addItem(st3.nextElement());
        }
        ( (JComboBox) this.getComponent(labeltextes.get(6))).setSelectedItem(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(6)));
        
        //Get Email
        String mail = "your@mail.org";
        if (PropManager.read("User.Email") != null && PropManager.read("User.Email").length() > 5) {
            mail = PropManager.read("User.Email");
        }
        ( (JTextField) this.getComponent(labeltextes.get(7))).setText(mail);

        ( (JTextField) this.getComponent(labeltextes.get(8))).setText(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(8)));

        // The filter defaults to on. A missing value keeps it on, while any text other than "true"
        // (in any case) turns it off. A failed lookup keeps it on and logs a notice.
        boolean lowCompFilter = true;
        try {
            String filter = PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(9));
            if(filter == null){
                lowCompFilter = true;
            } else{
                lowCompFilter = Boolean.parseBoolean(filter);
            }
        } catch (Exception e) {
            Console.println("Could not find settings for the low complexity filter. Now set to ON");
        }
        ( (JCheckBox) this.getComponent(labeltextes.get(9))).setSelected(lowCompFilter);
        
        ( (JCheckBox) this.getComponent(labeltextes.get(10))).setSelected(Boolean.parseBoolean(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(10))));
        ( (JCheckBox) this.getComponent(labeltextes.get(11))).setSelected(Boolean.parseBoolean(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(11))));
       ( (JCheckBox) this.getComponent(labeltextes.get(11))).setEnabled(false);
    }
 
    /**
     * Programatical setting of all parameters
     */
    private void setValues() {
        // Each value is written under the key at the same index as its control's label.
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(1), ( (JComboBox) this.getComponent(labeltextes.get(1))).getSelectedItem().toString());
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(2), ( (JComboBox) this.getComponent(labeltextes.get(2))).getSelectedItem().toString());
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(3), ( (JTextField) this.getComponent(labeltextes.get(3))).getText());
        // The expect value passes through Double.parseDouble, so the stored text is Java's double
        // form. For example, "10" becomes "10.0", "1.0E-3" becomes "0.001", and "1.0E-5" stays the
        // same. getValues therefore matches the stored value to the list by number, not by text.
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(4), ""+Double.parseDouble (((JComboBox) this.getComponent(labeltextes.get(4))).getSelectedItem().toString()));
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(5), ( (JComboBox) this.getComponent(labeltextes.get(5))).getSelectedItem().toString());
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(6), ( (JComboBox) this.getComponent(labeltextes.get(6))).getSelectedItem().toString());
        // The address is stored both for the project and as the global User.Email, which getValues
        // falls back to.
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(7), ( (JTextField) this.getComponent(labeltextes.get(7))).getText().trim());
        PropManager.write("User.Email", ( (JTextField) this.getComponent(labeltextes.get(7))).getText().trim());
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(8), ( (JTextField) this.getComponent(labeltextes.get(8))).getText());
        // All three save paths are reset to " " first, so formats left unticked drop any path from
        // an earlier run.
        aMainGui.getMainProg().getProject().setDetails("saveblastxml"," ");
        aMainGui.getMainProg().getProject().setDetails("saveblasttxt"," ");
        aMainGui.getMainProg().getProject().setDetails("saveblasthtml"," ");       
        if (xml.isSelected() || text.isSelected() || html.isSelected()) {
              if (xml.isSelected()){
                  String path = new FileChooser(aMainGui).selectFile("xml");
                  aMainGui.getMainProg().getProject().setDetails("saveblastxml", path);
              }
              // An xml path is asked for in every mode. Text and html paths are asked for only in
              // QBlast-NCBI mode.
              String modo = ( (JComboBox) this.getComponent(labeltextes.get(6))).getSelectedItem().toString();
              if (text.isSelected() && modo.equalsIgnoreCase("QBlast-NCBI")){
                  String path = new FileChooser(aMainGui).selectFile("txt");
                  aMainGui.getMainProg().getProject().setDetails("saveblasttxt", path);
              }
              if (html.isSelected() && modo.equalsIgnoreCase("QBlast-NCBI")){
                  String path = new FileChooser(aMainGui).selectFile("html");
                  aMainGui.getMainProg().getProject().setDetails("saveblasthtml", path);
              }
        }
        PropManager.write(aMainGui.getMainProg().getProject(), this.commandotextes.get(9), ((JCheckBox) this.getComponent(labeltextes.get(9))).isSelected()+"");
        PropManager.write(aMainGui.getMainProg().getProject(), this.commandotextes.get(10), ((JCheckBox) this.getComponent(labeltextes.get(10))).isSelected()+"");
        PropManager.write(aMainGui.getMainProg().getProject(), this.commandotextes.get(11), ((JCheckBox) this.getComponent(labeltextes.get(11))).isSelected()+"");
    }

    /**
     * Appends a message to the log and trims the log to the console buffer size
     * @param message
     */
    public void receiveMessage(String message) {
        // Moving the caret to the end scrolls the pane to the newest line.
        messages.append ("\n" + message);
            messages.setCaretPosition(messages.getDocument().getLength());
            //Ensure that scrollpanel cannot fill up too much --> freezing
            int idealSize=consoleBuffer ;
            
            //console cannot grow infinitly, therefore we set an ideal size
            int maxExcess = 500;
            // Text is cut from the start once the log exceeds consoleBuffer by at least 500
            // characters. For example, with a buffer of 10000 and a length of 10600, the excess is
            // 600 and the first 600 characters are removed, leaving 10000. At 10499 nothing is
            // removed, so the log ranges between the buffer size and 499 characters more.
            int excess = messages.getDocument().getLength() - idealSize;
            if (excess >= maxExcess) {
                messages.replaceRange("", 0, excess);
            }
    }

    /**
     * This behaves exactly like receiveMessage, which already starts each message on a new line.
     */
    public void receiveMessageln(String message) {
         receiveMessage(message);
    }
}
