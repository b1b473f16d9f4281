/*
 * Displays graphs that arrive as SVG text, each in its own internal frame on a shared desktop
 * pane, and adds an overview window, a toolbar and the exports tied to the graph shown. loadGraph
 * creates a numbered virtual space with two cameras. It parses the SVG into glyphs, stores the
 * Graph under its view and installs the event handlers. Camera 0 feeds the main frame and camera 1
 * feeds the single overview. The "radarSpace" rectangle mirrors the visible region of camera 0
 * through cameraMoved. Most actions work on the view returned by getActiveIView, which falls back
 * to lastView, so updateSelectedView must have run for these lookups to succeed.
 */
package es.dornenix.gui.zgr;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.xerox.VTM.engine.Camera;
import com.xerox.VTM.engine.IView;
import com.xerox.VTM.engine.LongPoint;
import com.xerox.VTM.engine.SwingWorker;
import com.xerox.VTM.engine.Utilities;
import com.xerox.VTM.engine.View;
import com.xerox.VTM.engine.VirtualSpace;
import com.xerox.VTM.engine.VirtualSpaceManager;
import com.xerox.VTM.glyphs.Glyph;
import com.xerox.VTM.glyphs.RectangleNR;
import com.xerox.VTM.glyphs.VEllipse;
import com.xerox.VTM.glyphs.VPath;
import com.xerox.VTM.glyphs.VPolygon;
import com.xerox.VTM.glyphs.VRectangle;
import com.xerox.VTM.glyphs.VRectangleST;
import com.xerox.VTM.glyphs.VText;
import com.xerox.VTM.svg.SVGWriter;

import es.dornenix.gui.FileChooser;
import es.dornenix.gui.GraphPanel;
import es.dornenix.gui.dialogs.MultiPieDialog;
import es.dornenix.gui.dialogs.PieDialog;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.MakeChart;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.graph.EnrichedNode;
import es.dornenix.prog.graph.Graph;
import es.dornenix.prog.graph.Nodo;
import es.dornenix.prog.svg.SVGReader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import net.claribole.zvtm.engine.AnimationListener;
import net.claribole.zvtm.lens.FSInverseCosineLens;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Toolbar buttons dispatch here through actionPerformed, and the animator reports camera moves to
 * cameraMoved because loadGraph registers this object as the animation listener.
 */
public class ZGRViewer implements AnimationListener, ActionListener {

	/**
	 * The font settings are static, so a change made in one viewer applies to every graph that is
	 * restyled later; fontbigger and fontsmaller keep this value between 6 and 12.
	 */
	public static int fontsize = 8;
	
	public static int fontstyle = Font.PLAIN;

	/**
	 * Moves in step with fontsize, so the gap between edge-label and node text sizes stays fixed.
	 */
	public static int lablefontsize = 6;
	
	public static String fontname = "Arial";

	public static String nodeWidth = "1.5";
	public static String arrowsize = "0.4";
	
	// XML Namespace
    static String zgrvURI = "http://zvtm.sourceforge.net/zgrviewer";

	/**
	 * A single VirtualSpaceManager is shared through this static field; initGUI replaces it each
	 * time a viewer is constructed.
	 */
	public static VirtualSpaceManager vsm;

	static VirtualSpace visRegionSpace;
	static String rdRegionVirtualSpace = "radarSpace";
	/**
	 * Rectangle in the overview marking the part of the graph that camera 0 of the active space
	 * shows; cameraMoved resizes it and updateMainViewFromRadar reads its centre back.
	 */
	static VRectangle observedRegionGlyph;

	/**
	 * Null whenever no overview is open; createOverview, updateOverview and destroyOverview test
	 * or reset it.
	 */
	static View rView;

	static String radarView = "Overview";

	static ConfigManager cfgMngr;

	ZgrvEvtHdlr meh;

	RadarEvtHdlr reh;

	static File cmdLineDOTFile = null;

	static String cmdLinePrg = null;
	
	static final int MAX_PREV_LOC = 10;
	static Vector previousLocations;

	/** Move the view upwards */
	static short MOVE_UP = 0;
	/** Move the view downwards */
	static short MOVE_DOWN = 1;
	/** Move the view to the left */
	static short MOVE_LEFT = 2;
	/** Move the view to the right */
	static short MOVE_RIGHT = 3;
	/**
	 * translateView has explicit branches only for the four straight moves, so each of these
	 * diagonal values falls through to its final branch and moves the view left.
	 */
	static short MOVE_UP_LEFT = 4;
	static short MOVE_UP_RIGHT = 5;
	static short MOVE_DOWN_LEFT = 6;
	static short MOVE_DOWN_RIGHT = 7;

	/** Radius of main lens */
	static int LENS_R1 = 100;
	/** Radius of lens's magic zone */
	static int LENS_R2 = 50;
	/** Magnification power of lens */
	static float LENS_MM = 1.0f;

	/** ID of lens, if used */
	Integer lensID;

	/**
	 * Holds the fish-eye lens id while a lens is installed and is null otherwise, which keeps
	 * setLens from adding or removing a lens twice.
	 */
	Vector spaceVector = new Vector();

	/** Stores the open views. */
	Vector allViews = new Vector();
	/** Maps internal frames to their views. */
	Hashtable viewHash = new Hashtable();

	/**
	 * Desktop pane that holds every graph frame and the overview; its selected frame decides which
	 * view the toolbar actions affect.
	 */
	public GraphPanel aPane;

	/** Counter for unique VirtualSpace names. */
	private int spaceCounter = 0;

	/** Keeps track of the selected view in the aPane. */
	private View lastView;

	/** Determine if an overview window must open in the GUI. */
	public boolean openOverviewIfClosed = true;

	/** Location of the overview window */
	Point overviewLocation = new Point(800, 0);

