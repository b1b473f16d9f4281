/*
 * Turns a GO graph into Graphviz DOT text and wraps that text, with a click-id map, in a
 * GraphLayout. generateDot reads display settings from the project properties and writes the
 * header. It then draws each node that passes the score filter, or has no parents, under its
 * nearest passing ancestors, which the recursive getValidPadres finds. getGraphElement builds each
 * quoted node label for the chosen label mode, and getColour picks the fill through one of the
 * setColours strategies for the colour mode. All text goes through the inherited addln and is read
 * back with getDotSource when the GraphLayout is built.
 */
package es.dornenix.prog.graph;

import es.dornenix.gui.zgr.ZGRViewer;
import es.dornenix.prog.Console;
import es.dornenix.prog.GoTermAndIdHash;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * This class creates a graphLayout object from a graph object
 */
public class MakeGraphDot extends MakeDot {

    /**
     * Scientific notation with one mantissa digit and at least three exponent digits, used for
     * e-values in MAPPINGNODE labels; for example 0.000123 becomes "1E-004".
     */
    private static final DecimalFormat df = new DecimalFormat("0E000");

    public MakeGraphDot(MainProg aProg) {
        super(aProg);
    }

    /**
     * This is the main method to make the graph dot
     * @param title
     * @param aGraph
     * @param modeString
     * @param drawGOs
     * @param urlAsInfo
     * @return
     */
    public GraphLayout generateDot(String title, Graph aGraph, String modeString, boolean drawGOs, boolean urlAsInfo) {
        // writing Header
        Console.println("Generating DOT file");
        System.out.println("Generating DOT file");
        Console.println("Graph Layout: " + modeString);
        System.out.println("Graph Layout: " + modeString);
        // parseBoolean gives false for any text other than "true" in any case, so arrow labels are
        // off unless set; the two parseDouble reads below throw on non-numeric text, and then no
        // DOT is produced.
        boolean arrowlables = Boolean.parseBoolean(PropManager.read(aProg.getProject(), "make.graph.arrow.labels"));
        System.out.println(arrowlables);
        String colorMode = PropManager.read(aProg.getProject(), "MakeGraph.combinedColourMode");
        // The filter does two jobs: it decides which nodes are drawn, and (as minScore) it is the
        // lower bound for byScore colouring.
        double nodeScoreFilter = Double.parseDouble(PropManager.read(aProg.getProject(), "MakeGraph.nodescorefilter"));
        double alpha = Double.parseDouble(PropManager.read(aProg.getProject(), "MakeGraph.score"));
        // Colour ranges are taken once from the whole graph so every node is normalised against
        // the same bounds.
        double maxValor = aGraph.getMaxAnnotValue();
        double minValor = aGraph.getMinAnnotValue();
        int maxHits = aGraph.getMaxHits();
        int maxSeqs = aGraph.getMaxSeqs();
        double maxScore = aGraph.getMaxScore(alpha);
        double minScore = nodeScoreFilter;
        this.addln(startGraph());
        this.addln("node [shape=rect, style=filled, fillcolor=lavender, color=gray50, fontsize=\"" + ZGRViewer.fontsize + "\", fontname=\"" + ZGRViewer.fontname + "\", width=\"" + ZGRViewer.nodeWidth + "\",];");
       // Edges are written parent->child, but dir=back puts the arrowhead at the parent end.
       this.addln("edge[dir=back, arrowsize=\"" + ZGRViewer.arrowsize + "\"];");
        this.addln("ratio = fill;");
        this.addln("label = \"" + title + "\";");

        Nodo aNodo = null;
        
        Nodo padre = null;

        String graphelement1 = "";
        String graphelement2 = "";
        String goGraphelement = "";
        String arrow = "->";
        String type = "";
        // Maps the id written as a node's URL (as a decimal string) to that node; it is passed to
        // the GraphLayout with the DOT text.
        Hashtable h = new Hashtable();
        int id = 0;
        // main Graph
        Enumeration enumerationarabol = aGraph.getGraphElements();
        while (enumerationarabol.hasMoreElements()) {
            aNodo = (Nodo) enumerationarabol.nextElement();
            // checking node score
            if (((aNodo.getDistValue(alpha) >= nodeScoreFilter) || aNodo.getPadres().size() == 0)) {
                Hashtable validPadres = new Hashtable();
                // Depth starts at -1 because getValidPadres increments first, giving direct
                // parents depth 0 and bare keys.
                this.getValidPadres(aNodo, nodeScoreFilter, validPadres, -1, alpha);
                Enumeration enum2 = validPadres.elements();
                Enumeration enum_key = validPadres.keys();
                // Ensures the GO-id ellipse is linked once per node, even though the node's
                // attribute line is repeated for each parent.
                boolean goDrawn = false;
                while (enum2.hasMoreElements()) {
                    padre = (Nodo) enum2.nextElement();
                    type = (String) enum_key.nextElement();
                    String annotation = "";
                    graphelement1 = this.getGraphElement(padre, modeString, alpha);
                    graphelement2 = this.getGraphElement(aNodo, modeString, alpha);
                      // The GO-id element uses the "goid" label mode, so the ellipse is labelled
                      // only with the term id.
                      if (aNodo.getGoTermId() != "" && !goDrawn && drawGOs) {
                        goGraphelement = this.getGraphElement(aNodo, "goid", 0);
                    }

                    if (aNodo.isAnnotated()) {
                        annotation = ", shape=doubleoctagon";
                    }
                    // id rises per edge, not per node: a node with parents A and B gets ids 1 and
                    // 2, both mapped to it in h. The later attribute line sets the URL Graphviz
                    // keeps.
                    id++;
                    // The parent's key from validPadres carries the relation and, after "*", how
                    // many filtered levels were skipped.
                    if (arrowlables) {
                        this.addln(graphelement1 + "->" + graphelement2 + this.getDistanceArrowLable(type));
                    } else {
                        this.addln(graphelement1 + "->" + graphelement2);
                    }
                    // With urlAsInfo the URL holds accession and GO name instead of the id, while
                    // h is still filled with ids.
                    if (urlAsInfo) {
                        this.addln(graphelement2 + " [fillcolor=" + getColour(aNodo, colorMode, maxValor, minValor, maxHits, maxSeqs, maxScore, minScore, alpha) + annotation + ", URL=\"" + aNodo.getAcc() + " - " + GoTermAndIdHash.getGoName(aNodo.getAcc()) + "\"];");
                    } else {
                        this.addln(graphelement2 + " [fillcolor=" + getColour(aNodo, colorMode, maxValor, minValor, maxHits, maxSeqs, maxScore, minScore, alpha) + annotation + ", URL=\"" + id + "\"];");
                    }
                    h.put("" + id, aNodo);
                    if (aNodo.getGoTermId() != "" && !goDrawn && drawGOs) {
                        // dir=none draws the link to the GO-id ellipse without an arrowhead.
                        this.addln(graphelement2 + "->" + goGraphelement + " [dir=none];");
                         this.addln(goGraphelement + " [shape=ellipse, fillcolor=whitesmoke];");
                        goDrawn = true;
                    }



                }
            }
        }


        this.addln(endGraph());

        return new GraphLayout((aGraph.getType() + " : " + title), this.getDotSource(), aProg, h, aGraph);
    }

