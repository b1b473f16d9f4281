package es.dornenix.prog.fisher;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.graph.EnrichedGo;
import es.dornenix.prog.graph.EnrichedNode;
import es.dornenix.prog.graph.Graph;
import es.dornenix.prog.graph.MakeEnrichedGraph;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class is responsible of remove less specific go terms from the Fisher's
 * exact test result
 *
 */
public class FisherFilter
{
	/**
	 * interface with Java User interface
	 */
	private MainGui aGui;
	/**
	 * all Fisher's exact test results
	 */
	private LinkedList results;
	
	/**
	 * Constructor
	 * @param aGui
	 * @param results
	 */
	public FisherFilter(MainGui aGui, LinkedList results)
	{
		this.aGui = aGui;
		this.results = results;
	}
	
	
	/**
	 * Filters the Fisher's exact test results down to the most specific terms
	 * and opens a result table with them
	 * @param pvalMaxAllowed
	 * @param WriteHTMLFilename
	 */
	public void filteredFisherResult(double pvalMaxAllowed,
			String OpenTableWith, String WriteHTMLFilename, String typeOfFisher)
	{
		// Keys are the accessions of the most specific terms over P, F and C; a result row is kept
		// only when its getGoacc() is among those keys.
		Hashtable specificTerms = specificFischer(pvalMaxAllowed, OpenTableWith);
		LinkedList allResults = results;
		
		//go through all results in a linear way and check
		LinkedList filtered = new LinkedList();
		Iterator it = allResults.iterator();
		while (it.hasNext())
		{
			EnrichedGo ego = (EnrichedGo) it.next();
			if (specificTerms.containsKey(ego.getGoacc()))
				filtered.add(ego);
		}
		//set a new tabela module for displaying the filtered results
		if (aGui != null)
			aGui.setFisherResultFrame("Fisher's Exact Test Results ("
					+typeOfFisher+") with ONLY most specific terms:"
					, WriteHTMLFilename, filtered);
	}

	
	/**
	 * Collects the most specific significant go terms of all three ontologies
	 */
	public Hashtable specificFischer(double maxAllowed, String selectionFromGUI)
	{
		// putAll replaces entries by key, so a later ontology overwrites an earlier entry with the
		// same accession.
		Hashtable validNodes = new Hashtable();
		validNodes.putAll(filterEnrichedGraphForMostSpecificTerms(maxAllowed, selectionFromGUI, "P"));
		validNodes.putAll(filterEnrichedGraphForMostSpecificTerms(maxAllowed, selectionFromGUI, "F"));
		validNodes.putAll(filterEnrichedGraphForMostSpecificTerms(maxAllowed, selectionFromGUI, "C"));
		return validNodes;
	}
	
	
	/**
	 * Returns the most specific terms of one ontology whose statistic value
	 * is within the allowed maximum
	 */
	private Hashtable filterEnrichedGraphForMostSpecificTerms(double maxAllowed, String selectionFromGUI, String go)
	{
		Hashtable validNodes = new Hashtable();

		// --- ENRICHTED MODULE ---//
		MakeEnrichedGraph aGraph = new MakeEnrichedGraph(aGui.getMainProg());

		// parameter go is either P (biological process), F (molecular function)
		// or C (cellular component)
		Graph graph = aGraph.makeGraph(results, go);

		// Only a checkSize() result of "0" is processed; any other value yields an empty table.
		if (graph.checkSize().equalsIgnoreCase("0"))
		{
			EnrichedNode aNodo = null;
			double statValue = 0;
			boolean moreSpecificNodeExists = false;

			Enumeration enumerationarabol = graph.getGraphElements();
			while (enumerationarabol.hasMoreElements())
			{
				aNodo = (EnrichedNode) enumerationarabol.nextElement();

				//FDR
				if (selectionFromGUI.equalsIgnoreCase("FDR"))
					statValue = aNodo.getFdr();
				else if (selectionFromGUI.equalsIgnoreCase("P-VALUE"))
					statValue = aNodo.getPvalue();

				//check if P-VALUE or FDR is smaller or equal to maxAllowed
				moreSpecificNodeExists = false;
				// A node within the limit is kept only if no kept node lies below it, and adding
				// it evicts its kept ancestors. The kept set therefore holds the lowest passing
				// terms, whatever the enumeration order.
				if (statValue <= maxAllowed) //check the actual calculated stat value
				{
					Enumeration enumValidNodes = validNodes.elements();
					while (enumValidNodes.hasMoreElements())
					{
						EnrichedNode aValidNode = (EnrichedNode) enumValidNodes.nextElement();
						// True when aNodo is an ancestor of the kept node, meaning a more specific
						// term is already kept.
						if (goUp(aValidNode, aNodo))
						{
							moreSpecificNodeExists = true;
							break;
						}
					} //end while (validNodes.hasNext())

					//if no more specific node exists before
					if (!moreSpecificNodeExists)
					{
						//remove less specific nodes for the current node from
						// the valid nodes
						removeLessSpecificNodes(aNodo, validNodes);
						//add aNodo to valid nodes if none of bigger valid nodes
						// contains aActualNode
						validNodes.put(aNodo.getAcc(), aNodo);
					}
				}
			} //end of arbol iterator

			Enumeration enumValidNodes = validNodes.elements();
			while (enumValidNodes.hasMoreElements())
			{
				EnrichedNode node = (EnrichedNode) enumValidNodes.nextElement();
			}
			return validNodes;
		}
		else
			return validNodes;
	}
	
	

	/**
	 * remove less specific nodes from the valid nodes list 
	 */
	private void removeLessSpecificNodes(EnrichedNode aNode, Hashtable validNodes)
	{
		// Walks every ancestor path, not only direct parents; an ancestor reachable by several
		// paths is visited once per path.
		Enumeration enumerationParents = aNode.getParents().elements();
		while (enumerationParents.hasMoreElements())
		{
			EnrichedNode parentNode = (EnrichedNode) enumerationParents.nextElement();

			// Hashtable.contains tests values, so the node object is matched and then removed by
			// its accession key.
			if (validNodes.contains(parentNode))
				validNodes.remove(parentNode.getAcc());

			if (parentNode.getParents() != null)
				removeLessSpecificNodes(parentNode, validNodes);
		}
	}

	/**
	 * checks if in validNodes exist a more specific term than actual node
	 * @param validNode  a node that is currently in the validNodes
	 * @param aNodo the focus node
	 */
	private boolean goUp(EnrichedNode validNode, EnrichedNode aNodo)
	{
		// Depth-first search upward from validNode; it stops as soon as aNodo appears among the
		// parents at any level.
		if (validNode.getParents().contains(aNodo))
			return true;

		Enumeration enumValidNodes = validNode.getParents().elements();
		while (enumValidNodes.hasMoreElements())
		{
			EnrichedNode aValidNode = (EnrichedNode) enumValidNodes.nextElement();
			if (goUp(aValidNode, aNodo))
				return true;
		}

		return false;
	}
}
