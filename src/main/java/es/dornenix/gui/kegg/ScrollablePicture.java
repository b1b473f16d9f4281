/*
 * Draws an image scaled by a zoom factor and resizes itself on every paint to the scaled size, so
 * an enclosing scroll pane's bars follow the zoom. zoom adds to the factor; reset and setImage
 * return it to 1. The Scrollable methods scroll one pixel per unit and the visible extent less one
 * pixel per block.
 */
package es.dornenix.gui.kegg;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class ScrollablePicture extends JComponent implements Scrollable 
{
  private Image image = null;
  private final int maxUnitIncrement = 1;
  /**
   * These 100x100 defaults are used only when no image has been given.
   */
  private int originalWidth = 100;
  private int originalHeight = 100;
  private float zoomFactor = 1.0F;
  
  public ScrollablePicture( final Image image )
  {
    this.image = image;
    // getWidth and getHeight return -1 while the size is still unknown, so callers pass images
    // that have already finished loading.
    originalWidth = image.getWidth(null);
    originalHeight = image.getHeight(null);
  }
  
  public ScrollablePicture(){}
  public Image getImage() { return image; }
  
  public void setImage(final Image image) 
  { 
	this.image = image;
    originalWidth = image.getWidth(null);
    originalHeight = image.getHeight(null);    
    reset();
  }

  @Override
  public void paintComponent( final Graphics g ) 
  {
    super.paintComponent( g );
    Graphics2D g2D = (Graphics2D) g;
    AffineTransform af = AffineTransform.getScaleInstance( Double.valueOf(zoomFactor).doubleValue(),
    		                                               Double.valueOf(zoomFactor).doubleValue() );
    // Rounding up covers every scaled pixel; for example, a width of 801 at zoom 1.5 gives 1201.5,
    // which becomes 1202.
    int destWidth = (int) Math.ceil(originalWidth * zoomFactor);
    int destHeight = (int) Math.ceil(originalHeight * zoomFactor);
    Dimension dim = new Dimension(destWidth, destHeight);
    setPreferredSize(dim);
    setMaximumSize(dim);
    setMinimumSize(dim);
    setSize(dim);
    g2D.drawImage( image, af, this );
  }

  public void reset() 
  {
    zoomFactor = 1.0F;
    revalidate();
    repaint();
  }

  public void zoom( final float zoomFactor )
  {
    this.zoomFactor += zoomFactor;
    // A step that would leave the factor at or below zero is undone; for example, 0.25 plus -0.5
    // reverts to 0.25.
    if( !( this.zoomFactor > 0.0F ) ) { this.zoomFactor -= zoomFactor; }
    revalidate();
    repaint();
  }

  public Dimension getPreferredScrollableViewportSize()
  {
    Dimension d = getPreferredSize();
    // The viewport asks for 30 pixels less than the preferred size in each direction; for example,
    // 300x300 gives 270x270.
    int width = d.width - 30;
    int height = d.height - 30;
    return new Dimension( width, height );
  }

  public int getScrollableUnitIncrement( final Rectangle visibleRect, final int orientation, final int direction) 
  {
    return maxUnitIncrement;
  }

  public int getScrollableBlockIncrement( final Rectangle visibleRect, final int orientation, final int direction ) 
  {
    // For example, a visible width of 400 scrolls 399 pixels, leaving one pixel of overlap.
    if( orientation == SwingConstants.HORIZONTAL ){ return visibleRect.width - maxUnitIncrement; }
    else{ return visibleRect.height - maxUnitIncrement; }
  }
  
  /**
   * Returning false keeps the component at its own size, so scroll bars appear instead of the
   * picture being stretched or squeezed.
   */
  public boolean getScrollableTracksViewportWidth(){ return false; }
  public boolean getScrollableTracksViewportHeight(){ return false; }

}