    /**
     * a recursive method to get all valid parents till a valid root is  found
     * @param nodo
     * @param nodeScoreFilter
     * @param validPadres
     * @param i
     * @param alpha
     */
    public void getValidPadres(Nodo nodo, double nodeScoreFilter, Hashtable<String, Nodo> validPadres, int i, double alpha) {
        // i is the number of filtered-out levels between the start node and the ancestor found;
        // siblings at one level share it.
        i++;
        // Parents and their keys are paired by advancing both enumerations together, so both must
        // list the parents in the same order.
        Enumeration padres_arbol = nodo.getPadresEnum();
        Enumeration padres_arbol_key = nodo.getPadresKeys();
        Nodo aNodo = null;
        String type = null;
        while (padres_arbol.hasMoreElements()) {
            aNodo = (Nodo) padres_arbol.nextElement();
            type = (String) padres_arbol_key.nextElement();
            // A passing ancestor ends the search on that branch. A failing one is skipped and its
            // own parents are searched one level deeper. Example: N's parent P fails and P's
            // parent G passes, so G is stored under its key plus "*1". The recursion stops at
            // roots, which always pass.
            if (((aNodo.getDistValue(alpha) >= nodeScoreFilter) || aNodo.getPadres().size() == 0)) {
                if (i == 0) {
                    // Keys carry the ancestor's name ("name@type"), so each ancestor keeps its own
                    // entry; the same ancestor reached twice at one depth is stored once.
                    validPadres.put(type, aNodo);
                } else {
                    validPadres.put(type + "*" + i, aNodo);
                }
            } else {
                getValidPadres(aNodo, nodeScoreFilter, validPadres, i, alpha);
            }
        }
    }

