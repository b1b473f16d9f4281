/*
 * Desktop area that hosts result windows as internal frames: chart frames, a memory-usage monitor,
 * Fisher test result panels and HTML text pages. Each frame is placed by a cascade computed from
 * the current number of child components. A background image is loaded from the class path at
 * construction and tiled over the pane in paintComponent. The MainGui reference is passed to the
 * panels created here and is returned by getMainGui.
 */
package es.dornenix.gui;

import es.dornenix.prog.MemoryUsage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import org.jfree.chart.JFreeChart;

/** 
 * <p>
 * This class extends JDesktopPane
 *   
 */
public class StatisticsDesktopPane extends JDesktopPane implements ImageObserver
{
	/**
	 * Background tile, loaded once in the constructor and drawn on every repaint.
	 */
	private Image img = null;
	private MainGui aMainGui;
	private Toolkit toolkit =null;
	private MediaTracker mediaTracker = null;
	private static int panespace=20;
	//======================================================================================

	/** 
	 * Constructor
	 * @param aMainGui
	 */
	public StatisticsDesktopPane(MainGui aMainGui)
	{
		this.aMainGui=aMainGui;		
		this.setBackground(Color.WHITE);		
		toolkit = Toolkit.getDefaultToolkit();

		// waitForAll blocks the constructor until the image has loaded or failed; an interrupt
		// only ends the wait early.
		mediaTracker = new MediaTracker(this);
		URL url = getClass().getResource("img/bgstoff1.jpg");
		img = toolkit.getImage(url);
		mediaTracker.addImage(img, 0);
		try
		{
			mediaTracker.waitForAll();
		}
		catch (InterruptedException e)
		{			
		}
	}
	//======================================================================================
	
	/**
	 * This method adds chartpanel to the desktopPane
	 * @param frameName
	 * @param chart
	 * @param exporttext
	 */
	public void addChartPanel(String frameName, JFreeChart chart, String exporttext)
	{
		// The default chart frame is 530 by 300 around the 270-pixel-high chart that
		// StatisticsPanel creates by default.
		StatisticsPanel sp = new StatisticsPanel(aMainGui,frameName,true,true,true,true);
		sp.addExportText(exporttext);
		sp.addChartPanel(frameName,chart);
		sp.setBounds(10, 10, 530, 300);
		sp.setBackground(Color.WHITE);// surrounding
		sp.show();
		// The frame is shown and added before it is positioned, so the component count used for
		// the cascade already includes it.
		this.add(sp);
		sp.toFront();
		sp.setLocation(getBetterLocationX(), getBetterLocationY());
	}
	//======================================================================================
	
	/**
	 * This method adds chartpanel to the desktopPane
	 * @param frameName
	 * @param chart
	 * @param y
	 * @param exporttext
	 */
	public void addChartPanel(String frameName, JFreeChart chart,int y, String exporttext)
	{
		StatisticsPanel sp = new StatisticsPanel(aMainGui,frameName,true,true,true,true);
		sp.addExportText(exporttext);
		sp.addChartPanel(frameName,chart,y);
		// The frame height equals the requested chart height y.
		sp.setBounds(10, 10, 530, y);
		sp.setBackground(Color.WHITE);// surrounding
		sp.show();
		this.add(sp);
		sp.toFront();
		sp.setLocation(getBetterLocationX(), getBetterLocationY());
	}
	//======================================================================================
	private int getBetterLocationX()
	{
		// The newest frame is excluded from the count. Frames step diagonally by panespace pixels,
		// and each further block of 20 starts 100 pixels further right. Example: 25 components
		// give nrPanes 24, row 1, column 4, so x = 100 + 80 = 180.
		int nrPanes=getComponentCount()-1;
		int row=nrPanes/20;
		int column=nrPanes%20;
		return row*100+column*panespace;
	}
	//======================================================================================
	private int getBetterLocationY()
	{
		// Y restarts at 0 every 20 frames; for 25 components y is 4 * 20 = 80.
		int nrPanes=getComponentCount()-1;
		int column=nrPanes%20;
		return column*panespace;
	}
	//======================================================================================
	
