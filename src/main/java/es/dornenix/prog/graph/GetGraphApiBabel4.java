/*
 * Loads an annotation file into a project, builds a combined graph for one ontology category, and
 * writes text, SVG, JPG and PNG renderings plus a Web Start descriptor into a result directory.
 * The constructor stores the run parameters, and the setters change database settings, download
 * prefix and ID cap; all must be set before run, which reads them. run creates MainProg, writes
 * the database properties, derives every output path from resultDirPath plus prefix, loads the
 * file, then either records an error or calls createGraph followed by createJnlpFile. Failures are
 * stored as text in the error field instead of being thrown, and makeResultXML reads that field
 * with the path fields.
 */
package es.dornenix.prog.graph;

import es.dornenix.prog.Console;
import es.dornenix.prog.FileLoadAndSave;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PrintOut;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.util.StatusManager;
import es.dornenix.prog.util.ToolOutputDocument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.batik.transcoder.TranscoderException;

public class GetGraphApiBabel4  {
    
    /**
     * Upper bound on loaded sequences; run graphs 30000 IDs but rejects 30001.
     */
    private int IDlimit = 30000;
    
    private String resultDirPath = ""; 
    private String prefix = "";
    
    private MainProg aProg = null;
    private String propertyFileName = "b2gPipe.properties";
    /**
     * No setter exists, so the PrintOut listener in run is attached only if this initial value is
     * changed.
     */
    private boolean generateOutput = false;
    
   
    private String resultXML;
    private String assocName;
    private String type;
    private int idNodeFilter;
    private String combinedColourModes;	
    private double alpha;
    private int annotScoreNodeFilter;
    
    private String imagePng;
    private String imageJpg;
    private String imageJpgsmall;
    private String imageSVG;
    private String graphTxt;
    private String color;
    private String jnlpLink;
    private String error = "";
    
    private String dbhost = "192.168.0.36";
    private String dbname = "b2g_nov";
    private String passwd = "";
    private String user = "dornenix";
    
    private String jnlpdownloader = "http://downloads.example/Downloader?mimetype=application/x-java-jnlp-file&amp;amp;file=";
    private String plainJnlpFileDownloader = "http://downloads.example/Downloader?file=";
    private String downloader = "http://downloads.example/Downloader?file=";
    
    
    private StatusManager s = null;
    
    /**
     * Sample run with fixed arguments; type "b" selects tree type 1 in createGraph.
     */
    public static void main(String[] args) {
        System.out.println("Welcome to GoGraphViz");
        GetGraphApiBabel4 test = new GetGraphApiBabel4("/home/user/Desktop/testApi/graph/", "graph", "graph_test.annot", "b", 10, "byScore", 0.6, 0, "orange");
        test.setDataBase("10.35.1.242", "b2g_nov" , "dornenix", "");
        test.run();
        System.out.println("Job graph finished");
    }
    
    public GetGraphApiBabel4(String resultDirPath, String prefix, String assocName, String type,  
			int idNodeFilter, String combinedColourModes, double alpha, int annotScoreNodeFilter, String color){
	this.resultDirPath = resultDirPath;
	this.prefix = prefix;		
		
	// Stored as a full path by plain concatenation, so resultDirPath must end with a separator:
	// "/tmp/g/" plus "a.annot" gives "/tmp/g/a.annot". The output paths in run rely on the same
	// rule.
	this.assocName = resultDirPath + assocName;
	this.type = type;
	this.idNodeFilter = idNodeFilter;
	this.combinedColourModes = combinedColourModes;
	this.alpha = alpha;
	this.annotScoreNodeFilter = annotScoreNodeFilter;
	this.color = color;
        
        s = new StatusManager( resultDirPath, 2);
    }
    
    
    public void setDataBase(String dbhost, String dbname, String user, String passwd){
        this.dbhost = dbhost;
        this.dbname = dbname;
        this.user = user;
        this.passwd = passwd;
    }
    
    public void setDownloader(String downloader) {
    	this.downloader = downloader;
    }
   
    public void setIDLimit(int IDlimit) {
        this.IDlimit = IDlimit;
    }
    
