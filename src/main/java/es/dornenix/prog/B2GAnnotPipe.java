/*
 * Runs a command-line pipeline that reads BLAST XML results, maps and annotates each sequence with
 * GO terms, and optionally merges GO ids from per-sequence InterProScan XML files. The constructor
 * does all the work in order: it parses and checks the arguments, loads the EC-to-GO table,
 * creates a project, streams the BLAST file through the parser, adds InterProScan-only sequences,
 * and with -dat saves project files, charts, GO-Slim graphs and a wiki report before exiting.
 * Per-sequence work goes through processSeq, which shares the open .annot writer, the counters and
 * the list of seen names with searchOrfanIPRs.
 */
package es.dornenix.prog;

import es.dornenix.data.AnnotationResult;
import es.dornenix.data.InterProScanResult;
import es.dornenix.data.LightSequence;
import es.dornenix.gui.zgr.ZGRViewer;
import es.dornenix.prog.annex.Annex;
import es.dornenix.prog.blast.ParseBlastXml;
import es.dornenix.prog.data.GoMappingParser;
import es.dornenix.prog.graph.Graph;
import es.dornenix.prog.graph.GraphLayout;
import es.dornenix.prog.graph.MakeCombinedGraph;
import es.dornenix.prog.graph.MakeGraphDot;
import es.dornenix.prog.graph.Svg2PngAndJpg;
import es.dornenix.prog.interpro.ParseIprXml;
import es.dornenix.prog.ws.GoSlim;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.TranscoderException;
import org.jfree.chart.JFreeChart;

/**
 * Command line annotation pipeline.
 *   
 *   parameters:
 *   /?		help
 */
public class B2GAnnotPipe {
	/**
	 * Holds the project and the lazily created mapping and annotation engines; every step below
	 * reads or changes this one instance.
	 */
	private MainProg aProg = null;

	private boolean verbose = false;
	private boolean annot = false;
	private boolean dat = false;

	private String outFile = "";
	private String prop = "b2gPipe.properties";
	
	private String ecFile = "ec2go_19072011.txt";
	private String inFile = "";
	private final Vector<LightSequence> sequences = new Vector<LightSequence>();
	/**
	 * writer b2g format
	 */
	private BufferedWriter bw;
	/**
	 * table EC to GO
	 */
	private Hashtable<String, Vector<String>> echash;
	/**
	 * interpro xml dir
	 */
	private String interProScanDir ="";

	/**
	 * Holds sequence names in file-name form, with "|" as "__" and "/" as "--", so searchOrfanIPRs
	 * can compare them directly with InterProScan XML file names.
	 */
	ArrayList seqList = new ArrayList();


	/**
	 * Set only when -ips names an existing directory; it gates merging, the orphan search, the
	 * InterProScan chart and the wiki InterProScan values.
	 */
	private boolean runInterpro=false;
	
	/**
	 * Filled by writeAnnotationToFile, so they count only what went to the streamed .annot file
	 * and stay zero without -annot.
	 */
	private int seqAnnotsCount = 0;
	private int annotsCount = 0;

	private boolean images=false;
	/**
	 * fasta file load
	 */
	private boolean fasta = false;
	private String fastaPath = "";
	private boolean wiki = false;
	private String wikiPath = "";
	
	private boolean runAnnex;
	/**
	 * Set only by the Annex step under -dat and -annex; null means charts and wiki fields for
	 * Annex are skipped or shown as "NA".
	 */
	private Hashtable annexResults;

	private String goslim="goslim_generic.obo";
	private boolean runGoSlim=false;
	
	/**
	 * Stays "-NA-" unless generateAnnotStatImages runs, so the wiki field #gographlevel is filled
	 * only when -img is given.
	 */
	private String meanGoCount="-NA-";
	private int noMapping;
	/**
	 * Cached general statistics, computed once by whichever of the annotation charts or the wiki
	 * step runs first.
	 */
	private Hashtable generalStats;

	public static void main(String[] args) {

		System.out.println("DorneNix Pipeline Version " + PropManager.getCodeVersion() + "\n--------------------------------------\n");

		Vector<String> arguments = new Vector<String>();

		for (String element: args)
			arguments.add(element.trim());

		// Any help token anywhere in the list, or no arguments at all, prints the options and does
		// nothing else.
		if(arguments.size()==0 || arguments.contains("/?") || arguments.contains("-?") || arguments.contains("?") || arguments.contains("-help") || arguments.contains("help") || arguments.contains("/help"))
			listOptions();
		else{
			// Errors from the pipeline are printed here and not rethrown, so the process ends
			// normally after a failure.
			try{
				new B2GAnnotPipe(arguments);
			} catch(Exception e){System.out.println(e.getMessage());e.printStackTrace();}
		}
	}

