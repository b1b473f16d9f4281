/*
 * Builds JFreeChart pie, bar and XY area charts from count tables, mostly Hashtables whose values
 * are parsed through their string form, plus a Vector of Nodo objects and a pair of Maps for
 * two-set comparisons. Each chart method fills a dataset, builds the chart with ChartFactory and
 * styles it through setCommunLayout. Unless the object came from the no-argument batch
 * constructor, it then hands the chart, and often a tab-separated text export, to the GUI through
 * addChartPanel. The two static PDF helpers render any finished chart to a file or stream with the
 * iText classes. startLevelStatistics also stores its formatted mean level in meanLevelCount,
 * which callers read back through getMeanLevelCount.
 */
package es.dornenix.prog;

import es.dornenix.prog.graph.Nodo;
import es.dornenix.prog.util.MyIntComparator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MakeChart{
    /**
     * Receives finished charts through addChartPanel; stays null when the batch constructor is
     * used.
     */
    private es.dornenix.gui.MainGui gui=null;
    /**
     * True only through the no-argument constructor; every addChartPanel call is skipped while it
     * is set.
     */
    private boolean batch=false;
    
    /**
     * Extra panel height per listed row. For example, annotationSeqCount with 25 rows asks for 170
     * + 25*10 = 420.
     */
    private int linespace=10;
    /**
     * Formatted mean GO level from the last startLevelStatistics call; null until that method has
     * run.
     */
    private String meanLevelCount=null;
    /**
     * 
     * @param gui is a <code>MainGui</code> value
     */
    public MakeChart(es.dornenix.gui.MainGui gui){
        this.gui=gui;
    }

    public MakeChart(){
        this.batch=true;
    }

    /**
     * Applies the shared white-background, black-line style and picks settings by plot type. For
     * category plots, c colours series 0 when not null, and categorySpace sets the bar item margin
     * and three times that as the category margin. For XY plots, c colours series 0. For pie
     * plots, shadows and outlines are removed.
     */
    private void setCommunLayout(JFreeChart chart, Color c, double categorySpace){
        chart.setAntiAlias(true);
        chart.setBorderVisible(false);
        chart.setBackgroundPaint(Color.white);
        chart.setBorderPaint(Color.black);

        Plot plot = chart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setOutlinePaint(Color.black);
        plot.setNoDataMessage("NO DATA!");

        if(plot instanceof CategoryPlot) {
            ((CategoryPlot)plot).setDomainGridlinePaint(Color.black);
            ((CategoryPlot)plot).setRangeGridlinePaint(Color.black);
            // Reuses the domain axis line stroke for the plot frame so that the outline and the
            // axis lines match.
            plot.setOutlineStroke(((CategoryPlot)plot).getDomainAxis().getAxisLineStroke() );
             ((CategoryPlot)plot).getDomainAxis().setAxisLinePaint(Color.black);
             ((CategoryPlot)plot).getDomainAxis().setTickLabelPaint(Color.black);
             ((CategoryPlot)plot).getDomainAxis().setTickMarkPaint(Color.black);
             ((CategoryPlot)plot).getRangeAxis().setAxisLinePaint(Color.black);
             ((CategoryPlot)plot).getRangeAxis().setTickLabelPaint(Color.black);
             ((CategoryPlot)plot).getRangeAxis().setTickMarkPaint(Color.black);
             ((CategoryPlot)plot).setForegroundAlpha(0.6f);
             ((CategoryPlot)plot).setBackgroundAlpha(1.0f);
             CategoryAxis domainAxis = ((CategoryPlot)plot).getDomainAxis();
             // Worked example: categorySpace 0.05 gives a category margin of 0.15 here and an item
             // margin of 0.05 at the renderer below; 0 removes both gaps.
             domainAxis.setCategoryMargin(categorySpace*3);
             domainAxis.setUpperMargin(0.00);
             domainAxis.setLowerMargin(0.00);

            // ChartFactory.createBarChart installs a BarRenderer, so this cast holds for the bar
            // charts built in this class.
            BarRenderer renderer =(BarRenderer) ( (CategoryPlot) plot).getRenderer();
            renderer.setDrawBarOutline(true);
            renderer.setBaseOutlinePaint(Color.black);
            renderer.setBaseOutlineStroke(new BasicStroke(0.5f));
            renderer.setItemMargin(categorySpace);
            // Tooltips show the category key and the value, for example "GO:xyz: 12".
            renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("{1}: {2}",NumberFormat.getNumberInstance()));

            //set special color
            if (c!=null) {
                // With a null colour, series 0 keeps the renderer's default paint.
                renderer.setSeriesPaint(0,c);
            }
        }

        if(plot instanceof XYPlot){
             ((XYPlot) plot).setDomainGridlinePaint(Color.black);
             ((XYPlot) plot).setRangeGridlinePaint(Color.black);
             // XY plots get a fixed 1-point frame instead of copying an axis stroke.
             plot.setOutlineStroke(new BasicStroke(1.0f));
             ((XYPlot) plot).getDomainAxis().setAxisLinePaint(Color.black);
             ((XYPlot) plot).getDomainAxis().setTickLabelPaint(Color.black);
             ((XYPlot) plot).getDomainAxis().setTickMarkPaint(Color.black);
             ((XYPlot) plot).getRangeAxis().setAxisLinePaint(Color.black);
             ((XYPlot) plot).getRangeAxis().setTickLabelPaint(Color.black);
             ((XYPlot) plot).getRangeAxis().setTickMarkPaint(Color.black);
             ((XYPlot) plot).setForegroundAlpha(0.6f);
             ((XYPlot) plot).setBackgroundAlpha(1.0f);

             XYItemRenderer r = ((XYPlot) plot).getRenderer();
             // Series 0 of the XY renderer takes the colour passed by the caller.
             r.setSeriesPaint(0,c);
        }
       
        if(plot instanceof PiePlot){
            //Remove shadow and black border
            ((PiePlot) plot).setShadowPaint(null);
            ((PiePlot) plot).setSectionOutlinesVisible(false);
            ((PiePlot) plot).setBaseSectionOutlinePaint(Color.WHITE);
            ((PiePlot) plot).setLabelBackgroundPaint(Color.WHITE);
            ((PiePlot) plot).setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({1})",NumberFormat.getNumberInstance(),NumberFormat.getPercentInstance()));
        }
    }
       
    /**
     * Swaps the plot's renderer for a CustomRenderer so that each bar gets its own colour. The
     * outline and margin settings that setCommunLayout made belong to the old renderer and are
     * lost, so the tooltip generator is set again here. Callers run this after setCommunLayout.
     */
    private void setDifferentColours(CategoryPlot categoryPlot){
        Paint[] colours = {Color.red, Color.blue, Color.green, Color.yellow, Color.orange, Color.cyan, Color.magenta, Color.pink};
	CategoryItemRenderer renderer = new CustomRenderer(colours);
        renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("{1}: {2}",NumberFormat.getNumberInstance()));
	categoryPlot.setRenderer(renderer);
    }

    /**
     * Opens a buffered stream on the file and always closes it in finally, even when writing
     * throws.
     */
    static public void saveChartAsPDF(File file, JFreeChart chart, int width, int height, com.lowagie.text.pdf.FontMapper mapper)throws IOException{
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            writeChartAsPDF(out, chart, width,height, mapper);
        } finally {
            out.close();
        }
    }

    /**
     * Creates a PDF page exactly width by height points with 50-point margins, then draws the
     * chart into a template placed at the origin. A DocumentException is printed to stderr and not
     * rethrown, and the document is still closed afterwards.
     */
    static public void writeChartAsPDF(OutputStream out, JFreeChart chart, int width, int height, com.lowagie.text.pdf.FontMapper mapper) throws IOException{
        com.lowagie.text.Rectangle pagesize = new com.lowagie.text.Rectangle(width, height);
        com.lowagie.text.Document document = new com.lowagie.text.Document(pagesize, 50, 50, 50, 50);
        try {
            com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, out);
            document.addAuthor("DorneNix and JFreeChart");
            document.addSubject("DorneNix Chart");
            document.open();
            com.lowagie.text.pdf.PdfContentByte cb = writer.getDirectContent();
            com.lowagie.text.pdf.PdfTemplate tp = cb.createTemplate(width, height);
            java.awt.Graphics2D g2 = tp.createGraphics(width, height, mapper);
            // The chart is drawn at 98% of the page, so a 600x400 page holds a 588x392 chart.
            java.awt.geom.Rectangle2D r2D = new java.awt.geom.Rectangle2D.Double(0, 0, width*0.98, height*0.98);
            chart.draw(g2, r2D);
            g2.dispose();
            cb.addTemplate(tp, 0, 0);
          }
          catch(com.lowagie.text.DocumentException de) {
            System.err.println(de.getMessage());
          }
        document.close();
    }

  /**
   * 
   * @param aHash a <code>Hashtable</code> value
   * @param name a <code>String</code> value
   */
  public void startPie(Hashtable aHash, String name){
      // Builds a pie chart with one section per key and a text export of GO id, term and score. An
      // empty table yields no chart and nothing is shown.
      StringBuffer textexport = new StringBuffer();
      String go="";
      double value=0;
      DefaultPieDataset pieDataset = new DefaultPieDataset();
      Enumeration enumeration = aHash.keys();
      textexport.append("GO-id\tGO-term\tScore\n");
      while(enumeration.hasMoreElements()){
          go=(String) enumeration.nextElement();
          // Concatenating with "" lets Integer, Double or String values all be parsed; text that
          // is not numeric throws NumberFormatException.
          value= Double.parseDouble(aHash.get(go)+"");
          pieDataset.setValue(go,new Double(value));
          // The GO id column comes from GoTermAndIdHash.getGoAcc, looked up by the term key.
          textexport.append(GoTermAndIdHash.getGoAcc(go) + "\t" + go + "\t" +value + "\n" );
      };

      JFreeChart chart = null;
      // Without this check an empty table would still build a pie; with it, no chart is created.
      if(aHash.size()>0){
          chart= ChartFactory.createPieChart(name,pieDataset, false, true, false);
          setCommunLayout(chart, null, 0);
          if(!batch){gui.addChartPanel(name,chart, textexport.toString());}
      }
    }
    
    /**
     * Horizontal orange bar chart with one bar per key. Values must parse as int, so "3.5" throws
     * NumberFormatException.
     */
    public void startBarras(Hashtable aHash, String name){
        StringBuffer textexport = new StringBuffer();
        textexport.append("GO-term\tScore\n");
        String go="";
        int value=0;
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        Enumeration enumeration = aHash.keys();
        while(enumeration.hasMoreElements()){
            go=(String) enumeration.nextElement();
            value= Integer.parseInt( aHash.get(go)+"");
            // Every bar uses the same empty row key, so they all form series 0 and share the
            // orange set at setCommunLayout.
            dataset.addValue(value, "",go);
            textexport.append(GoTermAndIdHash.getGoAcc(go) + "\t" + go + "\t" +value + "\n" );
        }
        JFreeChart chart = null;
        if(aHash.size()>0){            
            chart= ChartFactory.createBarChart(name,"GO-Terms", "SeqNr", dataset, PlotOrientation.HORIZONTAL, false, true, false);
            setCommunLayout(chart,Color.ORANGE,0); 
            if(!batch){gui.addChartPanel(name,chart, textexport.toString());}
        }
    }

    /**
     * Horizontal blue bar chart of sequence counts per GO node, in the Vector's order. No size
     * check is made, so an empty Vector still produces a chart that shows the "NO DATA!" message.
     */
    public void annotationSeqCount(Vector annotationGraphVector, String name){
        StringBuffer textexport = new StringBuffer();
        textexport.append("GO-term\t#Seqs\n");
        int rows=0;
        String go="";
        int value=0;
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();        
        Nodo aNode=null;
        Iterator i=annotationGraphVector.iterator();
        while(i.hasNext()){
            aNode=(Nodo) i.next();                    
            go=aNode.getGoTermName()+"";
            // getSeqNr is passed through its string form, so it must print as an int.
            value= Integer.parseInt( aNode.getSeqNr()+"");
            dataset.addValue(value, "",go);            
            textexport.append(GoTermAndIdHash.getGoAcc(go) + "\t" + go + "\t" +value + "\n" );
            // The row count drives the panel height at the addChartPanel call.
            rows++;
        }
        JFreeChart chart = null;
        chart= ChartFactory.createBarChart(name,"GO-Terms","SeqNr", dataset, PlotOrientation.HORIZONTAL,false, true, false);        
        setCommunLayout(chart, Color.BLUE, 0);
        if(!batch){gui.addChartPanel(name,chart,170+rows*linespace, textexport.toString());};
    }

    /**
     * Bar chart of the table with two modes. When orderByValue is set, keys are sorted with
     * MyIntComparator over the table, the first limit-1 get their own bars, and the rest are
     * summed into one "others" bar. Otherwise every key becomes its own series, and limit and
     * colour are ignored. Returns null for an empty table.
     */
    public JFreeChart orderedBarChartWithLimit(Hashtable aHash, String title, String xLab, String yLab, int limit, boolean orderByValue, boolean plotOrientationHorizontal,boolean colour,Color c){        
        StringBuffer textexport = new StringBuffer();
        textexport.append(yLab + "\t" + xLab + "\n");
        JFreeChart chart = null;
        String go="";
        int value=0;
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();        
        Enumeration enumeration = aHash.keys();
        if (orderByValue){
            // Keys are copied into a Vector because an Enumeration cannot be sorted.
            Vector<String> orderedVector=new Vector<String>();
            while(enumeration.hasMoreElements()){orderedVector.add( (String) enumeration.nextElement());};
            Collections.sort(orderedVector, new MyIntComparator(aHash));
            Iterator i=orderedVector.iterator();
            int count=0,others=0;
            while(i.hasNext()){
                count++;
                // count is incremented before the test. With limit 3 and five keys, keys 1 and 2
                // get bars and keys 3 to 5 are summed. With limit 1 or less, every key goes to
                // others.
                if(count<limit){
                    go=(String) i.next();
                    value= Integer.parseInt( aHash.get(go)+"");
                    if (colour){
                        // The series key is the term's first word, so terms that start with the
                        // same word share a series colour.
                        dataset.addValue(value, go.split(" ")[0], go);
                    }else{
                            dataset.addValue(value, "",go);
                    }
                    textexport.append(go + "\t" +value + "\n");
                }else {
                  go=(String) i.next();
                  others+= Integer.parseInt( aHash.get(go)+"");
                  // The others bar is added once, after the last key has been summed. If there are
                  // no more than limit-1 keys, no others bar is added.
                  if(!i.hasNext()){
                      go="others";
                      if (colour){
                        dataset.addValue(others, go, go);
                      }else{
                        dataset.addValue(others, "", go);
                      }
                      textexport.append(go + "\t" +others + "\n");
                  }
                }
            }
        }else{
            while(enumeration.hasMoreElements()){
                go=(String) enumeration.nextElement();
                value= Integer.parseInt( aHash.get(go)+"");
                // Each key is both series and category, so each bar takes a different default
                // series colour.
                dataset.addValue(value, go,go);
                textexport.append(go + "\t" +value + "\n");
            }
        }
        if(aHash.size()>0){
            if (plotOrientationHorizontal){
                chart= ChartFactory.createBarChart(title,yLab, xLab, dataset, PlotOrientation.HORIZONTAL, false, true, false);
            }else{
                chart= ChartFactory.createBarChart(title,yLab, xLab, dataset, PlotOrientation.VERTICAL, false, true, false);
            }
            // 0.01 gives a 1% gap between bars and a 3% gap between categories.
            setCommunLayout(chart,c,0.01);
            if(!batch){
                gui.addChartPanel(title,chart, textexport.toString());
            }; 
        }
        return chart;
    }

    /**
     * Vertical bar chart of the integer-keyed buckets "0" up to upLimit, in ascending numeric
     * order. Missing buckets are skipped rather than drawn as zero.
     */
    public JFreeChart startBarStat(Hashtable aHash, String title, String xLab, String yLab, Color c, int upLimit){        
        StringBuffer textexport = new StringBuffer();
        textexport.append(yLab + "\t" + xLab + "\n");
        JFreeChart chart = null;        
        int value=0;
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // For example, upLimit 3 with keys "0", "2" and "7" draws bars 0 and 2 only. Key 7 is
        // ignored, but it still counts toward the size check, so the chart is built.
        for(int j=0;j<=upLimit;j++){
            if(aHash.get(j+"")!=null) {
                value= Integer.parseInt( aHash.get(j+"")+"");
                dataset.addValue(value, "",j+"");
                textexport.append(j + "\t" +value + "\n");
            }
        }
        if(aHash.size()>0){        
            chart= ChartFactory.createBarChart(title,xLab, yLab, dataset, PlotOrientation.VERTICAL, false, true, false);
            setCommunLayout(chart,c,0);
            if(!batch){gui.addChartPanel(title,chart, textexport.toString());};
        }
        return chart;
    }
   
  /**
   * 
   * @param aHash a <code>Hashtable</code> value
   * @param name a <code>String</code> value
   * @param aProg a <code>MainProg</code> object
   */
  public JFreeChart countGos(Hashtable aHash,String name, es.dornenix.prog.MainProg aProg){
        // Horizontal bar chart of the top GO terms by count, sorted with MyIntComparator over the
        // table.
        StringBuffer textexport = new StringBuffer();
        textexport.append("GO-term\tCounts\n");
        // The number of terms shown is read from the project property Chart.termnr and must parse
        // as an int.
        int max=Integer.parseInt(PropManager.read(aProg.getProject(),"Chart.termnr"));
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();        
        Vector<String> orderedVector=new Vector<String>();
        Enumeration enumeration = aHash.keys(); 
        while(enumeration.hasMoreElements()){orderedVector.add( (String) enumeration.nextElement());};
        Collections.sort(orderedVector, new MyIntComparator(aHash));
        int count=0;
        String go="";
        Iterator i=orderedVector.iterator();
        // Stops after max terms or when the keys run out. The inner braces only form a nested
        // block.
        while(i.hasNext()&&(count<max)){{
             count++;
             go=(String) i.next();
             int value= Integer.parseInt( aHash.get(go)+"");
             dataset.addValue(value, "",go);
             textexport.append(go + "\t" +value + "\n");
            }
        }
        JFreeChart chart = null;
        if(aHash.size()>0){
            chart= ChartFactory.createBarChart(name,"#GO", "#Seqs", dataset, PlotOrientation.HORIZONTAL, false, true, false);
            setCommunLayout(chart,null,0);
            // Panel height uses max, not the number of bars drawn: max 20 gives 370 even when
            // fewer terms exist.
            if(!batch){gui.addChartPanel(name,chart,170+max*linespace, textexport.toString());};
        }
        return chart;
    }

    
    /**
     * XY area chart of the first table over keys "4" to "180". Each of those keys must be present,
     * because a missing one parses "null" and throws NumberFormatException. The second table is
     * only checked for being non-empty.
     */
    public JFreeChart startEvalueDistBarras(Hashtable[] aHash, String name, String xeje, String yeje, Color c){
        JFreeChart chart = null;
        XYSeries sdasd = new XYSeries("e-value distribution");
        for(int j=4;j<=180;j++){
            sdasd.add(j, Integer.parseInt(aHash[0].get(j+"")+""));
        }
        XYSeriesCollection xdatos=new XYSeriesCollection();
        xdatos.addSeries(sdasd);

        XYDataset dataset=xdatos;
        if((aHash[0].size()>0)&&(aHash[1].size()>0)){
            chart= ChartFactory.createXYAreaChart(name,xeje,yeje, dataset, PlotOrientation.VERTICAL, false, true, false);
            // Zero domain margins make the area start and end at the plot edges.
            chart.getXYPlot().getDomainAxis().setLowerMargin(0);
            chart.getXYPlot().getDomainAxis().setUpperMargin(0);
            setCommunLayout(chart,c,0);
            if(!batch){gui.addChartPanel(name,chart);};
        }
        return chart;
    }
    
    /**
     * Grouped horizontal bar chart comparing the Test Set and Reference Set maps, with one bar per
     * series for each GO term and a legend. Both maps must be non-empty, and nothing is returned.
     */
    public void startEnrichStat(Map[] aHash, String name){
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        Iterator it= aHash[0].keySet().iterator();
        while(it.hasNext()) {
            String go=(String) it.next();
            // Values must already be Number instances; any other type throws ClassCastException.
            dataset.addValue((Number)aHash[0].get(go), "Test Set", go);
        };
        Iterator it1= aHash[1].keySet().iterator();
        while(it1.hasNext()) {
            String go=(String) it1.next();
            dataset.addValue((Number)aHash[1].get(go), "Reference Set", go);
        };
        JFreeChart chart = null;
        if((aHash[0].size()>0)&&(aHash[1].size()>0)){
            chart= ChartFactory.createBarChart(name,"GO Terms","% Sequences", dataset, PlotOrientation.HORIZONTAL, true, true, false);
            setCommunLayout(chart,null,0);
            if(!batch){gui.addChartPanel(name,chart);};
        }
    }

    // implements the BarRenderer to provide different colours for each bar,
    // the colours are cycled through the paint array as necessary.
    class CustomRenderer extends BarRenderer {
      /**
       * Palette that is cycled by column index.
       */
      private Paint[] colors;    
      public CustomRenderer(Paint[] colors) {
        this.colors = colors;
      }    
      /**
       * The row is ignored, so every series in a column shares a colour. With the 8-colour
       * palette, column 8 wraps back to red.
       */
      public Paint getItemPaint(int row, int column)
      {
        return colors[column % colors.length];
      }
    }
    
    