    public void run(){
        
        s.setTask("Read Association File");
        
        // Local descriptor path; createJnlpFile writes it and other code prefixes it with a
        // download base.
        jnlpLink = resultDirPath+prefix + ".jnlp";
        
        // The properties file name carries the prefix, so runs with different prefixes in one
        // directory use separate files.
        aProg = new MainProg( false, resultDirPath, prefix + "_" + propertyFileName);
        PropManager.write( "Dbacces.dbhost", dbhost);
        PropManager.write( "Dbacces.dbname", dbname);
        PropManager.write( "Dbacces.dbuser", user);
        PropManager.write( "Dbacces.dbpasswd", passwd);
        
        imagePng = resultDirPath + prefix  + "_" + "graphimage.png";
        imageSVG = resultDirPath + prefix + "_" + "graphimage.svg";
        graphTxt = resultDirPath + prefix + "_" + "graph.txt";
    	imageJpg = resultDirPath + prefix + "_" + "graphimage.jpg";
    	imageJpgsmall = resultDirPath + prefix + "_" + "graphimagesmall.jpg";
    	
        if(generateOutput) aProg.attachListener(new PrintOut());
        
        // Blocks until loading ends; a failed load leaves the project null, which the check below
        // handles.
        readFileAndCreateProject();
        
        s.setPercent(20);
        s.setTask("Create graph");
        
        if(aProg.getProject() != null){
            System.out.println(aProg.getProject().getSequences().size()+" IDs loaded.");
            // Only counts strictly above the limit are refused, and the message goes to error with
            // no graph or descriptor produced.
            if(aProg.getProject().getSequences().size() > IDlimit) {
            	
                error = "You uploaded "+
		aProg.getProject().getSequences().size()+
		" IDs but at the "+
		"moment there are not more than " +
		IDlimit +
		" IDs allowed for annonymous user. Please contact us.";
            }else{
                createGraph();
                s.setPercent(90);
                s.setTask("Save results");
                createJnlpFile();
	    }
	}else{
	    error = "File Input was wrong and no graph could be generated.";
	}
	s.setPercent(99);
    }
    
