package es.dornenix.prog;

import static es.dornenix.TestSupport.job;
import static es.dornenix.TestSupport.prog;
import static es.dornenix.TestSupport.res;
import static es.dornenix.TestSupport.seq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.data.OneGO;
import es.dornenix.prog.util.DornenixMessageListener;

/**
 * GO-Mapping, annotation and the jobs on annotations, on the GO database stand-in (stubs/godb/data.sql)
 * and blast10.xml: blastx of the ten example sequences against stubs/blast/proteins.fasta, best hit each.
 */
public class GoMappingAnnotationTest {

	/** Collects the console lines of a program. */
	static class Messages implements DornenixMessageListener {
		final Vector<String> lines = new Vector<String>();

		Messages(MainProg prog) {
			prog.attachListener(this);
		}

		public void receiveMessage(String data) {
			lines.add(data);
		}

		public void receiveMessageln(String data) {
			lines.add(data);
		}

		/** The first line starting with start, waiting up to 20 s for it. */
		String await(String start) throws InterruptedException {
			for (int i = 0; i < 400; i++) {
				for (String l : new Vector<String>(lines)) {
					if (l.startsWith(start)) return l;
				}
				Thread.sleep(50);
			}
			throw new AssertionError("no message " + start + " in " + lines);
		}
	}

	static Set<String> set(String... gos) {
		return new HashSet<String>(Arrays.asList(gos));
	}

	static Set<String> mapped(LightSequence s) {
		Set<String> gos = new HashSet<String>();
		for (Object o : s.getBlastr().getHits()) {
			for (Object go : (Vector) ((Hit) o).getDetails("gos")) gos.add(((OneGO) go).getAcc());
		}
		return gos;
	}

	static Set<String> annot(LightSequence s) {
		return new HashSet<String>((Vector) s.getAnnotr().getDetails("goacc"));
	}

	/** The ten example sequences with their BLAST hits, mapped as the pipeline maps them. */
	static MainProg mapped() throws Exception {
		MainProg prog = prog();
		job(prog, "importBlastNew", res("blast10.xml"));
		MakeMapping m = new MakeMapping(prog);
		for (Object o : prog.getProject().getSequences()) m.mapOneSeq((LightSequence) o);
		return prog;
	}

	static MainProg annotated() throws Exception {
		MainProg prog = mapped();
		prog.makeAnnotation().join();
		return prog;
	}

	/** A project from .annot lines "name<TAB>GO". */
	static MainProg annotations(String... lines) throws Exception {
		File f = File.createTempFile("annotations", ".annot");
		Files.write(f.toPath(), Arrays.asList(lines));
		MainProg prog = prog();
		job(prog, "annot", f.getPath());
		return prog;
	}

	@Test
	public void mapsEachHitByAllRoutes() throws Exception {
		MainProg prog = mapped();
		String gonums = "";
		for (Object o : prog.getProject().getSequences()) gonums += ((LightSequence) o).getBlastr().getDetails("gonum") + " ";
		assertEquals("5 4 2 3 6 5 3 4 5 5 ", gonums);
		// accession -> xref key (INS): TAS and IDA for hormone activity, the heavier IDA kept
		assertEquals(set("GO:0005179", "GO:0005158", "GO:0010906", "GO:0005576", "GO:0005615"), mapped(seq(prog, "Seq_01")));
		for (Object go : (Vector) ((Hit) seq(prog, "Seq_01").getBlastr().getHits().get(0)).getDetails("gos")) {
			if (((OneGO) go).getAcc().equals("GO:0005179")) assertEquals("IDA", ((OneGO) go).getEc());
		}
		// GI 4502549 -> gi2uniprot P62158 -> xref key: the only way to calmodulin's terms
		assertEquals(set("GO:0005509", "GO:0019722", "GO:0005829"), mapped(seq(prog, "Seq_07")));
		assertEquals("[P62158]", ((Hit) seq(prog, "Seq_07").getBlastr().getHits().get(0)).getIdentifier("uniprot").toString());
		// P0CG47.1 -> gene symbol UBB + taxon 9606 -> synonym of RPS27A (P62988)
		assertEquals(set("GO:0016567", "GO:0005515", "GO:0005829", "GO:0005634"), mapped(seq(prog, "Seq_02")));
		// chicken LYZ by symbol + taxon 9031: not the human LYZ's extracellular space
		assertEquals(set("GO:0003796", "GO:0042742", "GO:0005576"), mapped(seq(prog, "Seq_04")));
	}

