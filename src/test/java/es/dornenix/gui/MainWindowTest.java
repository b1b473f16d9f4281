package es.dornenix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import es.dornenix.TestSupport;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.MainProgInterface;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.plugins.Plugin;

/** Starts the real window under a display (Xvfb in CI). */
public class MainWindowTest {

	/** The plug-in that the test puts into the plug-in folder. */
	public static class TestPlugin implements Plugin {
		static volatile boolean ran;

		public String getTitle() {
			return "Test plugin";
		}

		public void setMainProgInterface(MainProgInterface b2gmap) {
		}

		public void actionPerformed(ActionEvent e) {
			ran = true;
		}
	}

	static List<JMenuItem> items(Component c, List<JMenuItem> found) {
		if (c instanceof JMenuItem) found.add((JMenuItem) c);
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((java.awt.Container) c).getComponents();
		for (Component child : children) {
			if (child instanceof java.awt.Container) items(child, found);
		}
		return found;
	}

	static JMenuItem item(MainGui gui, String text) {
		for (JMenuItem i : items(gui.getJMenuBar(), new ArrayList<JMenuItem>())) {
			if (i.getText().equals(text)) return i;
		}
		throw new AssertionError("no menu item " + text);
	}

	private static MainProg prog;

	/** The program started with its window, once for all window tests; a test plug-in in its plug-in folder. */
	public static synchronized MainProg window() throws Exception {
		if (prog != null) return prog;
		File dir = new File(TestSupport.settings());
		PropManager.write("User.Information.Request", "false");
		new File(dir, "plugins").mkdir();
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, TestPlugin.class.getName());
		String entry = TestPlugin.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "plugins/test.jar")), mf)) {
			jar.putNextEntry(new JarEntry(entry));
			jar.write(TestPlugin.class.getResourceAsStream("/" + entry).readAllBytes());
		}
		prog = new MainProg(true, null, null);
		return prog;
	}

	@Test
	public void windowStartsWithItsMenusAndPlugins() throws Exception {
		MainProg prog = window();
		MainGui gui = prog.getGui();
		assertTrue(gui.isVisible());
		List<String> menus = new ArrayList<String>();
		for (Component c : gui.getJMenuBar().getComponents()) {
			if (c instanceof JMenu) menus.add(((JMenu) c).getText().trim());
		}
		assertEquals("[File, Blast, Mapping, Annotation, Analysis, Statistics, Select, Tools, View, Support]", menus.toString());

		SwingUtilities.invokeAndWait(() -> item(gui, "Test plugin").doClick());
		assertTrue(TestPlugin.ran);

		// other window tests may have loaded a project: no question to save it
		prog.resetProject();
		SwingUtilities.invokeAndWait(() -> item(gui, "Load 10 Example Sequences").doClick());
		for (int i = 0; i < 100 && (prog.getProject() == null || prog.getProject().getSequences().size() < 10); i++) Thread.sleep(100);
		assertEquals(10, prog.getProject().getSequences().size());
	}
}
