/*
 * Holds one GO term as a graph node, with its name, accession, owning graph, significance values,
 * type and a table of parent nodes.
 */
package es.dornenix.prog.graph;

import java.util.Hashtable;

public class EnrichedNode {

	private Graph aGraph;
	
	/**
	 * Parent nodes keyed by parent name plus "@" plus relation type.
	 */
	private Hashtable parents;

	/** The go term name */
	private String goTermName;			
	
	private String acc;

	/** statistical significance values */
	private double fdr = 1.0;
	private double fwer = 1.0;
	private double pvalue = 1.0;

	/** The type */
	private String type = "-";

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public EnrichedNode(String name, String acc, Graph aGraph) {
		this.aGraph = aGraph;
		this.goTermName = name;
		this.acc = acc;
		this.parents = new Hashtable();
	}

	public Graph getAGraph() {
		return aGraph;
	}
	
	public void setAGraph(Graph aGraph) {
		this.aGraph = aGraph;
	}
	
	public String getGoTermName() {
		return goTermName;
	}

	public void setGoTermName(String goTermName) {
		this.goTermName = goTermName;
	}

	public double getFdr() {
		return fdr;
	}

	public void setFdr(double fdr) {
		this.fdr = fdr;
	}

	public double getFwer() {
		return fwer;
	}

	public void setFwer(double fwer) {
		this.fwer = fwer;
	}

	public double getPvalue() {
		return pvalue;
	}

	public void setPvalue(double pvalue) {
		this.pvalue = pvalue;
	}
	
	


	public Hashtable getParents() {
		return parents;
	}

	/**
	 * Adds a parent only if no parent with the same name and type is stored. Adding node "x" with
	 * type t twice stores it once and returns false the second time; the same name with another
	 * type is kept separately.
	 */
	public boolean addParents(EnrichedNode aNode, String type) {
		if (!parents.containsKey(aNode.getGoTermName()+"@"+type)) {
			parents.put(aNode.getGoTermName()+"@"+type, aNode);
			return true;
		}
		return false;
	}
	

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
