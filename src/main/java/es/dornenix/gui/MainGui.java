/*
 * Builds and runs the application's main window: a sequence table above a five-tab area, plus a
 * menu bar, a toolbar and a status bar, all assembled by the constructor through init. Every menu
 * item and toolbar button carries a command string. actionPerformed looks that string up in a
 * fixed list and sends it to a callback here, to a FileChooser, to a dialog or to MainProg, which
 * holds the project. Long jobs report back through public methods that add HTML, charts or graphs
 * to a tab, select it with changeTap and stop the wait animation. Messages arrive through the
 * listener methods receiveMessage and receiveMessageln. Recent projects and view options are read
 * from and written to PropManager, which also supplies the look-and-feel setting.
 */
package es.dornenix.gui;

import es.dornenix.data.AnnotationResult;
import es.dornenix.data.LightSequence;
import es.dornenix.gui.dialogs.AboutDialog;
import es.dornenix.gui.dialogs.AnnotDialog;
import es.dornenix.gui.dialogs.BatchDialog;
import es.dornenix.gui.dialogs.BioMartDialog;
import es.dornenix.gui.dialogs.BlastDialog;
import es.dornenix.gui.dialogs.ChangeAnnotDialog;
import es.dornenix.gui.dialogs.DBConfigDialog;
import es.dornenix.gui.dialogs.DataAccessConfigDialog;
import es.dornenix.gui.dialogs.EcDialog;
import es.dornenix.gui.dialogs.FilterSeqsAnnotDialog;
import es.dornenix.gui.dialogs.FilterSeqsColorDialog;
import es.dornenix.gui.dialogs.FilterSeqsDescDialog;
import es.dornenix.gui.dialogs.FilterSeqsIPSRDialog;
import es.dornenix.gui.dialogs.FilterSeqsNameDialog;
import es.dornenix.gui.dialogs.FischerDialog;
import es.dornenix.gui.dialogs.GoDbDialog;
import es.dornenix.gui.dialogs.GoDistDialog;
import es.dornenix.gui.dialogs.GoSlimDialog;
import es.dornenix.gui.dialogs.GraphDialog;
import es.dornenix.gui.dialogs.GridUserDialog;
import es.dornenix.gui.dialogs.InformationDialog;
import es.dornenix.gui.dialogs.InterProScanDialog;
import es.dornenix.gui.dialogs.LoginDialog;
import es.dornenix.gui.dialogs.MappingDialog;
import es.dornenix.gui.dialogs.ProxyConfigDialog;
import es.dornenix.gui.dialogs.SequenceViewer;
import es.dornenix.gui.dialogs.SingleGraphDialog;
import es.dornenix.gui.dialogs.SupportMailDialog;
import es.dornenix.gui.dialogs.VersionDialog;
import es.dornenix.gui.kegg.KeggPanel;
import es.dornenix.prog.Console;
import es.dornenix.prog.FileLoadAndSave;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.MakeChart;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.RunBatch;
import es.dornenix.prog.Statistics;
import es.dornenix.prog.Utilities;
import es.dornenix.prog.blast.BlastResultHtml;
import es.dornenix.prog.graph.Graph;
import es.dornenix.prog.interpro.IprScanWS;
import es.dornenix.prog.plugins.Plugin;
import es.dornenix.prog.util.DornenixMessageListener;
import es.dornenix.prog.util.NameDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jfree.chart.JFreeChart;

/**
 * Main class of the DorneNix project
 *
 */

public final class MainGui extends JFrame implements DornenixMessageListener, WindowListener, ActionListener, DropTargetListener{

	private static final long serialVersionUID = 1L;

	/**
	 * Backgrounds for menu items: proColor marks features built only when isBlast2gopro() is true,
	 * green the login item and red the logout item.
	 */
	private static Color proColor = new Color(217,234,251);
	private static Color green = new Color(223,255,223);
	private static Color red = new Color(255,223,223);


	//--------------------Changeable Fonts------------------------------------------------------
	public Font defaultFont = new Font("Dialog",Font.PLAIN,12);
	/**
	 * The shared fonts are public and mutable. MyJMenu, MyJCheckBoxMenuItem, makeMenuItem and
	 * makePluginMenuItem copy defaultFont when they build an item, so a changed font only shows
	 * after makeMenu runs again, as it does in refreshGUI.
	 */
	public Font defaultFontItalic = new Font("Dialog",Font.ITALIC,12);
	//-----------------------------------------------------------------------------------------

	public static final String spashImage		= "img/dornenix_full_logo_transp_medium.png";
	public static final String b2gLogoImageTiny =  "img/dornenix_full_logo_transp_tiny.png";
	public static final String b2gLogoImage 	=  "img/logotipo_dornenix01.png";
	public static final String appIcon 			=  "img/dornenix_transp.gif";
	/**
	 * Wait animation image for the menu bar; makeMenu picks PROGESSGIFPRO instead when
	 * isBlast2gopro() is true. Both are loaded as class resources relative to this class.
	 */
	private static String PROGESSGIF 			= "img/gifs/pingu.gif";
	private static String PROGESSGIFPRO 		= "img/gifs/greenloader.gif";
	public static final String BGIMAGE			= "img/bgstoff1.jpg";


	private JMenuBar aJMenuBar;
	private JMenu fileMenu;
	private JMenu infoMenu;
	private JMenu blastMenu;
	private JMenu mappingMenu;
	private JMenu annotMenu;
	private JMenu analyMenu;
	private JMenu statistic;

	private JMenu viewMenu;
	private JMenu selectMenu;
	private JMenu toolsMenu;

	/**
	 * init fixes the tab order: 0 GO Graphs, 1 Application Messages, 2 Blast/IPS Results, 3
	 * Statistics, 4 Kegg Maps. Callers of changeTap pass these raw indexes, so adding or
	 * reordering a tab means updating every changeTap call.
	 */
	private JTabbedPane aTabbedPane;
	private JProgressBar aProgressBar;
	private JLabel progressLable;

	private JPanel messagePanelEast;
	private JSplitPane splitPane;

	private GraphPanel aGraphPanel;
	private KeggPanel aKeggPanel;
	private JTextArea aJTextArea;

	private StatisticsDesktopPane aStatChartPanel;
	private BlastResultDesktopPane aBlastResultDesktopPane;

	private JTextField gofield;
	private JTextField messageField;
	private JTextField memoryUsageField;
	/**
	 * Program controller handed in by the constructor; it owns the project and runs the long
	 * operations. It must be set before init, because setLookandFeel and makeMenu call
	 * getMainProg().
	 */
	private MainProg aProg;
	private BlastDialog aBlastDialog = null;
	private MappingDialog aMappingDialog = null;
	private AnnotDialog annotDialog = null;
	private VersionDialog aVersionDialog = null;
	private AboutDialog aAboutDialog = null;
	private GoSlimDialog aGoSlimDialog=null;



	private EcDialog aEcWeightsDialog;

	/**
	 * Help and message texts keyed by name, such as MainGui.getGo.help. They are loaded in the
	 * constructor and looked up by actionPerformed for the help buttons and by annexMsg.
	 */
	private Textes aTextes;
	private static final int FRAME_WIDTH=1024;
	private static final int FRAME_HEIGHT=800;
	/**
	 * Sequence chosen by annotateSeq or drawSingelGraph. makeSingleAnnotation, makeGraph in single
	 * mode and makeSingelSeqGraph act on it later, so those calls only make sense after one of the
	 * two setters has run.
	 */
	private LightSequence tempSeq;

	private JScrollPane spam = null;

	/**
	 * Paths of recently opened projects in insertion order, oldest first. setFavorites fills it
	 * from the MainGui.Favorites property, and addToFavorites caps it and writes it back.
	 */
	private Vector<String> favorites = null;
	SeqTable aSeqTable;

	BatchDialog aBatchDialog = null;
	GoDbDialog aGoDbDialog = null;

	/**
	 * Target size, in characters, of the message area. The constructor replaces this default with
	 * MainGui.consoleBuffer, and formatMessage trims the text back to it.
	 */
	private int consoleBuffer = 10000;
	/**
	 * Set to true by closeAnnotDialog and exposed through isAnnotfinished and setAnnotfinished; no
	 * method here sets it back to false except setAnnotfinished.
	 */
	boolean annotfinished=false;


	private FischerDialog aFischerDialog;

	private InterProScanDialog aInterProScanDialog;

	// **** Options
	private boolean goNames,interproAcc,goCategoriesColor,showSelected;
	/**
	 * makeMenu recreates these checkboxes on each call and seeds them from the boolean fields
	 * above, so the fields, not the boxes, carry the state across a rebuild. actionPerformed
	 * copies a box's state back into its field when the box is clicked.
	 */
	private JMenuItem 	goNamesBox,
						interproAccBox,
						goCategoriesColorBox,
						showSelectedBox,
						showB2gFarSimapLinkBox,
						autoSaveProject;
	private JTextField 	goTermfield,
						goSymbolfield;
	/**
	 * Submenu that setFavorites creates and adds to the File menu. refreshFavorites reuses it, so
	 * makeMenu must have run before refreshFavorites is called.
	 */
	private MyJMenu favoritesSubmenu;
	private JPanel waitPanel;
	/**
	 * Animated image placed at the right end of the menu bar; setWaitWindow starts and stops it as
	 * the busy indicator.
	 */
	private Animator animator;
	private JPanel emptyPanel;
	private int screenHeight;
	private int screenWidth;
	private String frametitle;
	private GraphDialog aGraphDialog;
	private SingleGraphDialog aSingleGraphDialog;
	private String defaultLookAndFeel;

	private DataAccessConfigDialog aDBConfigDialog;
	private ProxyConfigDialog aProxyConfigDialog;
	private DBConfigDialog aDBConfigDialogOld;
	private JToolBar toolBar;

	private Toolkit toolkit = null;
	private MediaTracker mediaTracker = null;
	private JPanel messagePanel;
	private BioMartDialog bmd;
	/**
	 * Becomes true only as the last step of the constructor, after init has built every component;
	 * callers test it through isCompletlyInitialized.
	 */
	private boolean completlyInitialized;



	/**
	 * Loads the welcome text from the wellcome_msg.txt resource next to this class, drops lines
	 * that start with //, shows the rest in the message area and switches to the Application
	 * Messages tab. If the resource is missing, the area gets just a newline. An IOException is
	 * printed and leaves the area as it was.
	 */
	private void setWellcomeText(){
		StringBuffer wellcomeText=new StringBuffer("\n");
		BufferedReader br=null;
		try{
			// getResource is called twice, once to test for the file and once to open it. With no
			// file the reader stays null and the close below is skipped.
			if(this.getClass().getResource("wellcome_msg.txt")!=null){
				br=new BufferedReader(new InputStreamReader(this.getClass().getResource("wellcome_msg.txt").openStream()));
				String temp;
				while((temp=br.readLine())!=null){
					// Lines beginning with // act as comments inside the resource and never reach
					// the screen.
					if(!temp.startsWith("//")){
						wellcomeText.append(temp+"\n");
					}
				}
			}
			if(br!=null){
				br.close();
			}
			aJTextArea.setFont(defaultFont);
			aJTextArea.setText(wellcomeText.toString());
			// formatMessage moves the caret to the end and trims to consoleBuffer, so a long
			// welcome text is cut from the front like any other message.
			formatMessage();
			changeTap(1);
		}catch(IOException e1){
			System.out.println("Probelm reading wellcome message file: " + e1.getMessage());
		}
	}
	


	/**
	 * Sets up the frame from the screen size and saved options, then builds every component
	 * through init. Order matters: aProg must be assigned before the options are read and before
	 * init, because both use getMainProg() or aProg.getProject().
	 */
	public MainGui(MainProg aProg, String title) {
		super(title);

		frametitle = title;
		// MainGui.consoleBuffer must hold a decimal integer; otherwise Integer.parseInt throws
		// NumberFormatException and the frame is never built.
		consoleBuffer = Integer.parseInt(PropManager.read("MainGui.consoleBuffer"));
		this.aProg = aProg;
		// Closing the window does nothing by itself. windowClosing, registered on the next line,
		// runs myexit, which asks before ending the JVM.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		setFocusable(true);

    	Toolkit toolkit = Toolkit.getDefaultToolkit( );
	    Dimension dim = toolkit.getScreenSize();
	    screenHeight=dim.height;
	    screenWidth=dim.width;
    	// Centres a 1024x800 frame: on a 1920x1080 screen, x=(1920-1024)/2=448 and
    	// y=(1080-800)/2=140. These bounds act as the restore size, because the frame is maximised
    	// right after.
    	this.setBounds((screenWidth-FRAME_WIDTH)/2,(screenHeight-FRAME_HEIGHT)/2,FRAME_WIDTH,FRAME_HEIGHT);
		setPreferredSize(new Dimension(
				FRAME_WIDTH, FRAME_HEIGHT));
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		setBackground(Color.lightGray);
		this.setMinimumSize(new Dimension(720,440));

		// Load Options
		goNames = Boolean.parseBoolean(PropManager.read(aProg.getProject(),"View.goNames").trim().toLowerCase());
		// Options come from the current project's properties. Each value is trimmed and
		// lower-cased, and Boolean.parseBoolean treats anything but true as false: " TRUE " gives
		// true and "yes" gives false.
		interproAcc = Boolean.parseBoolean(PropManager.read(aProg.getProject(),"View.interproAcc").trim().toLowerCase());
		goCategoriesColor = Boolean.parseBoolean(PropManager.read(aProg.getProject(),"View.goCategoriesColor").trim().toLowerCase());
		// showSelected always starts false; the View.showSelected value that actionPerformed
		// writes is not read back here.
		showSelected = false;

		aBlastDialog = null;
		aVersionDialog = null;

		aBatchDialog = null;
		aGoDbDialog = null;

		aTextes = new Textes();
		aTextes.load();
		// init builds the window, so everything above must be ready first. completlyInitialized is
		// raised only after init returns without throwing.
		this.init();
		this.completlyInitialized=true;
	}

	public boolean isCompletlyInitialized() {
		return completlyInitialized;
	}



	public String getFrametitle() {
		return frametitle;
	}


	/**
	 * Shows a fixed notice in a modal dialog with no parent; the button the user presses is not
	 * used.
	 */
	public void showAttencionWindow(){
		JOptionPane.showConfirmDialog(null,"ATTENCION:\nDear B2G-User, there will be an unexpected 2-hour downtime of the DorneNix\n" +
				"server for maintenance on Sept. 15 between 8:00 am - 10:00 am (CET).\n" +
				"We apologize for the inconvenience.","Server Downtime",JOptionPane.DEFAULT_OPTION);
	}


