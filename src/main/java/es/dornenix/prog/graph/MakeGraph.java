/*
 * Groundwork for building GO graphs from annotated sequences, meant to run on a low-priority
 * thread held in aThread. Static helpers turn a sequence's BLAST hits into per-GO summary records,
 * map tree type numbers to ontology names, and flag graph nodes that are direct annotations.
 * Instance helpers gather GO accessions, or accessions with sequence names, from annotated
 * sequences; the singel flag widens the second helper to unselected sequences. setGraph checks the
 * finished graph's size and either draws it and fills the statistics view or shows a warning.
 */
package es.dornenix.prog.graph;

import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.data.OneGO;
import es.dornenix.data.Project;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A MakeGraph runnable. Separate thread to create a Graph object.
 */
public class MakeGraph implements Runnable {

    private Thread aThread = null;
    protected MainProg aProg;
	
	/**
	 * When true, getAnnotationGosAndSeqs also takes unselected sequences, and setGraph titles the
	 * drawing as a single graph.
	 */
	protected boolean singel=false;

    /**
     * Method setMakeGraphThread.
     * @param aThread Thread
     */
    public void setMakeGraphThread(Thread aThread) {
        // The thread must be non-null, because its priority is lowered to the minimum right away.
        this.aThread = aThread;
		this.aThread.setPriority(Thread.MIN_PRIORITY);
    }

    public Thread getMakeGraphThread() {
        return aThread;
    }

    /**
     * run is empty here, so a thread started on a plain MakeGraph does no work.
     */
    public void run() {

    }

    /**
     * Only ever sets the flag to true, so nodes already flagged stay flagged whether or not they
     * appear in annotations.
     */
    protected static void markAnnotatedNodes(Graph graph, Vector annotations) {
        Nodo aNodo = null;

        for (Enumeration enumerationarabol = graph.getGraphElements(); enumerationarabol.hasMoreElements(); ) {
            aNodo = (Nodo) enumerationarabol.nextElement();
            if (annotations.contains(aNodo.getAcc())) { //this GO-term is an annotation
                aNodo.setAnnotation(true);
            }
        }
    }

    /**
     * Types 1, 2 and 3 map to the biological process, molecular function and cellular component
     * names read from properties; any other number gives a single space.
     */
    public static String getTreeTypeName(int treeType) {
        if (treeType == 1) {
            return PropManager.read("Ontology.biological_process");
        } else if (treeType == 2) {
            return PropManager.read("Ontology.molecular_function");
        } else if (treeType == 3) {
            return PropManager.read("Ontology.cellular_component");
        }
        return " ";
    }