	/**
	 * This method adds memory panel to the desktopPane
	 */
	public void addMemoryPanel()
	{
		MemoryUsage panel=new MemoryUsage();
		panel.setBounds(200,120,600,280);
		panel.new DataGenerator().start();
		JInternalFrame aJInternalFrame=new JInternalFrame("Java Memory Usage",true,true,true,true);
		aJInternalFrame.add(panel);
		aJInternalFrame.setBounds(200,120,600,280);
		this.add(aJInternalFrame);
		aJInternalFrame.show();
		aJInternalFrame.toFront();
		aJInternalFrame.setLocation(getBetterLocationX(), getBetterLocationY());
		// pack runs last and resizes the frame to its contents' preferred size, so the 600 by 280
		// bounds hold only until this call.
		aJInternalFrame.pack();
	}
	
	
	//======================================================================================
	
	/**
	 * This method adds panel with fisher Test results to the desktop pane
	 * @param lable
	 * @param file
	 * @param results
	 */
	public void addFisherResultPanel(String lable, String file, LinkedList results)
	{	
		FisherResultPanel bb=new FisherResultPanel(lable, file,aMainGui,results);
		
		final JInternalFrame aJInternalFrame = new JInternalFrame(lable,true,true,true,true);
		aJInternalFrame.setBackground(Color.WHITE);// surrounding
		aJInternalFrame.toFront();
		JScrollPane sp=new JScrollPane(bb);
		sp.setWheelScrollingEnabled(true);
		aJInternalFrame.add(sp);
		aJInternalFrame.setBounds(10, 10, 950, 500);
		// With the preferred size fixed, the pack call below keeps the frame at 950 by 500 instead
		// of fitting it to the result panel.
		aJInternalFrame.setPreferredSize(new Dimension(950,500));
		aJInternalFrame.setMaximumSize(new Dimension(1200,1000));
		aJInternalFrame.setMinimumSize(new Dimension(530,300));	
		aJInternalFrame.toFront();
		// Here the location is computed before add, so the count does not include this frame. With
		// 3 components already present the frame lands at (40,40), where the other add methods
		// would use 60.
		aJInternalFrame.setLocation(getBetterLocationX(), getBetterLocationY());
		this.add(aJInternalFrame);
		aJInternalFrame.validate();
		aJInternalFrame.setVisible(true);
		aJInternalFrame.pack();		
	}
	
	//======================================================================================
	
	/**
	 * This method adds html text panel to the desktop pane
	 * @param html
	 * @param frameName
	 * @param width
	 */
	public void addHtmlPanel(String html,String frameName,int width)
	{	
		HtmlJPanel p=new HtmlJPanel(aMainGui);
		p.setHtmlPage(html);
		final JInternalFrame aJInternalFrame = new JInternalFrame(frameName,true,true,true,true);
		JScrollPane sp=new JScrollPane(p);
		sp.setWheelScrollingEnabled(true);
		aJInternalFrame.setContentPane(sp);
		aJInternalFrame.setBackground(Color.WHITE);
		aJInternalFrame.setBounds(10, 10, width, 500);
		// A fixed preferred size makes pack keep the requested width and 500 pixels height.
		aJInternalFrame.setPreferredSize(new Dimension(width,500));
		aJInternalFrame.setMaximumSize(new Dimension(1200,1000));
		aJInternalFrame.setMinimumSize(new Dimension(530,300));	
		this.add(aJInternalFrame);
		aJInternalFrame.pack();
		aJInternalFrame.show();
		aJInternalFrame.toFront();
		aJInternalFrame.setLocation(getBetterLocationX(), getBetterLocationY());
		// The scroll bars are reset after the frame is shown, so a long page opens at its top-left
		// corner.
		sp.getVerticalScrollBar().setValue(0);
		sp.getHorizontalScrollBar().setValue(0);
	}

	/**
	 * This method gives mainGui
	 * @return the main GUI
	 */
	public MainGui getMainGui()
	{
		return aMainGui;
	}
	//======================================================================================
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int iwidth, iheight, x, y;
		if (img != null)
		{
			iwidth = img.getWidth(null);
			iheight = img.getHeight(null);
			// Image sizes are -1 until known; requiring positive values also keeps the tiling
			// loops from stepping by zero.
			if (iwidth > 0 && iheight > 0)
			{
				// tile the background image over the whole pane
				for (y=0; y<getHeight(); y+=iheight)
				{
					for (x=0; x<getWidth(); x+=iwidth)
					{
						g.drawImage(img, x, y, null);
					}
				}
			}
		}
	}
	//======================================================================================

}
