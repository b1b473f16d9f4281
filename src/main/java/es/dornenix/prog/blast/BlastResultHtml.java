package es.dornenix.prog.blast;

import es.dornenix.data.BlastResult;
import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.Utilities;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Builds the HTML page of one sequence's BLAST result and hands it to the main window. It runs on
 * its own thread; the page is shown on errors too, because showing it ends the wait indicator.
 */
public class BlastResultHtml implements Runnable {

	// Run details shown in the head table: detail key, then its label.
	private static final String[][] DETAILS = {
		{"blastname", "Program"}, {"blastversion", "Version"}, {"db", "Database"}, {"Blast.cutoff", "E-Value cutoff"},
		{"Blast.filters", "Filter"}, {"length", "Query length"}, {"description", "Description"},
		{"evaluemax", "Min. e-value"}, {"simmean", "Mean similarity"}, {"gonum", "#GOs"}};

	private MainGui gui;
	private LightSequence seq;

	public BlastResultHtml(MainGui gui, LightSequence seq) {
		this.gui = gui;
		this.seq = seq;
	}

	public void run() {
		String html;
		try {
			html = makeHtml(seq.getBlastr());
		} catch (Exception e) {
			html = "<html><br><b>The Blast result could not be shown: " + e + "</b></html>";
		}
		final String page = html;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				gui.showBlastResult(page, seq.getName());
			}
		});
	}

	private String makeHtml(BlastResult br) {
		StringBuffer s = new StringBuffer();
		s.append("<HTML><HEAD><TITLE></TITLE></HEAD><BODY BGCOLOR=\"#EEEEEE\" LINK=\"#0000FF\" VLINK=\"#660099\" ALINK=\"#660099\">");
		s.append("<table BGCOLOR=\"#FFFFFF\" border=\"1\" WIDTH=\"800\">");
		s.append("<tr><td COLSPAN=2><b>Blast result of " + seq.getName() + "</b></td></tr>");
		for (String[] detail : DETAILS) {
			// Details the result does not have are left out.
			if (br.getDetails(detail[0]) != null) {
				s.append("<tr><td WIDTH=\"150\">" + detail[1] + "</td><td>" + br.getDetails(detail[0]) + "</td></tr>");
			}
		}
		s.append("</table><br>");

		s.append("<table BGCOLOR=\"#FFFFFF\" border=\"1\" WIDTH=\"800\"><tr><td><b>#</b></td><td><b>Hit description</b></td>"
				+ "<td><b>Accession</b></td><td><b>E-value</b></td><td><b>Score</b></td><td><b>Similarity %</b></td>"
				+ "<td><b>Align length</b></td><td><b>Positives</b></td><td><b>#HSPs</b></td><td><b>#GOs</b></td></tr>");
		if (br.getHits().size() == 0) {
			s.append("<tr><td align=center colspan=10><b>No hits found.</b></td></tr>");
		}
		// Hits keep their order, best first.
		for (int i = 0; i < br.getHits().size(); i++) {
			Hit hit = (Hit) br.getHits().get(i);
			Vector<String> hsps = Utilities.getHspVector(hit);
			Vector gos = (Vector) hit.getDetails("gos");
			s.append("<tr><td>" + (i + 1) + "</td><td>" + (hsps == null ? "-" : Utilities.join(hsps, "<br>")) + "</td>"
					+ "<td>" + value(hit, "accession") + "</td><td>" + value(hit, "evalue") + "</td>"
					+ "<td>" + value(hit, "score") + "</td><td>" + value(hit, "similitud") + "</td>"
					+ "<td>" + value(hit, "alignlength") + "</td><td>" + value(hit, "positives") + "</td>"
					+ "<td>" + value(hit, "hspnr") + "</td><td>" + (gos == null ? 0 : gos.size()) + "</td></tr>");
		}
		s.append("</table></BODY></HTML>");
		return s.toString();
	}

	/** A hit detail as text; "-" when the hit does not have it. */
	private static String value(Hit hit, String key) {
		return hit.getDetails(key) == null ? "-" : "" + hit.getDetails(key);
	}
}
