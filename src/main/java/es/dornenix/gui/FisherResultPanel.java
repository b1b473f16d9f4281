/*
 * Shows enriched Gene Ontology results as an HTML table in a read-only editor pane, with a toolbar
 * above it. The constructor renders the list through createHTML; when the label contains "gossip"
 * in any case, both the page header and the filter dialog's mode change. Links in the table come
 * back through hyperlinkUpdate, which opens a term's detail page, its graph, its description or an
 * external browser. Toolbar buttons open dialogs fed with the current result list, which setResult
 * can replace without re-rendering the table.
 */
package es.dornenix.gui;

import es.dornenix.gui.dialogs.EnrichedGraphDialog;
import es.dornenix.gui.dialogs.FisherBarChartDialog;
import es.dornenix.gui.dialogs.FisherExportDialog;
import es.dornenix.gui.dialogs.FisherFilterListDialog;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.GoTermAndIdHash;
import es.dornenix.prog.Utilities;
import es.dornenix.prog.graph.EnrichedGo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class FisherResultPanel extends JPanel implements HyperlinkListener, ActionListener
{
    private JEditorPane aJEditorPane;
    private String html; // the html code
    private MainGui aMainGui;
    private LinkedList aFisherResult;
    private JToolBar toolBar; /* the toolbar */
    private String file;

    /**
     * Read by createHTML and actionPerformed, so it must be non-null before either runs.
     */
    private String lable;

    public FisherResultPanel(String lable, String file, MainGui parent, LinkedList result)
    {

	this.aFisherResult = result;
	this.aMainGui = parent;
	// Empty placeholder page, shown until the page built by createHTML replaces it further down.
	this.html = "<HTML><HEAD><TITLE></TITLE></HEAD>" + "<BODY BGCOLOR=\"#EEEEEE\" LINK=\"#0000FF\" VLINK=\"#660099\" ALINK=\"#660099\"></BODY></HTML>";
	aJEditorPane = new JEditorPane();
	HTMLEditorKit eKit = new HTMLEditorKit();
	aJEditorPane.setEditorKit(eKit);
	aJEditorPane.setText(html);
	aJEditorPane.setEditable(false);
	aJEditorPane.addHyperlinkListener(this);
	aJEditorPane.setFont(parent.defaultFont);
	this.setLayout(new BorderLayout());
	createToolBar();
	this.add(toolBar, BorderLayout.NORTH);
	this.add(aJEditorPane, BorderLayout.CENTER);
	// Both fields are set before createHTML runs, since it reads lable and takes the name of file;
	// moving these lines below that call would fail on the null label.
	this.file = file;
	this.lable = lable;

	// This local html shadows the field; setHtmlPage then stores it in the field.
	String html = createHTML(result, file);
	this.setHtmlPage(html);
	this.validate();

    }

    public void setHtmlPage(String html)
    {
	this.html = html;
	aJEditorPane.setText(this.html);
	revalidate();
	repaint();

    }

    // Handles clicks on the HTML links

    public void hyperlinkUpdate(HyperlinkEvent event)
    {
	// Only clicks are handled; the entered and exited events from hovering fall through.
	if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
	{
	    String go = "";
	    // The description is the raw href text, so internal targets such as FisherInfo:GO:0001234
	    // arrive here even though they are not real URLs.
	    String url = event.getDescription(); // check if it is a graph request

	    // The tests run in this order, so an href containing several markers takes the first
	    // branch that matches; showDAG links come from the page built by getSeqsOfGOHtml.
	    if (url.indexOf("showDAG") != -1)
	    {
		// Takes ten characters from the first "GO:", that is, the prefix plus seven digits:
		// showDAGGO:0001234 yields GO:0001234. The href must contain "GO:" followed by at least
		// seven characters.
		go = url.substring(url.indexOf("GO:"), url.indexOf("GO:") + 10);
		Vector v = new Vector();
		v.add(go);
		aMainGui.getMainProg().makeSingleGoGraph(v, "zgr");
	    }
	    else if (url.indexOf("FisherInfo") != -1)
	    {
		go = url.substring(url.indexOf("GO:"), url.indexOf("GO:") + 10);
		// The detail page is built from the stored result list, not from the table text.
		getSeqsOfGOHtml(go, aMainGui, aFisherResult);

	    }
	    else if (url.indexOf("GOInfo") != -1) // check if the request is a info request
	    {
		go = url.substring(url.indexOf("GO:"), url.indexOf("GO:") + 10);
		Vector v = new Vector();
		v.add(go);
		String html = Utilities.getGOsInfoHtml(v, aMainGui.getMainProg()); // make html
		aMainGui.setHtmlInBlastResultPane(html, "GO-Description: " + go); // show the info in a extra pane
	    }
	    else if (url.indexOf("http") != -1) // check for homepage links and open normal browser
	    {
		// getURL is used only in this branch, where the href is an http address that parses as a
		// URL.
		MainGui.openUrl(event.getURL().toExternalForm()); // open in browser
	    }

	}
    }

    final static private String FISHERINFO = "FisherInfo";

    /**
     * Changes only what the dialogs and detail pages read; the table already on screen keeps
     * showing the list it was built from.
     */
    public void setResult(LinkedList result)
    {
	this.aFisherResult = result;
    }

    /**
	 * This method will create and return the tool bar with the actions on the result
	 * @return the tool bar created
	 */
    private JToolBar createToolBar()
    {
	// Fills the toolBar field as well as returning it; the constructor relies on the field.
	toolBar = new JToolBar(JToolBar.HORIZONTAL);
	toolBar.setPreferredSize(new Dimension(800, 25));
	toolBar.setMaximumSize(new Dimension(2000, 25));
	toolBar.setMinimumSize(new Dimension(150, 25));

	// Each action command must match an entry in actionPerformed's commandString array, because
	// the entry's index selects the dialog to open.
	toolBar.add(makebuttonWithLable("Enriched Graph", "enrichgraph", "img/graph.jpg", "Make enriched graph"));
	toolBar.addSeparator();
	toolBar.addSeparator();
	toolBar.add(makebuttonWithLable("Bar Chart", "enrichchart", "img/bar.gif", "Make bar chart"));
	toolBar.addSeparator();
	toolBar.addSeparator();
	toolBar.add(makebuttonWithLable("Save as Text", "enrichexport", "img/save_txt.gif", "Save results as text"));
	toolBar.addSeparator();
	toolBar.addSeparator();
	toolBar.add(makebuttonWithLable("Reduce to most specific terms", "specificFischer", "img/filter.gif", "Show only most specific terms"));
	toolBar.setFloatable(false);
	return toolBar;
    }

    /**
	 * This method will create a
	 * button with a specific label, action, icon and tool tip text
	 * @param text The label of the button
	 * @param actionCommand The action command of the button
	 * @param imageIcon The imageIcon of the button
	 * @param aToolTipText Tool tip text for the button
	 * @return the JButton created
	 */
    private JButton makebuttonWithLable(String text, String actionCommand, String imageIcon, String aToolTipText)
    {
	JButton button = null;

	// The icon path is resolved relative to this class's package. When the resource is missing,
	// the button shows text only, because setText below overwrites the "NA" text with the label.
	URL aUrl = getClass().getResource(imageIcon); // get the URL to the file

	if (aUrl != null)
	{
	    button = new JButton(new ImageIcon(aUrl));
	}
	else
	{
	    button = new JButton("NA");
	}

	button.setText(text);
	button.setBorderPainted(false);
	button.setToolTipText(aToolTipText);
	button.setPreferredSize(new Dimension(25, 25));
	button.setActionCommand(actionCommand);
	button.addActionListener(this);
	button.setFont(aMainGui.defaultFont);
	return button;
    }

    /**
	  * Handle the tool bar ActionEvents 
	  * @param e
	  */
    public void actionPerformed(ActionEvent e)
    {

	// The value stays -1 when no command matches, and the switch then does nothing.
	int nr = -1;
	String[] commandString =
	{
		"enrichgraph", "enrichchart", "enrichexport", "specificFischer"
	};
	for (int i = 0; i < commandString.length; i++)
	{
	    if (commandString[i].equals(e.getActionCommand()))
	    {
		nr = i;
		break;
	    }

	}
	switch (nr)
	{

	    case 0:
		new EnrichedGraphDialog(aMainGui, aFisherResult);
		break;
	    case 1:
		new FisherBarChartDialog(aMainGui, aFisherResult);
		break;
	    case 2:
		new FisherExportDialog(aMainGui, aFisherResult);
		break;
	    case 3:
		// A label such as "GOSSIP run", which contains "gossip" in any case, passes the GOSSIP
		// mode to the filter dialog; any other label passes an empty string.
		if (!lable.toLowerCase().contains("gossip"))
		{
		    new FisherFilterListDialog(aMainGui, aFisherResult, file, "");
		}
		else
		{
		    new FisherFilterListDialog(aMainGui, aFisherResult, file, "GOSSIP");
		}
		break;

	}
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public String createHTML(LinkedList result, String file)
    {
	// Gives two significant digits with an exponent; for example, 0.000123 becomes 1.2E-4.
	DecimalFormat df = new DecimalFormat("0.0E0");
	StringBuffer s = new StringBuffer();
	// Create html
	s.append("<HTML><HEAD><TITLE></TITLE>");
	// The header depends on the label: plain Fisher text, or GOSSIP text with publication links
	// that reach hyperlinkUpdate's http branch when clicked.
	if (!lable.toLowerCase().contains("gossip"))
	{
	    s.append("</HEAD><BODY BGCOLOR=\"#EEEEEE\" LINK=\"#0000FF\" VLINK=\"#660099\" ALINK=\"#660099\" fontface=Arial >" + "<BR><table BGCOLOR=\"#FFFFFF\" cellspacing='-1' border='1' width='860' align='center'>" + "<tr><td ALIGN=center COLSPAN=10><b>Fisher's Exact Test</b>" + "<br>Test-Set: " + new File(file).getName() + "<br>" + "Test all Gene Ontology terms if they are enriched in a test " + "group when compared to a reference group using Fisher's Exact " + "Test with Multiple Testing Correction of FDR (Benjamini and Hochberg)."
	            + "</td>" + "</tr>");
	}
	else
	{
	    s.append("</HEAD><BODY BGCOLOR=\"#EEEEEE\" LINK=\"#0000FF\" VLINK=\"#660099\" ALINK=\"#660099\">" + "<BR><table BGCOLOR=\"#FFFFFF\" border=\"1\" WIDTH=\"860\" align=\"center\">" + "<tr><td ALIGN=center COLSPAN=10><b>GOSSIP" + "<br>Test-Set: " + new File(file).getName() + "<br>"
	            + "Tests for all Gene Ontology terms if they are enriched in a test group when compared to a reference group using "
	            + "Fisher's exact test with multiple testing correction." + "<br>"
	            + "<a href=\"http://www.microdiscovery.de/material/gossip-preprint.pdf\">Pub: Biological Profiling of Gene Groups utilizing Gene Ontology " + " A Statistical Framework</a>"
	            + "<br>" + "<a href=\"http://poster.example/~author/poster_bielefeld.pdf\">Poster: GOSSIP: Biological Profiling of Gene Groups utilizing Gene Ontology</a>"
	            + "<br>by Jane Doe, John Roe, Max Mustermann, Erika Musterfrau" + "</b></td>" + "</tr>");
	}

	// Ten column headers, matching the ten cells written for each row below.
	s.append("<tr><td ALIGN=center WIDTH=\"100\"><b>GO Term</b\t></td>" + "<td ALIGN=center WIDTH=\"300\"><b>Name</b></td>" + "<td ALIGN=center WIDTH=\"20\"><b>Type</b></td>"
	        + "<td ALIGN=center WIDTH=\"80\"><b>FDR</b></td>" + "<td ALIGN=center WIDTH=\"60\"><b>single test p-Value</b></td>"
	        + "<td ALIGN=center WIDTH=\"60\"><b># in test group</b></td>" + "<td ALIGN=center WIDTH=\"60\"><b># in reference group</b></td>"
	        + "<td ALIGN=center WIDTH=\"60\"><b># non annot test</b></td>" + "<td ALIGN=center WIDTH=\"60\"><b># non annot reference group</b></td>"
	        + "<td ALIGN=center WIDTH=\"40\"><b>Over/Under</b></td></tr>");

	// An empty list still produces both header rows, followed by a single notice row.
	if (result.size() < 1)
	{
	    s.append("<tr><td bgcolor=\"ffa3a3\" align=center colspan=11><b>There are no statistically significant results with this cutoff!</b></td></tr> ");
	}
	Iterator i = result.iterator();
	// Iterate through all the attributes.
	while (i.hasNext())
	{
	    //	Write out an appropriate table row containing this attribute's details.
	    EnrichedGo ego = (EnrichedGo) i.next();

	    // A type of "over" in any case gets the same background as the notice row; every other
	    // type, including "under", gets the second colour.
	    if (ego.getType().equalsIgnoreCase("over"))
	    {
		s.append("<tr bgcolor=\"ffa3a3\">");
	    }
	    else
	    {
		s.append("<tr bgcolor=\"c9ffbc\">");
	    }

	    // The accession link uses the FisherInfo: prefix, so a click reaches hyperlinkUpdate's
	    // detail branch.
	    s.append("<td ALIGN=center><a href=\"FisherInfo:" + ego.getGoacc() + "\">" + ego.getGoacc() + "</a></td>");
	    s.append("<td ALIGN=center>" + ego.getName() + "</td>");
	    // The term type comes from GoTermAndIdHash, not from the result object.
	    s.append("<td ALIGN=center>" + GoTermAndIdHash.getGoType(ego.getGoacc()) + "</td>");
	    s.append("<td ALIGN=center>" + df.format(ego.getFdr()) + "</td>");
	    s.append("<td ALIGN=center>" + df.format(ego.getPvalue()) + "</td>");
	    s.append("<td ALIGN=center>" + ego.getNrTest() + "</td>");
	    s.append("<td ALIGN=center>" + ego.getNrRef() + "</td>");
	    s.append("<td ALIGN=center>" + ego.getNonAnnotTest() + "</td>");
	    s.append("<td ALIGN=center>" + ego.getNonAnnotRef() + "</td>");
	    s.append("<td ALIGN=center>" + ego.getType() + "</td>");
	    s.append("</tr>");
	}
	//	End the table.
	s.append("</table>" + "</form>" + "</BODY>");

	return s.toString();
    }

    /**
     * Builds a detail page for one accession: a heading with its name, its definition and a
     * showDAG link back into hyperlinkUpdate. Below that come the comma-joined test-set and
     * reference-set sequences of the matching result entry. The page goes to the main window's
     * stat frame, titled with the accession.
     */
    public void getSeqsOfGOHtml(String go, MainGui aMainGui, LinkedList aFisherResult)
    {

	System.out.println("go");
	StringBuffer html = new StringBuffer();

	html.append("<HTML><HEAD><TITLE></TITLE>");
	html.append("</HEAD><BODY BGCOLOR=\"#EEEEEE\" LINK=\"#0000FF\" VLINK=\"#660099\" ALINK=\"#660099\">");
	html.append("<BR><table BGCOLOR=\"#FFFFFF\" border=\"1\" WIDTH=\"600\" align=\"center\">");
	html.append("<tr><td colspan=2 ><b><a href=\"http://www.godatabase.org/cgi-bin/amigo/go.cgi?view=details&show_associations=direct&search_constraint=terms&depth=0&query=" + go + "\">" + go + "</a>");
	html.append("<br>TERM: " + GoTermAndIdHash.getJustGoName(go));
	html.append("<br> DEF: " + DBAccess.getGoDes(go, aMainGui.getMainProg()));
	html.append("<br><a href=\"showDAG" + go + "\">Show GO Graph</a></b></td></tr>");
	// get the GO object from the result list

	EnrichedGo ego = getEnrichedGO(go, aFisherResult);

	// When the accession is not in the list, ego is null, both sets stay null and each section
	// prints an empty row.
	List testset = ego == null ? null : ego.getSeqsTestSet();
	html.append("<tr><td WIDTH=\"600\" ><b> Test-Set </b></td></tr>");
	if (testset == null || testset.size() < 0)
	{

	    html.append("<tr><td  WIDTH=\"600\" ></td></tr>");
	}
	else
	{
	    html.append("<tr><td  WIDTH=\"600\" >" + Utilities.join(testset, ", ") + "</td></tr>");
	}
	List refset = ego == null ? null : ego.getSeqsRefSet();
	html.append("<tr><td  WIDTH=\"600\" ><b> Reference-Set </b></td></tr>");

	if (refset == null || refset.size() < 1)
	{

	    html.append("<tr><td  WIDTH=\"600\" ></td></tr>");
	}
	else
	{
	    html.append("<tr><td  WIDTH=\"600\" >" + Utilities.join(refset, ", ") + "</td></tr>");
	}
	aMainGui.setHtmlInStatFrame(html.toString(), go);
    }

    /**
     * Linear search that compares accessions ignoring case; it returns the first match, or null
     * when nothing matches or the list is empty.
     */
    private static EnrichedGo getEnrichedGO(String go, LinkedList aFisherResult)
    {
	Iterator i = aFisherResult.iterator();

	EnrichedGo ego = null;
	while (i.hasNext())
	{
	    ego = (EnrichedGo) i.next();
	    if (ego.getGoacc().equalsIgnoreCase(go))
	    {
		return ego;
	    }
	}
	return null;
    }

    /**
     * Returns the toolbar that is already placed at the top of this panel; adding it to another
     * container moves it there, since a Swing component has only one parent.
     */
    public Component getToolBar()
    {
	return toolBar;
    }

}
