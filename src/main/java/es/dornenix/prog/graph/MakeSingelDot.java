/*
 * Writes DOT for a graph in which each node is labelled with its GO name and accession, and draws
 * an edge from every parent. Nodes with a non-empty GO term id are also linked by a plain line to
 * a box holding their description from DBAccess, wrapped at 50. The finished text goes into a
 * GraphLayout with no click-id map, which is then started.
 */
package es.dornenix.prog.graph;

import es.dornenix.gui.zgr.ZGRViewer;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.MainProg;

import java.util.Enumeration;

/**
 * This class creates a dot file for a graph of GO terms, each shown with its
 * accession and linked to a box holding its GO description
 */

public class MakeSingelDot extends MakeDot {

    public MakeSingelDot(MainProg aProg) {
        super(aProg);

    }

    public void generateSingleGoDot( String graphName, String filetype, Graph aGraph, String graphtype) {
        // writing Header
        this.addln(startGraph());
        this.addln("node[style=filled, fillcolor=palegreen, color=gray50,  fontsize=\"" + ZGRViewer.fontsize + "\", fontname=\"" + ZGRViewer.fontname + "\", width=\"" + ZGRViewer.nodeWidth + "\"];");
        this.addln("ratio = fill;");
        this.addln("edge[dir=back, arrowsize=\"" + ZGRViewer.arrowsize + "\"];");

        Nodo aNodo = null;
        Nodo padre = null;
        String graphelement1 = "";
        String graphelement2 = "";
        String arrow = "->";
        int i = 0;

        Enumeration enumerationarabol = aGraph.getGraphElements();
        while (enumerationarabol.hasMoreElements()) {
            i++;
            aNodo = (Nodo) enumerationarabol.nextElement();

            // The label doubles as the DOT node id, so the parent labels built below must use the
            // same format to join up.
            graphelement2 = "\"" + this.lineBreak(aNodo.getGoTermName()) + "\\n" + aNodo.getAcc() + "\"";
            Enumeration enum2 = aNodo.getPadresEnum();
            Enumeration enum3 = aNodo.getPadresKeys();


            while (enum2.hasMoreElements()) {
                padre = (Nodo) enum2.nextElement();
                String type = (String) enum3.nextElement();
                graphelement1 = "\"" + this.lineBreak(padre.getGoTermName()) + "\\n" + padre.getAcc() + "\"";
                // Every parent is drawn directly, with no score filtering, and labelled from its
                // key.
                this.addln(graphelement1 + "->" + graphelement2 + getArrowLable(type));
            }

            String desc = "";
            // Two nodes with the same description text share one box, since the box text is its
            // DOT id.
            if (!"".equals(aNodo.getGoTermId())) {
                desc = "\"GO-Description:\\n" + this.lineBreak(DBAccess.getGoDes(aNodo.getAcc(), aProg), 50) + "\"";
                this.addln(graphelement2 + "->" + desc + "[dir=none];");
                this.addln(desc + " [shape=box, fillcolor=whitesmoke, width=\"" + 2 + "\"];");
            }
        }
        this.addln(endGraph());
        // A null map means node URLs are not mapped back to nodes.
        GraphLayout gl = new GraphLayout("Simple GOs : " + graphName, this.getDotSource(), aProg, null, aGraph);
        gl.start();
    }
}
