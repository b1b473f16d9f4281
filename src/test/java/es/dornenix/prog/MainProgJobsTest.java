/*
 * Runs the Select and Tools menu jobs and the general statistics directly on MainProg, each test
 * starting from a freshly loaded project. Selection state set through setTestSet or setSelected
 * decides which sequences the later calls, such as deleteSequences, setToSense and
 * generalStatistics, act on.
 */
package es.dornenix.prog;

import static es.dornenix.TestSupport.job;
import static es.dornenix.TestSupport.prog;
import static es.dornenix.TestSupport.res;
import static es.dornenix.TestSupport.seq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;

/** The jobs of the Select and Tools menus and a statistic, on a loaded project. */
public class MainProgJobsTest {

	@Test
	public void selectsByNameInvertsAndDeletes() throws Exception {
		MainProg prog = prog();
		// "dnaLocal" is given the bare file name 10seqs.fasta, not a res path.
		job(prog, "dnaLocal", "10seqs.fasta");
		prog.setTestSet(new Vector(Arrays.asList("Seq_01", "Seq_05")), true);
		assertTrue(seq(prog, "Seq_05").isSelected());
		assertFalse(seq(prog, "Seq_02").isSelected());
		prog.invertSelection();
		assertFalse(seq(prog, "Seq_01").isSelected());
		// After the inversion the 8 other sequences are selected; deleteSequences removes those,
		// returns 8, and leaves Seq_01 and Seq_05.
		assertEquals(8, prog.deleteSequences());
		assertEquals(2, prog.getProject().getSequences().size());
		assertNull(seq(prog, "Seq_02"));
	}

	@Test
	public void blastDescriptionAnnotatorAndGeneralStatistics() throws Exception {
		MainProg prog = prog();
		job(prog, "importBlastNew", res("blast.xml"));
		LightSequence s = seq(prog, "Seq_01");
		s.getBlastr().setDetails("description", "x");
		prog.runBDA();
		// runBDA works in the background, so this polls up to 100 times at 50 ms until the
		// description is no longer "x".
		for (int i = 0; i < 100 && s.getBlastr().getDetails("description").equals("x"); i++) Thread.sleep(50);
		assertEquals("Insulin [Homo sapiens]", s.getBlastr().getDetails("description"));

		Hashtable stat = Statistics.generalStatistics(prog.getProject().getSequences(), false);
		// Counts come back as strings: 2 sequences without a mapping, 0 without hits.
		assertEquals("2", stat.get("NoMapping"));
		assertEquals("0", stat.get("NoBlastHits"));
		// a sequence left out of the selection counts nowhere, with or without a BLAST result
		seq(prog, "Seq_02").setBlastr(null);
		seq(prog, "Seq_02").setSelected(false);
		assertEquals("0", Statistics.generalStatistics(prog.getProject().getSequences(), false).get("NoBlast"));
	}

	@Test
	public void setToSenseAndLongestOrf() throws Exception {
		MainProg prog = prog();
		job(prog, "dna", res("two.fasta"));
		LightSequence s = seq(prog, "Seq_01");
		s.setBlastr(MainProg.createFakeBlastRelsult(0, "Seq_01"));
		((Hit) s.getBlastr().getHits().get(0)).setDetails("hspqueryframe", "-2");
		seq(prog, "Seq_02").setSelected(false);
		prog.setToSense();
		assertEquals("Seq_01_antisense", s.getName());
		// The name gains _antisense and the sequence becomes the reverse complement of
		// atggccctg…ccc, so it starts with ggg.
		assertEquals("gggcaggaggcgcatccacagggccat", s.getSeqString());

		prog.convertToLongestORF();
		assertEquals("Seq_01_antisense_ORF", s.getName());
		// The 27 bases read in frame 1 with no stop give 9 residues, and the name gains _ORF.
		assertEquals("GQEAHPQGH", s.getSeqString());
		// frame 1 reads * M T I R G S G * M R: the closed ORF is longer than the open one at the end
		s.setSeq(s.getName(), "tgaatgacgattaggggatcaggttaaatgagg");
		prog.convertToLongestORF();
		assertEquals("MTIRGSG", s.getSeqString());
	}
}
