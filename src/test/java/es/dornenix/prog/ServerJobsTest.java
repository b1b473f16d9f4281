/*
 * Runs each remote job of the program end to end and checks what it stores on the sequences. Most
 * tests first load the ten example sequences through the "dnaLocal" job. BLAST hits, InterProScan
 * entries and BioMart annotations are then read back from the LightSequence objects. The KEGG test
 * goes through connect, maps, map URLs and definitions in that order, then inspects the downloaded
 * image.
 */
package es.dornenix.prog;

import static es.dornenix.TestSupport.job;
import static es.dornenix.TestSupport.prog;
import static es.dornenix.TestSupport.seq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.data.Project;
import es.dornenix.prog.biomart.AccessBioMart;
import es.dornenix.prog.blast.BlastQueue;
import es.dornenix.prog.blast.LocalBlast;
import es.dornenix.prog.interpro.IprScanWS;
import es.dornenix.prog.kegg.Enzima;
import es.dornenix.prog.kegg.KeggProg;
import es.dornenix.prog.kegg.KeggWsCom;
import es.dornenix.prog.kegg.Mapa;

/** The BLAST, InterProScan, KEGG and BioMart jobs against the stand-in servers (stubs/server). */
public class ServerJobsTest {

	/** The example sequences, only the one named selected. */
	static LightSequence example(MainProg prog, String name) throws Exception {
		// This loads the example file into the program's current project.
		job(prog, "dnaLocal", "10seqs.fasta");
		// Clears every selection first, so that after the next step exactly one sequence is
		// selected.
		for (Object s : prog.getProject().getSequences())
			((LightSequence) s).setSelected(false);
		seq(prog, name).setSelected(true);
		return seq(prog, name);
	}

	static Hit topHit(LightSequence s) {
		// This assumes at least one hit; on an empty hit list the get(0) call throws.
		return (Hit) s.getBlastr().getHits().get(0);
	}

	@Test
	public void qblastFillsTheHitsOfAnExampleSequence() throws Exception {
		MainProg prog = prog();
		LightSequence s = example(prog, "Seq_04");
		// about 40 s: NCBIBlast waits 5 s, then polls every 30 s
		new BlastQueue(prog).run();
		assertEquals("P00698", topHit(s).getDetails("accession"));
		assertEquals("gi|126608|sp|P00698|Lysozyme C [Gallus gallus]", topHit(s).getDetails("hsp"));
	}

	@Test
	public void wwwBlastFillsTheHitsOfTheExampleSequences() throws Exception {
		MainProg prog = prog();
		job(prog, "dnaLocal", "10seqs.fasta");
		// Nothing is selected here, yet hits are expected for both the first and the last example
		// sequence.
		new LocalBlast(prog, 0).run();
		assertEquals("P01308", topHit(seq(prog, "Seq_01")).getDetails("accession"));
		assertEquals("P10599", topHit(seq(prog, "Seq_10")).getDetails("accession"));
	}

	@Test
	public void aSequenceWithoutHitGetsAResultWithoutHits() throws Exception {
		MainProg prog = prog();
		// A fresh project replaces the example one, so the only sequence is the random one added
		// below.
		prog.setProject(MainProg.createProject(), "random");
		StringBuffer dna = new StringBuffer();
		// The fixed seed 8 makes the 300 bases the same on every run, which keeps the no-hit
		// result repeatable.
		Random random = new Random(8);
		for (int i = 0; i < 300; i++)
			dna.append("acgt".charAt(random.nextInt(4)));
		LightSequence s = prog.getProject().addOrGetSequence("Random_01", dna.toString());
		new LocalBlast(prog, 0).run();
		// A result object must exist even when it holds zero hits.
		assertEquals(0, s.getBlastr().getHits().size());
	}

	@Test
	public void interProScanFindsTheEntryAndItsGoTerms() throws Exception {
		MainProg prog = prog();
		LightSequence s = example(prog, "Seq_04");
		File dir = Files.createTempDirectory("ips").toFile();
		try {
			new IprScanWS(prog, dir.getPath(), " hmmpfam patternscan", "user@example.org").run();
		} catch (NullPointerException e) {
			// at its end the run tells the window, and there is none
		}
		// "interpros" holds one Vector per entry. Index 0 is the InterPro accession and index 4 is
		// its list of GO ids.
		Vector entry = (Vector) ((Vector) s.getIpsr().getDetails("interpros")).get(0);
		assertEquals("IPR001916", entry.get(0));
		assertEquals(Arrays.asList("GO:0003796"), entry.get(4));
		// The raw answer is saved in the given directory as the sequence name plus ".xml".
		assertTrue(new File(dir, "Seq_04.xml").exists());
	}

	@Test
	public void keggDrawsTheMapOfAnEnzymeInItsColour() throws Exception {
		MainProg prog = prog();
		KeggProg kegg = prog.getKeggProg();
		kegg.addEnzima(new Enzima("ec:3.2.1.17", "Seq_04"));
		KeggWsCom ws = new KeggWsCom(kegg);
		// The later calls rely on this connection, and on running in this order: maps, then map
		// URLs and images, then definitions.
		assertTrue(ws.connect());
		ws.obtenerMapas();
		ws.obtenerURLDeMapas(Files.createTempDirectory("kegg").toString());
		ws.obtenerDefinitionsDeMapas();
		// The leading space is part of the description as stored.
		assertEquals(" lysozyme", kegg.getEnzima("ec:3.2.1.17").getDescription());
		Mapa map = kegg.getMapa("path:map04970");
		assertEquals("Salivary secretion", map.getDefinicion());
		BufferedImage image = ImageIO.read(new File(map.getFileName()));
		int red = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == 0xff0000)
					red++;
		assertTrue(red > 100);
	}

	@Test
	public void bioMartAnswersGoTermsAndSequencesOfIds() throws Exception {
		MainProg prog = prog();
		AccessBioMart marts = new AccessBioMart(AccessBioMart.GETMARTS);
		marts.run();
		// The GETMARTS result maps each display name to its mart name.
		assertEquals("ensembl", marts.getResultList(null).get("ENSEMBL GENES (DorneNix stand-in)"));
		ArrayList ids = new ArrayList(Arrays.asList("P01308", "P68871"));
		AccessBioMart data = new AccessBioMart(AccessBioMart.GETDATA);
		data.setQueryParameters("ensembl", "hsapiens_gene_ensembl", "uniprot_swissprot_accession", ids, "");
		data.run();
		FileLoadAndSave f = new FileLoadAndSave(null, prog, "");
		Project project = null;
		// Each result line goes to loadAnnotation, and the project it returns last is kept. An
		// empty answer would leave project null and fail below.
		for (String line : data.getResultString().split("\n"))
			project = f.loadAnnotation(line);
		assertTrue(((Vector) project.findSequence("P68871").getAnnotr().getDetails("goacc")).contains("GO:0005833"));
		// GETSEQS takes the same parameters as GETDATA, with PROTEIN instead of an empty last
		// argument.
		AccessBioMart seqs = new AccessBioMart("GETSEQS");
		seqs.setQueryParameters("ensembl", "hsapiens_gene_ensembl", "uniprot_swissprot_accession", ids, AccessBioMart.PROTEIN);
		seqs.run();
		assertTrue(seqs.getResultString().startsWith("MALWMRLLPLL"));
	}
}
