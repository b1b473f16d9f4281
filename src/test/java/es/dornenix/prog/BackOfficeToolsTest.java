/*
 * Runs the back-office tools end to end against prepared folders, settings files and databases.
 * The two graph tests build a temporary result folder with graphDir, run one of the two graph
 * builders over graph.annot, and share checkGraph for the text, SVG and image outputs. The wiki
 * tests seed taxonomy dumps and per-species annotation files with species, then start each tool in
 * a JVM of its own through run and read back pages, zips, charts or database rows. The
 * search-space test calls CreateGOSearchSpaceBitSet.main in this JVM, once on a readable database
 * and once on one that cannot be read.
 */
package es.dornenix.prog;

import static es.dornenix.TestSupport.printed;
import static es.dornenix.TestSupport.res;
import static es.dornenix.TestSupport.standIns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.Test;

import es.dornenix.prog.graph.GetGraphApi;
import es.dornenix.prog.graph.GetGraphApiBabel4;
import es.dornenix.prog.simap.CreateGOSearchSpaceBitSet;
import standin.StandIns;

/**
 * The back-office tools: combined GO graph (local dot, graph-layout stand-in), species wiki (files,
 * database) and the GO search space on the SIMAP stand-in.
 */
public class BackOfficeToolsTest {

	/** A result folder with graph.annot and settings graph_b2gPipe.properties pointing at the stand-ins. */
	static String graphDir() throws Exception {
		// The trailing separator is needed because every later path is built by plain
		// concatenation, as in dir + "graph.annot".
		String dir = Files.createTempDirectory("graph").toFile().getPath() + File.separator;
		Files.copy(new File(res("graph.annot")).toPath(), new File(dir + "graph.annot").toPath());
		// The settings location is switched first so that makeFiles and pointSettings both act on
		// the properties file inside this folder.
		PropManager.changePropLocation(dir, "graph_b2gPipe.properties");
		PropManager.makeFiles(false, false);
		StandIns.pointSettings(standIns());
		return dir;
	}

	/** The graph of the sequences on at least two sequences' terms (filter 1), as text, SVG, JPG and PNG. */
	static void checkGraph(String dir) throws Exception {
		String txt = new String(Files.readAllBytes(new File(dir + "graph_graph.txt").toPath()));
		// One tab-separated row per term: accession, name, then the values 2 and 2.00; GO:0006915
		// must be absent, having been dropped by the filter.
		assertTrue(txt, txt.contains("GO:0015671\toxygen transport\t2\t2.00"));
		assertFalse(txt, txt.contains("GO:0006915"));
		// The node title holds the name and the score separated by a literal backslash-n, so the
		// Java string escapes it as \\n.
		assertTrue(new String(Files.readAllBytes(new File(dir + "graph_graphimage.svg").toPath())).contains("oxygen transport\\nNodeScore:2.00</title>"));
		// The full and small JPG widths are exact, 4000 and 800 pixels, while the PNG only has to
		// be wider than 100 pixels.
		assertEquals(4000, ImageIO.read(new File(dir + "graph_graphimage.jpg")).getWidth());
		assertEquals(800, ImageIO.read(new File(dir + "graph_graphimagesmall.jpg")).getWidth());
		assertTrue(ImageIO.read(new File(dir + "graph_graphimage.png")).getWidth() > 100);
	}

	@Test
	public void getGraphApiLaysTheGraphOutWithLocalDot() throws Exception {
		String dir = graphDir();
		// The name "graph" becomes the prefix of every file checkGraph reads, such as
		// graph_graph.txt and graph_graphimage.svg.
		GetGraphApi api = new GetGraphApi(dir, "graph", "graph.annot", "b", 1, "bySeqCount", 0.6, 0, "orange", 12, "Test graph");
		api.setDataBase("localhost", "dornenix", "dornenix", "");
		// run finishes the whole job before returning: checkGraph reads the files straight away,
		// with no waiting.
		api.run();
		checkGraph(dir);
	}