	/**
	 * Prints the options of the application to std out.
	 */
	private static void listOptions() {
		StringBuffer help = new StringBuffer();

		help.append("-in <input-file>	");help.append("XML file with (ncbi-style) blast results\n");
		help.append("-out <outputfile>	");help.append("Name of output file without extension (optional: default=input-file + extension)\n");
		help.append("-prop <property-file>	");help.append("file containing the application settings (optional: default=./b2gPipe.properties)\n");
		help.append("-v			");help.append("show application messages (verbose)\n");
		help.append("-annot			");help.append("generate annotation (.annot)\n");
		help.append("-dat			");help.append("generate dornenix project file (NOT recomended with more than 30000 Seqs. or less than 2 GB of memory) (.dat)\n");
		help.append("-fas <fasta-file>	");help.append("import a fasta file first\n");
		help.append("-img			");help.append("generate images (statistic charts). Image generation works only in combination with the -dat option)\n");
		help.append("-ips <path to interpro-folder>	");help.append("parse InterProScan result XML files (provide dir path) and merge GO terms to annotation\n");
		help.append("-wiki <wiki template>	");help.append("generate a wiki file based on a given template\n");
		help.append("-annex 	");help.append("runs the Annex step\n");
		help.append("-goslim 	");help.append("converts the annotations into the GoSlim version\n");
		
		System.out.println(help.toString());

	}

	/**
	 * Runs the whole pipeline inside the constructor and ends with System.exit(0), so the object
	 * is never used afterwards and any remaining threads are stopped.
	 */
	public B2GAnnotPipe(Vector<String> arguments) throws Exception{

		//---------------
		//ARGUMENTS (first check for correctness)
		//---------------
		parseArgs(arguments);
		// checkArgs may exit the process, so nothing below runs with a missing input file, missing
		// property file or unwritable output location.
		checkArgs();

		// read EC to GO
		echash = new GoMappingParser().parseFromJar(ecFile,"ec"); 

		// connect
		aProg = new MainProg(false, "", prop);
		// Messages sent through aProg are printed only when a listener is attached, which happens
		// only in verbose mode.
		if (verbose)aProg.attachListener(new PrintOut());

		// The project must exist before the FASTA load and the BLAST parse, since both add
		// sequences to it.
		aProg.setProject(MainProg.createProject(), inFile);//create first a project


		//-----------------
		// Load fasta file
		if(fasta){
			System.out.println("Load fasta file:");
			FileLoadAndSave readfasta = new FileLoadAndSave("dna",aProg,fastaPath);
			// The loader runs on its own thread; polling isAlive every 100 ms makes the load
			// finish before BLAST parsing starts.
			readfasta.start();
			while(readfasta.isAlive())
				sleep();

			System.out.println(aProg.getProject().getSequences().size()+" fasta sequences read");
		}

		aProg.sendMessage("Hit description position set to: "+PropManager.read(aProg.getProject(),"Blast.hitDescPosition"));
		aProg.sendMessage("Hit description filter set to: "+PropManager.read(aProg.getProject(),"Blast.hitDescFilter"));

		//////////////////// initialize interpro if dir is available
		if(!interProScanDir.equalsIgnoreCase("")){
			File ipsDir=new File(interProScanDir);
			if(ipsDir.exists()){
				PropManager.write(aProg.getProject(),"InterProScan.path",interProScanDir);
				runInterpro=true;				
			}
			else
				if(verbose)System.out.println("InterProScan XML directory not found: "+interProScanDir);
		}
		
		// The GO weight is read here only to report it; a missing or non-numeric property falls
		// back to 5.0.
		double goWeight=5.0;
		try{goWeight=Double.parseDouble(PropManager.read(aProg.getProject(),"Annotation.goweight"));}
		catch(Exception e){
			goWeight=5.0;
			System.out.println("Set GO-Weight to 5 - Could not read properties.");
		}		
		aProg.sendMessage("GoWeight set to: "+goWeight);
		
		//____________INITIALIZE ANNOTATION_
		//create new file
		if(annot){
			// The writer is opened before parsing because processSeq writes each sequence's
			// annotation as soon as that sequence is done.
			bw = new BufferedWriter(new FileWriter(new File(outFile+".annot")));
		}
		// The parser is handed this pipeline object; processSeq is the public per-sequence step
		// that maps, annotates, merges and writes a sequence.
		ParseBlastXml.parseFile(aProg,inFile,this);

		//_________ADD NON FOUND INTERPRO SEQS
		System.out.println("Annotation of "+seqAnnotsCount+" seqs with "+annotsCount+" annots finished. Now searching for orfan IPRs...");
		// Sequences that have an InterProScan file but no BLAST entry are added only after the
		// whole BLAST file is done, when seqList is complete.
		if(runInterpro&&interProScanDir!=null&&!interProScanDir.equalsIgnoreCase("")){
			File aDir=new File(interProScanDir);
			if(aDir.exists())searchOrfanIPRs();
		}

		// Closing comes after the orphan search so that orphan annotations are also written into
		// the streamed file.
		if(annot){
			bw.close();	//close writer b2g formated
		}


		// Everything below needs the sequences kept in memory, which happens only with -dat, since
		// processSeq otherwise empties the sequence list.
		if(dat){
			if(runAnnex){
				//run Annex
				System.out.println("Run Annex");
				annexResults=new Annex(aProg,verbose).runWithoutThread();
			}

			System.out.println("Total annotation of "+seqAnnotsCount+" sequences with "+annotsCount+" annots finished.");
			//----------------
			//GENERATE INDEPENDENT FILES
			System.out.print("Save Project as .annot: ");
			saveAnnot(outFile+".annot");
			//------------------
			//save .dat file + annot file + images
			if(images){
				System.out.println("Generate Images:");
				generateBlastStatImages(outFile,1024,800);
				generateMappingImages(outFile,1024,800);
				generateAnnotStatImages(outFile,1024,800);
				if(runInterpro)generateInterProStatImages(outFile,1024,800);

				if(runAnnex&&annexResults!=null)generateAnnexStatImages(outFile,1024,800);
				System.out.println("Image generation finished:");
			}

			System.out.print("Save Project: ");
			saveDat(outFile+".dat");
			System.out.println(outFile+".dat");

			//------------------
			// SLIM OPERATIONS to work on the same file generated before
			if(runGoSlim){
				System.out.println("Start making GoSlim");
				GoSlim aGoslim=new GoSlim(aProg,goslim);
				aGoslim.run();
				System.out.println("Finished making GoSlim");
				
				System.out.print("Save GoSlim Project as .dat: ");
				saveDat(outFile+"_goslim.dat");
				System.out.println(outFile+"_goslim.dat");
				
				System.out.print("Save GoSlim Project as .annot: ");
				saveAnnot(outFile+"_goslim.annot");
				System.out.println(outFile+"_goslim.annot");
				
				System.out.println("Generate GO-Slim graphs (svg,jpg,png)\n");
				makeGraphs(1,"GO-Slim BP","_graph_goslim_bp");
				makeGraphs(2,"GO-Slim MF","_graph_goslim_mf");
				makeGraphs(3,"GO-Slim CC","_graph_goslim_cc");
			
				System.out.println("\nReset to normal annotation.");
				aProg.deleteGoslimResult();//restore project
			}

			// The wiki runs after GO-Slim has been reset, so its figures describe the normal
			// annotation.
			if(wiki){
				generateWikiFile(outFile);
				System.out.println("Generated Wiki-File");
			}
		}

		System.out.println("B2G-Pipe finished");
		System.exit(0);		
	}




