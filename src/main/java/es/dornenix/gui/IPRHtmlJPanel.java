package es.dornenix.gui;

/**
 * Shows an InterProScan result page. Its "GOInfo:GO:..." links and its InterPro and SRS http links
 * are handled like those of any HTML page.
 */
public class IPRHtmlJPanel extends HtmlJPanel
{
    public IPRHtmlJPanel(MainGui aMainGui)
    {
	super(aMainGui);
    }
}
