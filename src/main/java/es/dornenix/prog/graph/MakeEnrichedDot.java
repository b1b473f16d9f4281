/*
 * Turns an enriched GO graph into Graphviz dot text and wraps it in a GraphLayout.
 * generateEnrichedGraphDot walks every node and, for each one that passes the node filter or has
 * no parents, asks getValidPadres for its nearest passing ancestors. It then writes one edge per
 * ancestor, plus a fill colour from getEnrichedColour. Nodes are named in the dot text by the
 * quoted labels from getEnrichedGraphElement, so edge and fill lines refer to the same node only
 * because both are built from the same node state.
 */
package es.dornenix.prog.graph;

import es.dornenix.gui.zgr.ZGRViewer;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An MakeEnrichedDot builds a dot source for an enriched graph.
 */
public class MakeEnrichedDot  extends MakeDot{

    public MakeEnrichedDot(MainProg aProg) {
        super(aProg);
    }

    /**
     * A node is written only as an endpoint of an edge, so a passing node with no passing ancestor
     * adds nothing by itself. Edges follow the nodefilter property, while labels and colours
     * follow the cutoff property.
     */
    public GraphLayout generateEnrichedGraphDot(String graphName,Graph aGraph) {
        Console.println("generateEnrichedGraphDot");
        addln(startGraph());
        addln("node [shape=box style=filled, fillcolor=lavender, color=gray50, fontsize=\"" + ZGRViewer.fontsize + "\", fontname=\"" + ZGRViewer.fontname + "\", width=\"" + ZGRViewer.nodeWidth + "\",];");
        addln("edge[dir=back, arrowsize=\"" + ZGRViewer.arrowsize + "\"];");
        addln("ratio = fill;");
        addln("label = \" Enriched Graph \";");

        double nodePvalueFilter =Double.parseDouble( PropManager.read(aProg.getProject(), "MakeEnrichedGraph.nodefilter"));

        String mode=PropManager.read(aProg.getProject(), "MakeEnrichedGraph.mode");
        // statValue carries over from one node to the next, so a mode other than FDR, FWER or
        // P-VALUE compares the last value set, which starts at 0.
        double statValue=0;
        EnrichedNode aNodo = null;
        //check if node score is valid
        for (Enumeration enumerationarabol = aGraph.getGraphElements(); enumerationarabol.hasMoreElements(); ) {
            aNodo = (EnrichedNode) enumerationarabol.nextElement();
            if (mode.equalsIgnoreCase("FDR"))statValue=aNodo.getFdr();
            if (mode.equalsIgnoreCase("FWER"))statValue=aNodo.getFwer();
            if (mode.equalsIgnoreCase("P-VALUE"))statValue=aNodo.getPvalue();
            if ((statValue <= nodePvalueFilter) || (aNodo.getParents().size() == 0)) { //use node or closest valid Parents node
                    //get parent nodes
                    Hashtable validPadres = new Hashtable();
                    // The depth starts at -1 because getValidPadres increments it first, which
                    // gives direct parents depth 0.
                    getValidPadres(aNodo, nodePvalueFilter, validPadres,-1);
                    //show valid padres
                    Enumeration enumeration = validPadres.elements();
                    // keys() and elements() of one unchanged Hashtable enumerate in the same
                    // order, so each key pairs with its own parent. The key, with its optional
                    // *depth suffix, is what feeds the arrow label.
                    Enumeration enumerationkeys = validPadres.keys();
                    while (enumeration.hasMoreElements()) {
                        EnrichedNode parent = (EnrichedNode) enumeration.nextElement();
                        addln(getEnrichedGraphElement(parent)+ "->" +  getEnrichedGraphElement(aNodo) + getDistanceArrowLable((String) enumerationkeys.nextElement()) );
                        addln(getEnrichedGraphElement(aNodo) + " [fillcolor="+getEnrichedColour(aNodo)+"];");
                    }
            }
        }//end of for
        addln(endGraph());
        // A mode matching none of the three leaves the title without the graph name.
        String frameName="Enriched Graph";
        if(mode.equalsIgnoreCase("p-value")){
            frameName+= " (p-Value) - " + graphName;
        }else if(mode.equalsIgnoreCase("fdr")){
            frameName+= " (FDR) - " + graphName;
        }else if(mode.equalsIgnoreCase("fwer")){
            frameName+= " (FWER) - " + graphName;
        }
        GraphLayout gl = new GraphLayout( frameName, getDotSource(),aProg,null,aGraph);
        return gl;
    }

