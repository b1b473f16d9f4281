package es.dornenix.prog.graph;

import es.dornenix.data.Project;
import es.dornenix.prog.Console;
import es.dornenix.prog.GoTermAndIdHash;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is a custom implementation of a graph containing GO term nodes,
 * keyed by term name.
 */
public class Graph {
	private Hashtable<String, Nodo> graph;
	private String type = "";
	private Project aProject;
	private MainProg aProg;
	final static String ontologyRoot = "all";
	final static String ontologyObsoleteFunction = "obsolete_function";

	public Graph(String type, MainProg aProg) {
		this.aProg = aProg;
		this.aProject = aProg.getProject();
		graph = new Hashtable<String, Nodo>();
		this.type = type;
	}

	
	/**
	 * returns the graph node count
	 * @return
	 */
	
	public int getSize() {
		return graph.size();
	}

	
	/**
	 * returns graph node enumerations
	 * @return
	 */
	
	public Enumeration<Nodo> getGraphElements() {
		return graph.elements();
	}


	/**
	 * returns the namespace of graph nodes
	 * @return
	 */
	public String getType() {
		return type;
	}


	@SuppressWarnings("unchecked")
public void addOntology(Vector oneGo, Vector dbresult) {
		Vector term = new Vector();
		Nodo padre = null;

		// Each dbresult row holds child term, child acc, parent term, parent acc and relation
		// type, in that order. oneGo holds GO id, a numeric value, hit count, sequence Vector,
		// similarity Vector and minimum e-value, in that order.
		for (Enumeration enumerationDBresult = dbresult.elements(); enumerationDBresult.hasMoreElements();) {
			term = (Vector) enumerationDBresult.nextElement();
			String termHijo = (String) term.elementAt(0);
			String accHijo = (String) term.elementAt(1);
			String termPadre = (String) term.elementAt(2);
			String accPadre = (String) term.elementAt(3);
			String termtype = (String) term.elementAt(4);
			if (termPadre.equalsIgnoreCase(ontologyObsoleteFunction)) { // means an obsolete term
				// This returns from the whole method, not just the loop. Any rows after an
				// obsolete parent are never added.
				return;
			}
			//create nodes and pointers
			Nodo hijo = addNode(termHijo, accHijo);
			padre = addNode(termPadre, accPadre);
			// The root node is created, but no child is ever linked to it as a parent.
			if (!termPadre.equalsIgnoreCase(ontologyRoot)) {
				hijo.addPadre(padre, termtype);
			}
			// Initial values are set only on the node whose accession matches this GO id. The
			// addGo and sequence calls below apply to every child in the rows.
			if (((String) oneGo.elementAt(0)).equalsIgnoreCase(accHijo)) {
				hijo.setGoTermId(((String) oneGo.elementAt(0)));
				hijo.setNumberOfHitsInicial(Integer.parseInt("" + oneGo.elementAt(2)));
				hijo.initSimilarityTable((Vector)oneGo.elementAt(4));
				hijo.initSequenceNR(((Vector)oneGo.elementAt(3)).size());
				hijo.setInitEValMin(Double.parseDouble(""
				+ oneGo.elementAt(5)));	
						//Add Seq for each Go-Term
				hijo.setSeqToGo(((String)oneGo.elementAt(0)),(Vector)oneGo.elementAt(3));
			}
			hijo.addGo(((String) oneGo.elementAt(0)), Double
					.parseDouble(((String) oneGo.elementAt(1))),
					Integer.parseInt(((String) oneGo.elementAt(2))));
			hijo.addSequences(((Vector)oneGo.elementAt(3)) );
			hijo.setEValMin(Double.parseDouble(((String) oneGo.elementAt(5))));

		}

	}
	/**
	 * Nodes are keyed by term name, not accession. When a name is seen again, the id given the
	 * first time is kept.
	 */
	private Nodo addNode(String term, String id) {
		Nodo node = null;
		// check if node already exists
		if (!graph.containsKey(term)) { // new node
			node = new Nodo(term, id, this);
			graph.put(term, node);
		} else {
			node = graph.get(term);
		}
		return node;
	}

