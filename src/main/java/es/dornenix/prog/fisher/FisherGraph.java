package es.dornenix.prog.fisher;

import es.dornenix.prog.MainProg;
import es.dornenix.prog.graph.Graph;
import es.dornenix.prog.graph.GraphLayout;
import es.dornenix.prog.graph.MakeEnrichedDot;
import es.dornenix.prog.graph.MakeEnrichedGraph;

import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Class provides a function to make an fisher graph
 */
public class FisherGraph
{
	/**
	 * generates a fisher graph
	 */
	public static void makeFisherGraph(final LinkedList aFisherResult,
			final MainProg aProg)
	{
		//check for results. otherwise abort
		if (aFisherResult == null)
		{
			// Only a null list is refused; an empty list still starts the thread.
			JOptionPane.showMessageDialog(aProg.getGui(), "No results to visualize available.", "Info",
					JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			final MainProg aProgLocal = aProg;
			// Runs on its own thread so the caller is not blocked while the three graphs are built
			// one after another.
			Thread t = new Thread() 
			{
				public void run()
				{
					//making BP graph
					MakeEnrichedGraph aGraph = new MakeEnrichedGraph(aProgLocal);
					Graph graph = aGraph.makeGraph(
							aFisherResult, "P");
					// An ontology is drawn only when checkSize() returns "0"; otherwise it is
					// skipped without a message.
					if (graph.checkSize().equalsIgnoreCase("0"))
					{
						MakeEnrichedDot aDot = new MakeEnrichedDot(aProgLocal);
						GraphLayout gl = null;
						gl = aDot.generateEnrichedGraphDot(
								"Biological Process", graph);
						gl.start();
						waitForGraph();
					}
					//making MF-Graph
					graph = aGraph.makeGraph(aFisherResult, "F");
					if (graph.checkSize().equalsIgnoreCase("0"))
					{
						MakeEnrichedDot aDot = new MakeEnrichedDot(aProgLocal);
						GraphLayout gl = null;
						gl = aDot.generateEnrichedGraphDot("Molecular Function",
								graph);
						gl.start();
						waitForGraph();
					}
					//making CC-Graph
					graph = aGraph.makeGraph(aFisherResult, "C");
					if (graph.checkSize().equalsIgnoreCase("0"))
					{
						MakeEnrichedDot aDot = new MakeEnrichedDot(aProgLocal);
						GraphLayout gl = null;
						gl = aDot.generateEnrichedGraphDot("Cellular Component",
								graph);
						gl.start();
						waitForGraph();
					}
				}
				
				/**
				 * waits until the running graph is finished (at most about
				 * 5 seconds) so that the next graph is not generated at the
				 * same time
				 */
				public void waitForGraph(){
					int count=0;
					// The flag is raised after gl.start(). The loop ends when the flag is cleared
					// elsewhere, or after 100 polls of 50 ms (about 5 s), so a slower graph
					// overlaps the next one.
					aProg.graphInProcess = true;
					while (aProg.graphInProcess && count<100)
					{
						count++;
						try {
							// An interrupt is only printed; the wait goes on until the flag or the
							// counter ends it.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							System.out.println(e.getMessage());
						}
					}
				}
			};
			t.start();
		}
	}

}
