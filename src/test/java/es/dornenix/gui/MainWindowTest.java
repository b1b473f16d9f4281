/*
 * Starts the program with its real window once, then drives menus, the toolbar and dialogs through
 * Swing and checks what they show or do. The first window() call prepares settings in a new folder
 * and writes a jar for the test plug-in before creating the program; every later call returns that
 * same program, so all window tests share one window and reset the project first. Components are
 * found by walking the component tree from the menu bar or from each showing window. Work the
 * window does in the background is waited for by polling, 100 checks 100 ms apart.
 */
package es.dornenix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import es.dornenix.TestSupport;
import es.dornenix.gui.dialogs.BioMartDialog;
import es.dornenix.gui.dialogs.SupportMailDialog;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.MainProgInterface;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.plugins.Plugin;

/** Starts the real window under a display (Xvfb in CI). */
public class MainWindowTest {

	/** The plug-in that the test puts into the plug-in folder. */
	public static class TestPlugin implements Plugin {
		/**
		 * Set by actionPerformed on the event thread and read by the test thread; volatile makes
		 * the write visible there.
		 */
		static volatile boolean ran;

		/**
		 * The test finds the plug-in's menu item by exactly this text, so the two must match.
		 */
		public String getTitle() {
			return "Test plugin";
		}

		public void setMainProgInterface(MainProgInterface b2gmap) {
		}

		/**
		 * The only effect of the plug-in, so the test can tell that its menu item reached it.
		 */
		public void actionPerformed(ActionEvent e) {
			ran = true;
		}
	}

	/**
	 * Depth first, the component itself before its children. A JMenu keeps its items in its popup
	 * menu rather than among its own children, so getMenuComponents is used to reach them. Only
	 * containers are passed down, and every menu item is a container, so the cast never meets a
	 * plain component.
	 */
	static List<JMenuItem> items(Component c, List<JMenuItem> found) {
		if (c instanceof JMenuItem) found.add((JMenuItem) c);
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((java.awt.Container) c).getComponents();
		for (Component child : children) {
			if (child instanceof java.awt.Container) items(child, found);
		}
		return found;
	}

