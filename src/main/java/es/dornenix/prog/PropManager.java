/*
 * Global settings are loaded lazily. The first read, write or keys call runs makeFiles, which
 * merges the jar defaults into the user's file and writes it back. Every global write rewrites the
 * whole file. Project writes only change the project's map. Errors go to a dialog or to stderr,
 * depending on withGui.
 */
package es.dornenix.prog;

import es.dornenix.data.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JOptionPane;

/*
 * The settings: global ones in a properties file in the user's settings folder, made
 * from the defaults shipped in the jar, and project ones kept in the project, which
 * fall back to the global value.
 */
public class PropManager {

	private static final String DEFAULTS = "dornenix.properties";

	/**
	 * Ends with a separator, because file names are appended to it directly.
	 */
	public static String dorneNixDir = System.getProperty("user.home") + File.separator + ".dornenix" + File.separator;
	private static String propFile = dorneNixDir + DEFAULTS;
	private static Properties props = null;
	private static boolean withGui = false;

	public static String getCodeVersion() {
		return "2.5";
	}

	/**
	 * propPath needs a trailing separator. Clearing props makes the next read load from the new
	 * file.
	 */
	public static void changePropLocation(String propPath, String propName) {
		dorneNixDir = propPath;
		propFile = propPath + propName;
		props = null;
	}

	public static synchronized void makeFiles(boolean interpro, boolean withGui) {
		PropManager.withGui = withGui;
		new File(dorneNixDir + "tmp/").mkdirs();
		Properties defaults = loadDefaults();
		Properties current = new Properties();
		File file = new File(propFile);
		// With no file, the settings are the defaults alone. A file that can't be read is reported
		// and then filled from the defaults.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				current.load(in);
			} catch (IOException e) {
				error("Can not read the settings file " + propFile + ": " + e.getMessage());
			}
		}
		// an old file gets the keys that a newer version added
		for (Enumeration e = defaults.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (!current.containsKey(key)) {
				current.setProperty(key, defaults.getProperty(key));
			}
		}
		// props must be set before save, which writes props.
		props = current;
		save();
		if (interpro) {
			copyResource("interpro2html.xml", new File(dorneNixDir + "interpro2html.xml"));
		}
	}

	/**
	 * User values are dropped, including keys the defaults don't have.
	 */
	public static synchronized void restoreProperties() {
		props = loadDefaults();
		save();
	}

	/**
	 * If makeFiles was never called, withGui is still false, so load errors go to stderr.
	 */
	public static synchronized String read(String key) {
		if (props == null) {
			makeFiles(false, withGui);
		}
		return props.getProperty(key);
	}

	/** The names of all global settings (PropEditor lists them). */
	public static synchronized java.util.Set<String> keys() {
		if (props == null) {
			makeFiles(false, withGui);
		}
		return props.stringPropertyNames();
	}

	/**
	 * A value in the project wins. A missing value, or a null project, falls back to the global
	 * setting.
	 */
	public static String read(Project p, String key) {
		if (p != null) {
			Object value = p.getProperties().get(key);
			if (value != null) {
				return (String) value;
			}
		}
		return read(key);
	}

	public static synchronized void write(String key, String value) {
		if (props == null) {
			makeFiles(false, withGui);
		}
		// A null value deletes the key instead of storing it.
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
		save();
	}

	/**
	 * Nothing is saved to disk here. The value travels with the project; with a null project it
	 * becomes a global setting and is saved.
	 */
	public static void write(Project p, String key, String value) {
		if (p == null) {
			write(key, value);
		} else if (value == null) {
			p.getProperties().remove(key);
		} else {
			p.getProperties().put(key, value);
		}
	}

	private static Properties loadDefaults() {
		Properties defaults = new Properties();
		try (InputStream in = PropManager.class.getResourceAsStream(DEFAULTS)) {
			defaults.load(in);
		} catch (IOException e) {
			error("Can not read the default settings: " + e.getMessage());
		}
		return defaults;
	}

	private static void save() {
		try (OutputStream out = new FileOutputStream(propFile)) {
			props.store(out, "DorneNix settings");
		} catch (IOException e) {
			error("Can not write the settings file " + propFile + ": " + e.getMessage());
		}
	}

	private static void copyResource(String name, File target) {
		try (InputStream in = PropManager.class.getResourceAsStream(name)) {
			// If the jar lacks the resource, the target file is left as it is.
			if (in != null) {
				java.nio.file.Files.copy(in, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			error("Can not write " + target + ": " + e.getMessage());
		}
	}

	private static void error(String message) {
		if (withGui) {
			JOptionPane.showMessageDialog(null, message, "DorneNix", JOptionPane.ERROR_MESSAGE);
		} else {
			System.err.println(message);
		}
	}
}