	/**
	 *
	 * @param filterType use sequence based filtering (if false: hit
	 *            based filtering)
	 */
	public void filter(boolean filterType) {
		int cutoffSeqs = 0;
		int cutoffHits = 0;
		try {
			cutoffSeqs = Integer.parseInt(PropManager.read(aProject, "MakeGraph.cutoffSeqs"));
			cutoffHits = Integer.parseInt(PropManager.read(aProject, "MakeGraph.cutoffHits"));
		} catch (Exception e) {
			Console.println("Warning, graph filter value is not a number. Filters set to 0.");
			cutoffSeqs = 0;
			cutoffHits = 0;
		}

		Nodo aNodo = null;
		String key = "";
		// Nodes are removed while graph.keys() is being walked. This relies on Hashtable
		// enumerations not being fail-fast. Changing to keySet().iterator() would throw
		// ConcurrentModificationException on the first removal.
		for (Enumeration<String> enumerationeration = graph.keys(); enumerationeration.hasMoreElements();) {
			key = (String) enumerationeration.nextElement();
			aNodo = graph.get(key);
			// The cutoffs are inclusive, so a node whose count equals the cutoff is removed. With
			// a cutoff of 0, nodes with no hits or no sequences are dropped.
			if (!filterType && aNodo.getHitNr() <= cutoffHits) { // filter by hits
				graph.remove(key);
			}
			if ((filterType && aNodo.getValuesSeq().size() <= cutoffSeqs)) { // filter by seqs
				graph.remove(key);
			}

		}

	}

	// ANNOTATION CALCULATIONS AND INFORMATION


	/**
	 * sets the annotation value of each node from its max average local weighted similarity
	 * plus a GO weight per additional GO term, capped at 100
	 * @param goWeight
	 */

	public void calAnnotationValue(double goWeight) {
		Nodo aNodo = null;
		double value = 0.0;
		for (Enumeration<Nodo> enumerationarabol = this.getGraphElements(); enumerationarabol.hasMoreElements();) {
			aNodo = (Nodo) enumerationarabol.nextElement();
			// For example, a max average of 70, a goWeight of 5 and 4 GO terms give 70 + 5*3 = 85.
			// A node with a GO count of 0 loses goWeight instead. The result is capped at 100 and
			// truncated to int.
			value = (double) aNodo.getMaxAverageLocalPondSimValue()+(goWeight*(double)(aNodo.getGoNumOfNode()-1));
			
			if (value >100){
				value=100;
			}
			aNodo.setAnnotationValue((int)(value));
			
		}
	}

	/**
	 * marks the nodes reaching the annotation cutoff that have no better son
	 */

	public void setAnnotationNodes() {
		Nodo aNodo = null;
		//cutoff score
		int cutoff = Integer.parseInt(PropManager
				.read(aProject, "Annotation.cutoff"));
		Enumeration<Nodo> enumerationarabol = getGraphElements();
		while (enumerationarabol.hasMoreElements()) {
			aNodo = (Nodo) enumerationarabol.nextElement();
			if (aNodo.getAnnotationValue()>=cutoff){		
				checkForBetterSons(aNodo,cutoff);
			}
		}

	}

	/**
	 * Sets the node as annotation unless another node related to it also reaches the cutoff.
	 *
	 * @param aNodo the a nodo
	 * @param cutoff the cutoff
	 */
	private void checkForBetterSons(Nodo aNodo, int cutoff) {
		Nodo hijo = null;
		// This compares the node against every node in the graph, so setAnnotationNodes costs n
		// squared. It returns as soon as one matching node also reaches the cutoff.
		for (Enumeration<Nodo> enumerationarabol2 = getGraphElements(); enumerationarabol2.hasMoreElements();) {
			hijo = (Nodo) enumerationarabol2.nextElement();
			if (hijo.isNodeaParent(aNodo)&&hijo.getAnnotationValue()>=cutoff){
				return;
			}
		}
		// The annotation flag is only ever set here and never cleared, so calling this again only
		// adds marks.
		aNodo.setAnnotation(true);
		return;
	}

	/**
     * propagates distances and sequences of the initial GO terms to their parents
     */

	public void setDistValue() {
		Nodo aNode = null;
		for (Enumeration enumeration = graph.elements(); enumeration.hasMoreElements();) {
			aNode = (Nodo) enumeration.nextElement();
			if (aNode.getGoTermId() != "") { // use only initial GO-Terms
				getPadresAndCalculateAndRise(aNode);
				recursiveCountSeqsPerGo(aNode);
			}
		}
	}

