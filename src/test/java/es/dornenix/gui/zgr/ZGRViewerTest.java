/*
 * Opens a Graphviz SVG graph in the shared window's graph panel, selects its frame and reads the
 * panel's viewer by reflection. The viewer then exports the graph as SVG, which must keep the node
 * label text and path elements, and rasterizes the active view to 400 by 300 pixels, where the
 * node fill colour must cover enough pixels.
 */
package es.dornenix.gui.zgr;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import org.junit.Test;

import es.dornenix.gui.GraphPanel;
import es.dornenix.gui.MainGui;
import es.dornenix.gui.MainWindowTest;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.graph.Graph;

public class ZGRViewerTest {

	/**
	 * getDeclaredField searches only the object's runtime class, not its superclasses, so the
	 * field must be declared in that exact class.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void showsAGraphvizGraphAndExportsItAsSvgAndPng() throws Exception {
		MainProg prog = MainWindowTest.window();
		MainGui gui = prog.getGui();
		String svg = new String(Files.readAllBytes(Paths.get("src/test/resources/files/graph.svg")), "UTF-8");
		GraphPanel pane = (GraphPanel) field(gui, "aGraphPanel");
		SwingUtilities.invokeAndWait(() -> {
			gui.changeTap(0);
			gui.addGraphFrame("test graph", svg, new Hashtable(), new Graph("test", prog));
		});
		// as a click on the graph's frame does
		SwingUtilities.invokeAndWait(() -> {
			try {
				for (javax.swing.JInternalFrame f : pane.getAllFrames()) {
					if (f.getTitle().equals("test graph")) f.setSelected(true);
				}
			} catch (java.beans.PropertyVetoException e) {
				throw new RuntimeException(e);
			}
		});
		// Read after the frame is selected, so the viewer holds the graph just added.
		ZGRViewer zgr = (ZGRViewer) field(pane, "zgr");

		File out = File.createTempFile("graph", ".svg");
		zgr.exportSVG(out);
		String exported = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(exported.contains("cellular metabolic process"));
		assertTrue(exported.contains("<path"));

		BufferedImage png = PNGExportWindow.rasterize(zgr.getActiveIView(), 400, 300);
		int coloured = 0;
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				// the node fill #ffe680
				if ((png.getRGB(x, y) & 0xffffff) == 0xffe680) coloured++;
			}
		}
		// More than 100 of the 120000 pixels (400 by 300) must carry the fill, so a blank or
		// unfilled raster fails.
		assertTrue(coloured > 100);
	}
}