	/**
	 * Supplies the project whose properties give the workspace folder, the score filter and the
	 * chart settings.
	 */
	private MainProg aProg;

	/**
	 * Maps each IView to the Graph it displays; chart and text-export actions look up the active
	 * view here and do nothing when no entry exists.
	 */
	private Hashtable graphs = null;

	/**
	 * Refers to the button on the most recently built toolbar, because createToolBar reassigns it
	 * for each new frame.
	 */
	private JButton levelPieButton;

	private JButton multilevelPieButton;

	private JButton barChartButton;

	/**
	 * Title of the frame being built; createToolBar reads it, so loadGraph must set it before
	 * calling addComponents.
	 */
	private String frameName;

	/**
	 * Offset in pixels between frames placed one after another; see getBetterLocationX.
	 */
	private int panespace = 20;

	/**
	 * Configuration has to exist before initGUI, because the overview glyphs use ConfigManager
	 * colours.
	 */
	public ZGRViewer(final GraphPanel aPane, MainProg aProg) {
		this.aProg = aProg;
		this.aPane = aPane;
		graphs = new Hashtable();
		initConfig();
		initGUI();

	}

	public MainProg getMainProg() {
		return aProg;
	}

	/**
	 * Initialize configuration Done before any ZVTM-related GUI is created.
	 */
	void initConfig() {
		cfgMngr = new ConfigManager(this);
	}

	/** Initialize the view and event handler required by all views. */
	void initGUI() {

		// Zoom limit of -90 and a red highlight for the glyph under the mouse apply to every view
		// this manager creates.
		vsm = new VirtualSpaceManager();
		vsm.setZoomLimit(-90);
		vsm.setMouseInsideGlyphColor(Color.red);
		createOverviewElements();
	}

	/** Create objects for the overview. */
	public void createOverviewElements() {

		// Builds the overview layer once per manager; createOverview later pairs camera 0 of this
		// space with camera 1 of the active graph space.
		visRegionSpace = vsm.addVirtualSpace(rdRegionVirtualSpace);
		vsm.addCamera(rdRegionVirtualSpace);
		observedRegionGlyph = new VRectangleST(0, 0, 0, 10, 10,
				ConfigManager.OBSERVED_REGION_COLOR);
		observedRegionGlyph
				.setBorderColor(ConfigManager.OBSERVED_REGION_BORDER_COLOR);
		// A zero-width, 500-tall segment and a 500-wide, zero-height segment; both are stuck to
		// the region rectangle so they follow it when it moves.
		RectangleNR seg1 = new RectangleNR(0, 0, 0, 0, 500, new Color(115, 83,
				115));
		RectangleNR seg2 = new RectangleNR(0, 0, 0, 500, 0, new Color(115, 83,
				115));

		// Outside Windows and macOS the observed region is drawn unfilled
		if (!Utilities.osIsWindows() && !Utilities.osIsMacOS()) {
			observedRegionGlyph.setFill(false);
		}

		vsm.addGlyph(observedRegionGlyph, rdRegionVirtualSpace);
		vsm.addGlyph(seg1, rdRegionVirtualSpace);
		vsm.addGlyph(seg2, rdRegionVirtualSpace);

		vsm.stickToGlyph(seg1, observedRegionGlyph);
		vsm.stickToGlyph(seg2, observedRegionGlyph);
		// Makes the rectangle insensitive, so mouse picking over the overview ignores it.
		observedRegionGlyph.setSensitivity(false);

	}

	/**
	 * Order matters: the space and its two cameras come first, the toolbar needs frameName, and
	 * the SVG is loaded only after the frame is on the pane.
	 */
	public void loadGraph(String frameName, String svg, Hashtable nodeGlyphHash, Graph aGraph) {

		// add a virtual space and camera to display
		String spaceName = getNewSpaceName();
		vsm.addVirtualSpace(spaceName);
		vsm.addCamera(spaceName);
		// The second camera is left for the overview; createOverview uses camera 1 of this space.
		vsm.addCamera(spaceName);

		Vector vc1 = new Vector();
		vc1.add(vsm.getVirtualSpace(spaceName).getCamera(0));

		IView aView = vsm.addInternalView(vc1, frameName,
				ConfigManager.mainViewW, ConfigManager.mainViewH, false, false,
				null, new Integer(1));
		graphs.put(aView, aGraph);

		((JInternalFrame) aView.getFrame()).setMinimumSize(new Dimension(100,
		100));

		// The frame's own view panel is taken out so that addComponents can add it back under the
		// toolbar with GridBag constraints.
		Component aIViewPanel = ((JInternalFrame) aView.getFrame())
				.getContentPane().getComponent(0);
		((JInternalFrame) aView.getFrame()).getContentPane().remove(0);

		this.frameName = frameName;
		addComponents(aView, aIViewPanel);

		// The chart buttons belong to the fields just set by createToolBar, so only the new
		// frame's toolbar is toggled here; titles containing "Enriched" or "Simple" hide all
		// three.
		if (this.frameName.contains("Enriched")
				|| this.frameName.contains("Simple")) {
			this.levelPieButton.setVisible(false);
			this.multilevelPieButton.setVisible(false);
			this.barChartButton.setVisible(false);
		} else {
			this.levelPieButton.setVisible(true);
			this.multilevelPieButton.setVisible(true);
			this.barChartButton.setVisible(true);
		}

		viewHash.put(aView.getFrame(), aView);
		allViews.add(aView);

		aPane.add(aView.getFrame());

		aView.setBackgroundColor(ConfigManager.backgroundColor);

		meh = new ZgrvEvtHdlr(this);
		aView.setEventHandler(meh);

		vsm.animator.setAnimationListener(this);

		aView.getFrame().addComponentListener(cfgMngr);

		loadSVG(svg, spaceName, aView, nodeGlyphHash);
		setAntialiasing(aView, true);
		// The frame was already added to aPane above, so the component count used for placement
		// includes it.
		aView.setLocation(getBetterLocationX(), getBetterLocationY());
		aView.setVisible(true);
	}

