/*
 * Writes the enriched GO terms of a finished Fisher run to a tab-separated file on a background
 * thread. Cutoff and mode come from the project properties, and a term is written only when its
 * FDR or p-value is at most the cutoff; a dialog reports when no row qualified.
 */
package es.dornenix.prog.fisher;

import es.dornenix.prog.Console;
import es.dornenix.prog.GoTermAndIdHash;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;
import es.dornenix.prog.graph.EnrichedGo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.LinkedList;

public class FisherExport extends Thread {
	private MainProg	aProg;

	private String	path;

	private LinkedList results;


	public FisherExport(MainProg thisProg, String path2, LinkedList results2) {
		this.aProg = thisProg;
		this.path = path2;
		this.results = results2;
	}


	public void run() {
		exportFisherResults();
	}


	private void exportFisherResults() {

		boolean hasData = false; //whether any term passed the cutoff

		String cutoffString = PropManager.read(aProg.getProject(), "MakeEnrichedGraph.cutoff");
		String mode = PropManager.read(aProg.getProject(), "MakeEnrichedGraph.mode");

		double cutoff = 0d;

		try {
			// If parsing fails the cutoff stays 0, so only terms whose value is at most 0 are
			// written.
			cutoff = Double.parseDouble(cutoffString);
		} catch (Exception e) {
			Console.println("Export Enrichment Results Error: " + e.getMessage());
			System.out.println(e.getMessage());
		}

		double statValue = 0d;

		

		File afile = new File(path);

		BufferedWriter bw = null;
		try {

			bw = new BufferedWriter(new FileWriter(afile));

			bw.write("GO-ID\tTerm\tCategory\tFDR\tP-Value\t#Test\t#Ref\t#notAnnotTest\t#notAnnotRef\tOver/Under\tTestSeqs\tRefSeqs");
			bw.newLine();
			StringBuffer table = null;
			EnrichedGo ego = null;
			Iterator it = results.iterator();
			while (it.hasNext()) {
				table = new StringBuffer();

				ego = (EnrichedGo) it.next();

				// Any other mode leaves statValue at 0, so each term passes whenever the cutoff is
				// at least 0.
				if (mode.equalsIgnoreCase("FDR")) {
					statValue = ego.getFdr();
				} else if (mode.equalsIgnoreCase("P-VALUE")) {
					statValue = ego.getPvalue();
				}

				// Unlike the filter in Fisher, a value equal to the cutoff passes here.
				if (statValue <= cutoff) {
					hasData = true;

					table.append(ego.getGoacc() + "\t");
					table.append(ego.getName() + "\t");
					table.append(GoTermAndIdHash.getGoType(ego.getGoacc()) + "\t");
					table.append(ego.getFdr() + "\t");
					table.append(ego.getPvalue() + "\t");
					table.append(ego.getNrTest() + "\t");
					table.append(ego.getNrRef() + "\t");
					table.append(ego.getNonAnnotTest() + "\t");
					table.append(ego.getNonAnnotRef() + "\t");
					table.append(ego.getType() + "\t");
					table.append(Utilities.join(ego.getSeqsTestSet(), ", ") + "\t");
					// Each row ends with a tab after the reference IDs, so it has one more field
					// than the header.
					table.append(Utilities.join(ego.getSeqsRefSet(), ", ") + "\t");

					bw.write(table.toString());
					bw.newLine();
				}

			}

			bw.close();

			if (!hasData) {
				// Shown only after the file is written and closed, so the file still holds the
				// header line.
				aProg.showMessageDialog("There are no enriched GO terms below the cutoff (" + mode + ") value: " + cutoff, "Export data:");
			}

		} catch (Exception e) {
			Console.println("Export Enrichment Results Error: " + e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			// Closes the writer when an exception skipped the close above; closing an already
			// closed BufferedWriter has no effect.
			if (bw != null) {
				try {
					bw.close();
				} catch (Exception e) {
					Console.println("Export Enrichment Results Error: " + e.getMessage());
				}
			}
		}

	}

}
