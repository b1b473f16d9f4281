/*
 * Internal frame that shows one JFreeChart with a Save menu for SVG, PNG, PDF and text export.
 * addChartPanel records the chart, builds the menu and wraps the chart in a ChartPanel inside a
 * scroll pane. actionPerformed then passes the chart, or this panel for text, to a new
 * FileChooser. The text to export is supplied through addExportText, and saveTextToFile writes it
 * to a path.
 */
package es.dornenix.gui;

import es.dornenix.prog.Console;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class StatisticsPanel extends JInternalFrame implements ActionListener
{

	private JFreeChart chart;
	private MainGui aGui;	
	private ChartPanel chartPanel;	
	/**
	 * Stays null until addExportText is called; text export is refused while it is null or empty.
	 */
	private String exporttext=null;
	
	//================================================================================
	public StatisticsPanel(MainGui aGui, String frameName, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable)
	{
		super(frameName,resizable, closable, maximizable, iconifiable);
		this.aGui=aGui;
	}
	//================================================================================
	public void addChartPanel(String frameName,JFreeChart chart)
	{	
		// The default chart height is 270 pixels.
		addChartPanel(frameName,chart,270);
	}
	//================================================================================
	public void addChartPanel(String frameName,JFreeChart chart,int y)
	{
		
		// Until this runs, chart is null and actionPerformed ignores every menu event.
		this.chart=chart;		
		JMenuBar aJMenuBar = new JMenuBar();
		// file menu
		JMenu fileMenu = new JMenu(" Save ");		
		aJMenuBar.add(fileMenu);
		JMenuItem saveSvg = new JMenuItem("Save File as SVG");
		saveSvg.setActionCommand("saveSvg");
		saveSvg.addActionListener(this);
		fileMenu.add(saveSvg);
		JMenuItem savePng = new JMenuItem("Save File as PNG");
		savePng.setActionCommand("savePng");
		savePng.addActionListener(this);
		fileMenu.add(savePng);
		JMenuItem savePdf = new JMenuItem("Save File as PDF");
		savePdf.setActionCommand("savePdf");
		savePdf.addActionListener(this);
		fileMenu.add(savePdf);
		JMenuItem saveTxt = new JMenuItem("Save File as TXT");
		saveTxt.setActionCommand("saveTxt");
		saveTxt.addActionListener(this);
		fileMenu.add(saveTxt);
		
		this.setJMenuBar(aJMenuBar);
		
		// Preferred and minimum drawing size are 500 by y, and drawing is capped at 2000 by 2000.
		// Buffering, save, print and tooltips are on; the properties menu and zoom are off.
		chartPanel=new ChartPanel(chart,500,y,500,y,2000,2000,true,false,true,true,false,true);	
		chartPanel.setPreferredSize(new Dimension(500,y));
		chartPanel.setMaximumSize(new Dimension(500,y));
		this.add(new JScrollPane(chartPanel));		
	}
	//================================================================================
	public void actionPerformed(ActionEvent e)
	{
		if (chart != null)
		{
			// Exports use the chart panel's current on-screen size, so a resized frame exports at
			// its new size.
			int w = chartPanel.getWidth();
			int h = chartPanel.getHeight();
	
			// Each command is tested separately and compared without regard to case.
			if(e.getActionCommand().equalsIgnoreCase("saveSvg"))
			{
				new FileChooser(aGui).exportChartAsSVG(chart,new Rectangle(w,h));
			}
			if(e.getActionCommand().equalsIgnoreCase("savePng"))
			{
				new FileChooser(aGui).saveBufferedImageAsPng(chart.createBufferedImage(w, h));
			}
			if(e.getActionCommand().equalsIgnoreCase("savePdf"))
			{				
				new FileChooser(aGui).saveImageAsPdf(chart,new Rectangle(w,h));
			}
			if(e.getActionCommand().equalsIgnoreCase("saveTxt"))
			{
				// When export text is absent or empty, a message is shown instead of a file
				// chooser.
				if(exporttext==null||exporttext.equalsIgnoreCase(""))
				{
					aGui.showMessageDialog("No data in text format available.","Export chart as text");
				}
				else
				{
					new FileChooser(aGui).exportImageAsTxt(this);
				}
			}
		}
	}
	//================================================================================
	public void addExportText(String exporttext)
	{		
		this.exporttext=exporttext;
	}
	//================================================================================
	public boolean saveTextToFile(String path)
	{		
		// FileWriter replaces any existing file at the path; the finally block closes the writer
		// even when the write fails.
		File afile=new File(path);
		BufferedWriter bw;
		try
		{
			bw = new BufferedWriter(new FileWriter(afile));
			try { bw.write(exporttext); } finally { bw.close(); }
			return true;
		}
		catch (IOException e)
		{
			// Failures are logged and shown to the user; false tells the caller.
			Console.println("Problem in saveTextToFile():"+e.getMessage());
			aGui.showMessageDialog("The text file could not be saved: "+e.getMessage(),"Export chart as text");
			return false;
		}		
	}
}
