/*
 * Builds the annotation graph for one sequence as a Runnable and hands it to the inherited
 * setGraph for display. run sets alive, builds the graph, then clears alive, so callers can poll
 * isAlive. The build collects the sequence's annotated GO accessions and adds each GO from its
 * hits with its ancestry. It then scores the graph, marks annotated nodes and filters.
 */
package es.dornenix.prog.graph;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *This makes a single sequence graph
 */
public class MakeSingelGraph extends MakeGraph implements Runnable {

    private LightSequence seq = null;
    private int treeType = 0;
    /**
     * Starts as true, so isAlive reports true even before run begins. An exception during the
     * build leaves it true.
     */
    private boolean alive = true;
    private String graphMode;
    private boolean drawGo;

    public MakeSingelGraph(LightSequence seqs, int type, MainProg prog, String graphMode, boolean singel, boolean drawGo) {


        aProg = prog;
        seq = seqs;
        treeType = type;
        this.graphMode = graphMode;
        this.singel = singel;
        this.drawGo = drawGo;
    }

    @Override
    public void run() {


        alive = true;
        Graph g = makeSingelSequenceAnnotGraph();
        this.setGraph(g, treeType, graphMode, drawGo, false, "Single Sequence Graph of " + seq.getName());

        alive = false;

    }

    public boolean isAlive() {
        return alive;
    }

    private Graph makeSingelSequenceAnnotGraph() {
        double goWeight = 5;
        try {
            // A missing or unparseable weight falls back to 5.
            goWeight = Double.parseDouble(PropManager.read(aProg.getProject(), "Annotation.goweight"));
        } catch (Exception e) {
            goWeight = 5;
            System.out.println("Set GO-Weight to 5 - Could not read properties.");
        }

        Console.println("makeSingelSequenceAnnotGraph");
        Vector annotations = new Vector();
        // Annotated GO accessions are collected first so that markAnnotatedNodes can flag them
        // after scoring.
        if (seq.getAnnotr() != null) {
            Vector annotationsGOs = (Vector) seq.getAnnotr().getDetails("goacc");
            Enumeration annotEnum = annotationsGOs.elements();
            while (annotEnum.hasMoreElements()) {
                annotations.add(annotEnum.nextElement());
            }
        }
        Graph aGraph = new Graph(getTreeTypeName(treeType), aProg);
        // With no hit results the empty graph is returned at once and the scoring steps are
        // skipped.
        if (seq.getBlastr() != null) {
            Hashtable gos = MakeGraph.getGos(seq, treeType, aProg.getProject());
            Enumeration e = gos.elements();
            while (e.hasMoreElements()) {
                Vector oneGo = (Vector) e.nextElement();
                // Element 0 of each GO record is its accession, used to fetch its ancestry by
                // accession.
                aGraph.addOntology(oneGo, DBAccess.getGraph((String) oneGo.elementAt(0), aProg, "acc"));
            }
        } else {
            return aGraph;

        }

        Console.println("Number of nodes: " + aGraph.getSize());
        // Scoring runs in the order shown, and calAnnotationValue receives the GO weight read
        // above.
        aGraph.setDistValue();
        aGraph.setSimilarities();
        aGraph.calAnnotationValue(goWeight);
        markAnnotatedNodes(aGraph, annotations);
        aGraph.filter(false);
        return aGraph;
    }
}