	@SuppressWarnings("unchecked")
private void getPadresAndCalculateAndRise(Nodo aNode) {
		Nodo aPadre = null;
		Hashtable distTablePadre = new Hashtable();

		for (Enumeration padreElements = aNode.getPadresEnum(); padreElements.hasMoreElements();) {
			aPadre = (Nodo) padreElements.nextElement();

			// A parent takes a GO entry only if it doesn't have one yet, so the first path to
			// reach a parent fixes its distance. Distances are stored as strings: a child value of
			// "2" becomes "3" in the parent.
			for (Enumeration enumerationDistTable = aNode.getDistTable().keys(); enumerationDistTable
					.hasMoreElements();) {
				String go = (String) enumerationDistTable.nextElement();
				distTablePadre = aPadre.getDistTable(); // get old values
				if (!distTablePadre.containsKey(go)) {
					int dist = Integer.parseInt((String) (aNode.getDistTable()).get(go)) + 1;
					distTablePadre.put(go, "" + dist);
					aPadre.setDistTable(distTablePadre);
				}
			}
			// Recursion follows every upward path and keeps no visited set, so a parent shared by
			// several paths is processed once per path.
			getPadresAndCalculateAndRise(aPadre);
		}
	}

	@SuppressWarnings("unchecked")
private void recursiveCountSeqsPerGo(Nodo aNode) {
		Nodo aPadre = null;
		Hashtable padreSeq2GO = null;
		Vector seqs = null;
		String seq = "";

		for (Enumeration padreElements = aNode.getPadresEnum(); padreElements.hasMoreElements();) {
			aPadre = (Nodo) padreElements.nextElement();

			for (Enumeration enumerationGo2SeqTable = aNode.getSeq2GoTable().keys(); enumerationGo2SeqTable
					.hasMoreElements();) {
				String go = (String) enumerationGo2SeqTable.nextElement();
				padreSeq2GO = aPadre.getSeq2GoTable(); // get old values
				// The first time a GO id reaches this parent, the child's entry is put in as it
				// is. After that, only sequences not yet in the parent's Vector are added, so
				// there are no duplicates. Each contains check is a linear scan.
				if (!padreSeq2GO.containsKey(go)) { //Put first sequence in vector
					padreSeq2GO.put(go, (aNode.getSeq2GoTable())
							.get(go));

				} else { // GO-Term label of this Nodo already
					// contained in parent
					seqs = (Vector) padreSeq2GO.get(go);

					for (Enumeration enumerationSeqs = ((Vector) (aNode
							.getSeq2GoTable()).get(go)).elements(); enumerationSeqs
							.hasMoreElements();) {
						seq = (String) enumerationSeqs.nextElement();
						if (!seqs.contains(seq)) {

							seqs.add(seq);    //Add Seq to GO TErm

						}

					}
				}
			}

			recursiveCountSeqsPerGo(aPadre);
		}
	}

	

	// HELPER METHODS

	public int getMaxHits() {
		int maxValor = 0;
		// A blank node serves as the starting baseline. An empty graph returns 0, and so does one
		// where no node beats the baseline's hit count.
		Nodo bestNode = new Nodo("", "", this);
		Nodo aNodo = null;
		for (Enumeration enumerationarabol = graph.elements(); enumerationarabol.hasMoreElements();) {

			aNodo = (Nodo) enumerationarabol.nextElement();
			if (aNodo.getHitNr() > bestNode.getHitNr()) {
				bestNode = aNodo;
				maxValor = bestNode.getHitNr();
			}
		}
		return maxValor;
	}

	public double getMaxScore(double alpha) {
		double maxValor = 0;
		Nodo bestNode = new Nodo("", "", this);
		Nodo aNodo = null;
		for (Enumeration enumerationarabol = graph.elements(); enumerationarabol.hasMoreElements();) {
			aNodo = (Nodo) enumerationarabol.nextElement();
			if (aNodo.getDistValue(alpha) > bestNode.getDistValue(alpha)) {
				bestNode = aNodo;
				maxValor = bestNode.getDistValue(alpha);
			}
		}
		return maxValor;
	}