	/**
	 * Builds one combined GO graph for a single ontology (callers pass 1 for BP, 2 for MF, 3 for
	 * CC), lays it out and writes it as SVG, PNG and high- and low-resolution JPG files named
	 * outFile plus fileExt.
	 */
	private void makeGraphs(int goTerm,String desc,String fileExt) throws IOException, TranscoderException {

		MakeCombinedGraph mcg=null;


		mcg=new MakeCombinedGraph(aProg.getProject().getSequences(),goTerm,aProg,"GONAMEANDID",
				false,false,false);

		Graph g=mcg.makeCombinedGraph();

		System.out.println("Save Graph");
		// The layout and files are produced only when checkSize returns "0"; any other value
		// leaves no graph files for this ontology.
		if(g.checkSize().equalsIgnoreCase("0")){
			MakeGraphDot aDot=new MakeGraphDot(aProg);
			int fSize=7;
			// Font size is a static field of the viewer, so this setting affects every later graph
			// rendered in the process.
			ZGRViewer.fontsize=fSize;
			GraphLayout gl=null;

			System.out.println("Calculate graph layout");
			gl=aDot.generateDot(desc, g, "GONAMEANDID",false,false);
	
			String dot;

			//SAVE
			if((dot=gl.getDot())!=null&&!dot.equalsIgnoreCase("")){
				String svg=null;
				svg = gl.convertDot("svg","dot");
				
				// The SVG text is written to disk first because the PNG and JPG converters read
				// the saved file; e.g. fileExt "_graph_goslim_bp" gives out_graph_goslim_bp.svg,
				// out_graph_goslim_bp_highres.jpg at 4000, .png and _lowres.jpg at 800.
				if(svg.length()>0){
					String svgFile=outFile+fileExt+".svg";
					saveSVGtoFile(svg,outFile+fileExt+".svg");
					Svg2PngAndJpg.svg2Jpg(svgFile,outFile+fileExt+"_highres.jpg",4000);
					Svg2PngAndJpg.svg2Png(svgFile,outFile+fileExt+".png");
					Svg2PngAndJpg.svg2Jpg(svgFile,outFile+fileExt+"_lowres.jpg",800);
				}

			}
		}
	}

