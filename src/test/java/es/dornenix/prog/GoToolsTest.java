package es.dornenix.prog;

import static es.dornenix.TestSupport.job;
import static es.dornenix.TestSupport.printed;
import static es.dornenix.TestSupport.prog;
import static es.dornenix.TestSupport.seq;
import static es.dornenix.prog.GoMappingAnnotationTest.annot;
import static es.dornenix.prog.GoMappingAnnotationTest.annotations;
import static es.dornenix.prog.GoMappingAnnotationTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.prog.GoMappingAnnotationTest.Messages;
import es.dornenix.prog.fisher.FatiFisher;
import es.dornenix.prog.goetzscore.GoetzScore;
import es.dornenix.prog.util.ImportPIR;

/** The Tools and Analysis jobs that read the GO database stand-in (stubs/godb/data.sql). */
public class GoToolsTest {

	static File file(String... lines) throws Exception {
		File f = File.createTempFile("list", ".txt");
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	@Test
	public void importsAnAccessionListWithTheGoTermsOfItsXrefKeys() throws Exception {
		MainProg prog = prog();
		job(prog, "importAnnotByAcc", file("P01308", "P0CG47").getPath());
		assertEquals(2, prog.getProject().getSequences().size());
		assertEquals(set("GO:0005179", "GO:0005158", "GO:0010906", "GO:0005576", "GO:0005615"), annot(seq(prog, "P01308")));
		// ubiquitin's terms are kept under its former accession P62988 only
		assertNull(seq(prog, "P0CG47").getAnnotr());
		// a list that does not exist leaves the open project
		job(prog, "importAnnotByAcc", "/no/such/list.txt");
		assertEquals(2, prog.getProject().getSequences().size());
	}

	@Test
	public void exportsTheAnnotationsWithAllTheirParents() throws Exception {
		MainProg prog = annotations("Seq_06\tGO:0015671\tmyoglobin", "Seq_06\tGO:0019825\tmyoglobin");
		File out = File.createTempFile("propagation", ".txt");
		job(prog, "goPropagation", out.getPath());
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals("SeqName\tDescription\tGO IDs\tGO Names", lines.get(0));
		String[] row = lines.get(1).split("\t");
		assertEquals("Seq_06", row[0]);
		assertEquals("myoglobin", row[1]);
		// oxygen transport up to biological_process, oxygen binding up to molecular_function, and the top node
		assertEquals(set("GO:0015671", "GO:0015669", "GO:0006810", "GO:0051234", "GO:0051179", "GO:0008150",
				"GO:0019825", "GO:0005488", "GO:0003674", "all"), new HashSet<String>(Arrays.asList(row[2].split("; "))));
		assertTrue(row[3].contains("gas transport"));
		assertEquals(2, lines.size());
	}

	@Test
	public void comparesTheAnnotationWithAReferenceSet() throws Exception {
		MainProg prog = annotations("Seq_06\tGO:0015671", "Seq_06\tGO:0019825", "Seq_06\tGO:0046872", "Seq_06\tGO:0005737",
				"Seq_04\tGO:0003796", "Seq_04\tGO:0016787", "Seq_01\tGO:0005179");
		File ref = file("Seq_06\tGO:0015671", "Seq_06\tGO:0005506", "Seq_06\tGO:0020037", "Seq_04\tGO:0003824", "Seq_04\tGO:0004553");
		Messages msg = new Messages(prog);
		prog.compareAnnotationSets(new File[] { ref });
		msg.await("Summary:");
		// exact: oxygen transport; more general: metal ion binding (of iron ion binding); more specific: lysozyme
		// and hydrolase activity; other branch: oxygen binding; other type: cytoplasm. Seq_01 has no reference.
		assertEquals("Exact GOs:\t\t1", msg.await("Exact GOs"));
		assertEquals("More general GOs:\t1", msg.await("More general GOs"));
		assertEquals("More epecific GOs:\t2", msg.await("More epecific GOs"));
		assertEquals("Other branch GOs:\t1", msg.await("Other branch GOs"));
		assertEquals("Other Type GOs:\t\t1", msg.await("Other Type GOs"));
		assertEquals("Compared sequences:\t2", msg.await("Compared sequences"));
		assertEquals("Compared annotations:\t6", msg.await("Compared annotations"));
		// oxygen binding is 1 below binding, which is 2 below the root
		assertEquals("Other branch average dissimilarity:\t0.5", msg.await("Other branch average"));
		assertEquals("Seq_06\tGO:0019825\n", new String(Files.readAllBytes(new File(ref.getPath() + ".otherBranch.annot").toPath())));
		assertEquals("Seq_06\tGO:0005737\n", new String(Files.readAllBytes(new File(ref.getPath() + ".otherType.annot").toPath())));
	}

	@Test
	public void dissimilarityOfTheSelectedSequences() throws Exception {
		String[] lines = new String[10];
		for (int i = 1; i < 10; i++) lines[i - 1] = "Seq_0" + i + "\tGO:0005833";
		lines[9] = "Seq_10\tGO:0005737";
		MainProg prog = annotations(lines);
		Messages msg = new Messages(prog);
		prog.dissimilarity();
		// hemoglobin complex and cytoplasm meet at cellular_component (depth 1), 2 and 3 steps below it:
		// 3 / 8 (the deepest term) for the 9 pairs with Seq_10, 0 for the other 36 pairs
		String score = msg.await("Dissimilarity score:");
		assertEquals(9 * 3 / 8.0 / 45, Double.parseDouble(score.substring("Dissimilarity score:".length())), 1e-12);
	}

	@Test
	public void fisherTestDoesNotRunWithoutItsReferenceFile() throws Exception {
		MainProg prog = annotations("Seq_06\tGO:0015671", "Seq_04\tGO:0003796");
		String printed = printed(() -> new FatiFisher(prog, 0.05, "FDR", 3, file("Seq_06").getPath(), "/no/such/refset.txt", false).run());
		// not a test against an empty reference set
		assertTrue(printed, printed.contains("Problem with test or reference file"));
	}

	@Test
	public void goetzScoreOfTwoTermSetsFromTheCommandLine() throws Exception {
		prog();
		// the first set's file ends with an empty line
		File one = file("GO:0019825", "GO:0015671", "GO:0005833", "");
		File two = file("GO:0019825", "GO:0020037", "GO:0015671", "GO:0005737");
		// in the order of the usage text: the database, then the distance file and the verbose flag
		String printed = printed(() -> GoetzScore.main(new String[] { one.getPath(), two.getPath(), PropManager.read("Dbacces.dbhost"),
				PropManager.read("Dbacces.dbname"), PropManager.read("Dbacces.dbuser"), PropManager.read("Dbacces.dbpasswd"),
				"src/main/resources/es/dornenix/prog/minDist_may10.txt", "false" }));
		// two terms in the other set, hemoglobin complex 3 / 8 from cytoplasm: (0 + 0 + 0.375) / 3
		assertTrue(printed, printed.trim().endsWith("0.125"));
	}

	@Test
	public void importsAPirMappingThatTheMappingThenUses() throws Exception {
		MainProg prog = prog();
		String gi = "g987654321";
		File pir = file("P62158\tCALM_HUMAN\t801\tNP_001734.1\t987654321; \t");
		try {
			delete(prog, gi);
			ImportPIR.main(new String[] { pir.getPath(), PropManager.read("Dbacces.dbhost"), PropManager.read("Dbacces.dbname"),
					PropManager.read("Dbacces.dbuser"), PropManager.read("Dbacces.dbpasswd"), "false" });
			LightSequence s = new LightSequence("Seq_X", "");
			s.setBlastr(MainProg.createFakeBlastRelsult(0, "Seq_X"));
			Hit hit = (Hit) s.getBlastr().getHits().get(0);
			// an accession the GO database does not know: only the new GI finds calmodulin
			hit.setDetails("hsp", "gi|987654321|ref|XP_000001.1| calmodulin");
			new MakeMapping(prog).mapOneSeq(s);
			assertEquals("[P62158]", hit.getIdentifier("uniprot").toString());
			assertEquals("3", s.getBlastr().getDetails("gonum"));
		} finally {
			delete(prog, gi);
		}
	}

	static void delete(MainProg prog, String gi) throws Exception {
		Connection con = prog.getConnectionPool().getConnection();
		try (PreparedStatement st = con.prepareStatement("DELETE FROM gi2uniprot WHERE gi = ?")) {
			st.setString(1, gi);
			st.executeUpdate();
		} finally {
			prog.getConnectionPool().closeConnection(con);
		}
	}
}
