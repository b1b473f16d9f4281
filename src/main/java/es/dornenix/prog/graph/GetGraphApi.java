/*
 * Runs an unattended graph pipeline on one annotation file. run creates a MainProg with a
 * prefix-specific properties file, stores the database settings, derives all output paths, loads
 * the file into a project and then builds and renders a combined GO graph. Loading is polled once
 * a second until it finishes, so run blocks throughout. createGraph writes the graph as text; if
 * the size check passes, it turns the graph into dot, renders SVG with a local dot binary and
 * converts that SVG to two JPGs and a PNG. Each failure that stops the pipeline is stored in error
 * and thrown as GoGraphException.
 */
package es.dornenix.prog.graph;

import es.dornenix.gui.zgr.ZGRViewer;
import es.dornenix.prog.Console;
import es.dornenix.prog.FileLoadAndSave;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PrintOut;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.batik.transcoder.TranscoderException;

/*
 *  This class is made to automize the usual b2g pipe part were a given 
 *  combined graph is made based on the GO annotations, the respective 
 *  combined colour, sizes of the nodes and the combined score filter.
 *  The meant format of the annotation source is a b2g result annotation file
 */
public class GetGraphApi {

    /**
     * Largest number of loaded sequences allowed; run rejects only a count strictly above it, so
     * 30000 passes and 30001 throws.
     */
    private int IDlimit = 30000;
    
    /**
     * Prepended as-is to the annotation name and every output name, so it must end with a path
     * separator: "/data/" with prefix "graph" gives "/data/graph_graph.txt".
     */
    private String resultDirPath = "";
    
    private String prefix = "";

    private MainProg aProg = null;
    
    private String propertyFileName = "b2gPipe.properties";
   
    private boolean generateOutput = false; // if this is set to true the system.out will be filled with the progress messages of the single steps of the annotation process

    /**
     * Holds the full annotation path, since the constructor joins resultDirPath to the given name.
     */
    private String assocName;

    private String type; //annotation type (b=biological process, m=molecular function, c=cellular component)

    /** Minimum Scorelimit */
    private int idNodeFilter;// scorelimit for nodes

    private String combinedColourModes;

    /** Alpha value -underlining score*/
    private double alpha;

    /**
     * Written to the project as MakeGraph.nodescorefilter, while idNodeFilter goes to
     * MakeGraph.cutoffSeqs.
     */
    private int annotScoreNodeFilter;
    
    /**
     * The output paths stay null until run sets them.
     */
    private String imagePng; 

    private String imageJpg; 
    
    private String imageJpgsmall; 
    
    private String imageSVG;
    
    private String graphTxt;
    
    private String color;
    
    /**
     * Message of the last failure; it is set just before each GoGraphException is thrown and
     * carries the same text.
     */
    private String error = "";
    
    private String dbhost = "dbhost.example";
    private String dbname = "b2g_may10";
    private String passwd = "";
    private String user = "dbuser";
    
    /**
     * The dot executable path and working directory handed to GraphVizLocal.getGraph; change them
     * with the setters before run.
     */
    private String pathToDot ="/usr/bin/dot";
    private String tempDotDir ="/tmp";
    
    /**
     * Copied into the static ZGRViewer.fontsize during createGraph, a field shared by all
     * instances in the JVM.
     */
    private int fontsize;
    
    private String title;



    /**
     * Demo entry point with fixed arguments; only GoGraphException is caught, so other runtime
     * exceptions end the program.
     */
    public static void main(String[] args) {
        System.out.println("Welcome to GetGraphApi");
        GetGraphApi test = new GetGraphApi("/home/user/example/colors_graph/", //String resultDirPath, 
                "graph",//String prefix,   
                "2ColorGos.annot",//String assocName, 
                "b", //String type, 
                0,//int idNodeFilter, 
                "byDescWithLabel",//String combinedColourModes,
                0.6,// double alpha, 
                0, //int annotScoreNodeFilter, 
                "orange",// String color, 
                12,//int fontsize,
                "EXAMPLE GRAPH");
        test.setDataBase("dbhost.example", "b2g_may10", "dbuser" , "");
        try {
			test.run();
		} catch (GoGraphException e) {
			System.out.println("GetGraphApi Main: "+e.getMessage());
		}
    }

    
    public GetGraphApi(String resultDirPath, 
			    		String prefix, 
			    		String assocName, 
			    		String type, 
			    		int idNodeFilter, 
			    		String combinedColourModes,
			    		double alpha, 
			    		int annotScoreNodeFilter, 
			    		String color, 
			    		int fontsize,
			    		String title) {
		this.resultDirPath = resultDirPath;
		this.prefix = prefix;
		this.assocName = resultDirPath+assocName;
		this.type = type;
		this.idNodeFilter = idNodeFilter;
		this.combinedColourModes = combinedColourModes;
		this.alpha = alpha;
		this.annotScoreNodeFilter = annotScoreNodeFilter;
		this.color = color;
		this.fontsize = fontsize;
		this.title = title;
	}
    