	private void saveSVGtoFile(String latestGraphSvg, String path) throws IOException {
		//save
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(path)));				
		bw.write(latestGraphSvg);
		bw.close();
	}



	/**
	 * save project as annot file
	 * @param path
	 */
	private void saveAnnot(String path) {
		// Exports the current project annotation through the loader thread and blocks until it
		// finishes by polling every 100 ms.
		FileLoadAndSave save = new FileLoadAndSave("expAnnot",aProg,path);
		save.start();
		while(save.isAlive()){
			sleep();
		}
	}

	/**
	 * Creates a wiki file from a given template
	 * 
	 * #name#
	 * #annotscore#
	 * #annotevalue#
	 * #hitoverlap#
	 * #goweight#
	 * 
	 * #fastaseq#
	 * #blastwseq#
	 * #noblast#
	 * #blastwoseq#
	 * #annotseq#
	 * #notannotseq#
	 * #goterms#
	 * #ezcodes#
	 * #ezcodesseq#
	 * #gographlevel#
	 * 
	 * #ipswithout#
	 * #ipswithseq#
	 * #ipswithgo#
	 * 
	 * #annexoriginal#
	 * #annexnew#
	 * #annexreplaced#
	 * #annexconfirmed#
	 * 
	 * 
	 */
	private void generateWikiFile(String path){
		// Any failure here, including a missing template or an unreadable statistic, is printed
		// and swallowed, so the pipeline still finishes without a wiki file.
		try{
			BufferedReader br = null;

			br = new BufferedReader(new FileReader(new File(wikiPath)));

			StringBuffer sb = new StringBuffer("");
			// Lines are joined with "\n" whatever the template's own line endings were.
			while (br.ready())
				sb.append(br.readLine() + "\n");
			br.close();

			String wikitemplate=sb.toString();

			//direct values
			String projectname=path.split("/")[path.split("/").length-1];
			// replaceAll treats the inserted value as a replacement pattern, so the path-derived
			// values below are inserted with replace, which keeps "$" and "\" literally.
			wikitemplate=wikitemplate.replace("#name#",projectname);
			wikitemplate=wikitemplate.replace("#title#",projectname.toUpperCase());
			// The folder field is the full path with each "/" turned into ":", e.g. "results/run1"
			// gives "results:run1", while #name# gets "run1".
			wikitemplate=wikitemplate.replace("#folder#",path.replace("/",":"));
			wikitemplate=wikitemplate.replaceAll("#annotscore#",PropManager.read(aProg.getProject(),"Annotation.cutoff"));
			wikitemplate=wikitemplate.replaceAll("#annotevalue#",PropManager.read(aProg.getProject(),"MakeGraph.cutoffEvalue"));
			wikitemplate=wikitemplate.replaceAll("#hitoverlap#",PropManager.read(aProg.getProject(),"Annotation.hsphitcoverage"));
			wikitemplate=wikitemplate.replaceAll("#goweight#",PropManager.read(aProg.getProject(),"Annotation.goweight"));

			//count gos
			LightSequence aSeq=null;

			// GO and enzyme code counts include only sequences with at least one GO id; eccodesseq
			// counts such sequences with at least one enzyme code.
			Enumeration enumeration=aProg.getProject().getSequences().elements();
			int goterms=0;
			int eccodes=0;
			int eccodesseq=0;

			int eccodesforaSeq=0;
			while( enumeration.hasMoreElements() ){
				eccodesforaSeq=0;
				aSeq=(LightSequence)enumeration.nextElement();

				if (aSeq.getAnnotr() != null&&aSeq.getAnnotr().getDetails("goacc")!=null&& ((Vector) aSeq.getAnnotr().getDetails("goacc")).size() > 0) {
					goterms+=((Vector) aSeq.getAnnotr().getDetails("goacc")).size();
					if(aSeq.getAnnotr().getDetails("enzyme")!=null){
						eccodesforaSeq=((Vector)aSeq.getAnnotr().getDetails("enzyme")).size();
						eccodes+=eccodesforaSeq;
						if(eccodesforaSeq>0)
							eccodesseq++;
					}

				}
			}

			if(generalStats==null)
				generalStats=Statistics.generalStatistics(aProg.getProject().getSequences(),verbose);

			//GENERAL STATISTICS
			wikitemplate=wikitemplate.replaceAll("#fastaseq#",aProg.getProject().getSequences().size()+"");
			// Sequences with BLAST results are the total minus NoBlast, e.g. 500 sequences with 40
			// NoBlast gives 460; a missing NoBlast value fails parseInt and ends the wiki step.
			int withBlast=aProg.getProject().getSequences().size()-Integer.parseInt(""+generalStats.get("NoBlast"));
			wikitemplate=wikitemplate.replaceAll("#blastwseq#",withBlast+"");
			wikitemplate=wikitemplate.replaceAll("#noblast#",generalStats.get("NoBlast")+"");
			wikitemplate=wikitemplate.replaceAll("#blastwoseq#",generalStats.get("NoBlastHits")+"");
			wikitemplate=wikitemplate.replaceAll("#nomapping#",generalStats.get("NoMapping")+"");
			wikitemplate=wikitemplate.replaceAll("#annotseq#",generalStats.get("Annot")+"");
			wikitemplate=wikitemplate.replaceAll("#notannotseq#",generalStats.get("NoAnnot")+"");
			wikitemplate=wikitemplate.replaceAll("#goterms#",goterms+"");
			wikitemplate=wikitemplate.replaceAll("#ezcodes#",eccodes+"");
			wikitemplate=wikitemplate.replaceAll("#ezcodesseq#",eccodesseq+"");
			wikitemplate=wikitemplate.replaceAll("#gographlevel#",meanGoCount+"");
			
			// InterProScan and Annex fields become "NA" when those steps did not run, so the
			// template never keeps a placeholder for them.
			if(runInterpro){
				Hashtable stat=Statistics.interProStatistics(aProg.getProject().getSequences());
				wikitemplate=wikitemplate.replaceAll("#ipswithout#",(String)stat.get("noInterpro"));
				wikitemplate=wikitemplate.replaceAll("#ipswithseq#",(String)stat.get("interpro"));
				wikitemplate=wikitemplate.replaceAll("#ipswithgo#",(String)stat.get("gos"));
				
			}else{
				wikitemplate=wikitemplate.replaceAll("#ipswithout#","NA");
				wikitemplate=wikitemplate.replaceAll("#ipswithseq#","NA");
				wikitemplate=wikitemplate.replaceAll("#ipswithgo#","NA");	
			}
			if(runAnnex&&annexResults!=null){
				//annex
				wikitemplate=wikitemplate.replaceAll("#annexoriginal#",annexResults.get("totalold")+"");
				wikitemplate=wikitemplate.replaceAll("#annexnew#",annexResults.get("new")+"");
				wikitemplate=wikitemplate.replaceAll("#annexreplaced#",annexResults.get("replaced")+"");
				wikitemplate=wikitemplate.replaceAll("#annexconfirmed#",annexResults.get("confirmed")+"");
			}else{
				wikitemplate=wikitemplate.replaceAll("#annexoriginal#","NA");
				wikitemplate=wikitemplate.replaceAll("#annexnew#","NA");
				wikitemplate=wikitemplate.replaceAll("#annexreplaced#","NA");
				wikitemplate=wikitemplate.replaceAll("#annexconfirmed#","NA");	
			}
			
			
			// The report takes the template's extension, e.g. template "report.wiki" and path
			// "out/run1" give "out/run1.wiki".
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(path+"."+getExtension(new File(wikiPath)))));
			bw.write(wikitemplate);
			bw.close();		
		}catch(Exception e){
			System.out.println("Problem creating wiki file: "+e.getMessage());
			e.printStackTrace();}
		
	}

	/**
	 * Generate statistic charts
	 */
	private void generateBlastStatImages(String path,int x,int y)
	{
		if( aProg.getProject() != null )
		{
			writeImageFile(new MakeChart().startDist(Statistics.simHistoStatistics(aProg.getProject().getSequences()),"Sequence similarity distribution","#positives/alignment-length","HITs",Color.green),path+"_sim_dist.png",x,y);
			writeImageFile(new MakeChart().startEvalueDistBarras(Statistics.blastEvalueDistriStatistics(aProg.getProject().getSequences()),"E-value distribution","E-value (1e-X)","HITs",Color.red),path+"_evalue_dist.png",x,y);
			writeImageFile(new MakeChart().orderedBarChartWithLimit(Statistics.ecHitSpeciesStatistics(aProg.getProject()),"Species distribution","BLAST HITs","",30,true,true,false,Color.CYAN),path+"_species_dist.png",x,y);

			//SEQ LENGTH DISTRIBUTION
			//BASED ON LONGEST SEQ
			int maxLength=0;
			Enumeration enumer2 = aProg.getProject().getSequences().elements();
			LightSequence aSeq;
			while( enumer2.hasMoreElements() ){
				aSeq=(LightSequence)enumer2.nextElement();
				if(aSeq.getSeqString() != null){			
					maxLength=Math.max(aSeq.getSeqString().length(),maxLength);
				}
			}
			int step=5;
			int factorLength=maxLength/step;
			writeImageFile(new MakeChart().startLengthStatisticsDist(Statistics.length3Statistics(aProg.getProject().getSequences(),step,
					factorLength),step,factorLength,"Number of sequences with length(x)","length","#Seqs",verbose),path+"_seq_length.png",x,y);

		}
	}

	private void generateMappingImages(String path,int x,int y)
	{
		if( aProg.getProject() != null )
		{
			// EC distribution 
			writeImageFile(new MakeChart().orderedBarChartWithLimit(Statistics.ecSeqStatistics(aProg.getProject()),"Evidence code (EC) distribution for sequences","sequences","EC code",1000,true,true,false,Color.red),path+"_ec_dist_seq.png",x,y);
			writeImageFile(new MakeChart().orderedBarChartWithLimit(Statistics.ecHitStatistics(aProg.getProject()),"Evidence code (EC) distribution for blast hits","hits","EC code",1000,true,true,false,Color.blue),path+"_ec_dist_hit.png",x,y);
			writeImageFile(new MakeChart().orderedBarChartWithLimit(Statistics.dbStatistics(aProg.getProject().getSequences()),"Database sources of mapping","GOs","database id",1000,true,true,false,Color.green),path+"_db_dist.png",x,y);

		}
	}


	/**
	 * generates the annotation charts
	 * @param path
	 * @param x
	 * @param y
	 */
	private void generateAnnotStatImages(String path, int x, int y)
	{
		if( aProg.getProject() != null )
		{
			// Chart.termnr must hold an integer, otherwise parseInt throws out of the constructor;
			// the GO count charts are 170 plus 15 pixels per term high, e.g. 20 terms gives 470.
			int max = Integer.parseInt(PropManager.read(aProg.getProject(),"Chart.termnr"));
			int linespace=15;
			int highestLevel=15;
			
			if(generalStats==null)generalStats=Statistics.generalStatistics(aProg.getProject().getSequences(),verbose);
			writeImageFile(new MakeChart().startGeneralStat(generalStats,"Data distribution"),path+"_data_stat.png",x,y);
			writeImageFile(new MakeChart().startBarStat(Statistics.annotationStat(aProg.getProject().getSequences(),highestLevel),"Annotation Distribution","#GO","Seqs",Color.green,highestLevel),path+"_annot_stat.png",x,y);
			MakeChart mc=new MakeChart();
			writeImageFile(mc.startLevelStatistics(Statistics.levelStatistics(aProg.getProject().getSequences(),aProg),"GO Level Distribution",aProg,15,verbose),path+"_level_stat.png",x,y);
			// The mean level count is only available from the MakeChart instance after
			// startLevelStatistics, so it is copied before the instance is cleared.
			meanGoCount=mc.getMeanLevelCount();
			mc.setMeanLevelCount(null);//clear variable
			writeImageFile(new MakeChart().countGos(Statistics.directGoCount(aProg,"F"),"Direct GO Count (MF)",aProg),path+"_go_count_mf.png",x,170+(max*linespace));
			writeImageFile(new MakeChart().countGos(Statistics.directGoCount(aProg,"P"),"Direct GO Count (BP)",aProg),path+"_go_count_bp.png",x,170+(max*linespace));
			writeImageFile(new MakeChart().countGos(Statistics.directGoCount(aProg,"C"),"Direct GO Count (CC)",aProg),path+"_go_count_cc.png",x,170+(max*linespace));

		}
	}

	private void generateInterProStatImages(String path,int x,int y){
		if( aProg.getProject() != null )
		{
			writeImageFile(new MakeChart().startInterProStatistics(Statistics.interProStatistics(aProg.getProject().getSequences()),"InterProScan results"),path+"_ips_results.png",x,y);
		}
	}
	private void generateAnnexStatImages(String path,int x,int y){
		if( aProg.getProject() != null )
		{
			writeImageFile(new MakeChart().startAnnexStatistics(annexResults,"Annex Results"),path+"_annex.png",x,y);
		}
	}	

	/**
	 * A null chart is skipped, and a write failure is only printed, so one bad chart does not stop
	 * the others.
	 */
	private void writeImageFile(JFreeChart chart,String path,int x , int y){
		if(chart!=null){
			BufferedImage bi = chart.createBufferedImage(x,y);
			try {
				ImageIO.write(bi, "png", new File(path));
			} catch (IOException e) {
				System.out.println("Problems writing file: "+e.getMessage());
			}
		}
	}


	/**
	 * Searches for IPR results that were not found by Blast but have IP results
	 */
	private void searchOrfanIPRs() {
		// Directory entries become sequences by reversing the name encoding, e.g.
		// "sp__P12345--1.xml" becomes "sp|P12345/1"; entries whose encoded name is in seqList
		// already had a BLAST entry and are skipped.
		File[] iprxmls = new File(interProScanDir).listFiles();

		if(iprxmls!=null&&iprxmls.length>0){
			for(File aXML : iprxmls){
				if(!seqList.contains(aXML.getName().replace(".xml","" ))){
					LightSequence aSeq=aProg.getProject().addOrGetSequence(aXML.getName().replace(".xml","" ).replace("__","|").replace("--","/"),"");
					if (aSeq != null && aXML!=null && aXML.getPath() != null) {
						aSeq.setIpsr(ParseIprXml.parseXmlFromFile(aXML.getPath()));
						//----------------
						// merge annotations
						mergeAnnots(aSeq);

						if (annot){
							writeAnnotationToFile(bw, aSeq);//writes annotation of seq to file
						}
						// As in processSeq, without -dat the project is emptied after each orphan
						// so memory does not grow with the number of files.
						if(!dat){
							aProg.getProject().getSequences().removeAllElements();//clear the seq vector
						}
						if(verbose)System.out.println("InterProScan added to new Sequence: "+aXML.getName().replace(".xml",""));
					}
					else
						System.out.println("searchOrfanIPRs: Problem adding to new Sequence!");
				}
			}
		}
	}

	/**
	 * Handles one sequence end to end in a fixed order: record its encoded name, map GO terms from
	 * BLAST hits, annotate, merge InterProScan GO ids, write to .annot, then drop it unless -dat
	 * keeps the project.
	 */
	public void processSeq(LightSequence seq) {
		seqList.add(seq.getName().replace("|", "__").replace("/","--"));
		mappingOne(seq);
		annotation(seq);



		if(runInterpro){
			addInterProScanAnnots(interProScanDir, seq);
			//----------------
			// merge annotations
			mergeAnnots(seq);
		}

		if (annot)
			writeAnnotationToFile(bw, seq);//writes annotation of seq to file

		// Clearing comes last because the annotation must be written out before the sequence
		// leaves the project.
		if(!dat)
			aProg.getProject().getSequences().removeAllElements();
	}


	/**
	 * Adds the GO ids of every InterProScan match to the sequence's goacc list, skipping
	 * duplicates; the list is the same Vector held by the annotation result, so additions change
	 * the sequence directly.
	 */
	private void mergeAnnots(LightSequence aSeq) {
		Vector annotations=null;

		String oneGo;
		annotations=null;

		if(aSeq.getAnnotr()!=null&&aSeq.getAnnotr().getDetails("goacc")!=null)
			annotations=(Vector)aSeq.getAnnotr().getDetails("goacc");

		if(aSeq.getIpsr()!=null){
			InterProScanResult ipsr = aSeq.getIpsr();
			if(ipsr.getDetails("interpros")!=null){

				Vector matches=(Vector)ipsr.getDetails("interpros");
				Enumeration results=matches.elements();
				Vector motifs=null;

				while(results.hasMoreElements()){
					motifs=(Vector)results.nextElement();
					if(motifs!=null){
						// element 4 holds the GO ids of the match
						Enumeration gos=((Vector)motifs.get(4)).elements();
						while(gos.hasMoreElements()){
							oneGo=(String)gos.nextElement();
							// A new annotation result is set only at the first GO id found; if the
							// sequence had an annotation result without a goacc entry, this
							// replaces that result.
							if(annotations==null){
								annotations=new Vector();
								//ADD a new annotation to the sequence result
								AnnotationResult ar = new AnnotationResult();
								ar.setDetails("goacc", annotations);
								aSeq.setAnnotr(ar);
							}
							if(!annotations.contains(oneGo))annotations.add(oneGo);
						}
					}
				}
			}

			// checkAnnot runs only for sequences that have an InterProScan result and end up with
			// an annotation result.
			if(aSeq.getAnnotr()!=null)
				aProg.checkAnnot((Vector) aSeq.getAnnotr().getDetails("goacc"),aSeq);
		}
	}

	/**
	 * Adds the InterProScan annotation to the seq object
	 * if an InterProScan result was available, otherwise nothing happens
	 * @param path
	 * @param seq
	 */
	private void addInterProScanAnnots(String path, LightSequence seq) {
		//		select proper InterProScan file
		String seqname=seq.getName().replace("|","__").replace("/","--");

		// A separator is appended when absent so the directory and file name do not run together.
		if(!path.endsWith(File.separator))
			path+=File.separator;
		File iprxml=new File(path+seqname+".xml");
		if(iprxml.exists()){
			if(verbose)System.out.println("InterProScan added: "+iprxml.getPath());
			seq.setIpsr(ParseIprXml.parseXmlFromFile(iprxml.getPath()));

		}else{
			if(verbose)System.out.println("InterProScan XML not found: "+iprxml.getPath());
		}
	}


	/**
	 * Checks that the settings are correct.
	 */
	private void checkArgs() {
		if (inFile.length() == 0 || !new File(inFile).exists()) {
			System.out.println("INPUT FILE MISSING\n\n");
			listOptions();
			System.exit(-1);
		}

		if (prop.length() == 0 || !new File(prop).exists()) {
			System.out.println("PROPERTY FILE ("+prop+") MISSING\n\n");
			listOptions();
			System.exit(-1);
		}

		if (outFile.length() == 0) {
			System.out.println("OUTPUT FILE UNKOWN - SET TO INPUTFILE\n\n");
			outFile=inFile;
		}

		if(fasta&&fastaPath.length()==0){
			System.out.println("FASTA FILE UNKOWN\n\n");
			fasta=false;
		}
		if(wiki&&wikiPath.length()==0){
			System.out.println("WIKI FILE UNKOWN\n\n");
			wiki=false;
		}
		
		// Writability is tested by creating and deleting outFile+".temp"; if that file already
		// exists, canWrite decides instead.
		boolean createNewFile=false;
		File afile=null;
		try {
			afile = new File(outFile+".temp");
			if(!afile.exists()){
				createNewFile=afile.createNewFile();
				afile.delete();
			}else{
				createNewFile=afile.canWrite();
			}			
		} catch (IOException e) {
			System.out.println("Could not create File: "+afile.getAbsolutePath()+" - "+e.getMessage());
		}

		if(!createNewFile){
			System.out.println("CAN NOT CREATE OUTPUTFILE\n\n");
			listOptions();
			System.exit(-1); 
		}
	}

	/**
	 * Parses the command line arguments fills up the variables containing these
	 * settings.
	 * @param arguments
	 */
	private void parseArgs(Vector<String> arguments) {

		// Flags are matched as exact tokens anywhere in the list, while options with values below
		// are matched by prefix and take the next token as their value.
		if(arguments.contains("-v"))verbose=true;
		if(arguments.contains("-annot"))annot=true;
		if(arguments.contains("-dat"))dat=true;
		if(arguments.contains("-img"))images=true;
		if(arguments.contains("-annex"))runAnnex=true;
		if(arguments.contains("-goslim"))runGoSlim=true;

		Enumeration<String> argEnum=arguments.elements();
		String arg;
		String value;

		while(argEnum.hasMoreElements()){
			arg=argEnum.nextElement();
			// An option in last position has no value and is ignored; a value starting with "-" is
			// taken as missing and ends the process with -1.
			if(arg.startsWith("-out")&&argEnum.hasMoreElements()){
				value=argEnum.nextElement();
				if(value.startsWith("-")){
					System.out.println("MISSING VALUE FOR \"-out\"\n\n");
					System.exit(-1);
				}else outFile=value;
			}

			if(arg.startsWith("-fas")&&argEnum.hasMoreElements()){
				value=argEnum.nextElement();
				if(value.startsWith("-")){
					System.out.println("MISSING VALUE FOR \"-fas\"\n\n");
					fasta=false;
					System.exit(-1);
				}else {fasta=true;fastaPath=value;}
			}

			if(arg.startsWith("-wiki")&&argEnum.hasMoreElements()){
				value=argEnum.nextElement();
				if(value.startsWith("-")){
					System.out.println("MISSING VALUE FOR \"-wiki\"\n\n");
					wiki=false;
					System.exit(-1);
				}else {wiki=true;wikiPath=value;}
			}


			if(arg.startsWith("-prop")&&argEnum.hasMoreElements()){
				value=argEnum.nextElement();
				if(value.startsWith("-")){
					System.out.println("MISSING VALUE FOR \"-prop\"\n\n");
					System.exit(-1);
				}else prop=value;
			}
			if(arg.startsWith("-in")&&argEnum.hasMoreElements()){
				value=argEnum.nextElement();
				if(value.startsWith("-")){
					System.out.println("MISSING VALUE FOR \"-in\"\n\n");
					System.exit(-1);
				}else inFile=value;
			}
			if(arg.startsWith("-ips")&&argEnum.hasMoreElements()){
				value=argEnum.nextElement();
				if(value.startsWith("-")){
					System.out.println("MISSING VALUE FOR \"-ips\"\n\n");
					System.exit(-1);
				}else interProScanDir=value;
			}


		}
	}

	/**
	 * Maps
	 * @param seq
	 */
	private void mappingOne(LightSequence seq) {
		// The mapping engine is created once and reused for every sequence through aProg.
		if(aProg.makeMapping==null)
			aProg.makeMapping=new MakeMapping(aProg);

		aProg.makeMapping.mapOneSeq(seq);
		// noMapping counts sequences that have a BLAST result but no mapped GO, i.e. gonum absent
		// or "0".
		if(seq.getBlastr()!=null&&(seq.getBlastr().getDetails("gonum")==null||seq.getBlastr().getDetails("gonum").equalsIgnoreCase("0"))){
			noMapping++;
		}
	}

	/**
	 * Annotated
	 * @param seq
	 */
	private void annotation(LightSequence seq){
		// The annotation engine is built with echash, which the constructor loads before any
		// sequence is parsed.
		if(aProg.makeAnnot==null)aProg.makeAnnot=new MakeAnnotation(aProg,echash);
		aProg.makeAnnot.annotateOneSeq(seq);
	}


	/**
	 * Annotation THREAD VERSION
	 */
	private void annotationAll(){
		if(aProg.makeAnnot==null)aProg.makeAnnot=new MakeAnnotation(aProg,echash);

		aProg.makeAnnot.aThread=new Thread(aProg.makeAnnot);
		aProg.makeAnnot.aThread.start();

		// Waits by polling every 100 ms until aProg.makeAnnot becomes null, so it returns only
		// once that field is cleared.
		while (aProg.makeAnnot != null){//thread not finished
			sleep();
		}
	}


	/**
	 * Write all the annotation for one seq. into bw
	 * @param bw
	 * @param temp
	 */
	private void writeAnnotationToFile(BufferedWriter bw, LightSequence temp) {
		// Writes one tab-separated line per GO id, "name\tGO[\tdescription]", and counts a
		// sequence whenever it has an annotation result, even one with no GO ids.
		try {

			if(temp.getAnnotr() != null){
				seqAnnotsCount++;
				Vector<String> gos = (Vector) temp.getAnnotr().getDetails("goacc");

				Enumeration<String> enumerationGoId = gos.elements();
				String goId;

				while (enumerationGoId.hasMoreElements()) {
					goId = enumerationGoId.nextElement();
					annotsCount++;

					bw.write(temp.getName() + "\t" + goId);
					if (temp.getBlastr() != null && temp.getBlastr().getDetails("description") != null) {
						bw.write("\t" + temp.getBlastr().getDetails("description"));
					}
					bw.newLine();
				}
			}

			// Flushing after every sequence keeps the file complete up to the last processed
			// sequence; a write error ends the process with -1.
			bw.flush(); // clear the line buffer
		} catch (IOException e) {
			System.out.println("Error writing to file: "+e.getMessage());
			System.exit(-1);
		}
	}


	/**
	 * save project as dat file
	 */
	private void saveDat(String path) {		

		// Saves the project through the loader thread in "dat" mode and blocks until it finishes.
		FileLoadAndSave load = new FileLoadAndSave("dat",aProg,path);
		load.start();
		while(load.isAlive()){
			sleep();
		}
	}




	public void sleep() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			System.out.println(e.getMessage());
		}
	}

	public B2GAnnotPipe() {}

	/**
	 * Builds the same tab-separated lines as writeAnnotationToFile in one string, but only for
	 * sequences that are selected and have an annotation.
	 */
	private String addAnnotation(){
		String goId="";
		Vector<String> gos = new Vector<String>();
		//result of annot
		int done=0;
		String annots="";

		Enumeration<LightSequence> seqEnum = aProg.getProject().getSequences().elements();
		while( seqEnum.hasMoreElements() ){
			LightSequence temp = seqEnum.nextElement();
			done++;

			if(temp.getAnnotr()!=null&&temp.isSelected()){ // ANNOTATION EXISTS
				gos = (Vector)temp.getAnnotr().getDetails("goacc");
				Enumeration<String>	enumerationGoId = gos.elements();

				while(enumerationGoId.hasMoreElements() ){
					goId = (String)enumerationGoId.nextElement();
					annots+=temp.getName() + "\t" + goId;

					if(temp.getBlastr()!=null&&temp.getBlastr().getDetails("description")!=null)
						annots+="\t"+temp.getBlastr().getDetails("description");
					annots+= "\n";
				}
			}
		}
		return annots;
	}

	/**
	 * Get file extension
	 * @param f
	 * @return
	 */
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 &&  i < s.length() - 1) {
			ext = s.substring(i+1).toLowerCase();
		}
		if(ext==null)return "txt";
		return ext;
	}
}