	@Test
	public void aHitUnknownToTheGoDatabaseMapsToNothing() throws Exception {
		MainProg prog = prog();
		job(prog, "importBlastNew", res("blast.xml"));
		// crambin is in the BLAST database, but neither its GI nor its accession or gene is in the GO database
		Hit hit = (Hit) seq(prog, "Seq_02").getBlastr().getHits().get(0);
		hit.setDetails("hsp", "gi|900000001|sp|P01542| Crambin [Crambe hispanica subsp. abyssinica]");
		hit.setDetails("accession", "P01542");
		MakeMapping m = new MakeMapping(prog);
		m.mapOneSeq(seq(prog, "Seq_02"));
		m.mapOneSeq(seq(prog, "Seq_01"));
		assertEquals("0", seq(prog, "Seq_02").getBlastr().getDetails("gonum"));
		assertEquals(0, ((Vector) hit.getDetails("gos")).size());
		assertEquals("[]", hit.getIdentifier("uniprot").toString());
		assertEquals("5", seq(prog, "Seq_01").getBlastr().getDetails("gonum"));
	}

	@Test
	public void annotatesTheMostSpecificWellSupportedTerms() throws Exception {
		MainProg prog = annotated();
		// extracellular region (TAS) gives way to its child extracellular space (IDA)
		assertEquals(set("GO:0005158", "GO:0005179", "GO:0005615", "GO:0010906"), annot(seq(prog, "Seq_01")));
		assertEquals("4", seq(prog, "Seq_01").getBlastr().getDetails("gonum"));
		// the root molecular_function (ND) is never annotated
		assertEquals(set("GO:0008218"), annot(seq(prog, "Seq_03")));
		assertEquals(40, prog.countAnnotations());
		assertEquals(10, prog.countSeqsWithAnnotations());
	}

	@Test
	public void ecMappingGivesTheEnzymesOfTheAnnotatedTerms() throws Exception {
		MainProg prog = annotated();
		prog.annotEc().join();
		// lysozyme activity GO:0003796 and protein-disulfide reductase activity GO:0047134 (ec2go)
		assertEquals("[EC:3.2.1.17]", seq(prog, "Seq_04").getAnnotr().getDetails("enzyme").toString());
		assertEquals("[EC:1.8.1.8]", seq(prog, "Seq_10").getAnnotr().getDetails("enzyme").toString());
		assertEquals("[]", seq(prog, "Seq_06").getAnnotr().getDetails("enzyme").toString());
		assertEquals(2, prog.countECs());
	}

	@Test
	public void annexAddsReplacesAndConfirmsTerms() throws Exception {
		MainProg prog = annotated();
		Messages msg = new Messages(prog);
		prog.annex(true).join();
		// Seq_04 lysozyme activity -> cell wall macromolecule catabolic process: new
		assertTrue(annot(seq(prog, "Seq_04")).contains("GO:0016998"));
		// Seq_05 electron carrier activity -> respiratory electron transport chain replaces its parent
		Set<String> seq05 = annot(seq(prog, "Seq_05"));
		assertTrue(seq05.contains("GO:0022904"));
		assertTrue(!seq05.contains("GO:0022900"));
		// Seq_01 hormone activity -> extracellular region: more general than its extracellular space
		assertTrue(!annot(seq(prog, "Seq_01")).contains("GO:0005576"));
		assertEquals("New annotations found: 3", msg.await("New annotations found"));
		assertEquals("Confirmed annotations: 4", msg.await("Confirmed annotations"));
		assertEquals("Originals annotations replaced (too general): 1", msg.await("Originals annotations replaced"));
		assertEquals("New annotations removed (too general): 1", msg.await("New annotations removed"));
		assertEquals(41, prog.countAnnotations());
	}

	@Test
	public void validationRemovesParentsOfOtherTermsOfTheSequence() throws Exception {
		MainProg prog = annotations("Seq_06\tGO:0015669", "Seq_06\tGO:0015671", "Seq_06\tGO:0019825", "Seq_06\tGO:0005488",
				"Seq_02\tGO:0005622", "Seq_02\tGO:0043226", "Seq_02\tGO:0005634");
		Messages msg = new Messages(prog);
		prog.checkAllAnnot();
		// gas transport is removed for oxygen transport, binding is left out for oxygen binding: both count;
		// intracellular and organelle, side by side, both go for nucleus
		assertTrue(msg.await("Validation check removed").startsWith("Validation check removed 4 annotations"));
		assertEquals(set("GO:0015671", "GO:0019825"), annot(seq(prog, "Seq_06")));
		assertEquals("2", seq(prog, "Seq_06").getBlastr().getDetails("gonum"));
		assertEquals(set("GO:0005634"), annot(seq(prog, "Seq_02")));
	}
}