    /**
     * Values are only copied here and reach PropManager when run is called, so call this before
     * run.
     */
    public void setDataBase(String dbhost, String dbname, String user , String passwd) {
    	this.dbhost = dbhost; 
        this.dbname = dbname; 
        this.user =  user;
        this.passwd =  passwd; 
    }    
    
    
    
    /**
     * The default ID limit ist set to 30000;
     * @param IDlimit
     */
    public void setIDLimit(int IDlimit) {
    	this.IDlimit = IDlimit;	
    }
    
    
    public void run() throws GoGraphException {
    	
        // A new MainProg is made on each run with the properties name prefix plus
        // "_b2gPipe.properties", e.g. "graph_b2gPipe.properties".
        aProg = new MainProg(false, this.resultDirPath, this.prefix+"_"+propertyFileName);
        
        // Database settings go to PropManager without a project argument, after MainProg is
        // created.
        PropManager.write("Dbacces.dbhost", this.dbhost);
        PropManager.write("Dbacces.dbname", this.dbname);
        PropManager.write("Dbacces.dbuser", this.user);
        PropManager.write("Dbacces.dbpasswd", this.passwd);
        
        this.imagePng = this.resultDirPath+this.prefix+"_"+"graphimage.png"; 
        this.imageSVG = this.resultDirPath+this.prefix+"_"+"graphimage.svg";
        this.graphTxt =  this.resultDirPath+this.prefix+"_"+"graph.txt";
        this.imageJpg = this.resultDirPath+this.prefix+"_"+"graphimage.jpg";
        this.imageJpgsmall = this.resultDirPath+this.prefix+"_"+"graphimagesmall.jpg";
        
        if (generateOutput){
            aProg.attachListener(new PrintOut());
        }
        
        // Returns only after the loader reports that it has finished.
        readFileAndCreateProject();
        
        // Read after the load; an absent annotation file yields an empty table here.
        Hashtable fourthcolumn = readFourthColumn();
        
        // A null project means the load produced nothing, and that case throws instead of drawing.
        if (this.aProg.getProject() != null){
        	System.out.println(this.aProg.getProject().getSequences().size()+" IDs loaded.");
        	if (this.aProg.getProject().getSequences().size()>IDlimit) {
            	error = "You uploaded "+this.aProg.getProject().getSequences().size() +" IDs but at the " +
            			"moment there are not more than "+this.IDlimit+" IDs allowed for annonymous user. " +
            			"Please contact us.";
            	throw new GoGraphException(error);
            } else {
                createGraph(fourthcolumn);
            }
        	
        	System.out.println(aProg.getProject().getSequences().size()+" IDs loaded.");
        	System.out.println("GetGraphApi: finished.");
        } else {
        	error = "File Input was wrong and no graph could be generated.";
        	throw new GoGraphException(error);
        }
    }
    