    /**
     * returns a dot representation of a graph node
     * @param aNode
     * @param type
     * @param alpha
     * @return
     */
    private String getGraphElement(Nodo aNode, String type, double alpha) {
        // The returned quoted string is also the DOT node id, so parent and child must use the
        // same mode, and two nodes with identical text become one node. Modes are matched ignoring
        // case; an unknown mode falls back to the GO name. The escaped \n in the Java source
        // reaches DOT as a line break.
        String element = "\"";

        if (type.equalsIgnoreCase(COMB_GRAPH_WITH_SEQSNR)) {
            element += this.lineBreak(aNode.getGoTermName()) + "\\nSeqs:" + aNode.getSeqNr();
        } else if (type.equalsIgnoreCase(NODE_SCORE)) {
            element += this.lineBreak(aNode.getGoTermName()) + "\\nNodeScore:" + aNode.getDistValueString(alpha);
        } else if (type.equalsIgnoreCase(SEQS)) {
            element += aNode.getGoTermId() + " Seqs:" + aNode.getInitSequenceNR();
        } else if (type.equalsIgnoreCase(BYHITCOUNT)) {
            element += this.lineBreak(aNode.getGoTermName()) + "\\nHits:" + aNode.getHitNr();
        } else if (type.equalsIgnoreCase(BYDESC)) {
            element += this.lineBreak(aNode.getGoTermName()) + "\\nScore:" + aNode.getColourValue();
        } else if (type.equalsIgnoreCase(GOIDS)) {
            element += aNode.getGoTermId();
        } else if (type.equalsIgnoreCase(BYDESCWITHLABEL)) {
            String label = "";
            // Extra label lines come from the program's table keyed by GO term id; a term without
            // an entry gets no extra line.
            Hashtable nodeLables = aProg.additionalGraphLabel;
            if (nodeLables != null) {
                if (nodeLables.containsKey("" + aNode.getGoTermId())) {
                    System.out.println(nodeLables.get("" + aNode.getGoTermId()));
                    label = "\\n" + this.lineBreak(nodeLables.get("" + aNode.getGoTermId()) + "");
                }
            }
            element += this.lineBreak(aNode.getGoTermName() + " (" + aNode.getAcc() + ")") + label;
        } else if (type.equalsIgnoreCase(MAPPINGNODE)) {
            // Only "no", in any case, shows e-values, similarity and hits; any other setting shows
            // the annotation score alone.
            if (PropManager.read(aProg.getProject(), "Hide.information").equalsIgnoreCase("no")) {
                element += this.lineBreak(aNode.getGoTermName()) + "\\n" + this.lineBreak("evalMean:" + this.df.format(aNode.getEVal()) + " evalMin:" + this.df.format(aNode.getEValMin()) + " simMax:" + aNode.getsimmax() + " hits:" + aNode.getHitNr() + " AnnotScore:" + aNode.getAnnotationValue());
            } else {
                element += this.lineBreak(aNode.getGoTermName()) + "\\n" + this.lineBreak(" AnnotScore:" + aNode.getAnnotationValue());
            }
        } else if (type.equalsIgnoreCase(COMB_GRAPH_WITH_SEQS)) {
            element += this.lineBreak(aNode.getGoTermName());
            element += "\\nSeqs:" + aNode.getSeqNr();
            element += " Score:" + aNode.getDistValueString(alpha);

            // Member sequences are listed only for annotated nodes that are not roots.
            if ((aNode.isAnnotated() && aNode.getPadres().size() != 0)) {

                element += "\\n";
                element += this.lineBreak("Seqs: " + aNode.getSeqsAsString(15, false));
            }
        } else if (type.equalsIgnoreCase(GONAMES)) {
            element += this.lineBreak(aNode.getGoTermName());
        } else if (type.equalsIgnoreCase(GONAMESANDID)) {
            element += this.lineBreak(aNode.getGoTermName() + " (" + aNode.getAcc() + ")");
        } else {
            element += this.lineBreak(aNode.getGoTermName());
        }
        element += "\"";
        return element;
    }

    /**
     * getting the colour in dependence to the mode
     * @param aNodo
     * @param modeString
     * @param maxValor
     * @param minValor
     * @param maxHits
     * @param maxSeqs
     * @param maxScore
     * @param minScore
     * @param alpha
     * @return _colour
     */
    protected String getColour(Nodo aNodo, String modeString, double maxValor, double minValor, int maxHits, int maxSeqs, double maxScore, double minScore, double alpha) {
        // The colour mode comes from a property, separate from the label mode. A mode not listed
        // yields an empty string, so fillcolor is written with no value.
        String colour = "";
        if (modeString.equalsIgnoreCase(BYANNOTSCORE)) {
            colour = setColoursAnnot(aNodo, maxValor, minValor);
        } else if (modeString.equalsIgnoreCase(BYHITCOUNT)) {
            colour = setColoursByHits(aNodo, maxHits);
        } else if (modeString.equalsIgnoreCase(BYSEQCOUNT)) {
            colour = setColoursBySeqs(aNodo, maxSeqs);
        } else if (modeString.equalsIgnoreCase(BYSCORE)) {
            colour = setColoursByScore(aNodo, maxScore, minScore, alpha);
        } else if (modeString.equalsIgnoreCase(BYDESC)) {
            colour = setColoursByDesc(aNodo);
        } else if (modeString.equalsIgnoreCase(BYDESCWITHLABEL)) {
            colour = setColoursByDesc(aNodo);
        }
        return colour;
    }

//___Here are the differnent strategies to calculate the node colours _______________________
    private String setColoursAnnot(Nodo nodo, double maxValor, double minValor) {
        // Min-max normalisation; equal bounds get the mid value 0.5 to avoid dividing by zero.
        // Example: min 2, max 10, node 6 gives 0.5.
        if (minValor == maxValor) {
            return super.getHexColourByScore(0.5, "orange");
        }
        double colour = (nodo.getAnnotationValue() - minValor) / (maxValor - minValor);
        return super.getHexColourByScore(colour, "orange");
    }

