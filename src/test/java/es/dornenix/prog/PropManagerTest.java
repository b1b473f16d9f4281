/*
 * Checks that PropManager keeps global and per-project settings apart and can restore its
 * defaults. Each test first calls useTempSettings, which points the static PropManager at a new
 * temporary directory and makes its files there, so no test reads what an earlier one wrote.
 */
package es.dornenix.prog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import es.dornenix.data.Project;

public class PropManagerTest {

	static void useTempSettings() throws Exception {
		File dir = Files.createTempDirectory("dornenix").toFile();
		PropManager.changePropLocation(dir.getPath() + File.separator, "dornenix.properties");
		PropManager.makeFiles(false, false);
	}

	@Test
	public void restorePropertiesBringsBackTheShippedDefault() throws Exception {
		useTempSettings();
		// Both keys are first given non-default values, so the next assertions can only pass if
		// restoreProperties replaced them.
		PropManager.write("Blast.hitlist", "99");
		PropManager.write("MainGui.Favorites", "/data/a.dat");
		PropManager.restoreProperties();
		assertEquals("20", PropManager.read("Blast.hitlist"));
		// the file on disk holds the defaults too
		PropManager.changePropLocation(PropManager.dorneNixDir, "dornenix.properties");
		assertEquals("20", PropManager.read("Blast.hitlist"));
		// A restored key with no default comes back as an empty string, not as null.
		assertEquals("", PropManager.read("MainGui.Favorites"));
	}

	@Test
	public void projectValueOverridesGlobalUntilCacheIsCleared() throws Exception {
		useTempSettings();
		Project p = new Project();
		PropManager.write(p, "Blast.expect", "1.0E-10");
		assertEquals("1.0E-10", PropManager.read(p, "Blast.expect"));
		// A write through the project leaves the global value untouched.
		assertEquals("1.0E-3", PropManager.read("Blast.expect"));
		// Once the cache is cleared, the project value is gone and the read below falls back to
		// the global 1.0E-3.
		p.clearCache();
		assertEquals("1.0E-3", PropManager.read(p, "Blast.expect"));
		// With no project and an unknown key, read answers null rather than throwing.
		assertNull(PropManager.read(null, "No.such.key"));
	}
}