	public double getMinScore(double alpha) {
		// An empty graph returns 0.
		double minValor = 0;
		boolean first = true;
		for (Enumeration enumerationarabol = graph.elements(); enumerationarabol.hasMoreElements();) {
			double actVal = ((Nodo)enumerationarabol.nextElement()).getDistValue(alpha);
			if (first || actVal < minValor) {
				minValor = actVal;
				first = false;
			}
		}
		return minValor;
	}

	public double getMaxAnnotValue(){
		Nodo aNodo = null;
		// An empty graph returns 0.
		int maxAnnotValue = 0;
		for (Enumeration<Nodo> enumerationarabol = getGraphElements(); enumerationarabol.hasMoreElements();) {
			aNodo = (Nodo) enumerationarabol.nextElement();
			if (aNodo.getAnnotationValue()>maxAnnotValue){
				maxAnnotValue = aNodo.getAnnotationValue();
			}
		}
		return (double)maxAnnotValue;
	}

	public double getMinAnnotValue(){
		Nodo aNodo = null;
		// An empty graph returns 100000.
		int minAnnotValue = 100000;
		for (Enumeration<Nodo> enumerationarabol = getGraphElements(); enumerationarabol.hasMoreElements();) {
			aNodo = (Nodo) enumerationarabol.nextElement();
			if (aNodo.getAnnotationValue()<minAnnotValue){
				minAnnotValue = aNodo.getAnnotationValue();
			}
		}
		return (double)minAnnotValue;
	}

	/**
     * gets a tab devided graph list sorted by score ( max -> min)
	 *
	 * @param alpha
	 *            WeightRate for Go-hierachlevel
	 * @return String tab devided graph nodes: <br>
	 *         Level GO-Acc Go-Name Seq-count Score Parents-GO-Acc
	 *         Parent-GO-Name
	 */
	public String getGraphAsString(double alpha) {

		String minMaxDistHash = PropManager.read(aProject,
				"Graph.distance.hash");
		Hashtable distHash = aProg.getDistatanceHash(minMaxDistHash);
		StringBuffer s = new StringBuffer();
		s
				.append("LevelGO\tTerm(Acc)\tTerm(Name)\t#Seq\tScore\tParents(Acc)\tParents(Name)\n");

		Vector v = new Vector();
		Enumeration enumeration = graph.elements();
		while (enumeration.hasMoreElements()) {
			v.add(enumeration.nextElement());
		}
		Collections.sort(v, new ScoreComparator(alpha));

		Nodo aNode = null;
		for (Iterator i = v.iterator(); i.hasNext();) {
			aNode = (Nodo) i.next();

			// A level missing from the distance hash is printed as "null". Each row has seven
			// tab-ended columns.
			s.append(distHash.get(aNode.getAcc()) + "\t");
			s.append(GoTermAndIdHash.getGoAcc(aNode.getGoTermName()) + "\t");
			s.append(aNode.getGoTermName() + "\t");
			s.append(aNode.getSeqNr() + "\t");
			s.append(aNode.getDistValueString(alpha) + "\t");
			s.append(getPadresAsAcc(aNode) + "\t");
			s.append(getPadresAsString(aNode) + "\t");
			s.append("\n");
		}

		return s.toString();
	}