    /**
     * Copies the bundled gographviz.jnlp template line by line into jnlpLink, rewriting three
     * kinds of lines. If the resource is missing nothing is written, and I/O errors are printed
     * but not stored in error.
     */
    private void createJnlpFile() {
	BufferedWriter bw = null;
	BufferedReader br = null;
	String temp = "";
	try{
	    if(GetGraphApiBabel4.class.getResource("gographviz.jnlp") != null){
		bw = new BufferedWriter(new FileWriter(jnlpLink));
		br = new BufferedReader(new InputStreamReader(GetGraphApiBabel4.class.getResource("gographviz.jnlp").openStream()));

		// copy the template, replacing codebase, session and graph lines
		while((temp = br.readLine()) != null){
                    // Matching is by substring and checked in this order, so any line containing
                    // "codebase" is replaced wholesale by the opening element even if it also
                    // holds a property.
                    if(temp.contains("codebase")){
                        bw.write("<jnlp spec=\"1.0+\" codebase=\"http://webstart.example/gographviz/\" href=\""+plainJnlpFileDownloader+jnlpLink+"\"> ");
                        bw.newLine();
                    }else if(temp.contains("<property name=\"gographviz.session\"")){
                    	bw.write("<property name=\"gographviz.session\" value=\""+prefix+"\"/>");
                    	bw.newLine();
                    }else if(temp.contains("<property name=\"gographviz.graph\"")){
                    	// Points the viewer at the SVG path behind the downloader prefix.
                    	bw.write("<property name=\"gographviz.graph\" value=\""+downloader+imageSVG+"\"/>");
                    	bw.newLine();
                    }else{
                    	bw.write(temp);
                        bw.newLine();
                    }
		}
		bw.close();
		br.close();
	    }else{
		System.out.println("Could not find the file gographviz.jnlp");
	    }
	}catch (IOException e1) {
            e1.printStackTrace();
            System.out.println("Error while creating file: "+jnlpLink+"\nError: "
                               +e1.getMessage());
	}finally{
	    // On the normal path both streams were already closed above; this block matters when an
	    // exception left them open.
	    try{
		if(bw != null) bw.close();
	    }catch (IOException e2) {
		System.out.println("Error while closing file: "+jnlpLink+"\nError: "
                                   +e2.getMessage());
	    }
	    try{
		if(br != null) br.close();
	    }catch (IOException e2) {
		System.out.println("Error while closing template: "+e2.getMessage());
	    }
	}
    }
    
    
    private void createGraph(){
        // Parameters are stored as strings, e.g. alpha 0.6 becomes "0.6".
        PropManager.write(aProg.getProject(), "MakeGraph.cutoffSeqs", ""+idNodeFilter);
        PropManager.write(aProg.getProject(), "MakeGraph.combinedColourMode", combinedColourModes);
        PropManager.write(aProg.getProject(), "MakeGraph.score", ""+alpha);
        PropManager.write(aProg.getProject(), "MakeGraph.nodescorefilter", ""+annotScoreNodeFilter);
        String graphmode ="withNodeScore";
        
        boolean singel = false;
        boolean seqdisplay = false;
        boolean drawGo = false;
        
        
        // Case-insensitive mapping b to 1, m to 2, c to 3; any other type leaves 0.
        int treeTypeGo = 0;
        if (type.equalsIgnoreCase("b")){
            treeTypeGo = 1;
        }
        if (type.equalsIgnoreCase("m")){
            treeTypeGo = 2;
        }
        if (type.equalsIgnoreCase("c")){
            treeTypeGo = 3;
        }
        MakeCombinedGraph mcg = new MakeCombinedGraph(aProg.getProject().getSequences(), treeTypeGo, 
            aProg, graphmode, singel, drawGo, seqdisplay);
 
        s.setPercent(30);
        Graph g = mcg.makeCombinedGraph();
        s.setPercent(33);
        // The text form is written before the size check, so graph.txt exists even when rendering
        // is skipped.
        writeToFile(graphTxt, g.getGraphAsString(this.alpha));
        
        s.setPercent(38);
    	System.out.println("Save Graph");
        // Only a result of "0" renders; any other string is appended to the error, e.g. "X" gives
        // "Graph Size Error: TYPE X".
        if( g.checkSize().equalsIgnoreCase("0")){
            
            MakeGraphDot aDot = new MakeGraphDot(aProg); 
            
            s.setPercent(40);
            GraphLayout gl = aDot.generateDot(g.getType()+" - combined Graph", g, graphmode, drawGo, false);
            
            s.setPercent(60);
            String svg = gl.convertDot("svg", "dot");
            
            s.setPercent(80);
            writeToFile(imageSVG, svg);
            try {
            	// Conversions read the SVG file just written, so writeToFile must come first; one
            	// failure skips the remaining conversions, e.g. a PNG failure leaves no small JPG.
            	Svg2PngAndJpg.svg2Jpg(imageSVG, imageJpg, 4000);
            	Svg2PngAndJpg.svg2Png(imageSVG, imagePng);
            	Svg2PngAndJpg.svg2Jpg(imageSVG, imageJpgsmall, 800);
            } catch (TranscoderException e) {
                error = "Error while trying to save the graphs.";
                System.out.println(e.getMessage());
            } catch (IOException e) {
                error = "Error while trying to save the graphs.";
                System.out.println(e.getMessage());
            }
            
        }else{
            error = "Graph Size Error: "+g.getType().toUpperCase()+" "+g.checkSize();
            System.out.println("Graph Size Error: "+g.getType().toUpperCase()+" "+g.checkSize());
        }
        
    }
    
    
    /**
     * Overwrites the file; write errors are only printed and do not set error.
     */
    private void writeToFile(String path, String s){
    	File afile = new File(path);
        
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(afile))) {
            bw.write(s);
        } catch (IOException e) {
            System.out.println("File error: "+e.getMessage());
        }
        
    }
    
    /**
     * Starts the loader and polls once per second with no timeout, so a loader that never finishes
     * blocks run.
     */
    private void readFileAndCreateProject(){
	
        FileLoadAndSave flas = new FileLoadAndSave("annot", aProg, assocName);
        flas.setShowGUI(false);
        flas.start();
        System.out.println("Loading ("+type+"): "+assocName);
        while (!flas.isFinished()){
            sleepabit(1);
        }
    }
    
    /**
     * Builds a descriptor of the inputs and output paths; the warning item appears only when error
     * is non-empty, and the descriptor link uses the jnlpdownloader prefix.
     */
    private String makeResultXML(){
	ToolOutputDocument t = new ToolOutputDocument();
	t.setToolID("GoGraphViz");
	t.addMetaItem(new Date().toString(), "date","date","Date", "Metadata", "");
	t.addInputItem(assocName, "assocName","file","Association File", "Input", "");
	t.addInputItem(type.toUpperCase(), "type","text","GO Category", "Input", "");
        t.addInputItem(""+idNodeFilter, "idNodeFilter","int","ID Node Filter", "Input", "");
	t.addInputItem(combinedColourModes, "combinedColourModes","text","Mode of Graph-Coloring", "Input", "");
	t.addInputItem(""+alpha, "alpha","double","Annot Score parameter", "Input", "");
	t.addInputItem(""+annotScoreNodeFilter, "annotScoreNodeFilter","int","Annot Score Node Filter", "Input", "");
        t.addInputItem(color, "color","text","Color", "Input", "");
	t.addOutputItem(jnlpdownloader+jnlpLink, "jnlplink", "url", "Link to interactive GoGraphViz applicacion (open with Java-Web-Start)", "Images", "");
        t.addOutputItem(imageJpg, "imageJpg", "file", "Graph as JPG image (high resolution)", "Images", "");
	t.addOutputItem(imagePng, "imagePng", "file", "Graph as PNG", "Images", "");
        t.addOutputItem(imageSVG, "imageSVG", "file", "Graph as SVG", "Images", "");
	t.addOutputItem(imageJpgsmall, "imageJpgsmall", "image", "Graph as JPG image (low resolution)", "Images", "");
	t.addOutputItem(graphTxt, "graphTxt", "file", "Graph as textual representation", "Graph as text", "");
	if(!error.equalsIgnoreCase("")){
	    t.addOutputItem(error, "warning", "warning", "An error occured during execution", "Warning", "");
	}
	
	return t.generateXML();
    }
    
   
    
    /**
     * Pauses 100 ms; an interrupt is printed and swallowed.
     */
    public void sleep() { 
        try {
            Thread.sleep(100);
        } catch(InterruptedException e) {
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Pauses sek seconds by multiplying into milliseconds; an interrupt ends the pause early and
     * is only logged.
     */
    private void sleepabit(int sek) { 
        try {
            Thread.sleep(sek*1000);
        } catch(InterruptedException e) {
            Console.println("BatchJob: "+e.getMessage());
        } }
    
    
    
}
