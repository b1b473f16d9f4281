package es.dornenix.prog.graph;

import es.dornenix.prog.Console;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.GoTermAndIdHash;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible to generate a combined graph.
 * A combined graph contains all the GO terms that are in the annotations.
 */
public class MakeCombinedGraph extends MakeGraph {

  private Vector mySequences = null;
  private int treeType = 0;
  private boolean alive = true;
  private boolean drawGo;
  private boolean justScore;
  private String title;
  private String graphmode;

  /**
   * type 0 takes terms of every ontology, while 1, 2 and 3 take only P, F or C terms. single is
   * stored in the inherited field singel.
   */
  public MakeCombinedGraph(Vector seqs, int type, MainProg prog, String graphmode, boolean single, boolean drawGo, boolean justScore) {
    aProg = prog;
    mySequences = seqs;
    treeType = type;
    this.singel = single;
    this.drawGo = drawGo;
    this.graphmode = graphmode;
    this.justScore = justScore;
  }

  /**
   * alive starts out true, so isAlive also reports true before run has begun. It turns false only
   * after setGraph returns.
   */
  public void run() {
    alive = true;
    // Construct combined graph
    setGraph(makeCombinedGraph(),treeType,graphmode,drawGo,justScore,title);
    alive = false;
  }

  /**
   * Returns a boolean flag, if the calculation is still alive
   * @return Boolean that describes if the process is still alive
   */
  public boolean isAlive(){
    return this.alive;
  }

  /**
   * Constructs the combined graph of all annotated GO terms in DB
   * @return Graph of all relevant GO terms
   */
  public Graph makeCombinedGraph() {
    Graph aGraph = new Graph(getTreeTypeName(treeType), aProg);
    Vector oneGo = null;
    Vector allParentGos = null;
    Console.println("Started to generate a combined annotated graph: " + getTreeTypeName(treeType));
    Console.println("Creating list of GO term...");
    // Get all annotated go-terms with their sequences
    Hashtable annotGOswithSeqs = getAnnotationGosAndSeqs(mySequences);

    Console.println("Construct graph...");

    String go;
    // Loop through all go-ids
    for (Enumeration enumeration = annotGOswithSeqs.keys(); enumeration.hasMoreElements();) {
      go = (String)enumeration.nextElement();
      String type = GoTermAndIdHash.getGoType(go);
      // A term whose type is not P, F or C keeps 0 here, so it is only kept when treeType is 0.
      int treeTypeGo = 0;
      if (type.equalsIgnoreCase("P")) {
        treeTypeGo = 1;
      } else if (type.equalsIgnoreCase("F")) {
        treeTypeGo = 2;
      } else if (type.equalsIgnoreCase("C")) {
        treeTypeGo = 3;
      }
      // Tree type 0 accepts terms of every ontology
      if (treeType == treeTypeGo || treeType == 0) {
        // Each node entry is a six-slot vector: the id, "0", "0", the sequences annotated with the
        // term, an empty vector and "0".
        oneGo = new Vector();
        oneGo.add(go);
        oneGo.add("0");
        oneGo.add("0");
        oneGo.add(annotGOswithSeqs.get(go));
        oneGo.add(new Vector());
        oneGo.add("0");
        //read all parents of the current child node
        allParentGos = DBAccess.getGraph(go,aProg,"acc");
        // Add to the graph
        aGraph.addOntology(oneGo, allParentGos);
      }
    }
    Console.println("Number of nodes: " + aGraph.getSize() + " for " + aGraph.getType());

    Console.println("Mark annotations ...");
    // Mark annotations
    Vector annotations = getAnnotationGos(mySequences);
    // Marking is skipped when getAnnotationGos returns null.
    if (annotations != null)
      markAnnotatedNodes(aGraph, annotations);

    // Distances are computed only in "byScore" mode. The property must be set, since its value is
    // dereferenced.
    if( PropManager.read(this.aProg.getProject(),"MakeGraph.combinedColourMode").equalsIgnoreCase("byScore")){
        Console.println("Set graph distances ...");
        aGraph.setDistValue();
    }

    Console.println("Filter (thin-out) graph  ...");
    // Thinning runs after marking and distances. The two node counts logged show the size before
    // and after it.
    aGraph.filter(true);
    Console.println("Number of nodes: " + aGraph.getSize() + " for " + aGraph.getType());
    Console.println("Graph construction finished ...");

    // return the graph
    return aGraph;
  }

  public void setTitle(String title) {
     this.title = title;
  }

}