	/**
	 * returns a formatted HTML table with the graph nodes sorted by score
	 *
	 * @param alpha
	 *            WeightRate for Go-hierachlevel
	 * @return
	 */
	public String getNodeStatisticHtml(double alpha) {
		String minMaxDistHash = PropManager.read(aProject,
				"Graph.distance.hash");
		Hashtable distHash = aProg.getDistatanceHash(minMaxDistHash);
		String s = "<HTML><HEAD><TITLE></TITLE></HEAD><BODY BGCOLOR=\"#EEEEEE\" LINK=\"#0000FF\" VLINK=\"#660099\" ALINK=\"#660099\"><BR><table BGCOLOR=\"#FFFFFF\" border=\"1\" WIDTH=\"640\" align=\"center\"><tr><td ALIGN=center COLSPAN=5><b>Sequence Distribution</b></td></tr>"
				+ "<tr><td ALIGN=center WIDTH=\"80\"><b>Graph Level</b></td><td ALIGN=center WIDTH=\"400\"><b>GO Term</b></td><td ALIGN=center WIDTH=\"80\"><b>#Seq</b></td><td ALIGN=center WIDTH=\"80\"><b>Score</b></td><td ALIGN=center WIDTH=\"80\"><b>Parents</b></td></tr>";

		Vector v = new Vector();
		for (Enumeration enumeration = graph.elements(); enumeration
				.hasMoreElements();) {
			v.add(enumeration.nextElement());
		}

		Collections.sort(v, new ScoreComparator(alpha));

		Nodo aNode = null;
		for (Iterator i = v.iterator(); i.hasNext();) {
			s += "<tr>";
			aNode = (Nodo) i.next();
			s += "<td ALIGN=center>" + distHash.get(aNode.getAcc()) + "</td>";
			s += "<td ALIGN=center>" + aNode.getGoTermName() + "</td>";
			s += "<td ALIGN=center>" + aNode.getSeqNr() + "</td>";
			s += "<td ALIGN=center>" + aNode.getDistValueString(alpha) + "</td>";
			s += "<td ALIGN=center>" + getPadresAsString(aNode) + "</td>";
			s += "</tr>";
		}
		s += "</table></form></BODY>";
		return s;
	}

	private String getPadresAsString(Nodo aNode) {
		String allParents = "";
		for (Enumeration enumer = aNode.getPadres().elements(); enumer
				.hasMoreElements();) {
			allParents += ((Nodo) enumer.nextElement()).getGoTermName();
			if (enumer.hasMoreElements()) {
				allParents += ", ";
			}
		}
		return allParents;
	}

	private String getPadresAsAcc(Nodo aNode) {
		String goacc = "";
		for (Enumeration enumer = aNode.getPadres().elements(); enumer
				.hasMoreElements();) {
			goacc += GoTermAndIdHash.getGoAcc(((Nodo) enumer.nextElement())
					.getGoTermName());
			if (enumer.hasMoreElements()) {
				goacc += ", ";
			}
		}
		return goacc;
	}

	/**
	 *
	 * @param alpha
	 *            WeightRate for Go-hierachlevel
	 * @return Vector with nodes sorted by score ( max -> min)
	 */
	public Vector getNodeStatisticList(double alpha) {
		Vector v = new Vector();
		for (Enumeration enumeration = graph.elements(); enumeration
				.hasMoreElements();) {
			v.add(enumeration.nextElement());
		}

		Collections.sort(v, new ScoreComparator(alpha));

		return v;
	}

	/**
	 * The Class SeqNrComparator.
	 */
	public class SeqNrComparator implements Comparator {
		public int compare(Object a, Object b) {
			Nodo oa = (Nodo) a;
			Nodo ob = (Nodo) b;
			// Sorts in descending order by sequence count.
			return (ob.getSeqNr() - oa.getSeqNr());
		}

		public boolean equals(Object that) {
			return that instanceof SeqNrComparator;
		}
	}

	/**
	 * The Class ScoreComparator.
	 */
	public class ScoreComparator implements Comparator {
		double alpha = 0;

		public ScoreComparator(double alpha) {
			this.alpha = alpha;
		}

		/**
		 * The order is descending by score.
		 */
		public int compare(Object a, Object b) {
			Nodo oa = (Nodo) a;
			Nodo ob = (Nodo) b;
			return Double.compare(ob.getDistValue(alpha), oa.getDistValue(alpha));
		}

		public boolean equals(Object that) {
			return that instanceof ScoreComparator;
		}
	}


	/**
     * make a hashtable with GO-terms and SeqNr of the nodes at the given level<br>
     * to use it we have to analyze the distance hashtable.
	 * @param level
	 * @return
	 */
	public Hashtable getNodeStatistic(int level) {

		String minMaxDistHash = PropManager.read(aProject,
				"Graph.distance.hash");
		Hashtable distatanceHash = aProg.getDistatanceHash(minMaxDistHash);
		Nodo aNode = null;
		Hashtable<String, String> terms = new Hashtable<String, String>();
		for (Enumeration enumeration = graph.elements(); enumeration
				.hasMoreElements();) {
			aNode = (Nodo) enumeration.nextElement();
			// Nodes absent from the distance hash are logged and left out of the result.
			if (distatanceHash.get(aNode.getAcc()) != null) {
				if (Integer.parseInt("" + distatanceHash.get(aNode.getAcc())) == (level)) {
					terms.put(aNode.getGoTermName(), ""
							+ ((aNode.getSeqNr())));
				}
			} else {
				Console.println(aNode.getAcc()
						+ " is missing in distanceHash");
			}
		}

		return terms;
	}