	@Test
	public void getGraphApiBabel4LaysTheGraphOutWithTheWebServiceAndWritesTheJnlp() throws Exception {
		String dir = graphDir();
		// The same arguments as GetGraphApi up to "orange", without the trailing 12 and title.
		GetGraphApiBabel4 api = new GetGraphApiBabel4(dir, "graph", "graph.annot", "b", 1, "bySeqCount", 0.6, 0, "orange");
		api.setDataBase("localhost", "dornenix", "dornenix", "");
		api.run();
		checkGraph(dir);
		String jnlp = new String(Files.readAllBytes(new File(dir + "graph.jnlp").toPath()));
		// The JNLP names the session after the same "graph" prefix and links the SVG by its
		// absolute path in dir, so the folder path appears verbatim in the file.
		assertTrue(jnlp, jnlp.contains("<property name=\"gographviz.session\" value=\"graph\"/>"));
		assertTrue(jnlp, jnlp.contains("Downloader?file=" + dir + "graph_graphimage.svg\"/>"));
	}

	/** Runs a tool's main in a JVM of its own in dir; returns what it printed. */
	static String run(File dir, String... args) throws Exception {
		// the wiki tools start MainProg on ./.speciesInfo/speciesInfo.properties: at the stand-ins
		PropManager.changePropLocation(dir + "/.speciesInfo/", "speciesInfo.properties");
		PropManager.makeFiles(false, false);
		StandIns.pointSettings(standIns());
		// The child uses this JDK and this classpath; --add-exports makes the com.sun.rowset
		// package of java.sql.rowset reachable from classpath code.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.sql.rowset/com.sun.rowset=ALL-UNNAMED", "-cp", System.getProperty("java.class.path")));
		// args starts with the main class, followed by that class's own arguments, as in the chart
		// run with the annotation and GO-slim paths.
		cmd.addAll(Arrays.asList(args));
		File log = File.createTempFile("log", ".txt", dir);
		// redirectErrorStream merges stderr into stdout, so both end up in the one log file in
		// dir.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		// waitFor with a timeout returns false if the child still runs after 120 s, which fails
		// the test here.
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		String printed = new String(Files.readAllBytes(log.toPath()));
		// The captured output is the assertion message, so a non-zero exit shows what the tool
		// printed.
		assertEquals(printed, 0, p.exitValue());
		return printed;
	}

