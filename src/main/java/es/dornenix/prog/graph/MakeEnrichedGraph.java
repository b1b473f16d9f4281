/*
 * Builds an enriched GO graph for one ontology branch from a list of enrichment results and
 * reports progress to registered listeners. makeGraph keeps each result of the requested type
 * whose score, under the configured mode, is within the cutoff. It fetches that result's ancestry
 * rows from the database and hands them to addEnrichedTerm, which merges them into one shared node
 * map so that terms reuse common ancestors. The MainProg given to the constructor becomes the
 * first listener.
 */
package es.dornenix.prog.graph;

import es.dornenix.prog.Console;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.GoTermAndIdHash;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.util.DornenixMessageListener;
import es.dornenix.prog.util.DornenixMessageSender;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * An MakeEnrichedGraph builder.
 */

public class MakeEnrichedGraph implements DornenixMessageSender {

    /**
     * Listeners are called synchronously, in the order they were attached.
     */
    private Vector listeners = new Vector();
    private MainProg aProg;

    public MakeEnrichedGraph(MainProg aProg) {
        attachListener(aProg);
        this.aProg = aProg;
    }

    public Graph makeGraph(LinkedList egos, String treeType) {
        Console.println("makeEnrichedGraph");
        sendMessage("makeEnrichedGraph");
        //create a Graph
        Graph aGraph = new Graph("enriched Graph",aProg);

        //get cutoff
        double cutoff =Double.parseDouble( PropManager.read(aProg.getProject(), "MakeEnrichedGraph.cutoff"));

        //get mode
        String mode=PropManager.read(aProg.getProject(), "MakeEnrichedGraph.mode");

        Vector dbresult=null;
        EnrichedGo ego=null;
        Iterator it= egos.iterator();
        while(it.hasNext()){
            ego=(EnrichedGo)it.next();
            String type=GoTermAndIdHash.getGoType(ego.getGoacc());

            if(type.equalsIgnoreCase(treeType)){
                double value=0;
                // Only FDR and P-VALUE select a score here; in any other mode value stays 0 and so
                // passes any cutoff of 0 or more.
                if(mode.equalsIgnoreCase("FDR")){
                    value=Double.parseDouble(ego.getFdr()+"");
                }else if(mode.equalsIgnoreCase("P-VALUE")){
                    value=Double.parseDouble(ego.getPvalue()+"");
                }
                if(value<=cutoff){

                    //get parent child relationship
                    dbresult= DBAccess.getGraph(ego.getGoacc(),aProg,"acc");
                    //add ego to graph
                    addEnrichedTerm(ego, dbresult, aGraph);
                }
            }
        }//eo while
            // An empty graph is still returned after the dialog is shown.
            if(aGraph.getSize()==0){
                aProg.showMessageDialog("There are no enriched GO terms in GO category: "+treeType+" with a cutoff("+mode+"): "+cutoff, "Graph message");
            }
            Console.println("Number of nodes: " + aGraph.getSize()+"-"+aGraph.getType());
        return aGraph;
    }

    /**
     * Each dbresult row is a Vector of child name, child accession, parent name, parent accession
     * and relation type. Nodes are keyed by term name, so an ancestor already added for an earlier
     * term is reused rather than duplicated.
     */
    public void addEnrichedTerm(EnrichedGo ego, Vector dbresult, Graph aGraph) {
		String root=PropManager.read(aProg.getProject(), "Ontology.root");

        Vector term = new Vector();
        EnrichedNode padre = null;

        //loop through complete db result
        for (Enumeration enumerationDBresult = dbresult.elements(); enumerationDBresult.hasMoreElements(); ) {

            term = (Vector) enumerationDBresult.nextElement();

            String termHijo = (String) term.elementAt(0);
            String accHijo = (String) term.elementAt(1);
            String termPadre = (String) term.elementAt(2);
            String accPadre = (String) term.elementAt(3);
            String termtype = (String) term.elementAt(4);

            //add a new node
            EnrichedNode hijo;

            if (!aGraph.getGraph().containsKey(termHijo)) {
                hijo = new EnrichedNode(termHijo, accHijo,aGraph);
                aGraph.getGraph().put(termHijo, hijo);
            } else {
                hijo = (EnrichedNode) aGraph.getGraph().get(termHijo);
            }

            if (!aGraph.getGraph().containsKey(termPadre)) {
                padre = new EnrichedNode(termPadre, accPadre,aGraph);
                aGraph.getGraph().put(termPadre, padre);
            } else {
                padre = (EnrichedNode) aGraph.getGraph().get(termPadre);
            }

            // The root is still stored as a node but is never linked as a parent. Terms directly
            // under it therefore end up with no parents, which MakeEnrichedDot treats as top
            // nodes.
            if (!termPadre.equalsIgnoreCase(root)){ //Not to add root as padre
                hijo.addParents(padre, termtype);
            }

            // Enrichment statistics are set only on the row whose child is the enriched term
            // itself; nodes added only as ancestors keep the defaults EnrichedNode gives them.
            if(ego.getGoacc().equalsIgnoreCase(accHijo)){
                hijo.setAcc(ego.getGoacc());
                hijo.setGoTermName(ego.getName());
                hijo.setFdr(ego.getFdr());
                hijo.setFwer(ego.getFwer());
                hijo.setPvalue(ego.getPvalue());
                hijo.setType(ego.getType());
            }
        }

    }

    public void attachListener(DornenixMessageListener l) {
        listeners.add(l);
    }

    public void detachListener(DornenixMessageListener l) {
        listeners.remove(l);
    }

    public void sendMessage(String m) {
        for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
            ((DornenixMessageListener) e.nextElement()).receiveMessage(m);
        }
    }

    public void sendMessageln(String m) {
        for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
            ((DornenixMessageListener) e.nextElement()).receiveMessageln(m);
        }
    }    
}