	/**
	 * Builds the whole window once, in this order: optional splash, look-and-feel, the five tabs,
	 * the sequence table in a vertical split above them, then menu, status bar, toolbar, icon and
	 * finally the welcome text. setWellcomeText comes last because it needs both the text area and
	 * the tabbed pane.
	 */
	public void init() {

		// The splash runs for 4000 ms, and only when its image resource exists and the system
		// property blast2goloadannot is unset.
		if(this.getClass().getResource(spashImage)!=null && System.getProperty("blast2goloadannot")==null){
			SplashWindow.runSplashScreen(this.getClass().getResource(spashImage),this,4000);
		}

		try {
			// The current look-and-feel class is recorded before any change, so setLookandFeel can
			// return to it for the "default" setting or when no setting applies. A failure is only
			// printed, and the window is still built with whichever look is active.
			defaultLookAndFeel=UIManager.getLookAndFeel().getClass().getName();
			setLookandFeel();
		} catch (Exception e){
			System.out.println("Problem setting new LookAndFeel!");
		}
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.getContentPane().setLayout(new BorderLayout());
		this.setResizable(true);
		this.setState(JFrame.NORMAL);

		aGraphPanel = new GraphPanel(this);

		this.initTextArea();
		// Tabs are added in the order that the changeTap indexes assume; see aTabbedPane.
		aTabbedPane = new JTabbedPane();
		aTabbedPane.add(aGraphPanel, "GO Graphs");

		spam = new JScrollPane(aJTextArea);
		spam.setAutoscrolls(true);
		spam.setWheelScrollingEnabled(true);
		aTabbedPane.add(spam, "Application Messages");
		aBlastResultDesktopPane = new BlastResultDesktopPane(this);
		aTabbedPane.add(new JScrollPane(aBlastResultDesktopPane),"Blast/IPS Results");
		aStatChartPanel = new StatisticsDesktopPane(this);
		aTabbedPane.add(new JScrollPane(aStatChartPanel), "Statistics");

		aKeggPanel = new KeggPanel(aProg.getKeggProg(), this);
		aTabbedPane.add(aKeggPanel,"Kegg Maps");


		aSeqTable = new SeqTable(this, new SeqTableModel(this));
		// The table sits in a scroll pane with a 200x200 preferred size and a 10x10 minimum, so
		// the split divider can shrink it almost completely.
		JScrollPane sp1 = new JScrollPane(aSeqTable);
		sp1.setMinimumSize(new Dimension(10, 10));
		sp1.setPreferredSize(new Dimension(200, 200));
		// Registers this frame as a drop target; the drop method handles files dragged onto the
		// frame.
		new DropTarget(this, this);
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sp1, aTabbedPane);
		splitPane.setOneTouchExpandable(true);
		// The divider starts 100 pixels from the top, leaving most of the height to the tabs; the
		// one-touch arrows let the user collapse either side.
		splitPane.setDividerLocation(100);
		this.getContentPane().add(splitPane, BorderLayout.CENTER);

		// makeMenu runs first so that animator exists before makeMessagePanel calls
		// setProgressVisible, which reaches setWaitWindow.
		makeMenu();
		makeMessagePanel();
		makeToolBar();
		setAppIcon();

		this.validate();