    /**
     * Fills validPadres with the closest ancestors that pass the filter or have no parents,
     * climbing past the ones that fail; i is the caller's depth. Example: parent B under key k
     * fails and B's parent C under key m passes, so C is stored under m*1. Entries with an equal
     * key and depth overwrite each other.
     */
    public void getValidPadres(EnrichedNode aNodo, double nodeScoreFilter, Hashtable validPadres,int i) {
        i++;
        String mode=PropManager.read(aProg.getProject(), "MakeEnrichedGraph.mode");
        double statValue=0;
        for (Enumeration enumeration = aNodo.getParents().elements(), enumerationKeys = aNodo.getParents().keys(); enumeration.hasMoreElements(); ) {

            EnrichedNode parentNode = (EnrichedNode) enumeration.nextElement();
            String key = (String) enumerationKeys.nextElement();

            if (mode.equalsIgnoreCase("FDR"))statValue=parentNode.getFdr();
            if (mode.equalsIgnoreCase("FWER"))statValue=parentNode.getFwer();
            if (mode.equalsIgnoreCase("P-VALUE"))statValue=parentNode.getPvalue();

            if ((statValue <= nodeScoreFilter) || (parentNode.getParents().size() == 0)) {
                if(i==0){
                    validPadres.put(key, parentNode);
                }else{
                    validPadres.put(key+"*"+i, parentNode);
                }
            } else {
                getValidPadres(parentNode, nodeScoreFilter, validPadres,i);
            }
        }
    }

        /**
         * Red marks nodes of type over and green marks all others. Intensity is 1 - score/cutoff:
         * score 0.01 with cutoff 0.05 gives 0.8, score 0 gives 1, and any score above the cutoff
         * gives 0.
         */
        private String getEnrichedColour(EnrichedNode aNode){
        String modeString=PropManager.read(aProg.getProject(), "MakeEnrichedGraph.mode");
        double cutoff =Double.parseDouble( PropManager.read(aProg.getProject(), "MakeEnrichedGraph.cutoff"));
        double colourValue=0;
        String colorType=aNode.getType();
        if(colorType.equalsIgnoreCase("over")){
             colorType="red";
        }else{
            colorType="green";
        }
        double score=0;

        if(modeString.equalsIgnoreCase("p-value")){
            score=aNode.getPvalue();
        }else if(modeString.equalsIgnoreCase("fdr")){
            score=aNode.getFdr();
        }else if(modeString.equalsIgnoreCase("fwer")){
            score=aNode.getFwer();
        }

        if(score> cutoff){//do not represent
            return super.getHexColourByScore(0, colorType);
        }else{//represent
            colourValue=(1-(score/cutoff));
            return super.getHexColourByScore(colourValue, colorType);
        }

    }


    /**
     * Passing nodes show the name, the accession and all three statistics in 0.0E0 form, so 0.0123
     * appears as 1.2E-2. The backslash-n sequences stay literal in the dot text, where Graphviz
     * reads them as line breaks.
     */
    private String getEnrichedGraphElement(EnrichedNode aNode) {
        DecimalFormat evalue=new DecimalFormat("0.0E0");
        double cutoff=Double.parseDouble(PropManager.read(aProg.getProject(), "MakeEnrichedGraph.cutoff"));
        String mode=PropManager.read(aProg.getProject(), "MakeEnrichedGraph.mode");
        String elem = "";
        double value=0;

        if(mode.equalsIgnoreCase("FDR"))value=Double.parseDouble(aNode.getFdr()+"");
        else if(mode.equalsIgnoreCase("FWER"))value=Double.parseDouble(aNode.getFwer()+"");
        else if(mode.equalsIgnoreCase("P-VALUE"))value=Double.parseDouble(aNode.getPvalue()+"");
        
        if (value <=cutoff) {
            elem = "\"" + lineBreak(aNode.getGoTermName()) + " "+aNode.getAcc()+"\\nFDR: "
                    + evalue.format(aNode.getFdr())+" FWER: "+evalue.format(aNode.getFwer())+"\\np-Value: "+evalue.format(aNode.getPvalue()) + "\"";
        } else {
            elem ="\"" + lineBreak(aNode.getGoTermName()+" "+aNode.getAcc()) +"\"";
        }
        return elem;
    }
    
}
