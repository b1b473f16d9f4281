/*
 * Builds a graph from a list of GO accessions. Each term's ancestry is fetched with the given
 * lookup type and added through addOntology. The record added for each term is fixed: the
 * accession, "0", "0", two empty vectors, "0" and "false".
 */
package es.dornenix.prog.graph;

import es.dornenix.prog.DBAccess;
import es.dornenix.prog.MainProg;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  creates a graph containing all go terms without relationships
 */
public class MakeSingleGoGraph {

    private MainProg aProg = null;

    public MakeSingleGoGraph(MainProg aProg) {
        this.aProg = aProg;
    }

    public Graph makeGraph(Vector gos, String type) {
        Graph singleGo = new Graph("go", aProg);
        Vector dbresult = new Vector();
        Vector oneGo = new Vector();
        Enumeration enumeration = gos.elements();
        while (enumeration.hasMoreElements()) {
            String goacc = (String) enumeration.nextElement();
            // The accession is trimmed for the lookup but stored untrimmed in the record.
            dbresult = DBAccess.getGraph(goacc.trim(), aProg, type);
            // A new record per term, so no two terms share one vector.
            oneGo = new Vector();
            oneGo.add(goacc);
            oneGo.add("0");
            oneGo.add("0");
            oneGo.add(new Vector());
            oneGo.add(new Vector());
            oneGo.add("0");
            oneGo.add("false");
            singleGo.addOntology(oneGo, dbresult);
        }
        return singleGo;
    }
}