		this.setWellcomeText();
	}


	private void initTextArea() {
		// The area is read-only and line-wrapped. Text reaches it through receiveMessage,
		// receiveMessageln and setWellcomeText, and callBackReset clears it.
		aJTextArea = new MyJTextArea(this);
		aJTextArea.setSize(400, 50);
		aJTextArea.setEditable(false);
		aJTextArea.setLineWrap(true);
		aJTextArea.setAutoscrolls(true);
		aJTextArea.setBackground(Color.WHITE);

	}


	/**
	 * A look-and-feel from the properties is applied only when isBlast2gopro() is true and
	 * "Dornenix.lookandfeel" is non-empty. "native" picks the system look, "default" the one
	 * recorded at startup, and any other value is taken as a class name. If UIManager cannot load
	 * that class it throws, and the callers catch and log the exception. In every other case the
	 * startup look is restored.
	 */
	private void setLookandFeel() throws Exception {
		// Class name of the look active before this call, used only to report a change.
		String actualLaF = UIManager.getLookAndFeel().getClass().getName();
		String lookandfeel="";
		if(getMainProg().isBlast2gopro() && PropManager.read("Dornenix.lookandfeel")!=null && !PropManager.read("Dornenix.lookandfeel").equalsIgnoreCase("")){
			lookandfeel = PropManager.read("Dornenix.lookandfeel");
			if (lookandfeel.equalsIgnoreCase("native")){
				lookandfeel = UIManager.getSystemLookAndFeelClassName();
				UIManager.setLookAndFeel(lookandfeel);
			} else if (lookandfeel.equalsIgnoreCase("default")){
				lookandfeel = defaultLookAndFeel;
				UIManager.setLookAndFeel(lookandfeel);
			}else{
				UIManager.setLookAndFeel(lookandfeel);
			}

			// Compares the simple class names after the last dot, ignoring case. A switch from
			// javax.swing.plaf.metal.MetalLookAndFeel to javax.swing.plaf.nimbus.NimbusLookAndFeel
			// prints MetalLookAndFeel to NimbusLookAndFeel, and an unchanged look prints nothing.
			if(!actualLaF.substring(actualLaF.lastIndexOf(".")+1).equalsIgnoreCase(lookandfeel.substring(lookandfeel.lastIndexOf(".")+1))){
				System.out.println("LookAndFeel changed from "+ actualLaF.substring(actualLaF.lastIndexOf(".")+1) +" to: " + lookandfeel.substring(lookandfeel.lastIndexOf(".")+1));
			}


		}else{
			UIManager.setLookAndFeel(defaultLookAndFeel);
			lookandfeel=defaultLookAndFeel;
		}


		// updateComponentTreeUI restyles every component of the frame and pack recomputes its
		// size. The saved size is put back afterwards so the new look does not shrink or grow the
		// window.
		Dimension d = this.getSize();
		SwingUtilities.updateComponentTreeUI( this );
		this.pack();
		this.setSize(d);


		// Dialogs that were already built keep their old look unless told to update. Each
		// reference stays null until its dialog is first opened, and null ones are skipped.
		if(aBlastDialog!=null){
			aBlastDialog.updateDecoration();
		}
		if (aAboutDialog!=null){
			aAboutDialog.updateDecoration();
		}
		if (aEcWeightsDialog!=null){
			aEcWeightsDialog.updateDecoration();
		}
		if(aFischerDialog!=null){
			aFischerDialog.updateDecoration();
		}
		if(aGraphDialog!=null){
			aGraphDialog.updateDecoration();
		}
		if(aInterProScanDialog!=null){
			aInterProScanDialog.updateDecoration();
		}
		if(aMappingDialog!=null){
			aMappingDialog.updateDecoration();
		}
		if(aSingleGraphDialog!=null){
			aSingleGraphDialog.updateDecoration();
		}
		if(aDBConfigDialog!=null){
			aDBConfigDialog.updateDecoration();
		}
		if (aProxyConfigDialog!=null){
			aProxyConfigDialog.updateDecoration();
		}
		if (aDBConfigDialogOld!=null){
			aDBConfigDialogOld.updateDecoration();
		}

	}


	/**
	 * Reapplies the look-and-feel and rebuilds the menu bar and toolbar, so items that depend on
	 * isBlast2gopro(), the plugin list or the recent-projects property match the current state.
	 * The frame is then packed to the new bars, brought to the front and given focus.
	 */
	public void refreshGUI(){
		try {
			setLookandFeel();
		} catch (Exception e){
			System.out.println("Problem setting new LookAndFeel!");
		}

		makeMenu();
		makeToolBar();
		this.validate();
		this.pack();
		this.toFront();
		this.requestFocus();

	}



	/**
	 * Creates the whole menu of dornenix. Folloing menus are created:
	 * Filemenu, Blast, Mapping, Annotation, Analysis, Statistics, View, tools
	 *
	 */
	private void makeMenu() {
		JMenuItem temp = null;
		// A fresh menu bar replaces the old one on every call, so every item, checkbox and the
		// favorites submenu is rebuilt from the fields and properties each time.
		aJMenuBar = new JMenuBar();

		// A GridBagLayout lets one stretching filler panel push the wait animation to the far
		// right. The ten menus take columns 0 to 9 with no extra weight.
		aJMenuBar.setLayout(new GridBagLayout());
		fileMenu = new JMenu(" File ");

		blastMenu = new JMenu(" Blast ");
		mappingMenu = new JMenu(" Mapping ");
		annotMenu = new JMenu(" Annotation ");
		analyMenu = new JMenu(" Analysis ");
		statistic = new JMenu(" Statistics ");
		selectMenu = new JMenu(" Select ");
		toolsMenu = new JMenu(" Tools ");
		viewMenu = new JMenu(" View ");
		infoMenu = new JMenu(" Support ");

		GridBagConstraints constraints=new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight= 1;
	    constraints.anchor = GridBagConstraints.WEST;
		aJMenuBar.add(fileMenu, constraints);

		constraints.gridx = 1;
		aJMenuBar.add(blastMenu, constraints);

		constraints.gridx = 2;
		aJMenuBar.add(mappingMenu, constraints);

		constraints.gridx = 3;
		aJMenuBar.add(annotMenu, constraints);

		constraints.gridx = 4;
		aJMenuBar.add(analyMenu, constraints);

		constraints.gridx = 5;
		aJMenuBar.add(statistic, constraints);

		constraints.gridx = 6;
		aJMenuBar.add(selectMenu, constraints);

		constraints.gridx = 7;
		aJMenuBar.add(toolsMenu, constraints);

		constraints.gridx = 8;
		aJMenuBar.add(viewMenu, constraints);

		constraints.gridx = 9;
		aJMenuBar.add(infoMenu, constraints);

		waitPanel  = new JPanel(new GridBagLayout());

		Toolkit kit = Toolkit.getDefaultToolkit() ;
		Image aGif = null;

		// The animation image depends on the account mode when the menu is built; refreshGUI calls
		// makeMenu again, which picks the image anew.
		if(this.getMainProg().isBlast2gopro()){
			aGif = kit.getImage(this.getClass().getResource(PROGESSGIFPRO));
		}else{
			aGif = kit.getImage(this.getClass().getResource(PROGESSGIF)) ;
		}


        animator = new Animator(aGif);

		waitPanel.add(animator,constraints);
		waitPanel.setOpaque(false);

		emptyPanel = new JPanel();
		emptyPanel.setBackground(Color.lightGray);
		emptyPanel.setOpaque(false);

		// emptyPanel at gridx 10 is the only column with weight, so it takes all spare width.
		// weightx goes back to 0 for waitPanel at gridx 11, which is anchored east so the
		// animation sits at the right edge.
		constraints.weightx=2;
		constraints.weighty=2;
		constraints.gridx = 10;
		aJMenuBar.add(emptyPanel,constraints);
		constraints.weightx=0;
		constraints.gridx = 11;
		constraints.anchor = GridBagConstraints.EAST;
		aJMenuBar.add(waitPanel,constraints);

		// Each view box starts from its field and sends its command to actionPerformed, which
		// stores the new state. The B2G-FAR link box always starts unchecked.
		goNamesBox = new MyJCheckBoxMenuItem("Show GO Names");
		goNamesBox.setOpaque(false);
		goNamesBox.setSelected(goNames);
		goNamesBox.setActionCommand("goNames");
		goNamesBox.addActionListener(this);

		interproAccBox = new MyJCheckBoxMenuItem("Show InterPro Acc");
		interproAccBox.setSelected(interproAcc);
		interproAccBox.setActionCommand("interproAcc");
		interproAccBox.addActionListener(this);

		goCategoriesColorBox = new MyJCheckBoxMenuItem("Show GO Categories Colors");
		goCategoriesColorBox.setActionCommand("goCategoriesColor");
		goCategoriesColorBox.setSelected(goCategoriesColor);
		goCategoriesColorBox.addActionListener(this);

		showSelectedBox = new MyJCheckBoxMenuItem("Show Only Selected Sequences");
		showSelectedBox.setActionCommand("showSelected");
		showSelectedBox.setSelected(showSelected);
		showSelectedBox.addActionListener(this);

		showB2gFarSimapLinkBox = new MyJCheckBoxMenuItem("Activate B2G-FAR Sequence Link");
		showB2gFarSimapLinkBox.setActionCommand("showb2gfarSimapLink");
		showB2gFarSimapLinkBox.setSelected(false);
		showB2gFarSimapLinkBox.addActionListener(this);






		//--------------------------------------------------------------------------------------Fill the filemenu-----

		if(getMainProg().isBlast2gopro()){
			// The first File item depends on the account mode: logout with a red background when
			// isBlast2gopro() is true, login with a green one otherwise. Other items that are
			// built only in that mode get proColor.
			temp= makeMenuItem("Logout from PRO-Account", "logout", fileMenu, KeyEvent.VK_UNDEFINED);
			temp.setBackground(red);

		}else{
			temp = this.makeMenuItem("Login to PRO-Account", "login", fileMenu, KeyEvent.VK_UNDEFINED);
			temp.setBackground(green);
		}


		fileMenu.addSeparator();
		// makeMenuItem returns the item so an accelerator can be chained on; Alt plus the letter
		// triggers the same command as a click.
		this.makeMenuItem("Load FASTA file (.fasta)","openFasta",fileMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.ALT_MASK));
		this.makeMenuItem("Load B2G-Project (.dat)","openDat",fileMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.ALT_MASK));

		this.makeMenuItem("Load Annotations (.annot)","importannot",fileMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
		if(this.getMainProg().isBlast2gopro()){
			JMenuItem impBiomart = this.makeMenuItem("Load Annotations from BioMart","importBioMart",fileMenu,KeyEvent.VK_UNDEFINED);
			impBiomart.setBackground(proColor);
		}
		this.makeMenuItem("Load 10 Example Sequences","loadexample",fileMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
		// setFavorites adds the recent-projects submenu here, right after the load items.
		this.setFavorites();

		fileMenu.addSeparator();

		this.makeMenuItem("Save B2G-Project","save",fileMenu,KeyEvent.VK_S).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.ALT_MASK));

		if(this.getMainProg().isBlast2gopro()){
			autoSaveProject  = new MyJCheckBoxMenuItem("Auto-Save B2G-Project");
			autoSaveProject.setBackground(proColor);
			// The check state comes from the project's MainGui.autosave property through
			// Boolean.parseBoolean, so a missing or non-true value leaves the box unchecked.
			// Clicks arrive in actionPerformed as the autoSave command.
			autoSaveProject.setSelected(Boolean.parseBoolean(PropManager.read(this.getMainProg().getProject(),"MainGui.autosave")));
			autoSaveProject.setActionCommand("autoSave");
			autoSaveProject.addActionListener(this);

			fileMenu.add(autoSaveProject);

		}

		fileMenu.addSeparator();

		//ImportExport-Submenu

		MyJMenu importe= new MyJMenu("Import");
		importe.setFont(defaultFont);


		MyJMenu importBlast = new MyJMenu("Import Blast Results");

		importe.add(importBlast);
		this.makeMenuItem("One XML file", "importBlastNew", importBlast,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Directory with XML files", "importMultipleBlastNew", importBlast,KeyEvent.VK_UNDEFINED);

		importe.addSeparator();
		this.makeMenuItem("Import InterProScan Results (XMLs)", "importIPSR", importe,KeyEvent.VK_UNDEFINED);

		importe.addSeparator();

		this.makeMenuItem("Import NetAffy Annotations", "importNetaffyCSV", importe,KeyEvent.VK_UNDEFINED);

		if(this.getMainProg().isBlast2gopro()){
			temp=this.makeMenuItem("Import Accession List", "importAnnotAcc",importe,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp=this.makeMenuItem("Import GeneSymbol List", "importAnnotGenes",importe,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp=this.makeMenuItem("Import GI-List (beta)", "importAnnotGIs",importe,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
		}


		fileMenu.add(importe);

		MyJMenu export = new MyJMenu("Export");
		MyJMenu annotexport = new MyJMenu("Export Annotations");

		this.makeMenuItem("Export Annotations (.annot)","exportannot",annotexport,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));

		this.makeMenuItem("Export Annotations by Seq", "expAnnotBySeq", annotexport,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Export Annotations by GO", "expAnnotByGO", annotexport,KeyEvent.VK_UNDEFINED);

		this.makeMenuItem("Export Annotations in Genespring Format", "expAnnotGeneSpring", annotexport,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Export Annotations in GoStat Format", "expAnnotGoStat", annotexport,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Export Annotation in GO Annotation File Format (GAF v.2)", "expGAF", annotexport,KeyEvent.VK_UNDEFINED);
		if(this.getMainProg().isBlast2gopro()){
			temp=this.makeMenuItem("Export Annotation Descriptions", "expTextual", annotexport,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
		}

		export.add(annotexport);

		this.makeMenuItem("Export as FASTA","expFasta",export,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.ALT_MASK));
		this.makeMenuItem("Export Sequence Table","exportTable",export,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.ALT_MASK));
		this.makeMenuItem("Export Mapping Results","exportmapping",export,KeyEvent.VK_UNDEFINED);

		this.makeMenuItem("Export InterProScan Results","expIpsr",export,KeyEvent.VK_UNDEFINED);
		temp=this.makeMenuItem("Export TopBlast data","exportBestBlastHitData",export,KeyEvent.VK_UNDEFINED);

		if(this.getMainProg().isBlast2gopro()){
			//======= PRO add  export GO-Terms w/Propagation
			temp = this.makeMenuItem("Export GO Propagation","exportGoPropagation",export,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
		}
		fileMenu.add(export);
		this.makeMenuItem("Close DorneNix Project","closefile",fileMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.ALT_MASK));
		fileMenu.addSeparator();
		this.makeMenuItem("Exit DorneNix","close",fileMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.ALT_MASK));

		//-------------------------------------------------------------------------------------------------------------
		//---------------------------------------------------------------------------------------Fill the Blastmenu---
		this.makeMenuItem("Run BLAST Step","blast",blastMenu, KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.ALT_MASK));;
		this.makeMenuItem("Delete Blast Results","resetblast",blastMenu,KeyEvent.VK_UNDEFINED);
		//-------------------------------------------------------------------------------------------------------------
		//--------------------------------------------------------------------------------------Fill the Mappingmenu--
		this.makeMenuItem("Run GO-Mapping Step","mapping",mappingMenu, KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.ALT_MASK));;
		this.makeMenuItem("Reset Mapping","resetmapping",mappingMenu,KeyEvent.VK_UNDEFINED);
		//-------------------------------------------------------------------------------------------------------------

		//------------------------------------------------------------------------------------------Fill Annotation----
		this.makeMenuItem("Run Annotation Step","annotate",annotMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));;

		this.makeMenuItem("Set Evidence Code Weights","ecweights",annotMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.ALT_MASK));;
		this.makeMenuItem("Reset Annotation","resetAnnot",annotMenu,KeyEvent.VK_UNDEFINED);
		annotMenu.addSeparator();

		if(this.getMainProg().isBlast2gopro()){
			temp = this.makeMenuItem("Validate Annotations","validateAnnotaion",annotMenu,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp = this.makeMenuItem("Remove 1.Level Annotations","removefirstlevelannot",annotMenu,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);

		}
		this.makeMenuItem("Run ANNEX (Annotation Augmentation)","annex",annotMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK));

		annotMenu.addSeparator();
		//--------------------------InterProScan Sub menu
		MyJMenu ipsmenu = new MyJMenu("InterProScan");
		this.makeMenuItem("Run InterProScan (online)","interproscan",ipsmenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
		this.makeMenuItem("Stop sending InterProScans","interproscanstop",ipsmenu,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Reset InterProScan Results","resetInterproscan",ipsmenu,KeyEvent.VK_UNDEFINED);
		ipsmenu.addSeparator();
		this.makeMenuItem("Merge InterProScan GOs to Annotation","mergeInterproscan",ipsmenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, ActionEvent.ALT_MASK));;
		annotMenu.add(ipsmenu);

		//----------------------------Enzy Code/ KEGG submenu
		MyJMenu eckeggmenu = new MyJMenu("Enzyme Code and KEGG");

		this.makeMenuItem("Run GO-EnzymeCode Mapping","annotateEC",eckeggmenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));;
		this.makeMenuItem("Reset EnzymeCode Mapping","delannotateEC",eckeggmenu,KeyEvent.VK_UNDEFINED);

		eckeggmenu.addSeparator();

		this.makeMenuItem("Load Pathway-Maps from KEGG (online)","keggmaps",eckeggmenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.ALT_MASK));

		this.makeMenuItem("Stop KEGG-Map retreival","stopkeggmaps",eckeggmenu,KeyEvent.VK_UNDEFINED);

		this.makeMenuItem("Reset/remove KEGG-Map data","delkeggmaps",eckeggmenu,KeyEvent.VK_UNDEFINED);
		eckeggmenu.addSeparator();
		this.makeMenuItem("Export KEGG data","exportkegg",eckeggmenu,KeyEvent.VK_UNDEFINED);
		annotMenu.add(eckeggmenu);



		//-------------------------GOSlim submenu
		MyJMenu goslimmenu = new MyJMenu("GO-Slim");
		this.makeMenuItem("Run GO-Slim (online)", "goslim", goslimmenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.ALT_MASK));
		this.makeMenuItem("Undo GO-Slim", "deletegoslim", goslimmenu,KeyEvent.VK_UNDEFINED);
		annotMenu.add(goslimmenu);
		//----------------------------------------------------------------------------------------Fill Graph------
		this.makeMenuItem("Make Combined Graph","makegraph",analyMenu,KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));

		analyMenu.addSeparator();
		this.makeMenuItem("Enrichment Analysis (Fisher's Exact Test)","fischer",analyMenu,KeyEvent.VK_UNDEFINED);

		if(this.getMainProg().isBlast2gopro()){
			MyJMenu nodescore = new MyJMenu("Calculate Node-Scores");
			nodescore.setBackground(proColor);
			analyMenu.add(nodescore);
			temp=this.makeMenuItem("Molecular Function","calculateScoreF",nodescore,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp=this.makeMenuItem("Biological Process","calculateScoreP",nodescore,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp=this.makeMenuItem("Cellular Component","calculateScoreC",nodescore,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
		}

		//-------------------------------------------------------------------------------------------------------------
		//--------------------------------------------------------------------------------------Fill statisticsmenu--
		MyJMenu blastSubmenu = new MyJMenu("Blast Statistics");
		MyJMenu mappingSubmenu = new MyJMenu("Mapping Statistics");
		MyJMenu annotSubmenu = new MyJMenu("Annotation Statistics");

		MyJMenu interproSubmenu = new MyJMenu("InterProScan Statistics");

		statistic.add(blastSubmenu);
		this.makeMenuItem("EValue Distribution","blastEvalueDist",blastSubmenu,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Similarity Distribution", "simHistoStat",blastSubmenu,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Species Distribution","speciesDist",blastSubmenu,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Top-Hit Species Distribution","tophitspeciesDist",blastSubmenu,KeyEvent.VK_UNDEFINED);


		this.makeMenuItem("Sequence Length Statistics","lengthStat",blastSubmenu, KeyEvent.VK_UNDEFINED);
		if(this.getMainProg().isBlast2gopro()){
			blastSubmenu.addSeparator();
			temp=this.makeMenuItem("HSP/HIT Coverage Distribution","hspHitDist",blastSubmenu,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp=this.makeMenuItem("HSP/Seq Coverage Distribution","hspSeqCoverageDist",blastSubmenu,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp=this.makeMenuItem("HSP Distribution","hspDist",blastSubmenu,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
		}

		statistic.add(mappingSubmenu);
		this.makeMenuItem("Evidence Code (EC) Distribution","ecstat",mappingSubmenu,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("DB-Resources of Mapping","dbstat",mappingSubmenu,KeyEvent.VK_UNDEFINED);

		statistic.add(annotSubmenu);
		this.makeMenuItem("Data Distribution","generalStat",annotSubmenu, KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
		this.makeMenuItem("Annotation Distribution (#GOs/#Seqs)","annotstat",annotSubmenu,KeyEvent.VK_UNDEFINED);
		if(this.getMainProg().isBlast2gopro()){
			temp=this.makeMenuItem("GO Distribution (MF)","countDirectGOStatF",annotSubmenu,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp=this.makeMenuItem("GO Distribution (BP)", "countDirectGOStatP",annotSubmenu,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp=this.makeMenuItem("GO Distribution (CC)", "countDirectGOStatC",annotSubmenu,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
		}
		this.makeMenuItem("GO Annotation Level Distribution","levelStat",annotSubmenu, KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Annotation Score Distribution","annotScoreDist",annotSubmenu,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Relation Seq-Length/Annots Statistics","lengthStatAnnots",annotSubmenu,KeyEvent.VK_UNDEFINED);

		statistic.add(interproSubmenu);
		this.makeMenuItem("InterProScan Statistics","interproStat",interproSubmenu,KeyEvent.VK_UNDEFINED);

		// Select
		this.makeMenuItem("Select by Color", "selectsubsetcolor", selectMenu, KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Select by Sequence Name or ID", "selectsubsetName", selectMenu, KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Select by Sequence Description", "selectsubsetDesc", selectMenu, KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Select by Function (GO-Terms or GO-IDs)", "selectsubsetAnnot", selectMenu, KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Select by InterProScan IDs","selectsubsetIPSR",selectMenu,KeyEvent.VK_UNDEFINED);

		selectMenu.addSeparator();

		// Invert
		this.makeMenuItem("Invert Selection", "invertSelection", selectMenu, KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));

		// Delete
		this.makeMenuItem("Delete Selected Sequences", "deleteSeqs", selectMenu, KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
		selectMenu.addSeparator();

		this.makeMenuItem("Order Sequences by Selection", "orderSelected", selectMenu, KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Restore Inicial Table Order", "restoreOrder", selectMenu, KeyEvent.VK_UNDEFINED);



		// TOOLS
		this.makeMenuItem("Invert selection", "invertSelection", toolsMenu, KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));

		// Delete
		this.makeMenuItem("Delete Sequence Selection", "deleteSeqs", toolsMenu, KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
		toolsMenu.addSeparator();

		this.makeMenuItem("Run Blast-Description-Annotator (BDA)", "runBDA", toolsMenu, KeyEvent.VK_UNDEFINED).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.ALT_MASK));

		this.makeMenuItem("Recover original Best-Blast-Hit descriptions", "removebda", toolsMenu, KeyEvent.VK_UNDEFINED);
		if(this.getMainProg().isBlast2gopro()){
			toolsMenu.addSeparator();
			temp=this.makeMenuItem("Set-To-Sense (based on Best-Blast-Hit)", "settosense", toolsMenu, KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp=this.makeMenuItem("Convert nt-sequences to longest ORF protein sequence (beta)", "lognestORF", toolsMenu, KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
		}


		toolsMenu.addSeparator();
		temp=this.makeMenuItem("Add .dat to existing Project", "merge", toolsMenu, KeyEvent.VK_UNDEFINED);
		temp=this.makeMenuItem("Add .annot annotations to the sequences of a existing Project", "mergeAnnotDat", toolsMenu, KeyEvent.VK_UNDEFINED);




		if(this.getMainProg().isBlast2gopro()){
			toolsMenu.addSeparator();
			temp = this.makeMenuItem("Search loaded annotations in another annotation set", "compareAnnot", toolsMenu, KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
			temp = this.makeMenuItem("Calculate dissimilarity/homogenity (GoetzScore) of selected sequences", "dissimilarity", toolsMenu, KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
		}


		//add if there are plugins

		if(this.getMainProg().getPluginList()!=null && this.getMainProg().getPluginList().size()>0){
			// A Plugins submenu appears only when MainProg reports at least one plugin. Each
			// plugin item is wired to the plugin itself rather than to actionPerformed.
			toolsMenu.addSeparator();
			MyJMenu plugins = new MyJMenu("Plugins");
			for(Plugin aPlugin : this.getMainProg().getPluginList()){
				this.makePluginMenuItem(aPlugin.getTitle(), aPlugin, plugins);
			}
			toolsMenu.add(plugins);
		}

		toolsMenu.addSeparator();

		this.makeMenuItem("Start JAVA memory monitor", "memMonitor", toolsMenu, KeyEvent.VK_UNDEFINED);

		this.makeMenuItem("Force to free unused memory", "garbageCollector", toolsMenu, KeyEvent.VK_UNDEFINED);


		toolsMenu.addSeparator();



		this.makeMenuItem("Clear properties cache", "clearCache", toolsMenu, KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Restore original DorneNix properties", "restoreProperties", toolsMenu, KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("Import PIR Mapping to a local B2G-DB", "importPir", toolsMenu, KeyEvent.VK_UNDEFINED);


		// hidden shortcut that opens the login dialog
		Action doNothing = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				new LoginDialog(MainGui.this,true);


			}
		};
        // The key stroke and the action are linked by the map key "login". WHEN_IN_FOCUSED_WINDOW
        // makes the stroke fire whichever component of the frame has focus, and it opens the same
        // LoginDialog as the login command.
        getRootPane( ).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke("control shift alt L"),"login");
        getRootPane( ).getActionMap().put("login", doNothing);


        this.makeMenuItem("Proxy Settings", "proxyconfig", toolsMenu, KeyEvent.VK_UNDEFINED);

        if(this.getMainProg().isBlast2gopro()){
			temp = this.makeMenuItem("Edit DorneNix Properties", "b2gpropertyeditor", toolsMenu, KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);
		}

		// Both modes use the config command; showConfigDialog then chooses the dialog type with
		// the same isBlast2gopro() test.
		if(this.getMainProg().isBlast2gopro()){
			this.makeMenuItem("DataAccess settings", "config", toolsMenu, KeyEvent.VK_UNDEFINED);
		}else{
			this.makeMenuItem("DB configuration", "config", toolsMenu, KeyEvent.VK_UNDEFINED);
		}



		//-------------------------------------------------------------------------------------------------
		//-----------------------------------------------------------------Add Items to View-Menu----------
		viewMenu.add(goNamesBox);
		// The view checkboxes get Alt+1 to Alt+5, in menu order.
		goNamesBox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, ActionEvent.ALT_MASK));
		viewMenu.add(goCategoriesColorBox);
		goCategoriesColorBox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, ActionEvent.ALT_MASK));
		viewMenu.add(interproAccBox);
		interproAccBox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, ActionEvent.ALT_MASK));
		viewMenu.add(showSelectedBox);
		showSelectedBox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, ActionEvent.ALT_MASK));

		viewMenu.add(showB2gFarSimapLinkBox);
		showB2gFarSimapLinkBox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, ActionEvent.ALT_MASK));



		//----------------------------------------------------------- Add Items to Support --------------
		this.makeMenuItem("Version","version",infoMenu,KeyEvent.VK_UNDEFINED);

		//=========PRO add Send Support Mail
		if(this.getMainProg().isBlast2gopro()){
			temp = this.makeMenuItem("Send Priority Support Mail","supportMail",infoMenu,KeyEvent.VK_UNDEFINED);
			temp.setBackground(proColor);

		}
		MyJMenu onlineResources = new MyJMenu("Online Resources");
		infoMenu.add(onlineResources);

		this.makeMenuItem("DorneNix Online","online",onlineResources,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("B2G-FAR Online","b2gfarweb",onlineResources,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("DorneNix Paper","paper",onlineResources,KeyEvent.VK_UNDEFINED);
		this.makeMenuItem("DorneNix Tutorial","tutorial",onlineResources,KeyEvent.VK_UNDEFINED);


		this.setJMenuBar(aJMenuBar);
		this.validate();
		//---------------------------------------------------------------------------------------------
	}

	/**
	 * JMenu that takes defaultFont when it is built; every submenu uses it so their font matches
	 * the items.
	 */
	private class MyJMenu extends JMenu{
		public MyJMenu(String title){
			super(title);
			this.setFont(defaultFont);

		}

	}

	/**
	 * Checkbox item that takes defaultFont when it is built, for the View menu and the auto-save
	 * option.
	 */
	private class MyJCheckBoxMenuItem extends JCheckBoxMenuItem{
		public MyJCheckBoxMenuItem(String title){
			super(title);
			this.setFont(defaultFont);
		}
	}



	/**
	 * Creates a menu item that sends action as its command to actionPerformed and appends it to
	 * parent. letter becomes the mnemonic unless it is VK_UNDEFINED; of the shown calls, only the
	 * Save item passes a real key (VK_S). The returned item lets callers add an accelerator or a
	 * background.
	 */
	private JMenuItem makeMenuItem(String text, String action, JMenu parent, int letter) {
		JMenuItem temp = new JMenuItem(text);
    	temp.setFont(defaultFont);
		temp.setActionCommand(action);
		temp.addActionListener(this);
		if (letter != KeyEvent.VK_UNDEFINED) {
			temp.setMnemonic(letter);
		}
		parent.add(temp);
		return temp;
	}

	/**
	 * Plugin items carry no action command. The plugin is their listener, so their clicks bypass
	 * actionPerformed.
	 */
	private JMenuItem makePluginMenuItem(String text, ActionListener aListener, JMenu parent){
			JMenuItem temp = new JMenuItem(text);
	    	temp.setFont(defaultFont);
			temp.addActionListener(aListener);
			parent.add(temp);
			return temp;
	}




	/**
	 * Creates the messagebar at the bottom of the mainframe.
	 *
	 */
	private void makeMessagePanel() {
		// The message text sits on the left, the memory text in the middle, and a progress label
		// and bar on the right inside messagePanelEast, which setProgressVisible widens and
		// collapses.
		messagePanel = new JPanel();

		messagePanel.setPreferredSize(new Dimension(300,22));
		messagePanel.setMaximumSize(new Dimension(2000,22));
		messagePanel.setMinimumSize(new Dimension(300,22));
		messagePanel.setLayout(new BorderLayout());
		messageField = new JTextField();
		messageField.setEditable(false);
		messageField.setEnabled(true);
		messageField.setText("Ready ...");
		// this is the main field, let it grow if possible
		messageField.setMinimumSize(new Dimension(500, 20));
		messageField.setPreferredSize(new Dimension(500, 20));
		messageField.setMaximumSize(new Dimension(800, 20));

		messagePanel.add(messageField,BorderLayout.BEFORE_LINE_BEGINS);


		memoryUsageField = new JTextField();
		memoryUsageField.setText("");
		memoryUsageField.setEditable(false);
		memoryUsageField.setEnabled(true);

		// do not let this be resized to large, it only contains a memory usage string
		memoryUsageField.setPreferredSize(new Dimension(266, 20));
		memoryUsageField.setMinimumSize(new Dimension(266, 20));
		memoryUsageField.setMaximumSize(new Dimension(266, 20));
		memoryUsageField.setSize(new Dimension(100, 20));
		messagePanel.add(memoryUsageField,BorderLayout.CENTER);

		messagePanelEast = new JPanel();
		messagePanelEast.setLayout(new BorderLayout());
		messagePanelEast.setMaximumSize(new Dimension(350,20));

		progressLable = new JLabel("");

		progressLable.setPreferredSize(new Dimension(250, 20));
		progressLable.setMinimumSize(new Dimension(250, 20));
		progressLable.setMaximumSize(new Dimension(250, 20));
		messagePanelEast.add(progressLable,BorderLayout.BEFORE_LINE_BEGINS);
		aProgressBar = new JProgressBar(0, 100);
		aProgressBar.setPreferredSize(new Dimension(150, 20));
		aProgressBar.setMinimumSize(new Dimension(150, 20));
		aProgressBar.setMaximumSize(new Dimension(150, 20));
		aProgressBar.setStringPainted(true);
		messagePanelEast.add(aProgressBar,BorderLayout.CENTER);
		messagePanel.add(messagePanelEast,BorderLayout.AFTER_LINE_ENDS);

		this.getContentPane().add(messagePanel,BorderLayout.SOUTH);
		// The panel starts with its progress part hidden and collapsed to zero width;
		// setProgressBarValue shows it when a job reports progress.
		this.setProgressVisible(false,"");
	}

	/**
	 * Creates the toolbar at the top of the mainframe.
	 *
	 */
	private void makeToolBar() {
		// On a rebuild the old toolbar is removed first; adding a second component at PAGE_START
		// would otherwise leave the old one inside the content pane.
		if (toolBar != null){
			this.getContentPane().remove(toolBar);
		}

		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setOpaque(true);
		toolBar.setPreferredSize(new Dimension(25,25));
		toolBar.setMaximumSize(new Dimension(2000,25));
		toolBar.setMinimumSize(new Dimension(25,25));
									//param: button command, gif
		toolBar.add(this.makebutton("openFasta", "img/open.gif"));
		toolBar.add(this.makebutton("save", "img/save.gif"));
		toolBar.addSeparator();
		// The sample IDs are only starting text; callBackGetGo reads this field and splits it on
		// commas.
		gofield = new JTextField("GO:0007067,GO:0016021");
		gofield.setPreferredSize(new Dimension(120,18));
		gofield.setMinimumSize(new Dimension(80,18));
		gofield.setMaximumSize(new Dimension(180,18));
		toolBar.add(gofield);
		toolBar.add(this.makebutton("getGo", "img/go.gif"));
		toolBar.add(this.makebutton("MainGui.getGo.help", "img/question.gif"));
		// The term and symbol fields exist only in account mode and stay null otherwise. Their
		// buttons, the only shown source of the getGoTerm and getSymbolTerm commands, are added in
		// the same block.
		if(this.getMainProg().isBlast2gopro()){
		       goTermfield = new JTextField("transport;binding;apoptosis");
				goTermfield.setPreferredSize(new Dimension(120,18));
				goTermfield.setMinimumSize(new Dimension(80,18));
				goTermfield.setMaximumSize(new Dimension(180,18));
			toolBar.add(goTermfield);
			toolBar.add(this.makebutton("getGoTerm", "img/go.gif"));
			toolBar.add(this.makebutton("MainGui.getGoTerm.help", "img/question.gif"));
			goSymbolfield = new JTextField("SPO_2518,DDX18_HUMAN");
			goSymbolfield.setPreferredSize(new Dimension(120,18));
			goSymbolfield.setMinimumSize(new Dimension(80,18));
			goSymbolfield.setMaximumSize(new Dimension(180,18));
			toolBar.add(goSymbolfield);
			toolBar.add(this.makebutton("getSymbolTerm", "img/go.gif"));
			toolBar.add(this.makebutton("MainGui.getSymbolTerm.help", "img/question.gif"));
		}

		this.getContentPane().add(toolBar, BorderLayout.PAGE_START);

    }


	
	/**
	 * Reads the comma-separated MainGui.Favorites property and makes one openFavDat item per path,
	 * with the path as the item text; actionPerformed later loads the clicked item's text. Each
	 * call creates a new list and submenu, so calling it twice in one menu build would add a
	 * second submenu.
	 */
	public void setFavorites(){
		favorites = new Vector<String>();
		favoritesSubmenu = new MyJMenu("Recent B2G-Projects");

		// StringTokenizer skips empty tokens, so the trailing comma written by
		// addFavoritesToPropFile adds no item: "a.dat,b.dat," gives two entries.
		StringTokenizer st = new StringTokenizer(PropManager.read("MainGui.Favorites"), ",");
		while (st.hasMoreTokens()){
			String file = st.nextToken();
			this.makeMenuItem(file, "openFavDat", favoritesSubmenu, KeyEvent.VK_UNDEFINED);
			favorites.add(file);
		}

		fileMenu.add(favoritesSubmenu);
	}


	/**
	 * Rebuilds the submenu items from the favorites vector, oldest first, and relies on
	 * setFavorites having created the submenu.
	 */
	public void refreshFavorites(){
	    this.favoritesSubmenu.removeAll();
	    if (this.favorites != null){
			Enumeration enumeration = favorites.elements();
			while (enumeration.hasMoreElements()){
			    this.makeMenuItem(enumeration.nextElement()+"", "openFavDat", favoritesSubmenu, KeyEvent.VK_UNDEFINED);
			}
	    }
	}

	/**
	 * Appends file to the recent list unless it is already there, dropping the oldest entry when
	 * the list is full, then saves the list and rebuilds the submenu. With [a,b,c,d,e] and a new
	 * f, the list becomes [b,c,d,e,f]; adding c again changes nothing.
	 */
	public void addToFavorites(String file){
	    // keep at most 5 recent projects
	    if (this.favorites != null){
			// contains compares with equals, so the same file written as a different path string
			// counts as a new entry.
			if ((this.favorites.size() >= 5) && !this.favorites.contains(file+"")){
			    // remove the 0 position
			    favorites.remove(0);
			    favorites.add(file);
			} else {
			    if (!this.favorites.contains(file+"")){
					this.favorites.add(file);
			    }
			}
		} else {
		    	    // The list is null only when setFavorites has not run; the file then starts a
		    	    // new list.
		    	    favorites = new Vector();
			this.favorites.add(file);
		}

	    this.addFavoritesToPropFile(favorites);

	    refreshFavorites();
	}

	/**
	 * Joins the entries with a comma after each one, so [a.dat,b.dat] becomes "a.dat,b.dat,", and
	 * stores that string in MainGui.Favorites.
	 */
	public void addFavoritesToPropFile(Vector fav){
		StringBuffer tmp = new StringBuffer();
		Enumeration enumeration =  fav.elements();
		while (enumeration.hasMoreElements()){
			tmp.append(enumeration.nextElement());
			tmp.append(",");
		}
		PropManager.write("MainGui.Favorites", tmp.toString());
	}

	/**
	 * Builds a flat 25x25 toolbar button that sends actionCommand to actionPerformed. If the icon
	 * resource is missing, the button shows the text NA instead of failing.
	 */
	private JButton makebutton(String actionCommand, String imageIcon) {
		JButton button = null;
		URL aUrl = this.getClass().getResource(imageIcon);

		if (aUrl != null)
			button = new JButton(new ImageIcon(aUrl));
		else
			button = new JButton("NA");
		button.setBorderPainted(false);
		button.setOpaque(false);
		button.setPreferredSize(new Dimension(25, 25));
		button.setActionCommand(actionCommand);
		button.addActionListener(this);
		return button;
	}




	/**
	 * When BLAST data is present, starts the wait animation and renders the HTML on a separate
	 * BlastResultHtml thread; showBlastResult is the method here that adds such HTML and stops the
	 * animation. Without data, a short notice panel is added at once. In both cases the Blast/IPS
	 * Results tab (index 2) is selected.
	 */
	public void getBlastResult(LightSequence m) {

		if (m.getBlastr() != null) {
			this.setWaitWindow(true);
			 new Thread(new BlastResultHtml(this, m)).start();
		} else {
			aBlastResultDesktopPane.addHtmlPanel("<html><br><b>  Blast result dose not exist.<b></html>",m.getName());
		}
		changeTap(2);
	}

	public void showBlastResult(String html,String name){
		aBlastResultDesktopPane.addHtmlPanel(html,name);
		changeTap(2);
		this.setWaitWindow(false);
	}

	/**
	 * Builds the expected XML path from InterProScan.path and the sequence name, converts that
	 * file to HTML with IprScanWS.transform on the calling thread and adds the result to tab 2.
	 */
	public void showIprResult(LightSequence mys){
		this.setWaitWindow(true);
		String path=PropManager.read(aProg.getProject(),"InterProScan.path");
		// Characters that cannot appear in file names are mapped: | becomes __ and / becomes --. A
		// sequence named sp|P1/2 is therefore looked up as sp__P1--2.xml in the configured
		// directory.
		String filepath=path+System.getProperty("file.separator")+mys.getName().replace("|", "__").replace("/", "--")+".xml";
		String html=IprScanWS.transform(filepath,this.getMainProg());
		aBlastResultDesktopPane.addIPRPanel(html,"InterProScan Result: "+mys.getName());
		changeTap(2);
		this.setWaitWindow(false);
	}

	/**
	 * Opens a modal annotation dialog for one sequence, but only when its BLAST result has a gonum
	 * detail other than "0" and the sequence has no annotation yet. tempSeq is set whenever the GO
	 * test passes, even if the sequence is already annotated.
	 */
	public void annotateSeq(LightSequence aSequence) {

		if (aSequence.getBlastr() != null && aSequence.getBlastr().getDetails("gonum") != null && !aSequence.getBlastr().getDetails("gonum").equalsIgnoreCase("0")) {
			this.tempSeq = aSequence;
			if (aSequence.getAnnotr() == null){
			    annotDialog = new AnnotDialog(this, true);
			}

		}
	}

	/**
	 * Needs a loaded project. Reuses the annotation dialog if one exists, including one left by
	 * annotateSeq; otherwise builds a non-modal one.
	 */
	public void callBackMakeAnnot() {
		if (!this.checkForProject() ) {
			return;
		}

	    if (annotDialog != null) {
			annotDialog.setVisible(true);
	    } else {
			annotDialog = new AnnotDialog(this, false);
	    }
	}

	/**
	 * Starts annotation of the whole project through MainProg and logs it; does nothing without a
	 * project.
	 */
	public void makeAnnotation(){
		if (aProg.getProject() != null) {
			aProg.makeAnnotation();
			Console.println("Annotation started...");
		}
	}

	/**
	 * Annotates only tempSeq, so annotateSeq must have chosen that sequence first.
	 */
	public void makeSingleAnnotation(){
		if (aProg.getProject() != null) {
			aProg.makeOneSeqAnnotation(this.tempSeq);
			Console.println("Annotation of one seq");
		}
	}





	/**
	 * Opens the combined-graph dialog, building it on the first call and reactivating it
	 * afterwards.
	 */
	public void callBackMakeGraph(){
		if (!this.checkForProject() ) {
			return;
		}

	    if(aGraphDialog==null){
			aGraphDialog=new GraphDialog(this);
	    }else{
			this.aGraphDialog.activate();

	    }
	}


	/**
	 * nr is an index into the project's sequence Vector; elementAt throws
	 * ArrayIndexOutOfBoundsException when nr is outside 0..size-1. The graph dialog is opened or
	 * reactivated first and then given the sequence.
	 */
	public void drawannot(int nr) {
		if (!this.checkForProject() ) {
			return;
		}

	    if (aGraphDialog == null) {
			aGraphDialog = new GraphDialog(this);
	    } else {
			this.aGraphDialog.activate();
	    }
		this.aGraphDialog.setMySeq((LightSequence) this.getMainProg().getProject().getSequences().elementAt(nr));
	}


	/**
	 * In single mode, draws the mapping graph of tempSeq and ignores the other arguments.
	 * Otherwise passes every project sequence, with the tree type, mode, GO flag and title, to
	 * MainProg.makeGraph with both trailing flags false.
	 */
	public void makeGraph(int treeType, String graphMode, boolean singel, boolean drawGo, String title){
		if (aProg.getProject() != null) {
			if (singel) {
			    aProg.makeMappingGraph(tempSeq);
			} else {
			    aProg.makeGraph(aProg.getProject().getSequences(),treeType,graphMode, false, drawGo, title,false);
			}
		}
	}

	/**
	 * Wraps one sequence in a Vector so it goes through the same makeGraph path as the full
	 * project, with the single flag true.
	 */
	public void makeSingelGraph(int treeType, String graphMode, LightSequence mySeq, boolean drawGo, String title)	{
	    if (aProg.getProject() != null) {
			Vector oneSeq=new Vector();
			oneSeq.add(mySeq);
		aProg.makeGraph(oneSeq,treeType, graphMode, true,drawGo, title,false);
	    }}

	/**
	 * Applies the same GO test as annotateSeq: a gonum detail that is present and not "0". A
	 * sequence that passes becomes tempSeq, and the single-graph dialog, built once, is activated.
	 */
	public void drawSingelGraph(LightSequence aSequence) {
		if (aSequence.getBlastr() != null && aSequence.getBlastr().getDetails("gonum") != null && !aSequence.getBlastr().getDetails("gonum").equalsIgnoreCase("0")) {
			this.tempSeq = aSequence;

			if(aSingleGraphDialog==null){
				this.aSingleGraphDialog = new SingleGraphDialog(this);
			}
			this.aSingleGraphDialog.activate();
		}
	}

	/**
	 * Draws the mapping graph of tempSeq when a project is loaded.
	 */
	public void makeSingelSeqGraph(){
		if (aProg.getProject() != null) {
		    aProg.makeMappingGraph(tempSeq);
		}
	}


	/**
	 * Draws a GO graph for the IDs typed in the toolbar field. The work runs on a new thread so
	 * the event thread stays free; that thread starts and stops the wait animation and selects the
	 * GO Graphs tab.
	 */
	public void callBackGetGo(){
		// When the field ends with one reserved suffix, a splash image shows for 4000 ms and the
		// field is reset instead of a graph being drawn.
		if(gofield.getText().endsWith("Blast4EasterEgg")){
			new SplashWindow(Utilities.getegg(),this,4000);
			gofield.setText("GO:0007067");
		}else{

		Thread th=new Thread(){
		    public void run(){
			MainGui.this.setWaitWindow(true);
			Vector gos = new Vector();
			// IDs are split on commas and trimmed, so "GO:0007067, GO:0016021" yields two IDs;
			// StringTokenizer skips empty pieces between commas.
			StringTokenizer st = new StringTokenizer(gofield.getText().trim(), ",");
			while (st.hasMoreElements()) {
			    gos.add(((String) st.nextElement()).trim());
			}
			aProg.makeSingleGoGraph(gos, "zgr");
			changeTap(0);
			MainGui.this.setWaitWindow(false);
		    }
		};
		th.start();
		}
	}

	/**
	 * Works like callBackGetGo but on GO term names from goTermfield, split on semicolons so a
	 * name may contain commas: "transport;binding" yields two names.
	 */
	public void callBackGetGoTerm(){

		Thread th=new Thread(){
			public void run(){
				MainGui.this.setWaitWindow(true);
				Vector gos = new Vector();
				StringTokenizer st = new StringTokenizer(goTermfield.getText().trim(), ";");
				while (st.hasMoreElements()) {
				    gos.add(((String) st.nextElement()).trim());
				}
				aProg.makeSingleGoGraphByName(gos, "zgr");
				changeTap(0);
				MainGui.this.setWaitWindow(false);
			}
		};
		th.start();
	}

	/**
	 * Works the same way for gene symbols in goSymbolfield, split on commas and passed to
	 * makeSingleGoGraphBySymbol.
	 */
	public void callBackGetGoTermBySymbol(){

		Thread th=new Thread(){
			public void run(){
				MainGui.this.setWaitWindow(true);
				Vector gos = new Vector();
				StringTokenizer st = new StringTokenizer(goSymbolfield.getText().trim(), ",");
				while (st.hasMoreElements()) {
				    gos.add(((String) st.nextElement()).trim());
				}
				aProg.makeSingleGoGraphBySymbol(gos, "zgr");
				changeTap(0);
				MainGui.this.setWaitWindow(false);
			}
		};
		th.start();

	}

	/**
	 * Selects a tab by raw index. Valid values are 0 to 4 as set up in init; any other value makes
	 * JTabbedPane throw IndexOutOfBoundsException.
	 */
	public void changeTap(int i){
		aTabbedPane.setSelectedIndex(i);
	}


	/**
	 * Adds a Fisher result panel to the Statistics area and selects tab 3.
	 */
	public void setFisherResultFrame(String lable, String file, LinkedList results) {
		aStatChartPanel.addFisherResultPanel(lable, file, results);
		changeTap(3);
	}

	public void setHtmlInStatFrame(String html, String title){
		aStatChartPanel.addHtmlPanel(html,title,650);
		changeTap(3);
	}

	public void setHtmlInBlastResultPane(String html, String title){
		this.aBlastResultDesktopPane.addHtmlPanel(html, title);
		changeTap(2);
	}

	/**
	 * Adds the panel without changing tabs, unlike setHtmlInStatFrame, and passes 700 where
	 * setHtmlInStatFrame passes 650.
	 */
	public void setGraphHtmlInStatFrame(String html, String title){
		aStatChartPanel.addHtmlPanel(html,title,700);
	}

	public void startMemoryPanel() {
		aStatChartPanel.addMemoryPanel();
		changeTap(3);
	}
	/**
	 * The four addChartPanel overloads differ only in whether they pass a y value and export text;
	 * the ones without export text pass null. Each selects tab 3.
	 */
	public void addChartPanel(String name, JFreeChart chart){
		aStatChartPanel.addChartPanel(name, chart, null);
		changeTap(3);
	}

	public void addChartPanel(String name, JFreeChart chart, String exporttext){
		aStatChartPanel.addChartPanel(name, chart, exporttext);
		changeTap(3);
	}

	public void addChartPanel(String name, JFreeChart chart, int y, String exporttext){
	aStatChartPanel.addChartPanel(name, chart, y, exporttext);
	changeTap(3);

}
	public void addChartPanel(String name, JFreeChart chart, int y){
		aStatChartPanel.addChartPanel(name, chart,y, null);
		changeTap(3);
	}




	public void setStatusField(String s) {
		messageField.setText(s);
	}

	public String getStatusField() {
		return messageField.getText();
	}

	public void setMessageField(String s) {
	}

	/**
	 * Shows used and maximum heap in MB. Each figure is divided down to whole MB before
	 * subtracting, so 512.0 MB total and 200.7 MB free give 512-200=312 used.
	 */
	public void setMemoryUsage() {
		long t = Runtime.getRuntime().totalMemory() / 1024 / 1024 - Runtime.getRuntime().freeMemory() / 1024 / 1024;
		long m = Runtime.getRuntime().maxMemory() /1024 /1024;

		memoryUsageField.setText(" Memory usage: " + t + "MB" + " of " + m + "MB");
	}

	/**
	 * Only OK (value 0) acts: it clears the message area, stops the wait state, resets the project
	 * and refreshes the table. Any other answer, including closing the dialog, leaves everything
	 * unchanged.
	 */
	public void callBackReset(){
		int n = JOptionPane.showConfirmDialog(this, "Are you sure you want to close the Project now?", "Close Project?", JOptionPane.OK_CANCEL_OPTION);
	    if (n == 0) {
			this.aJTextArea.setText("");
			aProg.setWaitWindow(false);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			Console.println("Project closed");
			aProg.resetProject();
			this.updateDataModel();

			   this.validate();
	    }
	}

	/**
	 * Needs a project. Builds the BLAST dialog once and activates it; closeBlastDialog drops the
	 * reference, so the next call here builds a new dialog.
	 */
	public void callBackBlast() {
		if (!this.checkForProject() ) {
			return;
		}

	    if (aBlastDialog == null) {
			aBlastDialog = new BlastDialog(this,false);
	    }
	    	    aBlastDialog.activate();

	}
	/**
	 * Builds and activates a new dialog on every call and returns it to the caller.
	 */
	public GridUserDialog openGridUserDialog() {
		GridUserDialog aGridUserDialog = new GridUserDialog(this, "");
		aGridUserDialog.activate();
		return aGridUserDialog;
	}



	/**
	 * Adds a finished graph to the GO Graphs tab, shows that tab and stops the wait animation.
	 */
	public void addGraphFrame(String name, String svg, Hashtable nodeGlyphHash, Graph aGraph) {
		aGraphPanel.addZGRGraphFrame(name, svg, nodeGlyphHash, aGraph);
		this.changeTap(0);
		this.setWaitWindow(false);
	}

	/**
	 * On OK, first resets annotation and mapping without a second prompt, then removes BLAST
	 * results from selected sequences only; unselected sequences keep theirs.
	 */
	public void callBackResetBlast(){
		int n = JOptionPane.showConfirmDialog(this, "Reset Blast?", "Reset Blast?", JOptionPane.OK_CANCEL_OPTION);
	       if (n == 0){
	    	   callBackResetMapping(false);
	    	   Enumeration enumeration = aProg.getProject().getSequences().elements();
	    	   while (enumeration.hasMoreElements()) {
	    		   LightSequence mys = (LightSequence) enumeration.nextElement();
	    		   if (mys.getBlastr() != null && mys.isSelected()) {
	    			   mys.setBlastr(null);
	    		   }
	    		   this.updateDataModel();
	    	   }
	       }
	}

	/**
	 * MainProg removes the selected sequences and returns how many it removed; the table is
	 * refreshed before the count is returned.
	 */
	public int deleteSeqs(){
		int removed = aProg.deleteSequences();
		this.updateDataModel();
		return removed;
	}

	/**
	 * With dialog false, no question is asked and n stays 0, the same value as OK, so the reset
	 * runs; callBackResetBlast relies on this. Annotation is reset before the mapping results.
	 */
	public void callBackResetMapping(boolean dialog) {
		int n = 0;
		if (dialog)
			n = JOptionPane.showConfirmDialog(this, "Reset Mapping?", "Reset Mapping?",JOptionPane.OK_CANCEL_OPTION);
		if (n == 0) {
		    aProg.resetAnnotation();
		    aProg.resetMappingResults();
		}
	}

	/**
	 * Asks first and resets annotation only on OK.
	 */
	public void callBackResetAnnotation(){
		int n = JOptionPane.showConfirmDialog(this, "Reset Annotation?", "Reset Annotation?",JOptionPane.OK_CANCEL_OPTION);
		if (n == 0) {
			aProg.resetAnnotation();
		}
	}

	/**
	 * Needs a project. Builds the mapping dialog once, activates it and shows the messages tab;
	 * closeMappingDialog only hides the dialog, so it is reused.
	 */
	public void callBackMapping() {
		if (!this.checkForProject() ) {
			return;
		}

		if (aMappingDialog == null) {
		    aMappingDialog = new MappingDialog(this);
		}
		aMappingDialog.activate();
		this.changeTap(1);
	}

	public MainProg getMainProg(){
		return aProg;
	}

	/**
	 * In account mode, any previous DataAccessConfigDialog is disposed and a fresh one is built on
	 * every request. Otherwise the DBConfigDialog is built once, and activate is called only on
	 * later requests, not right after construction.
	 */
	private void showConfigDialog(){

		if(this.getMainProg().isBlast2gopro()){
			if(this.aDBConfigDialog!=null){
				this.aDBConfigDialog.setVisible(false);
				this.aDBConfigDialog.dispose();
				this.aDBConfigDialog=null;
			}
			aDBConfigDialog = new DataAccessConfigDialog(this);
			this.aDBConfigDialog.activate();
		}else{
			if(this.aDBConfigDialogOld==null){
				this.aDBConfigDialogOld = new DBConfigDialog(this);
			}else{
				aDBConfigDialogOld.activate();
			}
		}

	}

	/**
	 * Loads the icon resource and waits in 100 ms steps until prepareImage reports it fully
	 * loaded, then sets it as the frame icon. Nothing happens when the resource is absent.
	 */
	private void setAppIcon() {
		URL aUrl = null;
		Image image = null;
		Toolkit tk = this.getToolkit() ;
		aUrl = this.getClass().getResource(appIcon);
		if (aUrl != null) {
			image = tk.getImage(aUrl);
			while (!tk.prepareImage(image, -1, -1, this)) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				       Console.println(e.getMessage());
				}
			}
			this.setIconImage(image);
		}
	}

	public SeqTable getASeqTable() {
		return aSeqTable;
	}

	public void updateAllTable(){
		aSeqTable.updateAllTable();
	}

	public void updateDataModel(){
		aSeqTable.updateDataModel();
	}




	/**
	 * Makes the progress area visible with label s, then sets the bar. The double is truncated, so
	 * 42.9 shows as 42; the bar was built with a range of 0 to 100.
	 */
	public void setProgressBarValue(double d,String s) {
		this.setProgressVisible(true,s);
		aProgressBar.setValue((int)d);
	}

	/**
	 * Shows or hides the progress label and bar, and starts or stops the wait animation with the
	 * same flag. When hidden, the widgets get zero preferred width, the label is cleared and the
	 * bar goes back to 0, so the right part of the status bar takes no room. validate then
	 * reapplies the layout.
	 */
	public void setProgressVisible(boolean i, String lableText) {
		this.setWaitWindow(i);
		aProgressBar.setVisible(i);
		progressLable.setVisible(i);

		if(i){
			progressLable.setPreferredSize(new Dimension(150,20));
			aProgressBar.setPreferredSize(new Dimension(150,20));
			messagePanelEast.setPreferredSize(new Dimension(255,20));
			messagePanelEast.setMinimumSize(new Dimension(155,20));
			progressLable.setText(lableText);
		}else{
			progressLable.setPreferredSize(new Dimension(0,20));
			aProgressBar.setPreferredSize(new Dimension(0,20));
			messagePanelEast.setPreferredSize(new Dimension(0,20));
			messagePanelEast.setMinimumSize(new Dimension(0,20));
			progressLable.setText("");
			aProgressBar.setValue(0);
		}
		messagePanel.validate();
	}

	/**
	 * Built once, with frametitle passed in, and reactivated on later calls.
	 */
	public void callBackVersion() {
		if (aVersionDialog == null) {
			aVersionDialog = new VersionDialog(this, true, frametitle);
			aVersionDialog.activate();
	    } else {
	    	aVersionDialog.activate();
	    }
	}

	private void about() {
		if (aAboutDialog == null) {
			aAboutDialog = new AboutDialog(this, true);
			aAboutDialog.activate();
	    } else {
	    	aAboutDialog.activate();
	    }
	}

	/**
	 * Unlike the other dialogs, any earlier instance is hidden and disposed, and a new modal
	 * dialog is built on every call.
	 */
	private void ecWeightsDialog(){
		if(aEcWeightsDialog!=null){
			aEcWeightsDialog.setVisible(false);
			aEcWeightsDialog.dispose();
		}
		aEcWeightsDialog=new EcDialog(this,true);
		aEcWeightsDialog.activate();

	}



	/**
	 * The Exit menu item goes to MainProg.closeProg after confirmation, whereas the window's close
	 * button uses myexit, which ends the JVM directly.
	 */
	public void callBackClose(){
		int n = JOptionPane.showConfirmDialog(this, "Close DorneNix?", "Close DorneNix?", JOptionPane.OK_CANCEL_OPTION);
		if (n == 0) {

			getMainProg().closeProg();
		}

	}

	/**
	 * Deactivates and forgets the BLAST dialog, so callBackBlast builds a new one next time. The
	 * other close methods below only hide their dialogs and keep them for reuse.
	 */
	public void closeBlastDialog(){
		if (aBlastDialog != null) {
			aBlastDialog.inActivate();
			aBlastDialog = null;
	    }
	}


	public void closeMappingDialog(){
		if(aMappingDialog!=null){
			aMappingDialog.setVisible(false);
		}
	}

	/**
	 * Records that annotation finished before hiding the dialog, and does so even when no dialog
	 * exists.
	 */
	public void closeAnnotDialog(){
	    annotfinished=true;
	    if(annotDialog!=null){
			annotDialog.setVisible(false);
	    }

	}

	public void closeBatchDialog(){
	    if(aBatchDialog!=null){
			aBatchDialog.setVisible(false);
	    }
	}

	public void closeGoDbDialog(){
	    if(aGoDbDialog!=null){
			aGoDbDialog.setVisible(false);
	    }
	}

    /**
     * Listener callback that continues the current line, joined by a space. The whole text is read
     * and set back on each call, and formatMessage then scrolls and trims.
     */
    public void receiveMessage(String message) {
		aJTextArea.setText(aJTextArea.getText() + " " + message);
		 formatMessage();
	}

    /**
     * Starts a new line with the time from getHour and a space, so a message at 14:07 appears as
     * "14:07   message" on its own line.
     */
    public void receiveMessageln(String message) {
    	aJTextArea.setText(aJTextArea.getText() + "\n" + getHour() +  " "+message );
		formatMessage();
    }


    /**
     * Moves the caret to the end so the scroll pane follows new text, then cuts the oldest text
     * once the area is 500 or more characters over consoleBuffer. With consoleBuffer 10000, a
     * length of 10400 is left alone, while 10600 loses its first 600 characters and returns to
     * 10000. An IllegalArgumentException from these text calls is ignored.
     */
    public void formatMessage() {
    	try {
    	    aJTextArea.setCaretPosition(aJTextArea.getDocument().getLength());
    	    int idealSize = this.consoleBuffer; // cut out 500 charcters at once if needed
    	    int maxExcess = 500;
    	    int excess = aJTextArea.getDocument().getLength() - idealSize;

    	    if (excess >= maxExcess) {
    	      aJTextArea.replaceRange("", 0, excess);
    	    }

    	  } catch (java.lang.IllegalArgumentException e) { }
	}

    /**
     * Returns the local time as hour:minute followed by two spaces. Minutes are padded to two
     * digits but hours are not, so 9:05 gives "9:05  " and 14:30 gives "14:30  ".
     */
    private String getHour(){
		Calendar cal = Calendar.getInstance();
		cal.setTime( new Date() );
		String hour = "";
		hour = cal.get( Calendar.HOUR_OF_DAY )+"";
		if (cal.get( Calendar.MINUTE )<10){
		    hour += ":0"+cal.get( Calendar.MINUTE )+"  ";
		} else {
		    hour += ":"+cal.get( Calendar.MINUTE )+"  ";
		}
		return hour;
	}



	/**
	 * Toggles the selection of every sequence based on the first one: if the first is selected,
	 * all become unselected; otherwise all become selected. With [on, off, on] the result is all
	 * off. Does nothing when there are no sequences.
	 */
	public void checkAllSeqs(){
	
		if(this.aProg.getProject()!=null && this.aProg.getProject().getSequences()!= null && !this.aProg.getProject().getSequences().isEmpty()){
			Enumeration enumeration = aProg.getProject().getSequences().elements();
			LightSequence s = (LightSequence) enumeration.nextElement();
			boolean check;
			if (s.isSelected()) {
				check = false;
			} else {
				check = true;
			}
			s.setSelected(check);
	
			while (enumeration.hasMoreElements()) {
				((LightSequence) enumeration.nextElement()).setSelected(check);
			}
	
			updateAllTable();
		}
	}

	/**
	 * Each chart helper below returns quietly without a project, builds a MakeChart on this frame
	 * and passes it data from Statistics. The number after the axis titles is the limit given to
	 * orderedBarChartWithLimit: 1000 for the evidence-code and database charts and 30 for the
	 * species charts.
	 */
	private void ecSeqStat() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			mc.orderedBarChartWithLimit(Statistics.ecSeqStatistics(aProg.getProject()), "Evidence code distribution for sequences", "Sequences", "Evidence codes", 1000, true, true, false, Color.red);
		}
	}

	private void ecHitStat() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			mc.orderedBarChartWithLimit(Statistics.ecHitStatistics(aProg.getProject()), "Evidence code distribution for BLAST Hits", "Hits", "Evidence codes", 1000, true, true, false, Color.blue);
		}
	}

	private void dbStat() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			// The y-axis title text is passed to MakeChart exactly as written.
			mc.orderedBarChartWithLimit(Statistics.dbStatistics(aProg.getProject().getSequences()), "Mapping database sources", "GOs (Totoal GOs: )", "Databases", 1000, true, true, false, Color.green);
		}
	}

	private void generalStat(){
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			mc.startGeneralStat(Statistics.generalStatistics(aProg.getProject().getSequences(), true),"Results distribution");
		}
	}

	public void ecHitSpeciesStatistics() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			mc.orderedBarChartWithLimit(Statistics.ecHitSpeciesStatistics(aProg.getProject()), "Species distribution", "BLAST Hits", "Species", 30, true, true, false, Color.CYAN);
		}
	}
	
	public void topHitSpeciesStatistics() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			mc.orderedBarChartWithLimit(Statistics.topHitSpeciesStatistics(aProg.getProject()), "Top-Hit species distribution", "BLAST Top-Hits", "Species", 30, true, true, false, Color.CYAN);
		}
	}

	private void blasteValueStat() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			mc.startEvalueDistBarras(
				Statistics.blastEvalueDistriStatistics(aProg
					.getProject().getSequences()),
				"E-value distribution", "E-value (1e-X)", "Hits", Color.red);
		}
	}
    private void simHistoStat() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			mc.startDist(Statistics.simHistoStatistics(aProg.getProject().getSequences()), "Sequence similarity distribution", "#positives/alignment-length", "Hits", Color.green);
		}
	}

    private void hspHitCoverageDist(){
	if(aProg.getProject()!=null) { 
		MakeChart mc = new MakeChart(this);
		mc.startDist(Statistics.hspHitCoverageDistStatistics(aProg.getProject().getSequences()), "HSP/Hit coverage distribution", "HSP/Hit coverage in %", "Hits", Color.blue);
	}	
    }    
    private void hspSeqCoverageDist(){
	if(aProg.getProject()!=null) { 
		MakeChart mc = new MakeChart(this);
		mc.startDist(Statistics.hspSeqCoverageDistStatistics(aProg.getProject().getSequences()), "HSP/Seq coverage distribution", "HSP/Seq coverage in %", "Hits", Color.orange);
	}
    }
    /**
     * The chart spans from the project's Annotation.cutoff up to a fixed 110. A cutoff that cannot
     * be read or parsed falls back to 50 and is reported on standard output; a cutoff of 55 gives
     * the range 55..110.
     */
    private void annotScoreDist(){
		if(aProg.getProject()!=null){
			int max=110; int min=50;
				try {
						min=Integer.parseInt(PropManager.read(aProg.getProject() ,"Annotation.cutoff"));
					}	catch (Exception e){min=50; System.out.println("Could not read: ANNOTATION_CUTOFF");}
			MakeChart mc = new MakeChart(this);
			mc.startDist(Statistics.annotScoreDistStats(aProg.getProject(),min,max), "Annotation-Score distribution", "Annotation-Score", "Seqs", new Color(125,125,150),min,max);
		}
	}

    /**
     * The x range is the largest GO count among selected, annotated sequences, capped at 99:
     * counts of 3, 12 and 150 give highestLevel 99.
     */
    private void annotStat() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			int highestLevel = getMaxAnnots();
				if (highestLevel > 99) {
					highestLevel = 99;
				}
			mc.startBarStat(
				Statistics.annotationStat(aProg.getProject()
					.getSequences(), highestLevel)
					, "Annotation distribution", "#GO",
				"Seqs", Color.green,
				highestLevel);
		}
	}
    
    /**
     * HSP counts per hit are charted up to a fixed cutoff of 10, passed both to the statistics and
     * as the chart's upper level.
     */
    private void hspCountStat() {
		int maxHspPerHit = 10; // define the cutt-off range for the histogrram
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			int highestLevel = maxHspPerHit;
			mc.startBarStat(Statistics.hspCountStat(aProg.getProject().getSequences(), maxHspPerHit)
					, "HSPs per HIT", "#HSPs", "HITs", Color.magenta, highestLevel);
		}
	}
    
    /**
     * Scans selected sequences that have an annotation and returns the largest size of their goacc
     * detail, cast to Vector; returns 0 when none qualify. It needs a loaded project, which
     * annotStat checks first.
     */
    private int getMaxAnnots() {
		int max = 0;
		LightSequence aSeq = null;
		AnnotationResult ar = null;
		Enumeration enumeration = aProg.getProject().getSequences()
				.elements();
		while (enumeration.hasMoreElements()) {
			aSeq = (LightSequence) enumeration.nextElement();
			if (aSeq.isSelected()) {
				if (aSeq.getAnnotr() != null) {
					ar = aSeq.getAnnotr();
					max = Math.max(((Vector) ar.getDetails("goacc")).size(), max);
				}
			}
		}
		return max;
	}

    /**
     * Passes the level data, MainProg, 15 and true straight to MakeChart.startLevelStatistics.
     */
    public void levelStat() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			mc.startLevelStatistics(Statistics.levelStatistics(aProg.getProject().getSequences(),aProg), "GO-level distribution", aProg, 15, true);
		}
	}

    private void interProStat() {
		if(aProg.getProject()!=null){
			MakeChart mc = new MakeChart(this);
			mc.startInterProStatistics(Statistics.interProStatistics(aProg.getProject().getSequences()), "InterProScan results");
		}
	}



	/**
	 * Prints a table of evidence-code counts per species to the console. The codes come by
	 * reflection from every NameDef field whose name starts with EC_, read as a static String with
	 * get(null). The same field array drives the header and every row, so all of them list the
	 * codes in one order.
	 */
	private void mappingECCodesProHitStatistics() {


		if (aProg.getProject() != null) {
			Console.println("Species");

			Field[] f = NameDef.class.getDeclaredFields();
			for (Field aEC : f){
				if (aEC.getName().startsWith("EC_")) {
					aEC.setAccessible(true);
					try{
						Console.println("\t"+(String)aEC.get(null));
					}catch(IllegalArgumentException e){
						e.printStackTrace();
					}catch(IllegalAccessException e){
						e.printStackTrace();
					}
				}
			}

			// Statistics returns a Hashtable that maps each species to a Hashtable of code to
			// count. Species appear in Hashtable enumeration order, which is not fixed.
			Hashtable stats  = Statistics.mappingECCodesProHitStatistics(aProg.getProject().getSequences());
			Enumeration enumer = stats.keys();
			while(enumer.hasMoreElements()){

					String species = (String)enumer.nextElement();
					Hashtable eccodes = (Hashtable) stats.get(species);
					Console.println(species + "\t");


					for (Field aEC : f){
						if (aEC.getName().startsWith("EC_")) {
							aEC.setAccessible(true);
							try{
								// A code the species lacks prints 0. Each count is followed by a
								// tab, and the code name then ends the line, so each species gets
								// one console line per code, such as a count of 7, two tabs and
								// the code.
								if(eccodes.containsKey((String)aEC.get(null))){
									Console.print(Integer.parseInt(""+eccodes.get((String)aEC.get(null)))+"\t");
								}else{
									Console.print("0"+"\t");
								}
								Console.println("\t"+(String)aEC.get(null));
							}catch(IllegalArgumentException e){
								e.printStackTrace();
							}catch(IllegalAccessException e){
								e.printStackTrace();
							}
						}
					}

			}

		}
	}

	/**
	 * Starts a Statistics job on its own thread with the function name directGoCount plus type,
	 * such as directGoCountF. getCountDirectGOStat is the method here that charts such a result
	 * and stops the wait animation started here.
	 */
	public void setCountDirectGOStat(String type) {
		if(aProg.getProject()!=null){
			this.setWaitWindow(true);
			Statistics stat = new Statistics(aProg);
			stat.setFunction("directGoCount"+type);
			stat.setStatisticsThread(new Thread(stat));
			stat.getStatisticsThread().start();
		}
	}


	public void getCountDirectGOStat(Hashtable hash) {

		MakeChart mc = new MakeChart(this);
		mc.countGos(hash, "Direct GO Count", aProg);
		this.setWaitWindow(false);
	}

	/**
	 * Built once and reactivated on later calls.
	 */
	private void fischer() {
		if (aFischerDialog == null) {
			aFischerDialog = new FischerDialog(this);
			aFischerDialog.activate();
	    } else {
	    	aFischerDialog.activate();
	    }
	}



	public void openGoslimDialog(){
		if(aGoSlimDialog==null){
			aGoSlimDialog = new GoSlimDialog (this,true);
			aGoSlimDialog.activate();
	    } else {
	    	aGoSlimDialog.activate();
	    }
	}

	public void goslim(String goslim){
		aProg.goslim(goslim);
	}

	private void deletegoslim() {
		aProg.deleteGoslimResult();
		this.updateAllTable();
	}

	/**
	 * Shows the messages tab before starting ANNEX through MainProg with true.
	 */
	public void annex(){
		this.changeTap(1);
		aProg.annex(true);
	}

	/**
	 * Guard used by the dialog callbacks: with no project it tells the user in a modal message and
	 * returns false, otherwise it returns true.
	 */
	public boolean checkForProject(){
		if(this.getMainProg().getProject()==null){
			String text = "There are no sequences loaded!";
			JOptionPane.showMessageDialog(this,
					"There are no sequences loaded!",
					"No sequences loaded!",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;

	}


	/**
	 * Needs a project; builds the InterProScan dialog once and activates it on every call.
	 */
	public void callBackInterProScan() {
		if (!this.checkForProject() ) {
			return;
		}

	    if (aInterProScanDialog == null) {
			aInterProScanDialog = new InterProScanDialog(this,false);
	    }
	    aInterProScanDialog.activate();
	}
	/**
	 * The message text comes from Textes under the key MainGui.annex.help.
	 */
	public void annexMsg() {
		this.changeTap(1);
		String text = this.getTextes().get("MainGui.annex.help");
	    JOptionPane.showMessageDialog(this,
	        text,
	        "Annoataion augmentation by ANNEX finished",
	        JOptionPane.INFORMATION_MESSAGE);
	}
	public void modiAnnot(LightSequence m) {

		new ChangeAnnotDialog(this,m);

	}

	public KeggPanel getKeggTab() {
		return aKeggPanel;
	}

	public Textes getTextes() {
		return aTextes;
	}

	public String selectGOFilterPatterns(){
		return new FileChooser(this).selectPatternFile();
	}

	/**
	 * Ends the JVM with status 0 on OK, without asking MainProg to close anything first.
	 */
	private void myexit() {
		int n = JOptionPane.showConfirmDialog(null, "Exit DorneNix?", "Exit DorneNix?", JOptionPane.OK_CANCEL_OPTION);
		if (n == 0) {
		    System.exit(0);
		}
	}

	/**
	 *---------------------------------CallBackfunctions-------------------------------------------------------------
	 */

	public void actionPerformed(ActionEvent e) {
		// Commands are dispatched by position: the switch below matches the command's index in
		// this list, so "openFasta" is case 0 and "logout" is case 139. Inserting, removing or
		// reordering an entry shifts every later case, so new commands belong at the end. Listed
		// commands with no matching case, and unknown ones (index -1), do nothing.
		List<String> commands = Arrays.asList("openFasta", "save", "blast",
				"mapping", "makegraph", "resetmapping", "resetblast",
				"closefile", "close", "blastgodb", "version",
				"getGo", "makeAll", "annotate", "check",
				"MainGui.getGo.help", "config", "selectsubset",
				"exportannot", "resetAnnot", "ecstat", "gopie", "dbstat",
				"blastEvalueDist", "simHistoStat", "deleteSeqs", "fischer",
				"importannot", "selectrefset", "annotstat", "gossipgraph",
				"exportTable", "exportFischer", "exportmapping",
				"ecweights", "enrichStat", "runVali", "nothing",
				"about", "multipie", "multibar", "savemultibar",
				"goslim", "deletegoslim", "annex", "countDirectGOStatF",
				"selectsubsetcolor", "openFavDat", "importAnnotAcc", "importAnnotGenes",
				"validateAnnotaion", "tutorial", "online", "example",
				"paper", "loadGridSession", "keggmaps","annotateEC",
				"expFasta", "interproscan", "unselectsubset",
				"importIPSR", "goNames", "interproAcc",
				"goCategoriesColor", "resetInterproscan",
				"mergeInterproscan", "expIpsr", "generalStat",
				"levelStat", "importBlastNew","interproStat",
				"lengthStat","removefirstlevelannot","compareAnnot",
				"getGoTerm","getSymbolTerm","MainGui.getSymbolTerm.help",
				"MainGui.getGoTerm.help","merge","calculateScoreP",
				"calculateScoreF","calculateScoreC","speciesDist","ecHitSpecDist",
				"interproscanstop","expTextual","delkeggmaps","delannotateEC",
				"dissimilarity","importMultipleBlastNew","countDirectGOStatP","countDirectGOStatC",
				"selectsubsetDesc","runBDA","clearCache","selectsubsetAnnot","invertSelection",
				"memMonitor","garbageCollector","orderSelected","restoreOrder","showSelected",
				"selectsubsetName","b2gfarweb","loadexample","exportkegg","exportBestBlastHitData",
				"mergeAnnotDat","removebda","importPir","importNetaffyCSV","specificFischer",
				"hspHitDist","hspDist","hspSeqCoverageDist","showb2gfarSimapLink","stopkeggmaps",
				"settosense","lognestORF","tophitspeciesDist","annotScoreDist","lengthStatAnnots",
				"importAnnotGIs","exportGoPropagation","openDat","selectsubsetIPSR","proxyconfig",
				"login","b2gpropertyeditor","expGAF","expAnnotBySeq","expAnnotByGO",
				"expAnnotGeneSpring","expAnnotGoStat","autoSave","supportMail","importBioMart",
				"restoreProperties","logout");
		// The list is rebuilt on every event. The command must not be null, because toString is
		// called on it.
		switch (commands.indexOf(e.getActionCommand().toString())) {
			case 0:
				new FileChooser(this).callBackOpenFasta();
				break;
			case 1:
				new FileChooser(this).callBackSave();
				break;
			case 2:
				this.callBackBlast();
				break;
			case 3:
				this.callBackMapping();
				break;
			case 4:
				this.callBackMakeGraph();
				break;
			case 5:
				this.callBackResetMapping(true);
				break;
			case 6:
				this.callBackResetBlast();
				break;
			case 7:
				this.callBackReset();
				break;
			// close (case 8) goes through callBackClose and MainProg, not through myexit.
			case 8:
				this.callBackClose();
				break;
			case 9:
				new FileChooser(this).callBackBlastGoDb();
				break;
			case 10:
				this.callBackVersion();
				break;
			case 11:
				this.callBackGetGo();

				break;
			case 12:
				new FileChooser(this).callBackOpenBatch();
				break;
			case 13:
				this.callBackMakeAnnot();
				break;
			case 14:
				this.checkAllSeqs();
				break;
			case 15:
				// Help buttons use their own command as the Textes key; cases 15, 77 and 78 share
				// this code and the dialog title.
				JOptionPane.showMessageDialog(
						this,
						this.getTextes().get(e.getActionCommand().toString()),
			    		"Help: Ontology Viewer",
			    		JOptionPane.INFORMATION_MESSAGE);
			    break;
			case 16:
				this.showConfigDialog();
				break;
			case 18:
			    new FileChooser(this).exportAnnot("annot");
				break;
			case 19:
			    this.callBackResetAnnotation();
				break;
			case 20:
			    ecSeqStat();
			    // ecstat draws two charts, one counting by sequence and one by BLAST hit.
			    ecHitStat();
				break;
			case 22:
			    dbStat();
				break;
			case 23:
			    blasteValueStat();
				break;
			case 24:
			    simHistoStat();
			    break;
			case 25:
			    // Deletion is confirmed first; only OK removes the selected sequences and logs how
			    // many were removed.
			    int abc = JOptionPane.showConfirmDialog(this, "Remove all selected sequences from project?", "Remove Sequences?", JOptionPane.OK_CANCEL_OPTION);
			    if (abc == 0) {
				int removed = this.deleteSeqs();
				Console.println("Removed " + removed + " sequences.");
			    }
			    break;
			case 26:
			    this.fischer();
				break;
			case 27:
			    new FileChooser(this).importAnnotation();
				break;
			case 29:
			    this.annotStat();
				break;
			case 31:
				new FileChooser(this).exportTable();
			    break;
			case 33:
			    new FileChooser(this).exportMapping();
				break;
			case 34:
				this.ecWeightsDialog();
				break;
			case 36:
			    RunBatch runEvaluationAnnotBatch = new RunBatch(this);
			    runEvaluationAnnotBatch.start();
				break;
			case 37:
			    this.changeTap(1);
			    break;
			case 38:
			    this.about();
				break;
			case 42:
			    this.openGoslimDialog();
				break;
			case 43:
			    this.deletegoslim();
				break;
			case 44:
			    this.annex();
				break;
			case 45:
				new GoDistDialog(this,false,"F");
			    break;
			case 46:
				FilterSeqsColorDialog.getInstance(this);
				break;
			case 47:
				// Recent-project items carry the path as their text, so the clicked item's text is
				// the file to load.
				new FileChooser(this).loadDat(((JMenuItem)e.getSource()).getText(),true);
				break;
			case 48:
				new FileChooser(this).importAnnotationByAcc();
				break;
			case 49:
				new FileChooser(this).importAnnotationByGenes();
				break;
			case 50:
				this.aProg.checkAllAnnot();
				break;
			case 51:
			    // tutorial (case 51) and example (case 53) open the same page.
			    this.openUrl("http://www.app-home.example/launch/resources");
				break;
			case 52:
			    this.openUrl("http://www.app-home.example");
				break;
			case 53:
			    this.openUrl("http://www.app-home.example/launch/resources");
				break;
			case 54:
			    this.openUrl("http://bioinformatics.oxfordjournals.org/cgi/reprint/21/18/3674.pdf");
				break;
			case 55:
			    new FileChooser(this).loadGridSession();
				break;
			case 56:
			    this.aProg.runKeggWs();
				break;
			case 57:
				this.aProg.annotEc();
				break;
			case 58:
			    new FileChooser(this).exportFasta();
				break;
			case 59:
			    this.callBackInterProScan();
				break;
			case 61:
				new FileChooser(this).importInterProScan();
			    this.changeTap(1);
				break;
			case 62:
			    // Each view toggle copies the checkbox into its field, saves it in the project's
			    // properties as true or false and redraws the table.
			    this.goNames = goNamesBox.isSelected();
			    PropManager.write(this.aProg.getProject(),"View.goNames", "" + this.goNames );
			    this.updateAllTable();
				break;
			case 63:
			    this.interproAcc = interproAccBox.isSelected();
			    PropManager.write(this.aProg.getProject(),"View.interproAcc", "" + this.interproAcc);
			    this.updateAllTable();
				break;
			case 64:
			    this.goCategoriesColor = goCategoriesColorBox.isSelected();
			    PropManager.write(this.aProg.getProject(),"View.goCategoriesColor", "" + this.goCategoriesColor);
			    this.updateAllTable();
				break;
			case 65:
			    this.aProg.resetInterproScanResults();
				break;
			case 66:
			    this.aProg.mergeInterproScanResults();
				break;
			case 67:
			    new FileChooser(this).exportIpsr();

				break;
			case 68:
			    this.generalStat();
				break;
			case 69:
			    this.levelStat();
				break;
			case 70:
				new FileChooser(this).importBlastNew();

			    this.changeTap(1);
				break;
			case 71:
			    this.interProStat();
				break;
			case 72:
			    this.lengthStat();
				break;
			case 73:
			    this.getMainProg().deleteFisrtLevelGos();
				break;
			case 74:
			    new FileChooser(this).selectOriginalAnnotFile();
				break;
			case 75:
			    this.callBackGetGoTerm();
				break;
			case 76:
			    this.callBackGetGoTermBySymbol();
				break;
			case 77:
				JOptionPane.showMessageDialog(
						this,
						this.getTextes().get(e.getActionCommand().toString()),
		        		"Help: Ontology Viewer",
		        		JOptionPane.INFORMATION_MESSAGE);
			    break;
			case 78:
				JOptionPane.showMessageDialog(
						this,
						this.getTextes().get(e.getActionCommand().toString()),
			    		"Help: Ontology Viewer",
			    		JOptionPane.INFORMATION_MESSAGE);
			    break;
			case 79:
			    new FileChooser(this).mergeDat();
				break;
			case 80:
			    // The node-score commands copy four MakeGraph settings from the global properties
			    // into the project, then graph all sequences with tree type 1 for calculateScoreP,
			    // 2 for calculateScoreF and 3 for calculateScoreC. These three cases are the only
			    // shown calls that pass true as the last makeGraph flag.
			    this.setGraphPrams();

				if(this.getMainProg().getProject()!=null){

					this.getMainProg().makeGraph(this.getMainProg().getProject().getSequences(), 1, "goid", false, false, "",true);
				}
				this.changeTap(1);
				break;
			case 81:
				this.setGraphPrams();

			    if(this.getMainProg().getProject()!=null){

					this.getMainProg().makeGraph(this.getMainProg().getProject().getSequences(), 2, "goid", false, false, "",true);
				}
				this.changeTap(1);
				break;
			case 82:
			    this.setGraphPrams();

			    if(this.getMainProg().getProject()!=null){

					this.getMainProg().makeGraph(this.getMainProg().getProject().getSequences(), 3, "goid", false, false, "",true);
				}
				this.changeTap(1);
				break;
			case 83:
				this.ecHitSpeciesStatistics();
				break;
			case 84:
				this.mappingECCodesProHitStatistics();
				break;
			case 85:
				this.getMainProg().stopIPS();
				break;
			case 86:
				new FileChooser(this).exportTextual();
				break;
			case 87:
			    this.aProg.deleteKeggResults();
				break;
			case 88:
			    this.aProg.deleteEnzymes();
				break;
			case 89:
			    this.aProg.dissimilarity();
			    this.changeTap(1);
				break;
			case 90:
			    this.aProg.importMultipleBlastNew();
			    this.changeTap(1);
				break;
			case 91:
			    new GoDistDialog(this,false,"P");
				break;
			case 92:
			    new GoDistDialog(this,false,"C");
				break;
			case 93:
				FilterSeqsDescDialog.getInstance(this);
				break;
			case 94:
			    this.aProg.runBDA();
				break;
			case 95:
				this.aProg.clearCache();
				break;
			case 96:
				FilterSeqsAnnotDialog.getInstance(this);
				break;
			case 97:
				this.aProg.invertSelection();
				break;
			case 98:
				this.startMemoryPanel();
				break;
			case 99:
				Runtime.getRuntime().gc();
				break;
			case 100:
				aSeqTable.orderBySelection();
				this.updateAllTable();
				break;
			case 101:
				this.getMainProg().restoreTableOrder();
				this.updateAllTable();
				break;
			case 102:
				this.showSelected = this.showSelectedBox.isSelected();
				PropManager.write(this.aProg.getProject(),"View.showSelected", "" + this.showSelected );
				this.updateAllTable();
				break;
			case 103:
				FilterSeqsNameDialog.getInstance(this);
				break;
			case 104:
				this.openUrl("http://far-service.example");
				break;
			case 105:
				// Loading the example first goes through askToSave, and the method returns if that
				// yields false. The ten sequences come from a resource next to MainProg's class
				// and are loaded by a FileLoadAndSave started in dnaLocal mode.
				if (new FileChooser(this).askToSave()){

	    			if (MainGui.this.aProg.getClass().getResource("10seqs.fasta")!=null){

	    				FileLoadAndSave loader = new FileLoadAndSave("dnaLocal", MainGui.this.aProg, "10seqs.fasta");
	    				loader.start();

	    			}
				}else{
					return;
				}


				break;
			case 106:
			    new FileChooser(this).exportKegg();
				break;
			case 107:
			    new FileChooser(this).exportBestBlastHitData();
				break;
			case 108:
			    new FileChooser(this).mergeAnnotDat();
				break;
			case 109:
			    this.aProg.removeBDA();
				break;
			case 110:
			    new FileChooser(this).parsePirGi2Uni();
				break;
			case 111:
			    new FileChooser(this).importNetaffyCSV();
				break;
			case 113:
			    this.hspHitCoverageDist();
				break;
			case 114:
			    this.hspCountStat();
				break;
			case 115:
			    this.hspSeqCoverageDist();
				break;
			case 116:
				// The link box state is stored in the project's details under simap2go.project;
				// without a project the click only changes the checkbox.
				if(this.getMainProg().getProject()!=null){
					this.getMainProg().getProject().setDetails("simap2go.project", this.showB2gFarSimapLinkBox.isSelected());
				}
				break;
			case 117:
				this.getMainProg().stopKegg();
				break;
			case 118:
			    int n = JOptionPane.showConfirmDialog(this, "This function sets all selected sequences\n"+
			    		"with a Best-blastx-Hit of negative frame to its anti-sense\n"+
			    		"i.e. query-sequences will be translated to its reverse compliment\n" +
			    		"(e.g.: ATTG -> CAAT).\n\nImportant Note: \"_antisense\" will be added to the sequence names! \nNo undo possible.","Set-To-Sense?", JOptionPane.OK_CANCEL_OPTION);
			    // Both sequence-rewriting commands act only on OK and then refresh the table;
			    // their dialog text tells the user they cannot be undone.
			    if (n == 0) {
			    	Console.println("Set all selected sequences with Blast hits of negative frame to anti-sense...");
			    	this.getMainProg().setToSense();
			    	this.updateAllTable();
				}
			    break;
			case 119:
				int l = JOptionPane.showConfirmDialog(this, "This function changes all selected sequences\n"+
			    		"into its longest ORF protein sequence.\n\nImportant Note: \"_ORF\" will be added to the sequence names!\nNo Undo is possible.","Longest ORF conversion?", JOptionPane.OK_CANCEL_OPTION);
			    if (l == 0) {
			    	Console.println("Changed selected sequences to its lognest ORF protein sequence.");
			    	this.getMainProg().convertToLongestORF();
			    	this.updateAllTable();
			    }
			    break;
			case 120:
				this.topHitSpeciesStatistics();
				break;
			case 121:
				this.annotScoreDist();
				break;
			case 122:
				this.lengthStatAnnots();
				break;
			case 123:
				new FileChooser(this).importAnnotationByGi();
				break;
			//====add goterm propagation exporter
			case 124:
				new FileChooser(this).exportGOPropagation();
				break;
			case 125:
				new FileChooser(this).callBackOpenDat();
				break;
			case 126:
				FilterSeqsIPSRDialog.getInstance(this);
				break;
			case 127:
				// The proxy dialog is built once and only reactivated on later requests; its first
				// construction is not followed by activate here.
				if(this.aProxyConfigDialog!=null){
					this.aProxyConfigDialog.activate();
				}else{
					this.aProxyConfigDialog = new ProxyConfigDialog(this,true);
				}
				break;
			case 128:
	    		new LoginDialog(MainGui.this,true);
	    		break;

			case 129:

				new PropEditor(this);
				break;
			case 130:
				new FileChooser(this).exportAnnot("expGAF");
				break;
			case 131:
				new FileChooser(this).exportAnnot("expAnnotBySeq");
				break;
			case 132:
				new FileChooser(this).exportAnnot("expAnnotByGO");
				break;
			case 133:
				new FileChooser(this).exportAnnot("expAnnotGeneSpring");
				break;
			case 134:
				new FileChooser(this).exportAnnot("expAnnotGoStat");
				break;
			case 135:
				// Flips MainProg's autosave flag instead of reading the checkbox, then calls
				// autoSaveProject right away.
				this.getMainProg().setAutoSave(!this.getMainProg().getAutoSave());
				this.getMainProg().autoSaveProject();

				break;
			case 136:
				new SupportMailDialog(this);
				break;
			case 137:

				if(new FileChooser(this).askToSave()){
					// The BioMart import asks to save first, and any previous BioMart dialog is
					// disposed before the new one replaces it in bmd.
					if(bmd!=null){
						bmd.dispose();
					}

					bmd = new BioMartDialog(this);
				}


				break;
			case 138:
				//- restoreProperties
				int m = JOptionPane.showConfirmDialog(this, "This function restores the DorneNix properties file to original settings!\nNo Undo is possible.","Restore properties file?", JOptionPane.OK_CANCEL_OPTION);
			    // Restores the properties file only on OK.
			    if (m == 0){
			    	PropManager.restoreProperties();
			    }
			    break;
			case 139:
				int ok = JOptionPane.showConfirmDialog(this, "Are you sure you want to log out?","Logout from PRO account?", JOptionPane.OK_CANCEL_OPTION);
			    if (ok == 0){
			    	getMainProg().proLogout();
			    }
			    break;

		}
	}

	/**
	 * SETE GRAPH PARAMS
	 */
	private void setGraphPrams() {
		// Copies the global MakeGraph.cutoffSeqs, score, nodescorefilter and combinedColourMode
		// values into the current project's properties, so node scoring runs with the global
		// settings.
		PropManager.write(this.aProg.getProject(),
				"MakeGraph.cutoffSeqs", PropManager
						.read("MakeGraph.cutoffSeqs"));
		PropManager.write(this.aProg.getProject(), "MakeGraph.score",
				PropManager.read("MakeGraph.score"));
		PropManager.write(this.aProg.getProject(),
				"MakeGraph.nodescorefilter", PropManager
						.read("MakeGraph.nodescorefilter"));
		PropManager.write(this.aProg.getProject(),
				"MakeGraph.combinedColourMode", PropManager
						.read("MakeGraph.combinedColourMode"));

	}


	/**
	 * Charts how many selected sequences fall into each length bin. The maximum length comes from
	 * the sequence text or, when that is empty, from the BLAST result's length detail.
	 */
	private void lengthStat() {

		if (this.aProg.getProject() == null) {
			return;
		}

		int maxLength = 0;

		Enumeration enumer2 = this.getMainProg().getProject().getSequences()
				.elements();
		while (enumer2.hasMoreElements()) {
			LightSequence aSeq = (LightSequence) enumer2.nextElement();
			if (aSeq.isSelected()) {
				if (aSeq.getSeqString() != null && aSeq.getSeqString().length()>0) {
					maxLength = Math.max(aSeq.getSeqString().length(), maxLength);
				}else{
					if(aSeq.getBlastr()!=null){
						// The length detail must parse as an int, or a NumberFormatException ends
						// the command.
						maxLength = Math.max(Integer.parseInt(aSeq.getBlastr().getDetails("length")), maxLength);
					}
				}

			}
		}

		// Bins use step 5 and factorLength = maxLength/5 in integer division, so a longest
		// sequence of 1234 gives 246. Both values go to Statistics and MakeChart unchanged.
		int step = 5;
		int factorLength = maxLength/step;


		if (this.aProg.getProject() != null) {
			MakeChart mc3 = new MakeChart(this);

			mc3.startLengthStatisticsDist(Statistics.length3Statistics(
					this.aProg.getProject().getSequences(),step,factorLength), step, factorLength,"Number of sequences with length(x)"
					, "length", "#Seqs", true);
		}
	}



	/**
	 * Uses the same maximum-length scan and binning as lengthStat but draws two charts: the share
	 * of sequences annotated in each length bin and the number of GO terms in each bin. The
	 * maximum and factor are also printed to standard output.
	 */
	private void lengthStatAnnots() {

		if (this.aProg.getProject() == null) {
			return;
		}

		int maxLength = 0;

		Enumeration enumer2 = this.getMainProg().getProject().getSequences()
				.elements();
		while (enumer2.hasMoreElements()) {
			LightSequence aSeq = (LightSequence) enumer2.nextElement();
			if (aSeq.isSelected()) {
				if (aSeq.getSeqString() != null && aSeq.getSeqString().length()>0) {
					maxLength = Math.max(aSeq.getSeqString().length(), maxLength);
				}else{
					if(aSeq.getBlastr()!=null){
						maxLength = Math.max(Integer.parseInt(aSeq.getBlastr().getDetails("length")), maxLength);
					}
				}

			}
		}

		int step = 5;
		int factorLength = maxLength/step;

		System.out.println(maxLength +" -  "+factorLength);


		if (this.aProg.getProject() != null) {

			MakeChart mc = new MakeChart(this);
			mc.startLengthStatisticsDist(Statistics.lengthStatistics(
					this.aProg.getProject().getSequences(),step,factorLength,true), step, factorLength,
							"Percentage of sequences with length(x) annotated", "length", "%", true);


			MakeChart mc2 = new MakeChart(this);
			mc2.startLengthStatisticsDist(Statistics.length2Statistics(
					this.aProg.getProject().getSequences(),step,factorLength), step, factorLength,"Number of GO-terms for sequences with length(x)"
					, "length", "#gos", true);


		}
	}



	/**
	 * Opens the address in the system browser through java.awt.Desktop when BROWSE is supported,
	 * and does nothing otherwise; a malformed address or an I/O failure is logged to the console.
	 */
	public static void openUrl( String url )
	{
		Desktop desktop = Desktop.getDesktop();
		if( desktop.isSupported( Desktop.Action.BROWSE ) ) {
		    try {
		        URI uri = new URI( url );
		        desktop.browse( uri );
		    }
		    catch ( IOException e ) {Console.println("Problem when trying to open a Browser: "+ e.getMessage());}
		    catch ( URISyntaxException e ) {Console.println("Problem when trying to open a Browser: "+ e.getMessage());}
		}
	}

	public void windowActivated(WindowEvent arg0) {

	}

	public void windowClosed(WindowEvent arg0) {

	}

	/**
	 * Reached because the default close operation is DO_NOTHING_ON_CLOSE; the window stays open
	 * unless the user confirms in myexit.
	 */
	public void windowClosing(WindowEvent arg0) {
	    	 myexit();
	}

	public void windowDeactivated(WindowEvent arg0) {

	}

	public void windowDeiconified(WindowEvent arg0) {

	}

	public void windowIconified(WindowEvent arg0) {

	}

	public void windowOpened(WindowEvent arg0) {

	}

	public boolean isAnnotfinished() {
    	return annotfinished;
	}

	public void setAnnotfinished(boolean annotfinished) {
    	this.annotfinished = annotfinished;
	}

	public void showMessageDialog(String text, String title) {
		JOptionPane.showMessageDialog(this,
	        text,
	        title,
	        JOptionPane.INFORMATION_MESSAGE);
	}

	public void loadKegg(LightSequence mys) {
		aProg.runKeggWs(mys);

	}

	/**
	 * Starts or stops the menu-bar animation and repaints the bar. Calls made before the frame is
	 * showing are ignored, so the early setProgressVisible(false) from makeMessagePanel has no
	 * effect on the animator.
	 */
	public void setWaitWindow(boolean b) {
		if(isShowing()){

			if(b){
				animator.start();
				this.aJMenuBar.repaint();
			}
			else{
				animator.stop();
				this.aJMenuBar.repaint();
			}

		}
	}


	/**
	 * Overrides the JFrame getter to return the bar built by the last makeMenu call, the same one
	 * passed to setJMenuBar.
	 */
	public JMenuBar getJMenuBar() {
		return this.aJMenuBar;
	}

	public boolean isGoCategoriesColor() {
		return goCategoriesColor;
	}

	public boolean isGoNames() {
		return goNames;
	}

	public boolean isInterproAcc() {
		return interproAcc;
	}

	public boolean isShowSelected() {
		return showSelected;
	}

	public void dragEnter(DropTargetDragEvent dtde) {

	}

	public void dragExit(DropTargetEvent dte) {

	}

	public void dragOver(DropTargetDragEvent dtde) {

	}

	public void dropActionChanged(DropTargetDragEvent dtde) {

	}
	
	
	public void drop(DropTargetDropEvent dtde) {
		Transferable t = dtde.getTransferable();
		dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

		for (DataFlavor df : t.getTransferDataFlavors()) {
			if (df.getMimeType().contains("String")) {
				try {
				     Object o = null;

				    try {
						o = (Object)t.getTransferData(df);
						if (o instanceof String){
							if(o.toString().startsWith("file://")){
								String filename = o.toString().replace("file://","").replace("\n","").trim();
								System.out.println("Drag and Drop action: "+filename);
								boolean fileloaded = false;
								// Endings are matched on the lower-cased name without a dot, in
								// the order annot, dat, fasta, xml; RUN.FASTA loads as FASTA, and
								// any other ending loads nothing. .annot files are imported
								// through MainProg, .dat files through FileChooser.loadDat, and
								// .fasta and .xml files through FileLoadAndSave in modes dna and
								// importBlastNew.
								if(filename.toLowerCase().endsWith("annot")){
									this.getMainProg().importAnnotation(filename);
									fileloaded=true;
								}else if(filename.toLowerCase().endsWith("dat")){
									new FileChooser(this).loadDat(filename,true);
									fileloaded=true;

								}else if(filename.toLowerCase().endsWith("fasta")){
									new FileLoadAndSave("dna",this.getMainProg(),filename).start();
									fileloaded=true;
								}else if(filename.toLowerCase().endsWith("xml")){
									new FileLoadAndSave("importBlastNew",this.getMainProg(),filename).start();
									fileloaded=true;
								}

								if(fileloaded){
									FileChooser.changeWorkspace(this.getMainProg().getProject(), filename);
									this.setTitle(this.frametitle+"  -  "+filename);
									this.updateDataModel();
								}
							}
						}
				    } catch (IOException e) {
						e.printStackTrace();
				    }

					} catch (UnsupportedFlavorException e) {
						e.printStackTrace();
					}
					// Only the first String flavor is tried; the break leaves the loop even when
					// that flavor held nothing usable.
					break;
				}

			}
			dtde.dropComplete(true);
		}

	/**
	 * Opens a viewer only for a sequence with non-empty text; otherwise it logs a notice to the
	 * console.
	 */
	public void showSeqViewer(LightSequence mys){

		if(mys!=null && mys.getSeqString()!=null && mys.getSeqString().length()>0){

			SequenceViewer aSequenceViewer = new SequenceViewer(mys,this);
			aSequenceViewer.setVisible(true);
		}else{
			Console.println("Show Sequence: No sequence data available!");
		}
	}

	/**
	 * Opens a non-modal information dialog when User.Information.Request parses as true; a missing
	 * value counts as false.
	 */
	public void splashFinished() {

		if(Boolean.parseBoolean(PropManager.read("User.Information.Request"))){
			new InformationDialog(this, false);
		}

	}

	//-- get Screen properties
	public int getScreenHeight(){
		// The screen size is captured once in the constructor, so later resolution changes are not
		// reflected here.
		return this.screenHeight;
	}
	public int getScreenWidth(){
		return this.screenWidth;
	}
}