    /**
     * Returns each distinct GO accession of selected, annotated sequences in first-seen order. It
     * takes GO slim accessions when a sequence has any, and its goacc list otherwise. The contains
     * check scans the whole result, so the cost grows with the square of the number of distinct
     * accessions.
     */
    protected Vector getAnnotationGos(Vector mySequences) {
        LightSequence aSequence = null;
        Vector annotations = null;
        Enumeration annotEnum = null;
        String goAcc = null;
        Vector result = new Vector();

        for (Enumeration sequences = mySequences.elements(); sequences.hasMoreElements(); ) {
            aSequence = (LightSequence) sequences.nextElement();
            if (aSequence.getAnnotr() != null) {
                if (aSequence.isSelected()) { //Only selected sequences
                    if (aSequence.getAnnotr().getDetails("goslimgos") != null && ((Vector) aSequence.getAnnotr().getDetails("goslimgos")).size() > 0) {
                        annotations = (Vector) aSequence.getAnnotr().getDetails("goslimgos");
                    } else {
                        annotations = (Vector) aSequence.getAnnotr().getDetails("goacc");
                    }
                    for (annotEnum = annotations.elements(); annotEnum.hasMoreElements(); ) {
                        goAcc =(String) annotEnum.nextElement();
                        if (!result.contains(goAcc)) {
                            result.add(goAcc);
                        }
                    }
                }
            }
        }
        return result;
    }

/**
 * Maps each GO accession to the names of the sequences annotated with it, using the same
 * slim-first choice as getAnnotationGos. A name is appended once per occurrence, so a sequence
 * that lists an accession twice appears twice under it.
 */
protected Hashtable getAnnotationGosAndSeqs(Vector mySequences) {
        Hashtable result = new Hashtable();
        Vector seqs = null;
        LightSequence aSequence = null;

        Vector annotations = null;
        Enumeration annotEnum = null;
        String goAcc = null;
 
        for (Enumeration sequences = mySequences.elements(); sequences.hasMoreElements(); ) {
            aSequence = (LightSequence) sequences.nextElement();
            if (aSequence .getAnnotr() != null) {
                if (aSequence.isSelected() || singel) { //Only selected sequences
                    if (aSequence.getAnnotr().getDetails("goslimgos") != null && ((Vector) aSequence.getAnnotr().getDetails("goslimgos")).size() > 0) {
                        annotations = (Vector) aSequence.getAnnotr().getDetails("goslimgos");
                    } else {
                        annotations = (Vector) aSequence.getAnnotr().getDetails("goacc");
                    }
                    for (annotEnum = annotations.elements(); annotEnum.hasMoreElements(); ) {
                        goAcc = (String)annotEnum.nextElement();
                        if (!result.containsKey(goAcc)) {
                            result.put(goAcc, new Vector());
                        }
                        seqs = (Vector) result.get(goAcc);
                        seqs.add(aSequence.getName());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Method getGos.
     * @param seq LightSequence
     * @param treeType int
     * @param aProject Project
     * @return Hashtable
     */
    public static Hashtable getGos(LightSequence seq, int treeType, Project aProject) {

        // Builds a map from GO accession to a six-slot Vector: accession, average e-value, hit
        // count, a one-element vector holding this sequence's name (shared by all entries), a
        // Vector holding one {similarity, evidence weight} pair, and best e-value. Numbers are
        // stored as strings. A hit counts only if its e-value is within MakeGraph.cutoffEvalue,
        // its HSP-hit coverage reaches Annotation.hsphitcoverage and it carries GO terms. treeType
        // 0 accepts every GO type.
        Hashtable ecValues= Utilities.getECweights(aProject);
        Hashtable gos = new Hashtable();
        Vector seqNames=new Vector();
        seqNames.add(seq.getName());

        double cutoffEvalue=Double.parseDouble(PropManager.read(aProject, "MakeGraph.cutoffEvalue"));
        int cutoffHspHitCoverage=Integer.parseInt(PropManager.read(aProject, "Annotation.hsphitcoverage"));
        
        for (Enumeration enumerationSeq = seq.getBlastr().getHits().elements(); enumerationSeq.hasMoreElements();) {

            Hit aHit = (Hit) enumerationSeq.nextElement();
            Double eValue = getHitEvalue(aHit);

            int similarity = Integer.parseInt((String) aHit.getDetails("similitud"));

            //hsp-Hit coverage filter
            int hspHitCoverage=100;
            // Without an hsphitsim detail the coverage counts as 100, which passes any threshold
            // up to 100.
            if(aHit.getDetails("hsphitsim")!=null)hspHitCoverage=Integer.parseInt((String)aHit.getDetails("hsphitsim"));

            if (
                ((eValue <= cutoffEvalue)&&(hspHitCoverage>=cutoffHspHitCoverage)) && //e-value filter
                ((Vector) aHit.getDetails("gos") != null) && (((Vector) aHit.getDetails("gos")).size() > 0) //valid go terms in hit
               ) {
                Enumeration enumerationgos = ((Vector) aHit.getDetails("gos")).elements();
                while (enumerationgos.hasMoreElements()) {
                    OneGO go = (OneGO) enumerationgos.nextElement();

                    if (treeType == go.getType() || treeType == 0) { //check tree type
                        if (!gos.containsKey(go.getAcc())) {
                            Vector oneGo = new Vector();
                            oneGo.add(go.getAcc() + "");
                            oneGo.add(eValue + "");
                            oneGo.add("1");
                            oneGo.add(seqNames);
                            Vector sim = new Vector();
                            double[] simPlusEc=new double[2];
                            simPlusEc[0]=similarity;
                            // Evidence weights are looked up by the upper-cased evidence code. A
                            // missing code weighs 0 and is reported on standard error; the update
                            // branch below also falls back to 0, but without a message.
                            if(ecValues.get(go.getEc().toUpperCase())!=null){
                                 simPlusEc[1]=(Double)ecValues.get(go.getEc().toUpperCase());
                            }else{
                                 simPlusEc[1]=0.0;
                                 System.err.println("Cound not find EC code:"+go.getEc());
                            }
                            sim.add(simPlusEc);
                            oneGo.add(sim);
                            oneGo.add(eValue + "");
                            gos.put(go.getAcc(), oneGo); //link to go data
                        } else { //increse hits and average e-value
                            Vector oneGo = (Vector) gos.get(go.getAcc());
                            int hitNr = Integer.parseInt((String) oneGo.elementAt(2));
                            oneGo.setElementAt((hitNr + 1) + "", 2); //nr hits
                            // Slot 5 keeps the lowest e-value, and slot 1 becomes a running mean.
                            // For example, a mean of 1e-10 over one hit plus a new 3e-10 gives
                            // (1e-10 + 3e-10) / 2 = 2e-10.
                            if(Double.parseDouble((String) oneGo.elementAt(5))>eValue)oneGo.setElementAt(eValue + "", 5); //best e-value
                            oneGo.setElementAt(((hitNr * Double.parseDouble((String) oneGo.elementAt(1)) + eValue) / (hitNr + 1.0)) + "", 1); //average e-value
                            //take higer similarity and corresponding ecWeight <-- replace lower by higer number
                            Vector sim = (Vector) oneGo.get(4);
                            double[] simPlusEc=(double[])sim.get(0);
                            Double ecWeight=(Double)ecValues.get(go.getEc().toUpperCase());
                            double ecWeightValue=ecWeight!=null?ecWeight:0.0;
                            // The pair with the larger similarity times weight wins: a stored 80
                            // with weight 0.8 (64) beats a new 90 with weight 0.5 (45), so nothing
                            // changes.
                            if(simPlusEc[0]*simPlusEc[1]<similarity*ecWeightValue){
                                   simPlusEc[0]=similarity;
                                   simPlusEc[1]=ecWeightValue;
                                   sim.clear();
                                   sim.add(simPlusEc);
                                   oneGo.setElementAt(sim,4);
                            }
                        }
                    }
                }
            }
        }
        return gos;
    }

    /**
     * Method setGraph.
     * @param aGraph Graph
     * @param treeType int
     * @param graphmode String
     * @param drawGo boolean
     * @param justScore boolean
     * @param title String
     */
    public void setGraph(Graph aGraph, int treeType, String graphmode,boolean drawGo, boolean justScore, String title) {
        // MakeGraph.score is used only as the value passed to the node statistics HTML.
        double alpha =Double.parseDouble( PropManager.read(aProg.getProject(), "MakeGraph.score"));

        // checkSize returns "0" when the graph may be drawn, and otherwise a message that the else
        // branch shows verbatim.
        if (aGraph.checkSize().equalsIgnoreCase("0")) {
            // Only the drawing depends on justScore; the statistics view below is filled whenever
            // a GUI exists.
            if (!justScore) {
                MakeGraphDot aDot = new MakeGraphDot(aProg);
				GraphLayout gl;
				if (singel){
						gl=aDot.generateDot(aGraph.getType()+" - single graph" , aGraph,graphmode,drawGo, false);
				}else{
						gl=aDot.generateDot(title , aGraph,graphmode,drawGo, false);
				}
				gl.start();
            }
            if (aProg.getGui() != null) {
                Console.println("Generating HTML for Nore-Score listing: " + justScore);
                aProg.getGui().setGraphHtmlInStatFrame(aGraph.getNodeStatisticHtml(alpha), "Graph-Sequence Distribution: " + getTreeTypeName(treeType));
                Console.println("Finished generating HTML");
                aProg.getGui().setWaitWindow(false);
                aProg.getGui().changeTap(3);
            }
        } else {
            if (aProg.getGui() != null) {
                JOptionPane.showMessageDialog(aProg.getGui(), aGraph.checkSize(), "Graph Size Warning: " + aGraph.getType().toUpperCase(), JOptionPane.INFORMATION_MESSAGE);
                aProg.getGui().setWaitWindow(false);
            }
            // graphInProcess is cleared only on this size-warning branch; the drawing branch
            // leaves it unchanged.
            aProg.graphInProcess = false;
        }
    }

    private static Double getHitEvalue(Hit h) {
        // Concatenating with an empty string accepts a String or a boxed number. A missing detail
        // becomes "null", which makes parseDouble throw NumberFormatException.
        return Double.parseDouble(h.getDetails("evalue") + "");
    }
}
