/*
 * Swing panel showing a live chart of used JVM memory and the maximum heap size in megabytes. The
 * two time series keep only points from the last 30000 ms. The inner DataGenerator timer samples
 * the Runtime every 2000 ms and appends one point to each series, and the chart redraws as points
 * arrive. DataGenerator is an inner class, so it needs a MemoryUsage instance, and like any Swing
 * Timer it fires only after start is called.
 */
package es.dornenix.prog;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class MemoryUsage extends JPanel {
    
	private static final long serialVersionUID = 1L;
	private TimeSeries total;
    private TimeSeries max;
    
    
    public MemoryUsage() {
              
        super(new BorderLayout());
        
        total = new TimeSeries("Used memory", Millisecond.class);
        total.setMaximumItemAge(30000);

        max=new TimeSeries("Java Heap Size", Millisecond.class);
        max.setMaximumItemAge(30000);
        
        
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        dataset.addSeries(total);
        dataset.addSeries(max);
         
        DateAxis domain = new DateAxis("Time");
        NumberAxis range = new NumberAxis("Memory (MB)");
        
        StandardXYItemRenderer renderer = new StandardXYItemRenderer();
        // Series 0 is used memory and series 1 the heap maximum, matching the order in which they
        // were added to the dataset.
        renderer.setSeriesPaint(0, Color.yellow);
        renderer.setSeriesPaint(1, Color.red);
        renderer.setBaseStroke(new BasicStroke(2.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));
                
        XYPlot xyplot = new XYPlot(dataset, domain, range, renderer);
        xyplot.setBackgroundPaint(Color.black);
        domain.setAutoRange(true);
        domain.setLowerMargin(0.0);
        domain.setUpperMargin(0.0);
        domain.setTickLabelsVisible(true);
        
        // Integer tick units on the range axis, since the samples are whole megabytes.
        range.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
                
        
        JFreeChart chart = new JFreeChart("Java Memory Usage",
                JFreeChart.DEFAULT_TITLE_FONT,
                xyplot, true);
        ChartPanel chartPanel = new ChartPanel(chart);
        
        add(chartPanel);
        
    }
    
    
    private void addTotalObservation(double y) {
        total.add(new Millisecond(), y);
    }
    
    private void addMaxObservation(double y) {
        max.add(new Millisecond(), y);
    }
    
    
    /**
     * Add data points (depending on the timer) to the series.
     */
    public class DataGenerator extends Timer implements ActionListener {
        
		private static final long serialVersionUID = 1L;
		public DataGenerator() {
            super(2000, null);
            addActionListener(this);
        }
        
        public void actionPerformed(ActionEvent event) {
            // Each term is divided down to whole megabytes before subtracting: a total of 256 MB
            // and 100.5 MB free gives 256 - 100 = 156.
            double t=(Runtime.getRuntime().totalMemory()/1024/1024-Runtime.getRuntime().freeMemory()/1024/1024);
            double m=(Runtime.getRuntime().maxMemory()/1024/1024);

            addTotalObservation(t);
            addMaxObservation(m);
        }
        
    }
    
    
}
