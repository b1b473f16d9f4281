/*
 * Calls the program's own web services through its client classes: graph layout, GO slim mapping,
 * subscription check, remote SQL and remote sequence mapping. The services' base URL is set once
 * per class in startStandIns. Each test gets a program from TestSupport.prog, and the last test
 * compares the remote mapping of a sequence with the local MakeMapping result.
 */
package es.dornenix.prog.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static es.dornenix.TestSupport.job;
import static es.dornenix.TestSupport.prog;
import static es.dornenix.TestSupport.res;

import com.sun.rowset.CachedRowSetImpl;

import es.dornenix.TestSupport;
import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.data.OneGO;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.MakeMapping;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;
import es.dornenix.prog.graph.GraphLayout;

/** The program's own web services, through its client classes, against the stand-ins (and the stand-in database of stubs/start). */
public class WebServicesTest {

	/**
	 * Base URL shared by all tests; the subscription test expects Webservice.url to start with it.
	 */
	static String base;

	@BeforeClass
	public static void startStandIns() throws Exception {
		base = TestSupport.standIns();
	}

	@Test
	public void graphLayoutAnswersSvg() throws Exception {
		MainProg prog = prog();
		// The DOT source has two labelled nodes, and the answer is kept as the program's latest
		// SVG.
		new GraphLayout("graph", "digraph G { \"hormone activity\" -> \"receptor binding\"; }", prog, new Hashtable(), null).run();
		assertTrue(prog.getLatestGraphSvg().contains("<svg"));
		assertTrue(prog.getLatestGraphSvg().contains("hormone activity</text>"));
	}

	@Test
	public void goSlimMapsToTheNearestSlimTerms() throws Exception {
		MainProg prog = prog();
		File csv = new File(Files.createTempDirectory("netaffy").toFile(), "netaffy.csv");
		Files.copy(new File(res("netaffy.csv")).toPath(), csv.toPath());
		// The job parses a copy in a new temporary directory, not the resource file itself.
		job(prog, "parseNetAffy", csv.getPath());
		new GoSlim(prog, "goslim_generic.obo").run();
		// GO:0006006 -> carbohydrate metabolic process (not metabolic process above it),
		// GO:0007186 is not in the stand-in GO, GO:0005576 is a slim term, GO:0005179 -> binding
		assertEquals("[GO:0005975, GO:0005576, GO:0005488]", prog.getProject().findSequence("1000_at").getAnnotr().getDetails("goslimgos").toString());
	}

	@Test
	public void theLicenceServerRefusesAndTheProgramStaysFree() throws Exception {
		MainProg prog = prog();
		// "-1" is the answer for this user and key; the program must then stay out of the pro
		// mode.
		assertEquals("-1", CheckSubscription.runCheckSubscriptionInfo("someuser", "0123456789abcdef", "127.0.0.1", ""));
		prog.checkSubscription("someuser", "0123456789abcdef");
		assertFalse(prog.isBlast2gopro());
		assertEquals(base + "/b2gws_axis2", PropManager.read("Webservice.url"));
	}

	@Test
	public void remoteQuery() throws Exception {
		prog();
		// The profile is chosen before the service URL is read.
		PropManager.write("Dbacces.active.profile", "b2g_dornenix");
		String ws = PropManager.read("Webservice.url");
		assertTrue(DBAccess.getGoDesWS(ws, "GO:0005179").startsWith("The action characteristic of a hormone"));
		// The %%% placeholder in the graph query is replaced by the term id. The loop keeps only
		// rows whose son is that term, collecting its parents.
		CachedRowSetImpl rs = DBAccess.getResultSetRemote(ws, DBAccess.getGraphSql.replace("%%%", "GO:0005179"));
		Vector<String> fathers = new Vector<String>();
		while (rs.next()) if (rs.getString("sonacc").equals("GO:0005179")) fathers.add(rs.getString("fatheracc"));
		assertEquals("[GO:0005102]", fathers.toString());
	}

	@Test
	public void remoteMappingMapsAsTheLocalOne() throws Exception {
		MainProg prog = prog();
		job(prog, "importBlastNew", res("blast.xml"));
		LightSequence seq = prog.getProject().findSequence("Seq_01");
		String[][] ec = Utilities.converECs(Utilities.getECweights(prog.getProject()));
		// The code/weight pairs are split into two parallel arrays, as the remote call takes them.
		String[] codes = new String[ec.length], weights = new String[ec.length];
		for (int i = 0; i < ec.length; i++) {
			codes[i] = ec[i][0];
			weights[i] = ec[i][1];
		}
		// The bytes are taken before the local mapping changes seq, so both mappings start from
		// the same input.
		LightSequence remote = MapSeqRemote.doSeqMapping(MakeMapping.getBytes(seq), codes, weights, "", prog);
		new MakeMapping(prog).mapOneSeq(seq);
		// Without this check, two empty mappings would compare as equal.
		assertTrue(gos(seq).length() > 0);
		assertEquals(gos(seq), gos(remote));
		assertEquals(seq.getBlastr().getDetails("gonum"), remote.getBlastr().getDetails("gonum"));
	}

	/** acc:evidence of the GO terms of the first hit */
	static String gos(LightSequence seq) {
		// Only the first hit is read, so the sequence must have at least one hit. Each term adds
		// "acc:evidence " with a trailing space.
		String s = "";
		for (Object go : (Vector) ((Hit) seq.getBlastr().getHits().get(0)).getDetails("gos")) s += ((OneGO) go).getAcc() + ":" + ((OneGO) go).getEc() + " ";
		return s;
	}
}
