/*
 * Draws one image stretched to the component's bounds, but only between start and stop. The
 * constructor waits until the image has loaded, so getPreferredSize reports its real size. While
 * running, each toolkit image update triggers a repaint, so an animated image advances frame by
 * frame.
 */
package es.dornenix.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JComponent;
import javax.swing.Timer;

public class Animator extends JComponent
{

    private final Image aGif;

    public Animator(final Image theGif)
    {
	aGif = theGif;

	final MediaTracker tracker = new MediaTracker(this);

	tracker.addImage(theGif, 0);
	try
	{
	    tracker.waitForAll();
	}
	catch (InterruptedException e)
	{
	    System.out.println("Problem loading image: " + e.getMessage());
	}
    }

    private boolean runAnimation = false;

    public void start()
    {
	runAnimation = true;
    }

    public void stop()
    {
	// The repaint after clearing the flag makes paint draw nothing, which erases the last frame.
	runAnimation = false;
	repaint();
    }

    public Dimension getPreferredSize()
    {
	return new Dimension(aGif.getWidth(this), aGif.getHeight(this));
    }

    public void paint(final Graphics g)
    {
	if (runAnimation)
	{
	    g.drawImage(aGif, 0, 0, getBounds().width, getBounds().height, this);
	}
	else
	{
	    g.drawImage(null, 0, 0, getBounds().width, getBounds().height, null);
	}
    }

    /**
     * Returning true asks the toolkit to keep sending updates, so a restarted animation resumes
     * repainting.
     */
    public boolean imageUpdate(final Image img, final int infoflags, final int x, final int y, final int w, final int h)
    {
	if (runAnimation)
	{
	    repaint();
	}
	return true;
    }

    Timer timer;
}