    /**
     * Maps column 0 to column 3 of each trimmed, tab-split line. Lines with fewer than four fields
     * are skipped, and a later line with the same key overwrites an earlier one. Any exception
     * while reading is wrapped in GoGraphException, and the reader is closed either way.
     */
    private Hashtable readFourthColumn() throws GoGraphException {
    	BufferedReader br = null;
    	String[] temp = (String[])null;
    	
    	Hashtable fourthcolumn = new Hashtable();
    	
    	if (new File(this.assocName).exists()) {
    		try {
    			br = new BufferedReader(new FileReader(new File(this.assocName)));
    		 	while (br.ready()) {
    		 		temp = br.readLine().trim().split("\t");
    		 		if (temp.length>3)
    		 			fourthcolumn.put(temp[0].trim(), temp[3].trim());
    		 	}
    		 	return fourthcolumn;
    		} catch (Exception e) {
    			error = "GoGraphApi: Some data related to the node labels is missing: "+e.getMessage();
    			throw new GoGraphException(error);
    		} finally {
    			Utilities.close(br);
    		}
    	} else
    		return fourthcolumn;
    }   
    
    
    private void createGraph(Hashtable fourthcolumn)  throws GoGraphException {

        
        //1.set properties
        PropManager.write(this.aProg.getProject(), "MakeGraph.cutoffSeqs", ""+this.idNodeFilter);
        // These settings are stored on the project before the graph is built from it.
        PropManager.write(this.aProg.getProject(), "MakeGraph.combinedColourMode", this.combinedColourModes);
        PropManager.write(this.aProg.getProject(), "MakeGraph.score", this.alpha+""); 
        PropManager.write(this.aProg.getProject(), "MakeGraph.nodescorefilter", this.annotScoreNodeFilter+"");

        String graphMode = "withNodeScore";
        // fixed default settings 
        boolean singel = false;
        boolean drawGo = false;
        int treeTypeGo = 0;
        
        // BP, MF, CC
        if (this.type.equalsIgnoreCase("b"))
        	treeTypeGo = 1;
    	// Type is matched case-insensitively: b gives 1, m gives 2, c gives 3, and any other value
    	// leaves 0.
    	if (this.type.equalsIgnoreCase("m"))
    		treeTypeGo = 2;	
    	if (this.type.equalsIgnoreCase("c"))
    		treeTypeGo = 3;	
        
        // combined
        MakeCombinedGraph mcg = new MakeCombinedGraph(this.aProg.getProject().getSequences(), treeTypeGo, this.aProg, graphMode, singel, drawGo, false);
        Graph g = mcg.makeCombinedGraph();
       
        // The text form is written before the size check, so graph.txt exists even when that check
        // later throws.
        writeToFile(this.graphTxt, g.getGraphAsString(this.alpha));
        
        System.out.println("Save Graph");
        
        // Only a checkSize result of "0" lets rendering proceed; any other value goes into the
        // thrown message, after the graph type in upper case.
        if (g.checkSize().equalsIgnoreCase("0")) {
	        MakeGraphDot aDot = new MakeGraphDot(this.aProg);
	        
			//Set the node width if the colour mode is by description with label:
	        if (this.combinedColourModes.equalsIgnoreCase("byDescWithLabel")) {
	        	// Set before generateDot is called; these ZGRViewer fields are static.
	        	ZGRViewer.nodeWidth="1";
	        }
	        ZGRViewer.fontsize = this.fontsize;
	        
	        System.out.println("Calculate graph layout");
	        
	        GraphLayout gl = aDot.generateDot(this.title, g, graphMode, singel, drawGo );
	        
	        String dot = gl.getDot(); 
	        
	        // Null or empty dot output skips all image files without throwing, so run still
	        // finishes normally.
	        if (dot!= null && !dot.equalsIgnoreCase("")) {
	        	
	        	String svg = new String(GraphVizLocal.getGraph(dot, "svg", this.pathToDot, this.tempDotDir));
	        	System.out.println("Save graph images");
	        	// Written to disk first because the converters below read the SVG from imageSVG,
	        	// not from memory.
	        	writeToFile(this.imageSVG, svg); 
	        	try {
	        		System.out.println("...jpg");
	       			// Both JPGs come from the same SVG and differ only in the third argument, 4000
	       			// versus 800.
	       			Svg2PngAndJpg.svg2Jpg(this.imageSVG, this.imageJpg, 4000);
	       			Svg2PngAndJpg.svg2Jpg(this.imageSVG, this.imageJpgsmall, 800);
	       			System.out.println("...png");
	     			Svg2PngAndJpg.svg2Png(this.imageSVG, this.imagePng);
					
				} catch (TranscoderException e) {
					// Both converter failures produce the same message; the cause is only printed.
					error = "Error while trying to save the graphs.";
					System.out.println(e.getMessage());
					throw new GoGraphException(error); 
				} catch (IOException e) {
					error = "Error while trying to save the graphs.";
					System.out.println(e.getMessage());
					throw new GoGraphException(error); 
				}
	        	
	        } else {
	        	System.out.println("GoGraphApi: Can not create graph image: No dot data.");
	        }

        } else {
        		error = "Graph Size Error: "+g.getType().toUpperCase()+" "+ g.checkSize();
        		System.out.println("Graph Size Error: "+g.getType().toUpperCase()+" "+ g.checkSize());
        		throw new GoGraphException(error);
        }
    }	

	/**
	 * Overwrites any existing file; an IOException is printed and swallowed, so callers are not
	 * told of the failure.
	 */
	private void writeToFile(String path, String s) {
		
		File afile = new File(path);
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(afile))) {
			bw.write(s); 
		} catch (IOException e) {
			System.out.println("File error: "+e.getMessage());
		}
	}
	
	private void readFileAndCreateProject() {
        // Loads in "annot" mode with the GUI off; after start() the method polls isFinished once a
        // second, so the project is loaded before run continues.
        FileLoadAndSave flas = new FileLoadAndSave("annot", this.aProg, this.assocName);
        flas.setShowGUI(false);
        flas.start();
        
        System.out.println("Loading ("+this.type+"): "+this.assocName);

        while (!flas.isFinished()){
            sleepabit(1);
        }
    }
   
	 /**
     * Sleep for a tenth of a second
     */
    public void sleep(){
    	
        // Waits 100 ms; an interruption just prints its message and returns early.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            System.out.println(e.getMessage());
        }
    }
    
	  private void sleepabit(int sek) {

	        try {
	            // Takes seconds, so sek 1 sleeps 1000 ms; an interruption is logged to Console and
	            // the polling loop simply checks again.
	            Thread.sleep(sek * 1000);
	        } catch (InterruptedException e) {
	            Console.println("BatchJob: " + e.getMessage());
	        }
	    }

	/**
	 * Takes effect only for runs started after the call.
	 */
	public void setPathToDot(String pathToDot) {
		this.pathToDot = pathToDot;
	}

	public void setTempDotDir(String tempDotDir) {
		this.tempDotDir = tempDotDir;
	}
	
}