	public Hashtable getNodeStatisticScore(double alpha) {
		Nodo aNode = null;
		Hashtable terms = new Hashtable();
		String mode = PropManager.read(aProject,
				"MultiPie.FilterMode");
		int value = Integer.parseInt(PropManager.read(aProject,
				"MultiPie.FilterValue"));
		for (Enumeration enumeration = graph.elements(); enumeration
				.hasMoreElements();) {
			aNode = (Nodo) enumeration.nextElement();
			// Both modes require strictly more than the value, which is read as an int.
			if (mode.equalsIgnoreCase("Score")){
				if (Double.parseDouble(aNode.getDistValueString(alpha))>value) {
					terms.put(aNode.getGoTermName(), "" + ((aNode.getSeqNr())));
				}
			} else{ //by Seqnr
				if (aNode.getSeqNr()>value) {
					terms.put(aNode.getGoTermName(), "" + ((aNode.getSeqNr())));
				}
			}
		}

		return terms;
	}

	  /**
     * removes parents and gets a lowest set of nodes containing the hit or score
	 * @param alpha
	 * @param mode
	 * @param value
	 * @return
	 */
	public Hashtable getLowestNodeStatisticScore(double alpha, String mode, double value) {
		Nodo aNode = null;
		Hashtable terms = new Hashtable();
		Hashtable nodos = new Hashtable();
		for (Enumeration enumeration = graph.elements(); enumeration
				.hasMoreElements();) {
			aNode = (Nodo) enumeration.nextElement();
			if (mode.equalsIgnoreCase("Score")){
				if (Double.parseDouble(aNode.getDistValueString(alpha))>value) {
					nodos.put(aNode,aNode);
				}
			} else{ //by Seqnr
				// Seq mode keeps counts at or above the value, while Score mode needs strictly
				// more.
				if (aNode.getSeqNr()>=value) {
					nodos.put(aNode,aNode);
				}
			}
		}


		//now remove all nodos that hav a parent in this list
		Hashtable copy = (Hashtable) nodos.clone();
		Nodo aNode1 = null;
		Nodo aNode2 = null;
		for (Enumeration enumeration2 = nodos.elements(); enumeration2
				.hasMoreElements();) {
			aNode1 = (Nodo) enumeration2.nextElement();
			for (Enumeration enumeration3 = copy.elements(); enumeration3
			.hasMoreElements();) {
				aNode2 = (Nodo) enumeration3.nextElement();
					if (aNode2.isNodeaParent(aNode1)){
					nodos.remove(aNode1);
					break;
				}
			}
		}
	Nodo aNode4 = null;
	for (Enumeration enumeration4 = nodos.elements(); enumeration4
	.hasMoreElements();) {
		aNode4 = (Nodo) enumeration4.nextElement();
		if (mode.equalsIgnoreCase("Score")){
			terms.put(aNode4.getGoTermName(), "" + ((aNode4.getDistValueString(alpha))));
		} else{
			terms.put(aNode4.getGoTermName(), "" + ((aNode4.getSeqNr())));
		}
	}
		return terms;
	}

	public int getMaxSeqs() {
		int maxValor = 0;
		Nodo bestNode = new Nodo("", "", this);
		Nodo aNodo = null;
		for (Enumeration enumerationarabol = graph.elements(); enumerationarabol
				.hasMoreElements();) {

			aNodo = (Nodo) enumerationarabol.nextElement();
			// Only nodes with at least one parent are counted.
			if (aNodo.getPadres() != null && aNodo.getPadres().size() > 0) {
				if (aNodo.getValuesSeq().size() > bestNode.getValuesSeq()
						.size()) {
					bestNode = aNodo;
					maxValor = bestNode.getValuesSeq().size();
				}
			}
		}
		return maxValor;
	}

