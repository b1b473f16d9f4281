/*
 * Command-line pipeline that reads BLAST results in XML, runs GO mapping and then annotation over
 * the loaded sequences, and writes the results as a tab-separated .annot file, a saved .dat
 * project, or both. The argument constructor does the whole run: it loads the EC table, parses and
 * checks the arguments, builds a MainProg from the property file, parses the XML into a fresh
 * project, and runs mapping and annotation on threads while polling every 100 ms. getAnnotation
 * repeats those steps on XML passed as a string and returns the annotation lines instead of
 * writing files, and processSeq handles a single sequence.
 */
package es.dornenix.prog;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.blast.ParseBlastXml;
import es.dornenix.prog.data.GoMappingParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class B2GAnnotPipeOld{
	private MainProg mainProg = null;
	private boolean verbose=false;
	private boolean annot=false;
	private boolean dat=false;
	private String outFile="";
	private String prop="b2gPipe.properties";
	private String ecFile="ec2go_21012009.txt";
	private String inFile="";
	private final Vector<LightSequence> sequences=new Vector<LightSequence>();
	/**
	 * Writer for the .annot file; it is opened by the argument constructor only when -a is given,
	 * and processSeq writes to it.
	 */
	private BufferedWriter bw;
	/**
	 * EC-to-GO table read from the jar before any argument is checked; it is passed to every
	 * MakeAnnotation this class creates.
	 */
	private Hashtable<String,Vector<String>> echash;
	
	



	/**
	 * Each argument is trimmed first, so " -a " counts as "-a". An exception from the run prints
	 * only its message.
	 */
	public static void main(String[] args) {
		Vector<String> arguments= new Vector<String>();
		for(String element:args)arguments.add(element.trim()); 
		
		if(args.length==0||arguments.contains("/?")||arguments.contains("-?")
				||arguments.contains("?")||arguments.contains("-help")
				||arguments.contains("help")||arguments.contains("/help")
				){
			listOptions();
		}else{
			try{
				B2GAnnotPipeOld a2gPipe = new B2GAnnotPipeOld(arguments);
			}catch(Exception e){System.out.println(e.getMessage());}
		}
	}
	
	private static void listOptions(){
		StringBuffer help = new StringBuffer();
		help.append("\n\nDorneNix Pipeline Version 2.3.5\n\n");
		help.append("-in <input-file>\t");help.append("XML file with (ncbi-style) blast results\n");
		help.append("-out <outputfile>\t");help.append("Name of output file without extension (optional: default=input-file + extension)\n");
		help.append("-prop <property-file>\t");help.append("file containing the application settings (optional: default=./b2gPipe.properties)\n");
		help.append("-v\t\t\t");help.append("show application messages (verbose)\n");
		help.append("-a\t\t\t");help.append("generate annotation (.annot)\n");
		help.append("-d\t\t\t");help.append("generate dornenix project file (NOT recomended with more than 30000 Seqs. or less than 2 GB of memory) (.dat)\n");
		help.append("-i\t\t\t");help.append("generate images, this works only in combination with the -d option)\n");	
		System.out.println(help.toString());
	}
	
	/**
	 * parseArgs and checkArgs must run before MainProg is built, because prop is only final after
	 * them and MainProg reads it. Invalid arguments end the JVM with -1 inside checkArgs.
	 */
	public B2GAnnotPipeOld(Vector<String> arguments)throws Exception{
		echash = (new GoMappingParser()).parseFromJar(ecFile,"ec");
		
		parseArgs(arguments);
		checkArgs();
		//Start the program
		
		
		
		mainProg = new MainProg(false,"",prop);
		if(verbose)mainProg.attachListener(new PrintOut());
		mainProg.sendMessage(
				"Hit description position set to: "
				+ PropManager.read(mainProg.getProject(),
						"Blast.hitDescPosition"));
		mainProg.sendMessage("Hit description filter set to: "
				+ PropManager.read(mainProg.getProject(),
						"Blast.hitDescFilter"));
		// A missing or non-numeric Annotation.goweight falls back to 5. In this class the value is
		// only reported.
		double goWeight=5.0;
		try{
			goWeight = Double.parseDouble(PropManager.read(mainProg.getProject(), "Annotation.goweight"));
		
		}catch(Exception e){goWeight=5;System.out.println("Set GO-Weight to 5 - Could not read properties.");}
		mainProg.sendMessage("GoWeight set to: " + goWeight);
		//Now read the localyCreated XML
		mainProg.setProject(MainProg.createProject(),inFile);
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		ParseBlastXml.parse(mainProg, br, null);
		br.close();
		// Both calls block until their thread's work ends, so annotation starts only after mapping
		// has finished.
		mappingAll();
		annotationAll();
		
		if (annot) {
			// When the writer cannot be opened it is null, and no annotation is written.
			bw=createAnnotationFileBufferedWriter(outFile + ".annot");
			if (bw != null) {
				for (Enumeration<LightSequence> en = mainProg.getProject().getSequences().elements(); en.hasMoreElements();) {
					addAnnotation(bw, en.nextElement());
				}
			}
		}
		
		if (annot && bw != null) {
			bw.close();
		}
	
		if(dat){
			saveDat(outFile+".dat");
			System.out.println("Project saved: "+ outFile+".dat");
		}
				
		System.out.println("B2G-Pipe finished");
		// Exits the JVM even on success, so callers of this constructor never get control back.
		System.exit(0);
		
	}
	
	
	/**
	 * Needs mainProg set up, and bw open when annot is set. When no .dat is wanted, the project's
	 * sequences are cleared after each call so the project does not grow.
	 */
	public void processSeq(LightSequence seq){
		mappingOne(seq);
		annotation(seq);
		
		if (annot) {
			addAnnotation(bw, seq);
		}

		
		if(!dat){
			mainProg.getProject().getSequences().removeAllElements();
		}
	}
	
		
	
	
	private void checkArgs(){
		// An empty or nonexistent input path ends the program with -1.
		if(inFile.length()==0  || !(new File(inFile)).exists()){
			System.out.println("INPUT FILE MISSING\n\n");
			listOptions();
			System.exit(-1);
		}
		
		if(prop.length()==0 ||!(new File(prop)).exists()){
			System.out.println("PROPERTY FILE ("+prop+") MISSING\n\n");
			listOptions();
			System.exit(-1);
		}
		
		
		// With no -out, outputs go next to the input, e.g. "hits.xml" gives "hits.xml.annot".
		if(outFile.length()==0){
			System.out.println("OUTPUT FILE UNKOWN - SET TO INPUTFILE\n\n");
			outFile=inFile;
		}
		
		//CHECK outputFile
		boolean createNewFile=false;
		try{
			
			// Writability is tested with a probe file: a new outFile+".temp" is created and
			// deleted at once, and an existing one is tested with canWrite. An IOException leaves
			// the flag false, so the program exits.
			File afile = new File(outFile+".temp");
			
			if(!afile.exists()){
			
				createNewFile=afile.createNewFile();
				afile.delete();
			}else{
				createNewFile=afile.canWrite();
			}
		}catch(IOException e){System.out.println(e.getMessage());}
		if(!createNewFile){
			System.out.println("CAN NOT CREATE OUTPUTFILE\n\n");
			listOptions();
			System.exit(-1);
		}
		
	}
	
	/**
	 * Flags must match exactly, but the value options are matched with startsWith, so "-input x"
	 * also sets inFile. The value is the next element and is consumed. A value beginning with "-"
	 * ends the program, and an option given as the last argument is ignored.
	 */
	private void parseArgs(Vector<String>arg){
		if(arg.contains("-v"))verbose=true;
		if(arg.contains("-a"))annot=true;;
		if(arg.contains("-d"))dat=true;;
		for(Enumeration<String> e = arg.elements();e.hasMoreElements();){
			String s = e.nextElement();
			if(s.startsWith("-out")&& e.hasMoreElements()){
				String value =  e.nextElement();
				if(value.startsWith("-")){
					System.out.println("MISSING VALUE FOR \"-out\"\n\n");
					System.exit(-1);
				}else{
					outFile=value;
				}
			}
				
			if(s.startsWith("-prop")&& e.hasMoreElements()){
				String value =  e.nextElement();
				if(value.startsWith("-")){
					System.out.println("MISSING VALUE FOR \"-prop\"\n\n");
					System.exit(-1);
				}else{
					prop=value;
				}
			}
			
			if(s.startsWith("-in")&& e.hasMoreElements()){
				String value =  e.nextElement();
				if(value.startsWith("-")){
					System.out.println("MISSING VALUE FOR \"-in\"\n\n");
					System.exit(-1);
				}else{
					inFile=value;
				}
			}
		}
	}
	
	
	/**
	 * Creates the MakeMapping lazily and keeps it on MainProg, so later calls reuse one instance.
	 */
	private void mappingOne(LightSequence seq){
		if(mainProg.makeMapping == null){
			mainProg.makeMapping = new MakeMapping(mainProg);
			
		}
		
		mainProg.makeMapping.mapOneSeq(seq);
	}
	
	
	
	/**
	 * Runs the mapping on its own thread, then polls every 100 ms. It returns only once
	 * mainProg.makeMapping has been set back to null.
	 */
	private void mappingAll(){
		if(mainProg.makeMapping == null){
			mainProg.makeMapping = new MakeMapping(mainProg);
			
		}
		mainProg.makeMapping.aThread = new Thread(mainProg.makeMapping);
		mainProg.makeMapping.aThread.start();
		
		while(mainProg.makeMapping!=null){
			sleep();
		}
	}
	
	
	
	
	
	private void annotation(LightSequence seq){
		if(mainProg.makeAnnot==null)mainProg.makeAnnot=new MakeAnnotation(mainProg,echash);
		mainProg.makeAnnot.annotateOneSeq(seq);
	}
	
	/**
	 * Same pattern as mappingAll: it returns only after mainProg.makeAnnot has been set back to
	 * null.
	 */
	private void annotationAll(){
		if(mainProg.makeAnnot==null)mainProg.makeAnnot=new MakeAnnotation(mainProg,echash);
		mainProg.makeAnnot.aThread = new Thread(mainProg.makeAnnot);
		mainProg.makeAnnot.aThread.start();
		
		while(mainProg.makeAnnot!=null){
			sleep();
		}
	}
	
	private BufferedWriter createAnnotationFileBufferedWriter(String path) {
		File annotFile = new File(path);
		try {
			return new BufferedWriter(new FileWriter(annotFile));
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}
	

	/**
	 * Writes one line per GO accession, and only for selected sequences that have an annotation
	 * result: name, TAB, accession, and then TAB plus the BLAST description if there is one. For
	 * example, sequence s1 with accessions a and b and description kinase gives "s1 a kinase" and
	 * "s1 b kinase", TAB-separated. The writer is flushed after each sequence, and a write error
	 * ends the program with -1.
	 */
	private void addAnnotation(BufferedWriter bw, LightSequence temp) {
		try {
			String goId = "";
			Vector<String> gos = new Vector<String>();
			
			if (temp.getAnnotr() != null && temp.isSelected()) {
				gos = (Vector<String>) temp.getAnnotr().getDetails("goacc");
				Enumeration<String> enumerationGoId = gos.elements();
				while (enumerationGoId.hasMoreElements()) {
					goId = (String) enumerationGoId.nextElement();
					bw.write(temp.getName() + "\t" + goId);
					if (temp.getBlastr() != null
							&& temp.getBlastr().getDetails("description") != null) {
						bw
								.write("\t"
										+ temp.getBlastr().getDetails(
												"description"));
					}
					bw.newLine();
				}
			}
			bw.flush();
		} catch (IOException e) {
			System.out.println("Error writing to file: " + e.getMessage());
			System.exit(-1);
		}
	}
	
	/**
	 * Saves the project on a FileLoadAndSave thread in "dat" mode and blocks until that thread is
	 * no longer alive.
	 */
	private void saveDat(String path){
		
		FileLoadAndSave load = new FileLoadAndSave("dat",mainProg,path);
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
	/**
	 * Leaves every field at its default, so getAnnotation uses b2gPipe.properties from the working
	 * directory.
	 */
	public B2GAnnotPipeOld(){
	
		
	}
	
	/**
	 * Works on XML held in memory rather than a file. A parse IOException is printed and the run
	 * goes on with whatever was loaded. The PrintOut listener is always attached here.
	 */
	public String getAnnotation(String xml){
		String annots="";
		
		mainProg = new MainProg(false,"",prop);
		mainProg.setProject(MainProg.createProject(),xml);
		mainProg.attachListener(new PrintOut());
		mainProg.sendMessage(
				"Hit description position set to: "
				+ PropManager.read(mainProg.getProject(),
						"Blast.hitDescPosition"));
		mainProg.sendMessage("Hit description filter set to: "
				+ PropManager.read(mainProg.getProject(),
						"Blast.hitDescFilter"));

		BufferedReader br = new BufferedReader(new StringReader(xml));
		try {
			ParseBlastXml.parse(mainProg, br, null);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mappingAll();
		annotationAll();
		annots=annots+addAnnotation();		
		return (annots);
	}

	
	/**
	 * Same line format as the writer version, but every line ends with "\n" and all the lines are
	 * returned as one string.
	 */
	private String addAnnotation() {
			String goId = "";
			Vector<String> gos = new Vector<String>();
			String annots="";
			
			for (Enumeration<LightSequence> enumeration = mainProg.getProject().getSequences().elements();enumeration.hasMoreElements();) {
				LightSequence temp =  enumeration.nextElement();
				
				if (temp.getAnnotr() != null && temp.isSelected()) {
					gos = (Vector<String>) temp.getAnnotr().getDetails("goacc");
					Enumeration<String> enumerationGoId = gos.elements();
					while (enumerationGoId.hasMoreElements()) {
						goId = enumerationGoId.nextElement();
						annots=annots+temp.getName() + "\t" + goId;
						if (temp.getBlastr() != null
								&& temp.getBlastr().getDetails("description") != null) {
							annots=annots+"\t"
									+ temp.getBlastr().getDetails(
											"description");
						}
						annots=annots+"\n";
					}
				}
			}
			return annots;
	}

	

}
