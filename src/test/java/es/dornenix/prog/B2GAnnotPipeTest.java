/*
 * Runs the command-line pipeline in a child JVM that uses this JVM's Java home and class path, on
 * a BLAST XML file of 10 sequences with mapping, annotation, ANNEX, a .dat export and GO-Slim. Its
 * output and errors go to a log file in a new working folder; the run must end within 60 s with
 * exit code 0 and log the annotation summary. The .annot and _goslim.annot files are then checked
 * line by line for chosen terms and enzyme codes. Finally the .dat file is loaded into a new
 * program with its own settings to check the sequences and their annotation.
 */
package es.dornenix.prog;

import static es.dornenix.TestSupport.job;
import static es.dornenix.TestSupport.prog;
import static es.dornenix.TestSupport.res;
import static es.dornenix.TestSupport.seq;
import static es.dornenix.TestSupport.settings;
import static es.dornenix.prog.GoMappingAnnotationTest.annot;
import static es.dornenix.prog.GoMappingAnnotationTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;

/** The command-line pipeline, in its own JVM since it ends with System.exit. */
public class B2GAnnotPipeTest {

	@Test
	public void mapsAnnotatesAndRunsAnnexOnABlastXmlFile() throws Exception {
		// settings() returns the folder with a trailing separator, so appending the file name
		// gives the settings file's path.
		String prop = settings() + "dornenix.properties";
		File dir = Files.createTempDirectory("pipe").toFile();
		String out = new File(dir, "out").getPath();
		File log = new File(dir, "log.txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports", "java.sql.rowset/com.sun.rowset=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), "es.dornenix.prog.B2GAnnotPipe",
				"-in", res("blast10.xml"), "-out", out, "-prop", prop, "-annot", "-dat", "-annex", "-goslim")
				.directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		// waitFor returns false if the 60 s pass first, which fails the test instead of hanging.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String printed = new String(Files.readAllBytes(log.toPath()));
		// The log is the assertion message, so a failing exit code shows what the pipeline
		// printed.
		assertEquals(printed, 0, p.exitValue());
		assertTrue(printed, printed.contains("Total annotation of 10 sequences with 40 annots finished."));

		// the annotation after ANNEX, with the enzyme codes
		List<String> annot = Files.readAllLines(new File(out + ".annot").toPath());
		assertEquals(43, annot.size());
		assertTrue(annot.stream().anyMatch(l -> l.startsWith("Seq_04\tGO:0016998\t")));
		assertTrue(annot.stream().anyMatch(l -> l.startsWith("Seq_05\tGO:0022904\t")));
		// Seq_05 must carry GO:0022904 but not GO:0022900, so this pair checks what the annotation
		// leaves out as well as what it adds.
		assertFalse(annot.stream().anyMatch(l -> l.startsWith("Seq_05\tGO:0022900\t")));
		assertTrue(annot.stream().anyMatch(l -> l.startsWith("Seq_04\tEC:3.2.1.17\t")));
		assertTrue(annot.stream().anyMatch(l -> l.startsWith("Seq_10\tEC:1.8.1.8\t")));
		// -goslim: the GO-Slim terms in place of the annotation
		List<String> slim = Files.readAllLines(new File(out + "_goslim.annot").toPath());
		// Compared as sets of the second tab column, so the order of lines and any repeated terms
		// do not matter.
		assertEquals(set("GO:0008152", "GO:0005576", "GO:0050896", "GO:0016787", "EC:3.2.1.17"),
				slim.stream().filter(l -> l.startsWith("Seq_04\t")).map(l -> l.split("\t")[1]).collect(Collectors.toSet()));

		// A new program with its own settings folder, so nothing from the child JVM's run is
		// shared except the written files.
		MainProg prog = prog();
		job(prog, "openDat", out + ".dat");
		assertEquals(10, prog.getProject().getSequences().size());
		assertEquals(set("GO:0005158", "GO:0005179", "GO:0005615", "GO:0010906"), annot(seq(prog, "Seq_01")));
		// The BLAST result details read back from the .dat file must include the value stored
		// under "gonum".
		assertEquals("5", seq(prog, "Seq_06").getBlastr().getDetails("gonum"));
	}
}
