package es.dornenix.gui;

import es.dornenix.prog.Utilities;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Shows an HTML page (BLAST result, GO information, statistics) in a read-only editor pane and
 * follows its links.
 */
public class HtmlJPanel extends JPanel implements HyperlinkListener
{
    private JEditorPane aJEditorPane;
    private MainGui aMainGui;

    public HtmlJPanel(MainGui aMainGui)
    {
	this.aMainGui = aMainGui;
	aJEditorPane = new JEditorPane();
	aJEditorPane.setEditorKit(new HTMLEditorKit());
	aJEditorPane.setEditable(false);
	aJEditorPane.addHyperlinkListener(this);
	aJEditorPane.setFont(aMainGui.defaultFont);
	this.setLayout(new BorderLayout());
	this.add(aJEditorPane, BorderLayout.CENTER);
    }

    /**
     * Replaces the page. The panel takes the page's own size at once, because the desktop panes
     * read getWidth() before any layout has run.
     */
    public void setHtmlPage(String html)
    {
	aJEditorPane.setText(html);
	this.setSize(this.getPreferredSize());
    }

    /**
     * The links of the program's pages: "showDAG" draws the graph of the GO id in the link,
     * "GOInfo" shows its description, and any other http link opens in the browser. The first
     * matching keyword wins. A GO id is the ten characters from "GO:", so a link without "GO:" throws.
     */
    public void hyperlinkUpdate(HyperlinkEvent event)
    {
	if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
	{
	    return;
	}
	String url = event.getDescription();
	if (url.indexOf("showDAG") != -1)
	{
	    Vector v = new Vector();
	    v.add(url.substring(url.indexOf("GO:"), url.indexOf("GO:") + 10));
	    aMainGui.getMainProg().makeSingleGoGraph(v, "zgr");
	}
	else if (url.indexOf("GOInfo") != -1)
	{
	    String go = url.substring(url.indexOf("GO:"), url.indexOf("GO:") + 10);
	    Vector v = new Vector();
	    v.add(go);
	    String html = Utilities.getGOsInfoHtml(v, aMainGui.getMainProg()); // make html
	    aMainGui.setHtmlInBlastResultPane(html, "GO-Description: " + go); // show the info in a extra pane
	}
	else if (url.indexOf("http") != -1)
	{
	    MainGui.openUrl(event.getURL().toExternalForm()); // open in browser
	}
    }
}
