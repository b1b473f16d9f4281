package es.dornenix.gui;

import es.dornenix.gui.zgr.ZGRViewer;
import es.dornenix.prog.graph.Graph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JDesktopPane;

/**
 * The "GO Graphs" tab: a desktop pane whose internal frames are the graphs shown by its
 * ZGRViewer.
 */
public class GraphPanel extends JDesktopPane
{
	private static final long serialVersionUID = 1L;
	private Image img = null;
	private ZGRViewer zgr;

	public GraphPanel(MainGui aMainGui)
	{
		setBackground(Color.WHITE);
		// load the background image synchronously, as the other desktop panes do
		MediaTracker mediaTracker = new MediaTracker(this);
		URL url = getClass().getResource("img/bgstoff1.jpg");
		img = Toolkit.getDefaultToolkit().getImage(url);
		mediaTracker.addImage(img, 0);
		try
		{
			mediaTracker.waitForAll();
		}
		catch (InterruptedException e)
		{
		}
		zgr = new ZGRViewer(this, aMainGui.getMainProg());
	}

	/**
	 * The viewer builds the graph's internal frame from the SVG and adds it to this pane.
	 */
	public void addZGRGraphFrame(String name, String svg, Hashtable nodeGlyphHash, Graph aGraph)
	{
		zgr.loadGraph(name, svg, nodeGlyphHash, aGraph);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (img != null)
		{
			int imwidth = img.getWidth(null);
			int imheight = img.getHeight(null);
			// Sizes stay -1 until known; the check also keeps the loops from stepping by zero.
			if ((imwidth > 0) && (imheight > 0))
			{
				// tile the background image
				for (int y = 0; y < this.getHeight(); y += imheight)
				{
					for (int x = 0; x < this.getWidth(); x += imwidth)
					{
						g.drawImage(img, x, y, null);
					}
				}
			}
		}
	}
}