	static void write(File f, String text) throws Exception {
		// Parent folders are made first, so callers can pass nested paths such as
		// goslims/562.annot.goslim directly.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	/** The taxonomy dump (res taxdump) and two species, E. coli (562) and Klebsiella (573), in data. */
	static void species(File taxdump, File data) throws Exception {
		taxdump.mkdirs();
		for (String dmp : new String[] { "nodes.dmp", "names.dmp" }) {
			// REPLACE_EXISTING lets species fill a folder that an earlier run already filled, as
			// happens with the fixed taxonomy folder of the wiki test.
			Files.copy(new File(res("taxdump/" + dmp)).toPath(), new File(taxdump, dmp).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Five lines over two names, trxA and cyc, give 562 a count of 2 sequences; 573 has a
		// single line, so its count is 1. The page and index assertions expect exactly these
		// counts.
		write(new File(data, "562.annot"), "trxA\tGO:0045454\ntrxA\tGO:0015035\ntrxA\tGO:0005829\ncyc\tGO:0022900\ncyc\tGO:0009055\n");
		write(new File(data, "573.annot"), "trx\tGO:0045454\n");
	}

	/** B2GFarWiki's charts: the public page job with images (its main leaves them out). */
	public static void main(String[] args) {
		// args[0] and args[1] are the annotation and GO-slim paths that the second run of the wiki
		// test passes; true turns the images on.
		new B2GFarWiki().makeSpeciesEntry(args[0], args[1], true);
	}

	/**
	 * The tool writes to fixed absolute folders, so the test creates the wiki data folders and the
	 * taxonomy folder at those paths before starting it.
	 */
	@Test
	public void b2gFarWikiWritesSpeciesPagesIndexPagesZipsAndCharts() throws Exception {
		// the folders the tool names
		File wiki = new File("/var/www/dokuwiki/data");
		File media = new File(wiki, "media/species");
		species(new File("/home/jdoe/home/Simap2GO/simap/species_dumps/taxdump"), new File(media, "data"));
		write(new File(media, "goslims/562.annot.goslim"), "trxA\tGO:0008150\n");
		// pages/species and img must exist beforehand, since the tool writes page files and chart
		// images into them.
		new File(wiki, "pages/species").mkdirs();
		new File(media, "img").mkdirs();
		// dir serves only as the child's working directory, holding its .speciesInfo settings and
		// the log.
		File dir = Files.createTempDirectory("wiki").toFile();

		// This run gets no arguments beyond the class name, unlike the chart run below.
		run(dir, "es.dornenix.prog.B2GFarWiki");
		String page = new String(Files.readAllBytes(new File(wiki, "pages/species/562.txt").toPath()));
		assertTrue(page, page.startsWith("===== Escherichia coli=====\n"));
		// The lineage is a nested list, two more spaces per level from root down to the species,
		// ending in a forced line break.
		assertTrue(page, page.contains("  * root\n    * Bacteria\n      * Enterobacteriaceae\n        * Escherichia\n          * Escherichia coli \\\\ \n"));
		assertTrue(page, page.contains("{{:species:data:562.annot.zip| Zipped annotation file for Escherichia coli"));
		String index = new String(Files.readAllBytes(new File(wiki, "pages/annot_bac.txt").toPath()));
		assertTrue(index, index.startsWith("===== DorneNix Annotation Resource =====\n=== Bacteria ===\n"));
		assertTrue(index, index.contains("[[species:562|Escherichia coli]]"));
		assertTrue(index, index.contains("[[species:573|Klebsiella pneumoniae]]"));
		// each species its own count
		assertTrue(page, page.contains("**2** sequences could be assigned"));
		// Each index line is matched on the taxon id that ends its link, followed by that species'
		// own count.
		assertTrue(index, index.contains("|562]]) - 2 sequences annotated"));
		assertTrue(index, index.contains("|573]]) - 1 sequences annotated"));
		try (ZipFile zip = new ZipFile(new File(media, "goslims/562.annot.goslim.zip"))) {
			// The entry, named like the plain file, must have the uncompressed size of that file,
			// so the whole file was stored.
			assertEquals(new File(media, "goslims/562.annot.goslim").length(), zip.getEntry("562.annot.goslim").getSize());
		}

		// The charts from the first run are deleted so that the check below only passes on files
		// written by the second run.
		for (int i = 1; i <= 5; i++) {
			new File(media, "img/562-" + i + ".png").delete();
		}
		// This class's own main runs in the child, so makeSpeciesEntry runs with images switched
		// on.
		run(dir, BackOfficeToolsTest.class.getName(), new File(media, "data/562.annot").getPath(), new File(media, "goslims/562.annot.goslim").getPath());
		for (int i = 1; i <= 5; i++) {
			// All five charts, 562-1 to 562-5, must be 1024 pixels wide.
			assertEquals(1024, ImageIO.read(new File(media, "img/562-" + i + ".png")).getWidth());
		}
	}

	@Test
	public void b2gFarWikiDbRecreatesTheSpeciesTableAndWritesZipsChartsAndIndexPages() throws Exception {
		File dir = Files.createTempDirectory("fardb").toFile();
		File root = new File(dir, "b2gfar");
		// The data folder is root + data/media/ + species + data, the same path the settings below
		// add up to.
		species(new File(dir, "taxdump"), new File(root, "data/media/species/data"));
		new File(root, "data/media/species/goslim").mkdirs();
		new File(root, "data/media/species/img").mkdirs();
		new File(root, "data/pages").mkdirs();
		// The settings go where run points the settings location, dir/.speciesInfo, which is also
		// the child's working directory.
		write(new File(dir, ".speciesInfo/speciesInfo.properties"), String.join("\n",
				"b2gfarwikidb.documentroot=" + root + "/", "b2gfarwikidb.dokuwikiwebpages=data/pages/",
				"b2gfarwikidb.dokuwikidatafiles=data/media/", "b2gfarwikidb.projectfolder=species",
				"b2gfarwikidb.dokuwikidatafilesdata=data", "b2gfarwikidb.dokuWikidatafilesgoslim=goslim",
				"b2gfarwikidb.dokuWikidatafilesimg=img",
				"b2gfarwikidb.dbhost=127.0.0.1:3306", "b2gfarwikidb.dbname=dornenix", "b2gfarwikidb.dbtablename=b2gfardata",
				"b2gfarwikidb.dbuser=dornenix", "b2gfarwikidb.dbpass=",
				"b2gfarwikidb.taxafileids=" + dir + "/taxdump/nodes.dmp", "b2gfarwikidb.taxafilenames=" + dir + "/taxdump/names.dmp",
				"b2gfarwikidb.createimages=true", "b2gfarwikidb.createindexfiles=true", ""));

		run(dir, "es.dornenix.prog.B2GFarWikiDB");
		// Ordering by taxaid puts 562 first; the final assertFalse(rs.next()) requires exactly two
		// rows.
		try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/dornenix?user=dornenix&password=");
				ResultSet rs = con.createStatement().executeQuery("SELECT name, taxaid, taxalinage, groupid, seqnr FROM b2gfardata ORDER BY taxaid")) {
			assertTrue(rs.next());
			assertEquals("Escherichia coli", rs.getString(1));
			assertEquals(562, rs.getInt(2));
			// taxalinage holds the same nested list as the wiki page, without the trailing line
			// break.
			assertTrue(rs.getString(3), rs.getString(3).endsWith("* Escherichia\n          * Escherichia coli"));
			assertEquals("bacteria", rs.getString(4));
			// seqnr is the number of distinct sequence names: 2 for 562, from trxA and cyc.
			assertEquals(2, rs.getInt(5));
			assertTrue(rs.next());
			assertEquals("Klebsiella pneumoniae", rs.getString(1));
			assertEquals(1, rs.getInt(5));
			assertFalse(rs.next());
		}
		File media = new File(root, "data/media/species");
		// Here the zip wraps the annotation file in data rather than the GO-slim file.
		try (ZipFile zip = new ZipFile(new File(media, "data/562.annot.zip"))) {
			assertEquals(new File(media, "data/562.annot").length(), zip.getEntry("562.annot").getSize());
		}
		assertEquals(1024, ImageIO.read(new File(media, "img/562-2.png")).getWidth());
		String index = new String(Files.readAllBytes(new File(root, "data/pages/annot_bac.txt").toPath()));
		assertTrue(index, index.contains("Escherichia coli"));
	}

	@Test
	public void createGoSearchSpaceWritesTheSimapIdsOfTheGoAnnotatedSequences() throws Exception {
		File dir = Files.createTempDirectory("simap").toFile();
		// main takes the folder, which ends in "/", and the settings file name as two separate
		// arguments.
		write(new File(dir, "simap.properties"), "simap.database.host=127.0.0.1:3306\nsimap.database.dbname=simap\n"
				+ "simap.database.user=simap\nsimap.database.pwd=simap\n");
		File out = new File(dir, "searchspace.txt");
		CreateGOSearchSpaceBitSet.main(new String[] { dir + "/", "simap.properties", out.getPath(), "md5" });
		List<String> ids = Files.readAllLines(out.toPath());
		// The output order is not fixed, so the ids are sorted as numbers; a string sort would put
		// "10" before "2".
		ids.sort((a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
		// the ten annotated proteins of stubs/blast/proteins.fasta, not the four others (11 to 14)
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), ids);

		// a SIMAP database that cannot be read gives no search space size, not 0
		write(new File(dir, "nosimap.properties"), "simap.database.host=127.0.0.1:3306\nsimap.database.dbname=nosuchdb\n");
		// printed returns the console output produced by the call.
		String printed = printed(() -> CreateGOSearchSpaceBitSet.main(new String[] { dir + "/", "nosimap.properties", out.getPath(), "md5" }));
		assertFalse(printed, printed.contains("Search Space Size"));
	}
}