//    GENERAL STATISTICS CHART
/**
 * 
 * @param aHash a <code>Hashtable</code> value
 * @param title a <code>String</code> value
 */
    public JFreeChart startGeneralStat(Hashtable aHash, String title){
        // Fixed six-bar summary of sequence categories. Each of the six keys must be present and
        // hold an int. An empty table fails at the first parse, before the size check is reached.
        JFreeChart chart = null;
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        dataset.addValue(Integer.parseInt(aHash.get("NoBlast")+""), "", "NoBlast");
        dataset.addValue(Integer.parseInt(aHash.get("NoBlastHits")+""), "", "NoBlastHits");
        dataset.addValue(Integer.parseInt(aHash.get("NoMapping")+""), "", "NoMapping");
        dataset.addValue(Integer.parseInt(aHash.get("NoAnnot")+""), "", "NoAnnot");
        dataset.addValue(Integer.parseInt(aHash.get("Annot")+""), "", "Annot");
        dataset.addValue(Integer.parseInt(aHash.get("Total")+""), "", "Total");        
        if(aHash.size()>0){
            chart= ChartFactory.createBarChart(title,"", "#Seqs", dataset, PlotOrientation.VERTICAL, false, true, false);            
            setCommunLayout(chart,null,0.05);
            // Applied after the common layout so that each category gets its own palette colour.
            setDifferentColours(((CategoryPlot)chart.getPlot()));
            if(!batch){gui.addChartPanel(title,chart);};
        }
        return chart;
    }

    