	/**
	 * Propagates the similarity tables of the initial GO terms to their parents and
	 * sets the similarity values of each node from its table.
	 */
	public void setSimilarities() {
		// Similarity tables are first copied upward so that parents hold their descendants'
		// entries before values are read in the second loop.
		Nodo aNode = null;
		for (Enumeration enumeration = graph.elements(); enumeration
				.hasMoreElements();) {
			aNode = (Nodo) enumeration.nextElement();
			if (aNode.getGoTermId() != "") { // use only initial GO-Terms
				calculateSimilaritieAndRise(aNode,aNode.getGoTermId());
			}
		}

		for (Enumeration enumeration = graph.elements(); enumeration
		.hasMoreElements();) {
			aNode = (Nodo) enumeration.nextElement();
			double sim=0;
		double simnon=0;
		Vector sims = new Vector();
		double[] simPlusEc = new double[2];
		int i=0;
		for (Enumeration enumeration3 = aNode.similarityTable.elements(); enumeration3
				.hasMoreElements();) {
			sims = (Vector) enumeration3.nextElement();
			for (Enumeration enumeration4 = sims.elements(); enumeration4
					.hasMoreElements();) {
				simPlusEc = (double[]) enumeration4.nextElement();
				aNode.setMaxAverageAbsPondSimValue((int)(simPlusEc[0]*simPlusEc[1] ));
				aNode.setsimmax((int)simPlusEc[0]);
				sim+=(simPlusEc[0]*simPlusEc[1]);
				simnon+= simPlusEc[0];
				i=i+1;
			}

		}

		}
	}



	/**
	 * Copies the similarity entries of the node into its parents, recursively.
	 *
	 * @param aNode
	 * @param go
	 */
	    private void calculateSimilaritieAndRise(
			Nodo aNode, String go) {
		Nodo aPadre = null;
		Hashtable simTablePadre = new Hashtable();
		Hashtable simTableHijo = new Hashtable();
		Vector sim =new Vector();
		for (Enumeration enumeration2 = aNode.getPadresEnum(); enumeration2
				.hasMoreElements();) {
			aPadre = (Nodo) enumeration2.nextElement();
			simTableHijo = aNode.getSimilarityTable();
			for (Enumeration enumeration3 = simTableHijo.keys(); enumeration3
					.hasMoreElements();) {
				String key = (String) enumeration3.nextElement();
				simTablePadre = aPadre.getSimilarityTable();
				// Only keys the parent lacks are copied, so the first path to reach a parent
				// decides its entry. The go argument is passed along unchanged.
				if (!simTablePadre.containsKey(key)) { //key not yet in the parent's table
					sim =(Vector) simTableHijo.get(key);
					simTablePadre.put(key, sim);
					aPadre.setSimilarityTable(simTablePadre);
				}

			}
			calculateSimilaritieAndRise(aPadre,go);
		}
	}



	public Project getAProject() {
		return aProject;
	}




	  /**
     * makes a hashtable with go seq counts
	 * @return
	 */
	public Hashtable getGoWithSeqsHash() {
		Nodo aNodo = null;
		Hashtable result = new Hashtable();
		String go = "";
		// The result is keyed by term name, the same key the graph uses.
		for (Enumeration enumeration = graph.keys(); enumeration.hasMoreElements();) {
			go = (String) enumeration.nextElement();
			aNodo = (Nodo) graph.get(go);
			result.put(go, "" + aNodo.getSeqNr());
		}
		return result;
	}


	/**
	 * Gets the graph.
	 *
	 * @return the graph
	 */
	public Hashtable getGraph() {
		return graph;
	}





	/**
	 * checkSize(): the node count must not exceed the configured node limit, and not be 0
	 * @return an error message, or "0" if element size is ok
	 */
	public String checkSize() {
		// The empty check comes first, so an empty graph never reaches the node-limit parse. A
		// non-numeric node limit throws NumberFormatException.
		if (graph.size() == 0) {
			return "The graph you are trying to visualize has due to some reason no elements."+
			"\nTry to change filters setting and check the mapping and annotation results. ";
		}
		if (graph.size() > Integer.parseInt(PropManager
				.read("MakeGraph.nodeLimit"))) {
			return "Graph is too big (nodes:" + getSize()+ "), change properties/filters.";
		}
		// The string "0" means the size is acceptable; any other return value is the error text.
		return "0";
	}


}
