/*
 * Desktop area that holds result pages as internal frames over a tiled background image. The
 * constructor loads the background image synchronously. Each add method puts HTML into a panel
 * bound to the same MainGui, wraps it in a scrollable frame that can be resized, closed, maximised
 * and iconified, and cascades the frame by the current child count. paintComponent tiles the image
 * beneath the frames.
 */
package es.dornenix.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

public class BlastResultDesktopPane extends JDesktopPane
{

    Image img = null;
    private MainGui aMainGui;

    public BlastResultDesktopPane(final MainGui theMainGui)
    {
	aMainGui = theMainGui;
	setBackground(Color.WHITE);
	toolkit = Toolkit.getDefaultToolkit();
	// load the background image synchronously
	mediaTracker = new MediaTracker(this);
	URL url = getClass().getResource("img/bgstoff1.jpg");
	img = toolkit.getImage(url);
	mediaTracker.addImage(img, 0);
	try
	{
	    // Blocks until the image has loaded; an interruption is ignored, and paintComponent then
	    // tiles only once the image's width and height are known.
	    mediaTracker.waitForAll();
	}
	catch (InterruptedException e)
	{
	}

    }

    public void addHtmlPanel(final String html, final String frameName)
    {
	final HtmlJPanel aHtmlJPanel = new HtmlJPanel(aMainGui);

	aHtmlJPanel.setHtmlPage(html);
	final JInternalFrame aJInternalFrame = new JInternalFrame(frameName, true, true, true, true);
	aJInternalFrame.setBounds(10, 10, 530, 300);

	// The frame is added before it is positioned, so getComponentCount below already counts it:
	// the first frame gives a count of 1 and an offset of 0.
	this.add(aJInternalFrame);
	final JScrollPane sp = new JScrollPane(aHtmlJPanel);
	sp.setWheelScrollingEnabled(true);
	aJInternalFrame.setContentPane(sp);
	aJInternalFrame.setBackground(Color.WHITE);
	aJInternalFrame.toFront();
	// cascade the frames
	aJInternalFrame.setLocation((this.getComponentCount() - 1) * 30, (this.getComponentCount() - 1) * 30);
	// Worked example: with the third frame and a pane 600 high, the offset is 60, so the frame
	// sits at 60,60 with a preferred height of 540. The preferred width is the panel's current
	// width plus 30.
	aJInternalFrame.setPreferredSize(new Dimension(aHtmlJPanel.getWidth() + 30, this.getHeight() - (this.getComponentCount() - 1) * 30));
	aJInternalFrame.pack();
	aJInternalFrame.show();

	// Scroll to the top-left corner only after the frame has been packed and shown.
	sp.getVerticalScrollBar().setValue(0);
	sp.getHorizontalScrollBar().setValue(0);
	sp.setAutoscrolls(false);

    }

    /**
     * Same steps as addHtmlPanel, but with the IPR panel, a taller initial frame and a fixed
     * preferred width of 850.
     */
    public void addIPRPanel(final String html, final String frameName)
    {
	final IPRHtmlJPanel aIprHtmlJPanel = new IPRHtmlJPanel(aMainGui);

	aIprHtmlJPanel.setHtmlPage(html);
	final JInternalFrame aJInternalFrame = new JInternalFrame(frameName, true, true, true, true);
	aJInternalFrame.setBounds(10, 10, 530, 850);

	this.add(aJInternalFrame);
	final JScrollPane sp = new JScrollPane(aIprHtmlJPanel);
	sp.setWheelScrollingEnabled(true);
	aJInternalFrame.setContentPane(sp);
	aJInternalFrame.setBackground(Color.WHITE);
	aJInternalFrame.toFront();
	// cascade the frames
	aJInternalFrame.setLocation((this.getComponentCount() - 1) * 30, (this.getComponentCount() - 1) * 30);
	aJInternalFrame.setPreferredSize(new Dimension(850, this.getHeight() - (this.getComponentCount() - 1) * 30));
	aJInternalFrame.pack();
	aJInternalFrame.show();

	sp.getVerticalScrollBar().setValue(0);
	sp.getHorizontalScrollBar().setValue(0);
	sp.setAutoscrolls(false);

    }

    public MainGui getMainGui()
    {
	return aMainGui;
    }

    private Toolkit toolkit = null;
    private MediaTracker mediaTracker = null;

    protected void paintComponent(final Graphics g)
    {
	super.paintComponent(g);
	if (img != null)
	{
	    int imwidth = img.getWidth(null);
	    int imheight = img.getHeight(null);

	    // getWidth and getHeight return -1 while the size is unknown, and a step of zero or less
	    // would keep the loops below from ending, so tiling waits for a positive size.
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