    private String setColoursByHits(Nodo nodo, int maxValor) {
        if (maxValor == 0) {
            return super.getHexColourByScore(0.5, "orange");
        }
        // Fraction of the graph's highest hit count: 3 hits of a maximum 12 gives 0.25.
        double colour = (double) nodo.getHitNr() / (double) (maxValor);
        return super.getHexColourByScore(colour, "orange");
    }

    private String setColoursBySeqs(Nodo nodo, int maxValor) {
        if (maxValor == 0) {
            return super.getHexColourByScore(0.5, "orange");
        }
        // The node's sequence-list size over the graph maximum; a zero maximum gives 0.5.
        double colour = (double) nodo.getValuesSeq().size() / (double) (maxValor);
        return super.getHexColourByScore(colour, "orange");
    }

    private String setColoursByScore(Nodo nodo, double maxValor, double minValor, double alpha) {
        if (minValor == maxValor) {
            return super.getHexColourByScore(0.5, "orange");
        }
        // Log scaling spreads low scores. Example: min 0, max 99, node 9 gives ln 10 / ln 100 =
        // 0.5. Drawn nodes score at least the filter, so the fraction is at least 0.
        double colour = (Math.log(nodo.getDistValue(alpha) + 1) - Math.log(minValor + 1)) / (Math.log(maxValor + 1) - Math.log(minValor + 1));
        return super.getHexColourByScore(colour, "orange");
    }

    private String setColoursByDesc(Nodo nodo) {
//____ positive: red; negative blue_____________________________
        if (!nodo.isAnnotated()) {
            // Unannotated nodes use a white base at any value.
            return super.getHexColourByScore((nodo.getColourValue() - 0.5) / 0.5, "white");
        } else if (nodo.getColourValue() > 0.5 && nodo.getColourValue() <= 1) {
            // Annotated values are mapped around 0.5: 0.8 gives (0.8-0.5)/0.5 = 0.6 toward red,
            // and 0.2 gives 0.6 toward blue. Exactly 0.5 matches no branch and falls through to
            // white.
            return super.getHexColourByScore((nodo.getColourValue() - 0.5) / 0.5, "red");
        } else if (nodo.getColourValue() < 0.5 && nodo.getColourValue() >= 0) {
            return super.getHexColourByScore((nodo.getColourValue() * -1 + 0.5) / 0.5, "blue");
        } else if (nodo.getColourValue() == 2) {
            return "\"#f4af36\"";
        } else if (nodo.getColourValue() == 3) {
            return "\"#7fac6b\"";
        } else if (nodo.getColourValue() == 4) {
            return "\"#996aa9\"";
        } else if (nodo.getColourValue() == 5) {
            return "\"#a37661\"";
        } else if (nodo.getColourValue() == 6) {
            return "\"#e6d45e\"";
        } else if (nodo.getColourValue() == 7) {
            return "\"#8db3ad\"";
        } else if (nodo.getColourValue() == 8) {
            return "\"#838ca6\"";
        } else if (nodo.getColourValue() == 9) {
            return "\"#a6ab5a\"";
        } else {
            return "\"#ffffff\"";
        }
    }
    /**
     * Mode keys are compared ignoring case. GOIDS also labels the GO-id ellipses in generateDot.
     */
    public static final String NODE_SCORE = "withNodeScore";
    public static final String COMB_GRAPH_WITH_SEQS = "combGraphWithSeqs";
    public static final String GONAMES = "gonames";
    public static final String BYDESCWITHLABEL = "byDescWithLabel";
    public static final String MAPPINGNODE = "MAPPINGNODE";
    public static final String GOIDS = "goid";
    public static final String BYSEQCOUNT = "bySeqCount";
    public static final String BYHITCOUNT = "byHitCount";
    public static final String BYDESC = "byDesc";
    public static final String BYSCORE = "byScore";
    public static final String BYANNOTSCORE = "byAnnotScore";
    public static final String SINGLE_GO = "singelGo";
    public static final String SEQS = "withSeqs";
    public static final String GONAMESANDID = "GONAMEANDID";
    public static final String COMB_GRAPH_WITH_SEQSNR = "combGraphWithSeqsNrs";
}