	/**
	 * Returns the first item with that text in tree order; failing as an assertion makes a missing
	 * item a test failure that names the text.
	 */
	static JMenuItem item(MainGui gui, String text) {
		for (JMenuItem i : items(gui.getJMenuBar(), new ArrayList<JMenuItem>())) {
			if (i.getText().equals(text)) return i;
		}
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Static, so it is shared across test classes: other window tests call window() and get this
	 * same program.
	 */
	private static MainProg prog;

	/** The program started with its window, once for all window tests; a test plug-in in its plug-in folder. */
	public static synchronized MainProg window() throws Exception {
		if (prog != null) return prog;
		// settings() both creates the folder and points the settings at it; the steps below write
		// into that folder before the program starts.
		File dir = new File(TestSupport.settings());
		// Written before MainProg is created, so the program reads the value when it starts.
		PropManager.write("User.Information.Request", "false");
		new File(dir, "plugins").mkdir();
		Manifest mf = new Manifest();
		// The manifest's Main-Class names the plug-in class. A nested class name keeps its "$"
		// through replace('.', '/'), so es.dornenix.gui.MainWindowTest$TestPlugin becomes the
		// entry es/dornenix/gui/MainWindowTest$TestPlugin.class.
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, TestPlugin.class.getName());
		String entry = TestPlugin.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "plugins/test.jar")), mf)) {
			jar.putNextEntry(new JarEntry(entry));
			// Only TestPlugin's own class file goes into the jar, read from the test class path
			// under the same entry name.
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
			// Menu texts are trimmed so spaces padding a title do not affect the comparison.
			if (c instanceof JMenu) menus.add(((JMenu) c).getText().trim());
		}
		assertEquals("[File, Blast, Mapping, Annotation, Analysis, Statistics, Select, Tools, View, Support]", menus.toString());

		// invokeAndWait returns only after the click has been handled on the event thread, so ran
		// is already set when the next line checks it.
		SwingUtilities.invokeAndWait(() -> item(gui, "Test plugin").doClick());
		assertTrue(TestPlugin.ran);

		// other window tests may have loaded a project: no question to save it
		prog.resetProject();
		// The sequences load in the background: the loop waits up to 10 s until the project exists
		// and holds 10 sequences.
		SwingUtilities.invokeAndWait(() -> item(gui, "Load 10 Example Sequences").doClick());
		for (int i = 0; i < 100 && (prog.getProject() == null || prog.getProject().getSequences().size() < 10); i++) Thread.sleep(100);
		assertEquals(10, prog.getProject().getSequences().size());
	}

	/**
	 * Collects the component and all its descendants of the given type, depth first with each
	 * parent before its children.
	 */
	static <T> List<T> all(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) all(child, type, found);
		}
		return found;
	}

	/**
	 * The first match in that depth-first order, or null if there is none.
	 */
	static <T> T find(Component c, Class<T> type) {
		List<T> found = all(c, type, new ArrayList<T>());
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first showing window that is or holds a component of the type, waited for up to 10 s. */
	static <T> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				// Hidden windows are skipped, so a dialog left over from an earlier test is not
				// found again once it is gone.
				T found = w.isShowing() ? find(w, type) : null;
				if (found != null) return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window with " + type.getSimpleName());
	}

	@Test
	public void toolbarOpenAsksForAFastaFileAndSupportMailCancels() throws Exception {
		MainProg prog = window();
		MainGui gui = prog.getGui();
		prog.resetProject();
		// the window's own toolbar, not the graph viewer's
		JToolBar bar = (JToolBar) ((BorderLayout) gui.getContentPane().getLayout()).getLayoutComponent(BorderLayout.PAGE_START);
		// The first toolbar component is the button that opens the file chooser.
		JButton open = (JButton) bar.getComponent(0);
		// invokeLater rather than invokeAndWait, since the modal chooser would block the call
		// until it closes; showing() waits for it instead.
		SwingUtilities.invokeLater(open::doClick);
		JFileChooser chooser = showing(JFileChooser.class);
		assertTrue(chooser.getFileFilter().getDescription().contains("Nucleotide Sequence"));
		// Closing the chooser on the event thread ends the modal call started by the click.
		SwingUtilities.invokeAndWait(chooser::cancelSelection);

		// behind the refused licence the Support menu has no such item: its command as the item sends it
		SwingUtilities.invokeAndWait(() -> gui.actionPerformed(new ActionEvent(gui, 0, "supportMail")));
		SupportMailDialog mail = showing(SupportMailDialog.class);
		// The cancel command sent to the dialog itself must hide it, which the assertion then
		// checks.
		SwingUtilities.invokeAndWait(() -> mail.actionPerformed(new ActionEvent(mail, 0, "cancel")));
		assertFalse(mail.isShowing());
	}

	@Test
	public void bioMartListsEachDatasetOnceAfterTwoQuickMartChoices() throws Exception {
		MainProg prog = window();
		MainGui gui = prog.getGui();
		prog.resetProject();
		SwingUtilities.invokeAndWait(() -> gui.actionPerformed(new ActionEvent(gui, 0, "importBioMart")));
		BioMartDialog dialog = showing(BioMartDialog.class);
		List<JComboBox> boxes = all(dialog, JComboBox.class, new ArrayList<JComboBox>());
		// mart, dataset, filter: each filled in turn
		for (int i = 0; i < 100 && !(boxes.get(2).isEnabled() && boxes.get(2).getItemCount() > 0); i++) Thread.sleep(100);
		// Both mart choices run in one event-thread task, so the second begins before the dataset
		// list from the first has been filled; the test then checks that the list holds no name
		// twice.
		SwingUtilities.invokeAndWait(() -> {
			dialog.actionPerformed(new ActionEvent(boxes.get(0), 0, "martSelected"));
			dialog.actionPerformed(new ActionEvent(boxes.get(0), 0, "martSelected"));
		});
		for (int i = 0; i < 100 && !(boxes.get(1).isEnabled() && boxes.get(2).isEnabled()); i++) Thread.sleep(100);
		// One more second after both boxes are enabled, so a fill that arrives late from the first
		// choice still lands before the count.
		Thread.sleep(1000);
		JComboBox datasets = boxes.get(1);
		HashSet<Object> names = new HashSet<Object>();
		for (int i = 0; i < datasets.getItemCount(); i++) names.add(datasets.getItemAt(i));
		assertTrue(names.size() > 0);
		// A HashSet keeps each name once: its size equals the item count only if no dataset is
		// listed twice.
		assertEquals(names.size(), datasets.getItemCount());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