//    LEVEL STATISTICS CHART
    public JFreeChart startLevelStatisticsAll(Hashtable aHash, String title){
        // Bar chart of annotation counts per GO level from 0 to 20, with zero bars for missing
        // levels. The axis label reports the total, the mean level and the root of the mean
        // squared deviation, all weighted by count over n. Example: counts {"1":2, "3":2} with n=4
        // give a mean of (2+6)/4 = 2 and sqrt((1*2+1*2)/4) = 1.
        JFreeChart chart = null;
        // n comes from the GUI's MainProg, not from the table. When n is 0, the double divisions
        // below give NaN or Infinity.
        int n=gui.getMainProg().countAnnotations();
        int total=0;
        double mean=0;
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for(int j=0;j<=20;j++){
            if(aHash.containsKey(j+"")){
                total=Integer.parseInt(aHash.get(j+"")+"");
                mean+=total*j;
                // Level j is both the series and the category, so each level bar takes its own
                // default colour.
                dataset.addValue(Integer.parseInt(aHash.get(j+"")+""), j+"", j+"");
            }else{
                dataset.addValue(0, j+"", j+"");
            }
        }
        mean=mean/n;
        double summ=0;
        Enumeration enumer= aHash.keys();
        while(enumer.hasMoreElements()){
            // Keys outside 0 to 20 add to summ but not to the mean. Appending ".0" lets integer
            // keys parse as doubles, and the (int) cast on the next line rebuilds the original
            // key.
            double level=Double.parseDouble(enumer.nextElement()+".0");
            double count =Double.parseDouble(aHash.get((int)level+"")+".0");
            summ+= Math.pow(level-mean,2)*count;
        }
        double likelehood=Math.sqrt(summ/n);
        NumberFormat numFor=NumberFormat.getInstance();
        // The statistics in the axis label are shown with at most two decimals.
        numFor.setMaximumFractionDigits(2);
        
        if(aHash.size()>0){
          chart= ChartFactory.createBarChart(title,"GO Level  (Total Annotations = "+n+", Mean Level = "+numFor.format(mean)+", Max. Likelihood = "+numFor.format(likelehood)+")", "#Annots", dataset, PlotOrientation.VERTICAL, false, true, false);
          setCommunLayout(chart,null,0);
          if(!batch){gui.addChartPanel(title,chart);};
        }
        return chart;
    }

    /**
     * Grouped bar chart of annotation counts per GO level. Keys are a type letter followed by a
     * level, as in "P3", and they form three series, P, F and C, over levels 0 to maxLevel. The
     * mean and spread are computed as in startLevelStatisticsAll but pooled over all three types,
     * and the mean is also stored in meanLevelCount.
     */
    public JFreeChart startLevelStatistics(Hashtable aHash, String title, es.dornenix.prog.MainProg aProg, int maxLevel, boolean verbose){
        JFreeChart chart = null;
        int n=aProg.countAnnotations();
        int total=0;
        double mean=0;
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // Series order sets the paint indices used later: P is 0 (green), F is 1 (blue), C is 2
        // (yellow).
        String [] type={"P","F","C"};//Biological process, Molecular function, Cellular component
        for(String element:type){
            for(int j=0;j<=maxLevel;j++){
                if(aHash.containsKey(element+""+j)){
                    total=Integer.parseInt(aHash.get(element+""+j)+"");
                    mean+=total*j;
                    dataset.addValue(Integer.parseInt(aHash.get(element+""+j)+""), element, j+"");
                }else{
                    dataset.addValue(0, element, j+"");
                }
            }
        }
        mean=mean/n;
        double summ=0;
        Enumeration enumer= aHash.keys();
        double level;
        String levelString;
        while(enumer.hasMoreElements()){
            levelString=(String) enumer.nextElement();            
            // Drops the type letter, so "F12" becomes "12.0", which parses as 12.0.
            level=Double.parseDouble(levelString.substring(1, levelString.length())+".0");
            double count =Double.parseDouble(aHash.get(levelString+"")+".0");
            summ+= Math.pow(level-mean,2)*count;
        }
        double likelehood=Math.sqrt(summ/n);
        NumberFormat numFor=NumberFormat.getInstance();
        // The default NumberFormat is used, so the stored mean has up to three decimals in the
        // current locale.
        setMeanLevelCount(numFor.format(mean));
        if(aHash.size()>0){
            //#Annot #SeqsAnnot Mean LikeHood #ECs #SeqsEC
            Console.println("#Annot\t#SeqsAnnot\tMean\tLikeHood\t#ECs\t#SeqsEC");
            // Writes one tab-separated row that matches the header just printed: annotations,
            // annotated sequences, mean, spread, ECs and sequences with ECs.
            Console.println(aProg.countAnnotations()+"\t"+aProg.countSeqsWithAnnotations()+"\t"+numFor.format(mean)+"\t"+numFor.format(likelehood)+"\t"+aProg.countECs()+"\t"+aProg.countSeqsWithECs());
            if(verbose){
                // In verbose mode the same row also goes to standard output.
                System.out.println(aProg.countAnnotations()+"\t"+aProg.countSeqsWithAnnotations()+"\t"+numFor.format(mean)+"\t"+numFor.format(likelehood)+"\t"+aProg.countECs()+"\t"+aProg.countSeqsWithECs());                
            }            

            chart= ChartFactory.createBarChart(title,"GO Level  (Total Annotations = "+n+", Mean Level = "+numFor.format(mean)+", Std. Deviation = "+numFor.format(likelehood)+")", "# Annotations", dataset, PlotOrientation.VERTICAL, true, true, false);
            // setCommunLayout turns bar outlines on, and the next lines turn them off again, so
            // this order matters.
            setCommunLayout(chart,null,0.05);
            BarRenderer renderer =(BarRenderer) ( (CategoryPlot) chart.getPlot()).getRenderer();
            renderer.setDrawBarOutline(false);

            renderer.setSeriesPaint(0,Color.green);
            renderer.setSeriesPaint(1,Color.blue);
            renderer.setSeriesPaint(2,Color.yellow);
            if(!batch){gui.addChartPanel(title,chart);};
        }
        return chart;
    }

  /**
   * Returns null if startLevelStatistics has not run yet.
   */
  public String getMeanLevelCount() {
    return meanLevelCount;
  }

  public void setMeanLevelCount(String meanLevelCount) {
    this.meanLevelCount = meanLevelCount;
  }

    
