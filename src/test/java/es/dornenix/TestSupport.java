package es.dornenix;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.FileLoadAndSave;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import standin.StandIns;

/** What the tests share: the stand-in servers, a main program, the test files. */
public class TestSupport {

	private static String base;

	/** The stand-in servers on this machine, started once for all tests; their address. */
	public static synchronized String standIns() throws Exception {
		if (base == null) {
			HttpServer server = StandIns.start(0);
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return base;
	}

	/** Settings in a new folder, pointing at the stand-ins; returns the folder. */
	public static String settings() throws Exception {
		String dir = Files.createTempDirectory("dornenix").toFile().getPath() + File.separator;
		PropManager.changePropLocation(dir, "dornenix.properties");
		PropManager.makeFiles(false, false);
		StandIns.pointSettings(standIns());
		return dir;
	}

	/** A main program without window, with its own settings. */
	public static MainProg prog() throws Exception {
		return new MainProg(false, settings(), "dornenix.properties");
	}

	public static String res(String name) {
		return new File("src/test/resources/files/" + name).getAbsolutePath();
	}

	/** Runs a file job as MainProg and FileChooser start it, and waits for its end. */
	public static void job(MainProg prog, String mode, String path) throws Exception {
		FileLoadAndSave f = new FileLoadAndSave(mode, prog, path);
		f.setShowGUI(false);
		f.start();
		f.join(60000);
		assertTrue(f.isFinished());
	}

	/** A step of a test that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** What the step prints to standard output. */
	public static String printed(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	public static LightSequence seq(MainProg prog, String name) {
		return prog.getProject().findSequence(name);
	}
}
