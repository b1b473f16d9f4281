/*
 * Loads, imports, saves and exports projects through MainProg jobs, each test starting from a
 * fresh program made by prog. Round trips go through a temporary file: a saved .dat or an exported
 * .annot is read by a second program and compared field by field with the first.
 */
package es.dornenix.prog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import static es.dornenix.TestSupport.job;
import static es.dornenix.TestSupport.prog;
import static es.dornenix.TestSupport.res;
import static es.dornenix.TestSupport.seq;

import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.data.Project;

public class FileLoadAndSaveTest {

	@Test
	public void loadsFastaOneSequenceARecordNamedByFirstWord() throws Exception {
		MainProg prog = prog();
		// The two sequences are named by the first word of each header, Seq_01 and Seq_02, and
		// keep their lower-case sequence strings.
		job(prog, "dna", res("two.fasta"));
		assertEquals(2, prog.getProject().getSequences().size());
		assertEquals("atggccctgtggatgcgcctcctgccc", seq(prog, "Seq_01").getSeqString());
		assertEquals("atgcagatcttcgtg", seq(prog, "Seq_02").getSeqString());
	}

	@Test
	public void refusesAFileWithoutFastaRecord() throws Exception {
		MainProg prog = prog();
		job(prog, "protein", res("bad.fasta"));
		// A file with no FASTA record leaves no project at all: null, not an empty one.
		assertNull(prog.getProject());
	}

	@Test
	public void importsBlastXmlAndSavesAndLoadsTheProject() throws Exception {
		MainProg prog = prog();
		job(prog, "importBlastNew", res("blast.xml"));
		Hit hit = (Hit) seq(prog, "Seq_01").getBlastr().getHits().get(0);
		// The hit's "hsp" detail holds its header text, which carries the accession.
		assertTrue(((String) hit.getDetails("hsp")).contains("P01308"));
		assertEquals(1, seq(prog, "Seq_02").getBlastr().getHits().size());
		job(prog, "importInterProScan", res("ips"));
		// Only Seq_01 has InterProScan results in the ips folder; Seq_02 gets none.
		assertNotNull(seq(prog, "Seq_01").getIpsr());
		assertNull(seq(prog, "Seq_02").getIpsr());

		File dat = File.createTempFile("project", ".dat");
		job(prog, "dat", dat.getPath());
		MainProg other = prog();
		// The second program starts without a project, so everything found there must have come
		// from the file.
		job(other, "openDat", dat.getPath());
		assertEquals(2, other.getProject().getSequences().size());
		assertEquals(seq(prog, "Seq_01").getBlastr().getDetails("description"), seq(other, "Seq_01").getBlastr().getDetails("description"));
		Vector interpros = (Vector) seq(other, "Seq_01").getIpsr().getDetails("interpros");
		// Each InterPro entry is a Vector whose element 0 is the accession and element 4 the GO
		// list.
		assertEquals("IPR004825", ((Vector) interpros.get(0)).get(0));
		assertEquals("[GO:0005179, GO:0005576]", ((Vector) interpros.get(0)).get(4).toString());
		// the project's own settings come back too: the viewer reads the results' folder there
		assertEquals(res("ips"), PropManager.read(other.getProject(), "InterProScan.path"));
	}

	@Test
	public void exportedAnnotationsReadBackEqual() throws Exception {
		MainProg prog = prog();
		File csv = new File(Files.createTempDirectory("netaffy").toFile(), "netaffy.csv");
		// The CSV is parsed from a copy in a fresh temporary folder rather than from res itself.
		Files.copy(new File(res("netaffy.csv")).toPath(), csv.toPath());
		job(prog, "parseNetAffy", csv.getPath());
		Project p = prog.getProject();
		assertEquals("[GO:0006006, GO:0007186, GO:0005576, GO:0005179]", p.findSequence("1000_at").getAnnotr().getDetails("goacc").toString());
		// The description is set so that the export round trip has one to carry.
		p.findSequence("1000_at").getBlastr().setDetails("description", "insulin");
		// the one-line path of MainProg.addAnnotations (BioMart)
		new FileLoadAndSave(null, prog, "").loadAnnotation("1000_at\tEC:3.2.1.17");

		File annot = File.createTempFile("annot", ".annot");
		job(prog, "expAnnot", annot.getPath());
		MainProg other = prog();
		other.importAnnotation(annot.getPath());
		// importAnnotation returns before loading finishes, so this polls up to 100 times at 100
		// ms, about 10 s, until 1000_at appears.
		for (int i = 0; i < 100 && (other.getProject() == null || other.getProject().findSequence("1000_at") == null); i++) Thread.sleep(100);
		LightSequence back = other.getProject().findSequence("1000_at");
		assertEquals(p.findSequence("1000_at").getAnnotr().getDetails("goacc"), back.getAnnotr().getDetails("goacc"));
		// The enzyme code added through loadAnnotation survives the export and the reimport.
		assertEquals("[EC:3.2.1.17]", back.getAnnotr().getDetails("enzyme").toString());
		assertEquals("insulin", back.getBlastr().getDetails("description"));
	}
}