//    INTERPRO STATISTICS CHART
    public JFreeChart startInterProStatistics(Hashtable aHash,String title){
        // Three-bar InterPro summary. The keys noInterpro, interpro and gos are all required. The
        // chart is built without any empty check.
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        dataset.addValue(Integer.parseInt(aHash.get("noInterpro")+""), "", "without IPS");
        dataset.addValue(Integer.parseInt(aHash.get("interpro")+""), "", "with IPS");
        dataset.addValue(Integer.parseInt(aHash.get("gos")+""), "", "with GOs");
        JFreeChart chart =ChartFactory.createBarChart(title,"", "Number of Sequences", dataset, PlotOrientation.VERTICAL, false, true, false);
        setCommunLayout(chart,null,0.05);
        setDifferentColours(((CategoryPlot)chart.getPlot()));
        if(!batch){gui.addChartPanel(title,chart);};
        return chart;
    }

    /**
     * Five-bar annotation summary. Keys totalold, actual, new, replaced and confirmed are all
     * required.
     */
    public JFreeChart startAnnexStatistics(Hashtable aHash,String title){
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        dataset.addValue(Integer.parseInt(aHash.get("totalold")+""), "", "previous");
        dataset.addValue(Integer.parseInt(aHash.get("actual")+""), "", "actual");
        dataset.addValue(Integer.parseInt(aHash.get("new")+""), "", "new");
        dataset.addValue(Integer.parseInt(aHash.get("replaced")+""), "", "replaced");
        dataset.addValue(Integer.parseInt(aHash.get("confirmed")+""), "", "confirmed");
        JFreeChart chart =ChartFactory.createBarChart(title,"", "Number of annotations", dataset, PlotOrientation.VERTICAL, false, true, false);
        setCommunLayout(chart,null,0.05);
        setDifferentColours(((CategoryPlot)chart.getPlot()));
        if(!batch){gui.addChartPanel(title,chart);};
        return chart;
    }
    
    /**
     * Four-bar merge summary that shows the chart without returning it.
     */
    public void startMergeStatistics(Hashtable aHash,String title){
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        dataset.addValue(Integer.parseInt(aHash.get("totalold")+""), "", "before");
        // The "after" bar is the current annotation count from MainProg, not a table value.
        dataset.addValue(gui.getMainProg().countAnnotations(), "", "after");
        dataset.addValue(Integer.parseInt(aHash.get("confirmed")+""), "", "confirmed");
        // The "too general" bar reads the key repalced.
        dataset.addValue(Integer.parseInt(aHash.get("repalced")+""), "", "too general");
        JFreeChart chart =ChartFactory.createBarChart(title,"", "Number of annotations", dataset, PlotOrientation.VERTICAL, false, true, false);
        setCommunLayout(chart,null,0.05);
        setDifferentColours(((CategoryPlot)chart.getPlot()));
        if(!batch){gui.addChartPanel(title,chart);};
    }

    /**
     * XY area chart of bins at multiples of factor, from 0 up to factor*factorLength. For example,
     * factor 50 and factorLength 4 read keys "0", "50", "100", "150" and "200". Missing bins add
     * no point, so the area runs straight between the neighbouring bins.
     */
    public JFreeChart startLengthStatisticsDist(Hashtable aHash, int factor, int factorLength, String title, String xeje, String yeje, boolean verbose){
        JFreeChart chart = null;
        double d;
        XYSeries sdasd = new XYSeries(title);
        if(verbose){
            System.out.println(title);
        }
        for(int j=0;j<=factorLength;j++){
            if(aHash.get(factor*j+"")!=null){
                d= Double.parseDouble(aHash.get(factor*j+"")+"");
                sdasd.add(factor*j, d);
            }
            if(verbose){
                // Verbose output prints each bin and its value, with "null" for missing bins.
                System.out.println((factor*j)+"\t"+aHash.get(factor*j+""));
            }
        }
        XYSeriesCollection xdatos=new XYSeriesCollection();
        xdatos.addSeries(sdasd);
        XYDataset dataset=xdatos;
        if(aHash.size()>0){
            chart= ChartFactory.createXYAreaChart(title,xeje,yeje, dataset, PlotOrientation.VERTICAL, false, true, false);
            setCommunLayout(chart,Color.CYAN,0);
            if(!batch){gui.addChartPanel(title,chart);};
        }
        return chart;
    }
    
    /**
     * XY area chart over keys "0" to "100", with zero domain margins. Every one of those keys must
     * be present and hold an int.
     */
    public JFreeChart startDist(Hashtable aHash, String name, String xeje, String yeje, Color c){
        JFreeChart chart = null;
        XYSeries sdasd = new XYSeries("xy");
        for(int j=0;j<=100;j++){
            sdasd.add(j, Integer.parseInt(aHash.get(j+"")+""));
        }
        XYSeriesCollection xdatos=new XYSeriesCollection();
        xdatos.addSeries(sdasd);
        XYDataset dataset=xdatos;
        if(aHash.size()>0){
            chart= ChartFactory.createXYAreaChart(name,xeje,yeje, dataset, PlotOrientation.VERTICAL, false, true, false);
            chart.getXYPlot().getDomainAxis().setLowerMargin(0);
            chart.getXYPlot().getDomainAxis().setUpperMargin(0);
            setCommunLayout(chart,c,0);
            if(!batch){gui.addChartPanel(name,chart);};
        }
        return chart;
    }

    /**
     * Same chart as startDist, but over the inclusive key range ll to ul. If ll is greater than
     * ul, the series is left empty.
     */
    public JFreeChart startDist(Hashtable aHash, String name, String xeje, String yeje, Color c, int ll, int ul){
        JFreeChart chart = null;
        XYSeries sdasd = new XYSeries("xy");
        for(int j=ll;j<=ul;j++){
            sdasd.add(j, Integer.parseInt(aHash.get(j+"")+""));
        }
        XYSeriesCollection xdatos=new XYSeriesCollection();
        xdatos.addSeries(sdasd);
        XYDataset dataset=xdatos;
        if(aHash.size()>0){
            chart= ChartFactory.createXYAreaChart(name,xeje,yeje, dataset, PlotOrientation.VERTICAL, false, true, false);
            chart.getXYPlot().getDomainAxis().setLowerMargin(0);
            chart.getXYPlot().getDomainAxis().setUpperMargin(0);
            setCommunLayout(chart,c,0);
            if(!batch){gui.addChartPanel(name,chart);};
        }
        return chart;
    }

}