	/**
	 * Places frames in a cascade of 20 steps, and each further group of 20 starts 100 pixels to
	 * the right; for example, 23 components give an index of 22, so row 1 and column 2 give x =
	 * 100 + 40 = 140.
	 */
	private int getBetterLocationX() {
		int nrPanes = aPane.getComponentCount() - 1;
		int row = nrPanes / 20;
		int column = nrPanes % 20;

		return row * 100 + column * panespace;
	}

	/**
	 * Uses the same index as getBetterLocationX without the row term; for index 22 the column is
	 * 2, so y = 40.
	 */
	private int getBetterLocationY() {
		int nrPanes = aPane.getComponentCount() - 1;
		int column = nrPanes % 20;

		return column * panespace;
	}

	private void addComponents(IView view, Component viewPanel) {
		GridBagConstraints c = new GridBagConstraints();
		// Toolbar goes in grid row 0, filling horizontally; the view panel goes in row 1, filling
		// both ways with a 25-pixel top inset that matches the toolbar height.
		c.weightx = 0.5;
		c.weighty = 0.5;
		c.gridwidth = 1;
		c.gridheight = 2;

		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		((JInternalFrame) view.getFrame()).getContentPane().add(
				createToolBar(), c);

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.LAST_LINE_START;
		c.insets = new Insets(25, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 1;
		((JInternalFrame) view.getFrame()).getContentPane().add(viewPanel, c);
	}

	private JToolBar createToolBar() {

		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setPreferredSize(new Dimension(ConfigManager.mainViewW* 1,
				25));
		toolBar.setMaximumSize(new Dimension(2000, 25));
		toolBar.setMinimumSize(new Dimension(150, 25));

		toolBar.add(makebutton("saveSvg", "img/save_svg.gif",
		"Save graph in SVG format."));
		toolBar.add(makebutton("savePng", "img/save_png.gif",
				"Save graph (visible content) as image (.png))."));
		toolBar.add(makebutton("savePDF", "img/save_png.gif", 
		"Save graph as pdf."));
		toolBar.addSeparator();
		// Frames whose title contains "Enriched" get no text-export button.
		if (!frameName.contains("Enriched")) {
			toolBar.add(makebutton("exportGraph", "img/save_txt.gif",
			"Export graph information as text."));
			toolBar.addSeparator();
		}
		toolBar.add(makebutton("search", "img/search.gif", 
		"Search for terms."));
		toolBar.add(makebutton("overview", "img/overview.gif",
		"Show overview."));
		toolBar.add(makebutton("print", "img/print.gif", "Print graph."));
		toolBar.addSeparator();
		this.levelPieButton = makebutton("levelPie", "img/pie.gif",
		"Make Level Pie Chart.");		
		toolBar.add(levelPieButton);
		
		this.multilevelPieButton = makebutton("multilevelPie",
				"img/pie_m.gif", "Make Multi-Level Pie Chart.");
		toolBar.add(multilevelPieButton);

		this.barChartButton = makebutton("barChart", "img/bar.gif",
		"Make Bar Chart.");
		toolBar.add(barChartButton);
		toolBar.addSeparator();
		
		toolBar.addSeparator();
		toolBar.addSeparator();
		// Zoom in is wired to getLowerView and zoom out to getHigherView through the command table
		// in actionPerformed.
		JButton zoomin = makebutton("zoomin", "img/zoomin.gif",
				"zoom in (ALT+PageUp)");
		toolBar.add(zoomin);
		JButton zoomout = makebutton("zoomout", "img/zoomout.gif",
				"zoom out (ALT+PageDown)");
		toolBar.add(zoomout);
		toolBar.addSeparator();

		toolBar.addSeparator();
		toolBar.addSeparator();
		JButton fontsmaller = makebutton("fontsmaller", "img/font_small.gif",
				"decrease font size");
		toolBar.add(fontsmaller);
		JButton fontbigger = makebutton("fontbigger", "img/font_big.gif",
				"increase font size");
		toolBar.add(fontbigger);
		JButton fontbold = makebutton("fontbold", "img/text_bold.gif",
				"font bold/plain");
		toolBar.add(fontbold);

		toolBar.setFloatable(false);
		return toolBar;
	}

	private JButton makebutton(String actionCommand, String imageIcon,
			String aToolTipText) {
		JButton button = null;
		// Icon paths resolve relative to the GraphPanel class; if a resource is missing, the
		// button shows "NA" rather than failing.
		URL aUrl = aPane.getClass().getResource(imageIcon);
		if (aUrl != null) {

			button = new JButton(new ImageIcon(aUrl));

		} else {
			button = new JButton("NA");
		}
		button.setBorderPainted(false);
		button.setToolTipText(aToolTipText);
		button.setPreferredSize(new Dimension(25, 25));

		// The action command is the only link between the button and its branch in
		// actionPerformed, so it must match an entry in commandString there.
		button.setActionCommand(actionCommand);

		button.addActionListener(this);

		return button;
	}

	private void savePdf() {
		try {
			FileChooser chooser = new FileChooser(
					this.aProg.getGui());
			// An empty path from the chooser means nothing is written; only IOException reaches
			// the error dialog.
			String path = chooser.saveGraphAsPdf();
			if (path.length() > 0) writeGraphAsPDF(path);

		} catch (IOException e) {
			System.out.println(e.getMessage());
			JOptionPane.showMessageDialog(aPane,
			"An error occured while saving the PDF file.");
		}
	}

	public void writeGraphAsPDF(String path) throws IOException {

		// The PDF page takes the size of the active frame in pixels, not the size of the graph.
		int width = getActiveIView().getFrame().getWidth();
		int height = getActiveIView().getFrame().getHeight();

		OutputStream out = new BufferedOutputStream(new FileOutputStream(
				new File(path)));
		Rectangle pagesize = new Rectangle(width, height);

		Document document = new Document(pagesize, 50, 50, 50, 50);
		try {

			PdfWriter writer = PdfWriter.getInstance(document, out);

			// add some meta information to the document
			document.addAuthor("DorneNix and JFreeChart");
			document.addSubject("DorneNix Chart");
			document.open();

			PdfContentByte cb = writer.getDirectContent();

			// Glyphs are drawn into a template with an identity transform, so their virtual
			// coordinates go onto the page unchanged, and the template is placed at the page
			// origin; the 50-point document margins do not apply to this direct content.
			PdfTemplate tp = cb.createTemplate(width, height);

			Graphics2D g2 = tp.createGraphics(width, height);

			AffineTransform aft = new AffineTransform();

			Iterator iter = getActiveSpace().getAllGlyphs().iterator();
			while (iter.hasNext()) {
				Glyph g = (Glyph) iter.next();
				 // Only text, polygons, ellipses and paths are drawn, which covers every glyph
				 // type createGlyphs produces; the overview rectangle lives in a different space
				 // and is never included.
				 if (g instanceof VText || g instanceof VPolygon || g instanceof VEllipse || g instanceof VPath) {
					g.draw(g2, 0, 0, 0, null, aft);
				}

			}
			
			g2.dispose();
			cb.addTemplate(tp, 0, 0);

		} catch (DocumentException de) {
			System.err.println(de.getMessage());
		}
		// close runs after the catch, so the document is closed even when a DocumentException was
		// only printed.
		document.close();

	}

	public void loadSVG(String svg, String spaceName, IView aView, Hashtable nodeGlyphHash) {

		// Removes every ".00pt" suffix before parsing, so a value such as "12.00pt" becomes "12".
		svg = svg.replaceAll("\\.00pt", ""); // kill point
		ProgPanel pp = new ProgPanel("Parsing SVG...", "Loading SVG File");
		try {
			pp.setPBValue(30);
			org.w3c.dom.Document svgDoc = Utils.parse(
					new ByteArrayInputStream(svg.getBytes()), false);
			pp.setLabel("Displaying...");
			pp.setPBValue(80);
			// Only the direct children of each g element, plus the children of any a element among
			// them, become glyphs; any other nesting is ignored.
			NodeList aList = svgDoc.getElementsByTagName("g");
			for (int i = 0; i < aList.getLength(); i++) {

				String glyphId = "";
				Glyph aGlyph = null;
				NodeList gChilds = aList.item(i).getChildNodes();
				for (int j = 0; j < gChilds.getLength(); j++) {

					// Reset for every child, so an owner id from one link never carries over to a
					// sibling.
					glyphId = "-1";

					// glyphs inside a link belong to the node named by its href
					if (gChilds.item(j).getNodeName().equalsIgnoreCase("a")) {
						// For glyphs inside a link, the href value is the key into nodeGlyphHash,
						// and a glyph gets an owner only when that key has an entry.
						glyphId = gChilds.item(j).getAttributes().getNamedItem(
								"xlink:href").getNodeValue();
						NodeList aChilds = gChilds.item(j).getChildNodes();
						for (int k = 0; k < aChilds.getLength(); k++) {
							aGlyph = createGlyphs(aChilds.item(k));
							if (aGlyph != null) {
								vsm.addGlyph(aGlyph, vsm
										.getVirtualSpace(spaceName));
								if (nodeGlyphHash != null
										&& nodeGlyphHash.get(glyphId) != null)
									aGlyph.setOwner(nodeGlyphHash.get(glyphId));
							}
						}
					}

					// The a element itself matches no case in createGlyphs and yields null, so
					// this call adds nothing for links.
					aGlyph = createGlyphs(gChilds.item(j));
					if (aGlyph != null)
						vsm.addGlyph(aGlyph, vsm.getVirtualSpace(spaceName));
				}

			}

			// Fonts are applied after all glyphs exist, and the camera zooms to fit the whole
			// graph; any exception, including a missing href attribute, destroys the progress
			// panel and shows one dialog.
			assignFontToGraph(vsm.getVirtualSpace(spaceName));
			getGlobalView(aView);

			pp.destroy();
		} catch (Exception ex) {
			pp.destroy();
			ex.printStackTrace();
			JOptionPane.showMessageDialog(aPane,
			"An error occured while loading SVG graph data.");
	}
	}

	/**
	 * Maps SVG element names, without regard to case, to the matching SVGReader factory; any other
	 * element returns null and is skipped by the caller.
	 */
	private Glyph createGlyphs(Node node) {
		if (node.getNodeName().equalsIgnoreCase("polygon")) {
			return SVGReader.createPolygon((Element) node);
		}

		else if (node.getNodeName().equalsIgnoreCase("text")) {
			return SVGReader.createText((Element) node, vsm);
		}

		else if (node.getNodeName().equalsIgnoreCase("path")) {
			return SVGReader.createPath((Element) node, new VPath());
		}
		
		else if (node.getNodeName().equalsIgnoreCase("ellipse")) {
			return SVGReader.createEllipse((Element) node);
		}

		return null;

	}

	/**
	 * Echoes a text file to standard output; println plus the explicit "\n" leaves a blank line
	 * after each line, and the reader is closed in finally.
	 */
	public void printFile(File aFile) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(aFile));
			while (true) {
				String c = br.readLine();
				if (c == null)
					return;
				System.out.println(c + "\n");
			}
		} catch (IOException e) {
			Console
			.println("writeToFileInputStream Error: " + e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Console.println(e.getMessage());
				}
			}
		}
	}

	/** Return a new name for a VirtualSpace */
	private String getNewSpaceName() {
		// Names run "1", "2", and so on, so they never collide with the "radarSpace" name used by
		// the overview.
		spaceCounter++;
		return "" + spaceCounter;
	}

	/**
	 * Falls back to lastView when no frame is selected or when the selected frame is not a graph
	 * view, such as the overview; it returns null before any graph has been selected.
	 */
	View getActiveIView() {
		JInternalFrame intFrame = aPane.getSelectedFrame();
		if (intFrame == null) {
			return lastView;
		} else if (viewHash.containsKey(intFrame)) {
			return (IView) viewHash.get(intFrame);
		} else {
			return lastView;
		}
	}

	/**
	 * Unlike getActiveIView there is no fallback here, so a frame that is mapped in viewHash must
	 * be selected.
	 */
	VirtualSpace getActiveSpace() {
		return ((IView) viewHash.get(aPane.getSelectedFrame())).getCameraNumber(0).getOwningSpace();
	}

	/** Global Zoom */

	void getGlobalView(View aView) {
		// Fits the whole space into camera 0, animated over ANIM_MOVE_LENGTH.
		VirtualSpace mSpace = aView.getCameraNumber(0).getOwningSpace();
		vsm.getGlobalView(mSpace.getCamera(0), ConfigManager.ANIM_MOVE_LENGTH);
	}

	void getHigherView() {
		Camera c = getActiveIView().getCameraNumber(0);
		// Passes altitude plus focal to the animator; for example, an altitude of 100 and a focal
		// of 100 give 200, and getLowerView gives -100 for the same camera.
		Float alt = new Float(c.getAltitude() + c.getFocal());
		vsm.animator.createCameraAnimation(ConfigManager.ANIM_MOVE_LENGTH,
				(short) 5, alt, c.getID());
	}

	void getLowerView() {
		Camera c = getActiveIView().getCameraNumber(0);
		Float alt = new Float(-(c.getAltitude() + c.getFocal()) / 2.0f);
		vsm.animator.createCameraAnimation(ConfigManager.ANIM_MOVE_LENGTH,
				(short) 5, alt, c.getID());
	}

	/** Move viewport up/down/left/right. 0:up, 1:down, 2:left, 3:right. */
	void translateView(short direction) {
		Camera c = getActiveIView().getCameraNumber(0);
		// The visible region is ordered west, north, east, south, as its use in cameraMoved shows;
		// each move covers the visible extent divided by 2.4, so a height of 1200 moves up by 500.
		long[] rb = getActiveIView().getVisibleRegion(c);
		LongPoint trans;
		if (direction == MOVE_UP) {
			long qt = Math.round((rb[1] - rb[3]) / 2.4);
			trans = new LongPoint(0, qt);
		} else if (direction == MOVE_DOWN) {
			long qt = Math.round((rb[3] - rb[1]) / 2.4);
			trans = new LongPoint(0, qt);
		} else if (direction == MOVE_RIGHT) {
			long qt = Math.round((rb[2] - rb[0]) / 2.4);
			trans = new LongPoint(qt, 0);
		} else {
			// direction == MOVE_LEFT
			long qt = Math.round((rb[0] - rb[2]) / 2.4);
			trans = new LongPoint(qt, 0);
		}
		vsm.animator.createCameraAnimation(ConfigManager.ANIM_MOVE_LENGTH,
				(short) 2, trans, c.getID());
	}

	void savePNG() {
		// The export size is the visible region of camera 0, computed now on the calling thread;
		// the export window is then built on a worker thread.
		VirtualSpace mSpace = getActiveIView().getActiveCamera().getOwningSpace();
		final long[] vr = getActiveIView().getVisibleRegion(mSpace.getCamera(0));
		SwingWorker sw = new SwingWorker() {

			public Object construct() {
				new PNGExportWindow(
						(vr[2] - vr[0]), (vr[1] - vr[3]),
						ZGRViewer.this);
				return null;
			}
		};
		sw.start();
	}

	void saveSVG() {

		final JFileChooser fc = new JFileChooser();
		// The chooser starts in the folder read from the project's "MainGui.Workspace" property;
		// the file is written on a worker thread and gets ".svg" appended when it lacks that
		// suffix.
		fc.setCurrentDirectory(new File(PropManager.read(aProg.getProject(), "MainGui.Workspace")));
		fc.setDialogTitle("Export SVG");
				
		int returnVal = fc.showSaveDialog(getActiveIView().getFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {		
			SwingWorker worker = new SwingWorker() {
				public Object construct() {
					String filename = fc.getSelectedFile().getPath();
					if (!filename.endsWith(".svg")) {
						filename += ".svg";
					}
					ZGRViewer.this.exportSVG(new File(filename));
					return null;
				}
			};
			worker.start();
		}

	}

	/** Generate SVG */
	public void exportSVG(File f) {
		VirtualSpace mSpace = getActiveIView().getActiveCamera().getOwningSpace();
		org.w3c.dom.Document d;
		if (f != null) {
			getActiveIView().setCursorIcon(Cursor.WAIT_CURSOR);
			getActiveIView().setStatusBarText("Exporting to SVG " + f.toString()
					+ " ...");
			// Any existing file is deleted before the SVG is written; a RuntimeException during
			// serialisation is shown in the status bar instead of being thrown, and the cursor is
			// reset with -1 in both cases.
			if (f.exists()) {
				f.delete();
			}
			SVGWriter svgw = new SVGWriter();
			d = svgw.exportVirtualSpace(mSpace, new DOMImplementationImpl(), f);
			try {
				Utils.serialize(d, f);
				getActiveIView().setStatusBarText("Exporting to SVG " + f.toString()
						+ " ...done");
			} catch (RuntimeException e) {
				getActiveIView().setStatusBarText("Exporting to SVG " + f.toString()
						+ " ...failed");
			}
			getActiveIView().setCursorIcon(-1);
		}

	}

	private void exportGraph() {
		final JFileChooser fc = new JFileChooser();
				fc.setCurrentDirectory(new File(PropManager.read(aProg.getProject(), "MainGui.Workspace")));
				fc.setDialogTitle("Export Graph as .txt");
						
				int returnVal = fc.showSaveDialog(getActiveIView().getFrame());
				if (returnVal == JFileChooser.APPROVE_OPTION) {		
					SwingWorker worker = new SwingWorker() {
						public Object construct() {
							String filename = fc.getSelectedFile().getPath();
							if (!filename.endsWith(".txt")) {
								filename += ".txt";
							}
							File f = new File(filename);
							getActiveIView().setCursorIcon(Cursor.WAIT_CURSOR);
							getActiveIView().setStatusBarText("Export to text format " + f.toString()
									+ " ...");
							if (f.exists())
								f.delete();

							
							// Nothing is exported when the active view has no Graph, but the
							// status bar still reports done.
							Graph aGraph=(Graph) graphs.get((IView) getActiveIView());
							if (aGraph != null) {
								exportGraph(f,aGraph);
								// Each backslash is doubled before the path is stored, so
								// C:\a\b.txt is saved as C:\\a\\b.txt.
								PropManager.write("MainGui.Workspace", f.getAbsolutePath().replaceAll("\\\\","\\\\\\\\"));
							}

							getActiveIView().setStatusBarText("Export to text format " + f.toString()
									+ " ...done");
							getActiveIView().setCursorIcon(-1);
							return null;
						}
					};
					worker.start();
				}

			}	

	public void exportGraph(File afile, Graph aGraph) {

		// The "MakeGraph.score" property must hold a number; it is the alpha used for each node's
		// score column.
		double alpha = Double.parseDouble(PropManager.read(
				this.aProg.getProject(), "MakeGraph.score")); //get filter score

		String minMaxDistHash = PropManager.read(aProg.getProject(), "Graph.distance.hash");
		Hashtable distHash = aProg.getDistatanceHash(minMaxDistHash);

		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(afile));

			// Writes tab-separated rows whose columns follow this header; the Level column comes
			// from the distance table keyed by accession, and enriched nodes are skipped.
			bw.write("Level\tGO ID\tTerm\tType\t#Seqs\tGraph Score\tSequences");
			bw.newLine();

			String graphtype = aGraph.getType();

			Enumeration enumeration3 = aGraph.getGraphElements();
			Nodo aNode = null;
			while (enumeration3.hasMoreElements()) {
				Object aNodeObj = enumeration3.nextElement();
				if (!(aNodeObj instanceof EnrichedNode)) {

					aNode = (Nodo) aNodeObj;

					bw.write(distHash.get(aNode.getAcc()) + "\t");
					bw.write(aNode.getAcc() + "\t");
					bw.write(aNode.getGoTermName() + "\t");
					bw.write(graphtype + "\t");
					bw.write(aNode.getSeqNr() + "\t");
					bw.write(aNode.getDistValueString(alpha) + "\t");
					bw.write(aNode.getSeqsAsString(0, true));
					bw.newLine();

				}
			}

			bw.close();

		} catch (IOException e) {
			Console.println(e.getMessage());
		}

	}

	void print() {
		VirtualSpace mSpace = getActiveIView().getActiveCamera().getOwningSpace();
		// Uses the same visible-region size as savePNG, with the print window built on a worker
		// thread.
		final long[] vr = getActiveIView().getVisibleRegion(mSpace.getCamera(0));
		SwingWorker sw = new SwingWorker() {

			public Object construct() {
				new PrintWindow(
						(vr[2] - vr[0]), (vr[1] - vr[3]),
						ZGRViewer.this);
				return null;
			}
		};
		sw.start();
	}

	/** Set/Unset the fish-eye lens on the current view. */
	void setLens(boolean b) {
		if (b) {
			// A second call with true does nothing while a lens exists; on removal the id is
			// cleared right after the removal animation starts, so later calls cannot reuse it.
			if (lensID == null) {
				lensID = getActiveIView().setLens(
						new FSInverseCosineLens(1.0f, LENS_R1, LENS_R2))
						.getID();
				vsm.animator.createLensAnimation(500, (short) 3, new Float(LENS_MM), lensID, false);
			}
		} else {
			if (lensID != null) {
				vsm.animator.createLensAnimation(500, (short) 3, new Float(-LENS_MM), lensID, true);
				lensID = null;

			}
		}
	}

	/** Create or view the overview of the main view. */
	public void createOverview(Point location) {

		// Requires lastView to be set; the overview shows camera 1 of that view's space and camera
		// 0 of the region space, with layer 1 active so that the region rectangle is what the
		// radar handler moves.
		VirtualSpace activeSpace = this.lastView.getCameraNumber(0).getOwningSpace();
		Vector cameras = new Vector();
		cameras.add(activeSpace.getCamera(1));
		cameras.add(visRegionSpace.getCamera(0));

		rView = vsm.addInternalView(cameras, radarView, ConfigManager.rdW,
				ConfigManager.rdH, false, true, null, new Integer(1));

		aPane.add(rView.getFrame());

		reh = new RadarEvtHdlr(this);
		rView.setLocation(location.x, location.y);

		rView.setBackgroundColor(ConfigManager.backgroundColor);
		rView.setEventHandler(reh);
		rView.setResizable(false);
		rView.setActiveLayer(1);

		rView.setCursorIcon(Cursor.MOVE_CURSOR);

		vsm.getGlobalView(activeSpace.getCamera(1), 100);

	}


	public void updateOverview() {

		// Rebuilds the overview for the newly selected space at the window's current position,
		// because its cameras are fixed when the view is created.
		overviewLocation = rView.getFrame().getLocation();

		rView.destroyView();
		rView.getFrame().setVisible(false);
		aPane.remove(rView.getFrame());
		((JInternalFrame) rView.getFrame()).dispose();

		createOverview(overviewLocation);
	}

	/**
	 * Close the overview window.
	 * 
	 * @param ooic
	 *            set the openOverviewIfClosed flag to this value.
	 */
	void destroyOverview(boolean ooic) {
		// The flag is recorded only when an overview existed; updateSelectedView reads it to
		// decide whether to reopen one.
		if (rView != null) {
			vsm.getView(radarView).destroyView();
			rView = null;
			openOverviewIfClosed = ooic;
		}
	}

	/** Update overview when a new view is selected in the iFrame panel. */
	public void updateSelectedView(View v) {
		// Runs only when the selection changes; it either rebuilds the open overview or opens a
		// new one if openOverviewIfClosed allows it.
		if (lastView != v || lastView == null) {
			lastView = v;

			if (rView == null) {
				if (openOverviewIfClosed) {
					createOverview(this.overviewLocation);
				}
			} else {
				updateOverview();
			}

		}

	}

	/** Keeps the overview in sync when a camera moves. */
	public void cameraMoved() {
		View v = getActiveIView();
		if (v == null) {
			return;
		}

		VirtualSpace mSpace = v.getCameraNumber(0).getOwningSpace();
		// The overview camera copies the position, focal and altitude of camera 1, and the
		// rectangle is centred on the visible region with half its extents; for a region 800 wide
		// and 600 tall, the values set are 400 and 300.
		long[] wnes = v.getVisibleRegion(mSpace.getCamera(0));

		if (rView != null) {
			Camera c0 = mSpace.getCamera(1);
			Camera c1 = visRegionSpace.getCamera(0);
			if ((c0 != null) && (c1 != null)) {
				c1.posx = c0.posx;
				c1.posy = c0.posy;

				c1.focal = c0.focal;
				c1.altitude = c0.altitude;

				observedRegionGlyph.moveTo((wnes[0] + wnes[2]) / 2,
						(wnes[3] + wnes[1]) / 2);
				observedRegionGlyph.setWidth((wnes[2] - wnes[0]) / 2);
				observedRegionGlyph.setHeight((wnes[1] - wnes[3]) / 2);
			}
		}
	}

	/** Move the main view's camera to match the radar view one's position. */
	void updateMainViewFromRadar() {
		View v = this.getActiveIView();
		// Only the camera position is copied from the rectangle centre; altitude stays unchanged.
		Camera c0 = v.getActiveCamera().getOwningSpace().getCamera(0);
		c0.posx = observedRegionGlyph.vx;
		c0.posy = observedRegionGlyph.vy;

	}

	/** Show search dialog box. */
	void showSearchBox() {
		SearchBox sb = new SearchBox(this);
		sb.setLocationRelativeTo(getActiveIView().getFrame());
		sb.setVisible(true);
	}

	/**
	 * Close a view. Destroy glyphs and virtual space.
	 * 
	 * @param aView
	 *            View
	 */

	void closeView(View aView) {

		// Clears every map entry and the frame first, then destroys the glyphs, the space and the
		// view; focus then passes to the most recently opened remaining view, or the overview
		// closes with reopening enabled when none are left.
		graphs.remove(aView);
		JInternalFrame jif = (JInternalFrame) aView.getFrame();
		jif.setVisible(false);
		aPane.remove(jif);
		viewHash.remove(jif);
		VirtualSpace vSpace = aView.getCameraNumber(0).getOwningSpace();
		vsm.destroyGlyphsInSpace(vSpace.getName());
		vsm.destroyVirtualSpace(vSpace.getName());
		aView.destroyView();

		allViews.remove(aView);
		if (allViews.size() > 0) {
			updateSelectedView((View) allViews.lastElement());
		} else {
			lastView = null;
			destroyOverview(true);
		}

	}

	void assignFontToGraph(VirtualSpace vSpace) {
		Vector glyphs = vSpace.getAllGlyphs();

		for (int i = 0; i < glyphs.size(); i++) {
			Object g = glyphs.elementAt(i);
			// Text is compared after trimming and without regard to case; the listed edge words
			// get lablefontsize, so " is " gets the label font and every other text gets fontsize.
			if (g instanceof VText) {
				String text = ((VText) g).getText();
				text = text.trim();
				// edge labels get the smaller label font
				if (text.equalsIgnoreCase("is") || text.equalsIgnoreCase("part") 
						|| 
						text.equalsIgnoreCase("regu") || 
						text.equalsIgnoreCase("neg-regu") ||
						text.equalsIgnoreCase("pos-regu") ||
						text.equalsIgnoreCase("na")

				) {
					
				((VText) g).setSpecialFont(new Font(this.fontname, this.fontstyle,
						this.lablefontsize));
				} else {
				((VText) g).setSpecialFont(new Font(this.fontname, this.fontstyle,
				this.fontsize));
				}
			}
		}
	}

	private void fontbigger() {
		// At most 12, so the label size can also rise by at most the same number of steps.
		if (this.fontsize < 12) {

			this.fontsize++;
			this.lablefontsize++;
			assignFontToGraph(vsm.getVirtualSpace(getActiveSpace().spaceName));
		}
	}

	private void fontsmaller() {
		// At least 6; with the defaults of 8 and 6, two steps take the label size to 4.
		if (this.fontsize > 6) {

			this.fontsize--;
			this.lablefontsize--;
			assignFontToGraph(vsm.getVirtualSpace(getActiveSpace().spaceName));
		}
	}
	
	private void fontbold() {
		// Toggles between plain and bold for every graph restyled later, since the style field is
		// static, but only the active space is restyled now.
		if (this.fontstyle == Font.PLAIN) {

			this.fontstyle = Font.BOLD;
		} else  {
			this.fontstyle = Font.PLAIN;
		}
		assignFontToGraph(vsm.getVirtualSpace(getActiveSpace().spaceName));
	}

	/**
	 * Set antialising for a view.
	 * 
	 * @param aView
	 *            the view.
	 * @param b
	 *            true if antialiasing should be used.
	 */
	void setAntialiasing(View aView, boolean b) {
		// The setter is called only when the setting actually changes.
		if (aView.getAntialiasing() != b) {
			aView.setAntialiasing(b);
		}

	}

	/** About dialog. */
	void about() {
		JOptionPane
		.showMessageDialog(
				getActiveIView().getFrame(),
				"ZGRViewer v 0.5.1\n\nA GraphViz (dot/neato) Visualizer based on the ZVTM\n"
				+ "http://zvtm.sourceforge.net/zgrviewer.html\n\n"
				+ "Written by Alex Sample (alex.sample@mail.example)");
	}

	private void showPieDialog() {
		Graph aGraph = (Graph) graphs.get((IView) getActiveIView());
		// Graphs of type "go", in any case, open no pie dialog, and neither does a view without a
		// Graph.
		if (aGraph != null && !aGraph.getType().equalsIgnoreCase("go")) {
			PieDialog               pDialog = PieDialog.getInstance(this);
			pDialog.setVisible(true);
			pDialog.activate();
		}
	}
	
	private void showMultiPieDialog() {
		Graph aGraph = (Graph) graphs.get((IView) getActiveIView());
		if (aGraph != null && !aGraph.getType().equalsIgnoreCase("go")) {
			MultiPieDialog               aMultiPieDialog = MultiPieDialog.getInstance(this);
			aMultiPieDialog.setVisible(true);
			aMultiPieDialog.activate();
		}
	}

	public void gopie(int i) {
		Graph aGraph = (Graph) graphs.get((IView) getActiveIView());
		if (aGraph != null && !aGraph.getType().equalsIgnoreCase("go")) {
			MakeChart mc = new MakeChart(this.getMainProg().getGui());
			// Charts the node statistics for level i, titled with the graph type and the level.
			mc.startPie(aGraph.getNodeStatistic(i), aGraph.getType()
					+ " Level " + i);
		}
	}

	public void showMultiBar() {
		double alpha = Double.parseDouble(PropManager.read(this.aProg.getProject(),
		"MakeGraph.score"));
		Graph aGraph = (Graph) graphs.get((IView) getActiveIView());
		if (aGraph != null && !aGraph.getType().equalsIgnoreCase("go")) {
			MakeChart mc = new MakeChart(this.getMainProg().getGui());
			mc.annotationSeqCount(aGraph.getNodeStatisticList(alpha),
					"Sequence distribution: " + aGraph.getType());
		}
	}

	public void makeMultiPie() {
		double alpha = Double.parseDouble(PropManager.read(this.aProg.getProject(),
		"MakeGraph.score"));
		Graph aGraph = (Graph) graphs.get((IView) getActiveIView());
		
		// Filter mode "Source" and cutoff 5 are used unless the project properties
		// "MultiPie.FilterMode" and "MultiPie.FilterValue" override them.
		String mode = "Source";
		double value = 5;
		
		if (PropManager.read(this.getMainProg().getProject(),
		"MultiPie.FilterMode") != null) {
			mode = PropManager.read(this.getMainProg().getProject(),
			"MultiPie.FilterMode");
		}
		if (PropManager.read(this.getMainProg().getProject(),
		"MultiPie.FilterValue") != null) {
			value = Double.parseDouble(PropManager.read(this.getMainProg().getProject(),
			"MultiPie.FilterValue"));
		}
		
		if (aGraph != null && !aGraph.getType().equalsIgnoreCase("go")) {
			MakeChart mc = new MakeChart(this.getMainProg().getGui());
			mc.startPie(aGraph.getLowestNodeStatisticScore(alpha, mode, value),
					"Sequence distribution: "
					+ aGraph.getType() + "(Filtered by " + 
					mode + ": cutoff=" + value + ")");
		}
	}

	public void actionPerformed(ActionEvent arg0) {

		int nr = -1;
		// A position in this array is the case number in the switch below, so inserting a command
		// means renumbering the cases; an unknown command leaves nr at -1 and reaches default.
		String[] commandString = { "saveSvg", "savePng", "search", "overview",
				"print", "exportGraph", "savePDF","levelPie","multilevelPie","barChart","zoomin", "zoomout",
				"fontbigger","fontsmaller","fontbold"};

		for (int i = 0; i < commandString.length; i++) {
			if (commandString[i].equals(arg0.getActionCommand())) {
				nr = i;
				break;
			}
		}

		switch (nr) {
		case 0:
			saveSVG();
			break;
		case 1:
			savePNG();
			break;

		case 2:
			showSearchBox();
			break;

		case 3:
			// Opens a new overview at the pane origin only when none is showing; an overview that
			// is already open is left where it is.
			if (rView == null) {
				openOverviewIfClosed = true;
				createOverview(new Point(0, 0));
				if (rView != null) {
					if (rView.getFrame() != null) {
						((JInternalFrame) rView.getFrame()).moveToFront();
					}
				}
			}

			break;

		case 4:
			print();
			break;

		case 5:
			exportGraph();
			break;
		case 6:
			savePdf();
			break;
			
		case 7:
			showPieDialog();				
			break;
		case 8:
			showMultiPieDialog();				
			break;
			
		case 9:
			showMultiBar();
			break;	
			
		case 10:	
			this.getLowerView();
			break;
			
		case 11:	
			this.getHigherView();
			break;
		
		case 12:	
			fontbigger();
			break;
		case 13:	
			fontsmaller();
			break;
		case 14:	
			fontbold();
			break;
		default:
			break;
		}

	}

	public void keyPressed(KeyEvent e) {}

	public void keyReleased(KeyEvent e) {}

	public void keyTyped(KeyEvent e) {}

}
