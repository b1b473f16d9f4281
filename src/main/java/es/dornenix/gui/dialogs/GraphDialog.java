/*
 * Configures and launches GO graph drawing, either as a combined graph or as a graph for a single
 * sequence held in mySeq. The user picks a tree type with radio buttons and sets the sequence
 * filter, node information, colouring mode, score alpha, node score filter, arrow labels and
 * title. start saves these to the project properties and turns the node-information choice into
 * graphMode and withGO. It then calls makeSingelGraph or makeGraph with the tree-type code and
 * closes the dialog. activate clears mySeq, so the single-sequence constructor must set it again
 * afterwards.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.data.LightSequence;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.event.MouseListener;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class GraphDialog extends Dialogs implements MouseListener {

    /**
     * Display texts of the node-information combo. setValues matches the selection against them,
     * ignoring case.
     */
    private static String COSTOMLABEL = "Custom label";
    private static String NORMAL = "NodeScore";
    private static String ONLYGOTERMS = "Only GO-Terms";
    private static String ADDGONODES = "With GO-Nodes";
    private static String WITHSEQNAMES = "With Seq-Names";
    private static String WITHSEQNR = "With Seq-Counts";
    /**
     * pr, fu and co form one exclusive group for the tree type; on and off form the arrow-label
     * group.
     */
    private MyJRadioButton pr, fu, co, on, off, all;

    /**
     * null selects the combined graph in start; a value selects the single-sequence graph.
     */
    LightSequence mySeq = null;
    
    /**
     * Both are derived in setValues from the node-information choice and read in start.
     */
    private boolean withGO;
    private String graphMode;

    public GraphDialog(MainGui aMainGui) {
        super(aMainGui);
        mySeq = null;
        init();
        activate();
    }

    public GraphDialog(MainGui aMainGui, LightSequence mySeq) {
        super(aMainGui);
        // Set before init so getValues can title the graph after this sequence.
        this.mySeq = mySeq;
        init();
        activate();
        // Needed because activate just nulled mySeq. Without this call, start would draw the
        // combined graph.
        setMySeq(mySeq);
    }

    @Override
    public void activate() {
        // Any later activate on a reused dialog falls back to the combined graph unless setMySeq
        // follows it.
        mySeq = null;
        super.activate();
    }

    private void init() {
        super.setSizeXY(620, 330);
        setTitle("Graph Drawing Configuration");
        labeltextes.add("Seq Filter");
        labeltextes.add("Node Information");
        labeltextes.add("Mode of Graph-Colouring");
        labeltextes.add("Score alpha");
        labeltextes.add("Node Score Filter");
        labeltextes.add("Arrow labels");
        labeltextes.add("Graph Title Text");
        commandotextes.add("MakeGraph.cutoffSeqs");
        commandotextes.add("Hide.information");
        commandotextes.add("MakeGraph.combinedColourMode");
        commandotextes.add("MakeGraph.score");
        commandotextes.add("MakeGraph.nodescorefilter");
        commandotextes.add("make.graph.arrow.labels");
        commandotextes.add("MakeGraph.titletext");
        createComponents();

    }

    @Override
    public void createComponents() {
        super.createComponents();

        // Tree-type buttons share row 1 and step right by 90 + space pixels each.
        addLable("Tree Type", leftsideTextBoxes, 1 * (upsideTextBoxes + space));
        pr = new MyJRadioButton("Process", true);
        pr.setLocation(leftsideTextBoxes + sizeLabels + space, 1 * (upsideTextBoxes + space));
        pr.setSize(90, 20);

        fu = new MyJRadioButton("Function", false);
        fu.setLocation(leftsideTextBoxes + sizeLabels + space + 90 + space, 1 * (upsideTextBoxes + space));
        fu.setSize(90, 20);

        co = new MyJRadioButton("Component", false);
        co.setLocation(leftsideTextBoxes + sizeLabels + space + 180 + space, 1 * (upsideTextBoxes + space));
        co.setSize(90, 20);

        // pr starts selected. Buttons in a ButtonGroup cannot be cleared through the UI, so one of
        // pr, fu or co is always selected when start runs.
        ButtonGroup aGroup2 = new ButtonGroup();
        aGroup2.add(pr);
        aGroup2.add(fu);
        aGroup2.add(co);

        propPanel.add(pr);
        propPanel.add(fu);
        propPanel.add(co);

        // Rows 2 to 6 hold the sequence filter, node information, colouring mode, score alpha and
        // node score filter.
        addIntTextFilds(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 2 * (upsideTextBoxes + space));
        addComboBox(labeltextes.get(1), sizeTextBoxes, leftsideTextBoxes, 3 * (upsideTextBoxes + space));
        addComboBox(labeltextes.get(2), sizeTextBoxes, leftsideTextBoxes, 4 * (upsideTextBoxes + space));
        addDoubleTextFilds(labeltextes.get(3), sizeTextBoxes, leftsideTextBoxes, 5 * (upsideTextBoxes + space));
        addDoubleTextFilds(labeltextes.get(4), sizeTextBoxes, leftsideTextBoxes, 6 * (upsideTextBoxes + space));

        // Row 7 holds the arrow-label on/off pair, row 8 the title field.
        addLable(labeltextes.get(5), leftsideTextBoxes, 7 * (upsideTextBoxes + space));
        on = new MyJRadioButton("on", true);
        on.setLocation(leftsideTextBoxes + sizeLabels + space, 7 * (upsideTextBoxes + space));
        on.setSize(90, 20);

        off = new MyJRadioButton("off", false);
        off.setLocation(leftsideTextBoxes + sizeLabels + space + 90 + space, 7 * (upsideTextBoxes + space));
        off.setSize(90, 20);

        ButtonGroup arrowlabels = new ButtonGroup();
        arrowlabels.add(on);
        arrowlabels.add(off);

        propPanel.add(on);
        propPanel.add(off);

        addTextField(labeltextes.get(6), sizeTextBoxes, leftsideTextBoxes, 8 * (upsideTextBoxes + space));

        addComponents();
        getValues();
    }

    @Override
    public void start() {
        infoJLabel.setText(" generating graph started, please wait...");
        setValues();
        // The title is used as typed; only its default comes from getValues.
        String title = ((JTextField) getComponent(labeltextes.get(6))).getText();
        // tree type: 1 = process, 2 = function, 3 = component, 0 = all
        if (mySeq != null) {
            if (pr.isSelected()) {
                aMainGui.makeSingelGraph(1, graphMode, mySeq, withGO, title);
            } else if (fu.isSelected()) {
                aMainGui.makeSingelGraph(2, graphMode, mySeq, withGO, title);
            } else if (co.isSelected()) {
                aMainGui.makeSingelGraph(3, graphMode, mySeq, withGO, title);
            } else if (all.isSelected()) {
                aMainGui.makeSingelGraph(0, graphMode, mySeq, withGO, title);
            }
        } else {
            // The combined path passes false as the third argument to makeGraph.
            if (pr.isSelected()) {
                aMainGui.makeGraph(1, graphMode, false, withGO, title);
            } else if (fu.isSelected()) {
                aMainGui.makeGraph(2, graphMode, false, withGO, title);
            } else if (co.isSelected()) {
                aMainGui.makeGraph(3, graphMode, false, withGO, title);
            } else if (all.isSelected()) {
                aMainGui.makeGraph(0, graphMode, false, withGO, title);
            }
        }
        stop();
    }

    @Override
    public void stop() {
        setVisible(false);
        dispose();
    }

    /**
     * The node-information list is fixed with NodeScore first, so NodeScore is the default choice.
     */
    private void getValues() {

        ((JTextField) getComponent(labeltextes.get(0))).setText(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(0)));

        ((JComboBox) getComponent(labeltextes.get(1))).addItem(NORMAL);
        ((JComboBox) getComponent(labeltextes.get(1))).addItem(ONLYGOTERMS);
        ((JComboBox) getComponent(labeltextes.get(1))).addItem(ADDGONODES);
        ((JComboBox) getComponent(labeltextes.get(1))).addItem(WITHSEQNAMES);
        ((JComboBox) getComponent(labeltextes.get(1))).addItem(WITHSEQNR);
        ((JComboBox) getComponent(labeltextes.get(1))).addItem(COSTOMLABEL);

        // The available colouring modes come from a plural key and the current mode from the
        // singular key. Selecting a stored mode that is not in the list leaves the selection on
        // the first mode, because a non-editable JComboBox ignores unknown items.
        String coloringModes = PropManager.read(aMainGui.getMainProg().getProject(), "MakeGraph.combinedColourModes");

        StringTokenizer st2 = new StringTokenizer(coloringModes, ",");

        while (st2.hasMoreElements()) {
            ((JComboBox) getComponent(labeltextes.get(2))).addItem(st2.nextElement());
        }
        ((JComboBox) getComponent(labeltextes.get(2))).setSelectedItem(PropManager.read(aMainGui.getMainProg().getProject(), "MakeGraph.combinedColourMode"));

        ((JTextField) getComponent(labeltextes.get(3))).setText(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(3)));
        ((JTextField) getComponent(labeltextes.get(4))).setText(PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(4)));

        // mySeq is non-null here only when the sequence constructor is running init.
        if (mySeq != null) {
            ((JTextField) getComponent(labeltextes.get(6))).setText("Annotation Graph of: " + mySeq.getName());
        } else {
            ((JTextField) getComponent(labeltextes.get(6))).setText("Combined Graph");
        }
    }

    /**
     * Persists the filters and the colouring mode. The two decimal fields go through replaceComma
     * before they are stored.
     */
    private void setValues() {
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(0), ((JTextField) getComponent(labeltextes.get(0))).getText());
        PropManager.write(aMainGui.getMainProg().getProject(), "MakeGraph.combinedColourMode", ((JComboBox) getComponent(labeltextes.get(2))).getSelectedItem().toString());

        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(3), replaceComma(((JTextField) getComponent(labeltextes.get(3))).getText()));
        PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(4), replaceComma(((JTextField) getComponent(labeltextes.get(4))).getText()));

        // Writes "true" or "false" under the same key as commandotextes[5].
        if (on.isSelected()) {
            PropManager.write(aMainGui.getMainProg().getProject(), "make.graph.arrow.labels", "true");
        } else {
            PropManager.write(aMainGui.getMainProg().getProject(), "make.graph.arrow.labels", "false");
        }
        
        // Each of the six combo entries matches exactly one branch. For example, "With GO-Nodes"
        // gives graphMode "withNodeScore" with withGO true. That is the only choice that differs
        // from NodeScore, and only in withGO.
        String s = ((String) ((JComboBox) getComponent(labeltextes.get(1))).getSelectedItem());
        if (s.equalsIgnoreCase(NORMAL)) {
            graphMode = "withNodeScore";
            withGO = false;
        }
        if (s.equalsIgnoreCase(WITHSEQNAMES)) {
            graphMode = "combGraphWithSeqs";
            withGO = false;
        }
        if (s.equalsIgnoreCase(WITHSEQNR)) {
            graphMode = "combGraphWithSeqsNrs";
            withGO = false;
        }
        if (s.equalsIgnoreCase(ADDGONODES)) {
            graphMode = "withNodeScore";
            withGO = true;
        }
        if (s.equalsIgnoreCase(ONLYGOTERMS)) {
            graphMode = "gonames";
            withGO = false;
        }
        if (s.equalsIgnoreCase(COSTOMLABEL)) {
            graphMode = "byDescWithLabel";
            withGO = false;
        }
        
        
        

    }

    /**
     * Must be called after activate, which clears mySeq, for the single-sequence graph to be
     * drawn.
     */
    public void setMySeq(LightSequence mySeq) {
        this.mySeq = mySeq;
    }

}
