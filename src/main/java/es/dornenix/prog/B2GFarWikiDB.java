package es.dornenix.prog;

import es.dornenix.data.AnnotationResult;
import es.dornenix.data.LightSequence;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;

/**
 * Generates the Default Report table entries, if the target is
 * based on DokuWiki. Used for the B2GFar tool.
 *
 */
public class B2GFarWikiDB extends Thread{
	/** Reference to the MainProg class that performs the
	 * main operations with the data.
	 */
	private MainProg aProg;

	/**
	 * Class for saving files or writing images
	 */
	FileLoadAndSave flas=null;

	/**
	 * Formatter for numbers (file sizes)
	 */
	NumberFormat formatter = new DecimalFormat("0.00");

	/**
	 * The array containing the tax. parents
	 */
	private int[] parentsArray;

	/**
	 * The array containing the tax. names
	 */
	private String[] namesArray;

	/** StringBuffer for the bacteria names */
	private StringBuffer bacteria = new StringBuffer();

	/** StringBuffer for the archaea names */
	private StringBuffer archaea = new StringBuffer();

	/** StringBuffer for the mammalia names */
	private StringBuffer euk_mammalia = new StringBuffer();

	/** StringBuffer for the plant names */
	private StringBuffer euk_plant = new StringBuffer();

	/** StringBuffer for the fish names */
	private StringBuffer euk_fish = new StringBuffer();

	/** StringBuffer for the bird names */
	private StringBuffer euk_bird = new StringBuffer();

	/** StringBuffer for the insect names */
	private StringBuffer euk_insect = new StringBuffer();

	/** StringBuffer for the rept. names */
	private StringBuffer euk_rept = new StringBuffer();

	/** StringBuffer for the fungi names */
	private StringBuffer euk_fungi = new StringBuffer();

	/** StringBuffer for the remaining euk. names */
	private StringBuffer euk_others = new StringBuffer();
	

	/** StringBuffer for the virus names */
	private StringBuffer virus = new StringBuffer();
	
	/** StringBuffer for the undefined names */
	private StringBuffer undefined = new StringBuffer();

	/** Counter for the number of 
	 * iterations in the taxa array. */
	private int count;

	/** The default project folder. */
	private String projectFolder			= "species";
	
	/** The doc. root of the web page. */
	private String documentRoot				= "/var/www/b2gfar/";
	
	/** The DokuWiki web pages base path. */
	private String dokuWikiWebPages			= "data/pages/";
	
	/** The DokuWiki data files base path. */
	private String dokuWikiDataFiles		= "data/media/";
	
	/** The sub path of the goslim files (DokuWiki)*/
	private String dokuWikiDataFilesGoslim	= "goslim";
	
	/** The sub path of the annotation files (DokuWiki)*/
	private String dokuWikiDataFilesData	= "data";
	
	/** The sub path of the image files (DokuWiki)*/
	private String dokuWikiDataFilesImg		= "img";
	
	/** The path to the b2gfar documents (DokuWiki). */
	private String pathToFiles 			    = documentRoot+dokuWikiDataFiles+projectFolder+"/";

	
	/** The db host */
	private String dbhost 					= "dbhost.example";
	
	/** The name of the DB */
	private String dbname 					= "b2gfardb0309";
	
	/** The name of the used DB table */
	private String dbtablename				= "b2gfardata_1009";

	/** The DB user account */
	private String dbuser 					= "exampleuser";
	
	/** The DB user password */
	private String dbpass 					= "";

	

	/**
	 * The file name for the taxa tree ids
	 */
	private String taxafileIds 				= "/home/exampleuser/home/Simap2GO/simap/species_dumps/taxdump/nodes.dmp";
	
	/**
	 * The file name for the taxa names
	 */
	private String taxafileNames			= "/home/exampleuser/home/Simap2GO/simap/species_dumps/taxdump/nodes.dmp";

	/** Boolean flag for the creation of the images. */
	private boolean createImages = false;
	
	/** Boolean flag for the creation of the index files. */
	private boolean createIndexFiles =false;

	/** Boolean flag for the debug output. */
	private boolean debug = true;
	
	
	
	/**
	 * Starts the generation of the annotation files.
	 * @param args Command line arguments as String array.
	 **/
	public static void main(String[] args) {
		
		new B2GFarWikiDB();
	}

	/**
	 * Empty constructor for the application.	
	 */
	public B2GFarWikiDB() {
		// create MainProg
		System.out.println("--- start");
		// All work happens in this constructor; the Thread is never started.
		aProg = new MainProg(false, "./.speciesInfo/", "speciesInfo.properties");
		aProg.setProject(MainProg.createProject(), "speciesInfo");
		// Must come before reading the taxonomy, since the file paths and flags come from the
		// properties.
		initVars();

		
		// read parents & names from the taxonomy files
		System.out.println("--- reading "+taxafileIds+","+taxafileNames);
		// Must finish before the generation, because lineage and group lookups read parentsArray
		// and namesArray.
		createTaxonomicHashes();

		
		startGeneration();
		
		if (createIndexFiles)
			makeIndexFiles();
		
		System.out.println("--- finished\n\n");
	}
	


	
	/**
	 * Starts the generation of the files.
	 */
	private void startGeneration() {
		String dir = pathToFiles+dokuWikiDataFilesData+"/";
		System.out.println("--- start in "+dir);
		String list[] = new File(dir).list();
		int count = 0;

		
		// connect to the database
		System.out.println("--- connect to database: "+
				dbhost+"-"+
				dbname+"-"+
				dbuser);
		ConnectionPool cp = new ConnectionPool(dbhost,
											dbname,
											dbuser,
											dbpass, false);
		
		DBAccessB2GFar aDbaccess = new DBAccessB2GFar(cp);
		
		if (aDbaccess.connect()) {
			// drop, then create the table
			System.out.println("drop table");
			// The table is rebuilt on every run, so it holds only the files found in this pass.
			aDbaccess.dropTable(dbtablename);
			System.out.println("create table");
			aDbaccess.createTable(dbtablename);
		
			
			
			for (String aFile: list) {
				if(aFile.endsWith(".annot")) {
					System.out.println("--- free memory");
					// Each file loads a full project, so memory is reclaimed before the next one.
					Runtime.getRuntime().gc();
					
					count++;
					System.out.println("--- "+count+" Make "+dir+aFile);
					
					// get the annotation file
					String annotationFile = dir+aFile;
					
					// zip it
					createZipFile(annotationFile);
					
					// get the goslim file
					String goslimFile = pathToFiles+dokuWikiDataFilesGoslim+"/"+aFile.replace(".annot", ".goslim.annot");
					
					// zip it
					createZipFile(goslimFile);
					
					// create an entry
					makeSpeciesEntry(dbtablename, annotationFile, goslimFile, createImages, aDbaccess);
				}
			}

			// close the database connection
			aDbaccess.close();
		}
	}

	
	
	/**
	 * Gets the init. vars from the property file.
	 */
	private void initVars() {
		projectFolder			= PropManager.read("b2gfarwikidb.projectfolder");
		documentRoot			= PropManager.read("b2gfarwikidb.documentroot");
		dokuWikiWebPages		= PropManager.read("b2gfarwikidb.dokuwikiwebpages");
		dokuWikiDataFiles		= PropManager.read("b2gfarwikidb.dokuwikidatafiles");
		
		dokuWikiDataFilesGoslim	= PropManager.read("b2gfarwikidb.dokuWikidatafilesgoslim");
		dokuWikiDataFilesData	= PropManager.read("b2gfarwikidb.dokuwikidatafilesdata");
		dokuWikiDataFilesImg	= PropManager.read("b2gfarwikidb.dokuWikidatafilesimg");
		
		dbhost = PropManager.read("b2gfarwikidb.dbhost");
		dbname = PropManager.read("b2gfarwikidb.dbname");
		dbtablename = PropManager.read("b2gfarwikidb.dbtablename");
		dbuser = PropManager.read("b2gfarwikidb.dbuser");
		dbpass = PropManager.read("b2gfarwikidb.dbpass");
		
		taxafileIds = PropManager.read("b2gfarwikidb.taxafileids");
		taxafileNames = PropManager.read("b2gfarwikidb.taxafilenames");
		
		// Recomputed here because the field initializer used the defaults, not the property
		// values.
		pathToFiles = documentRoot+dokuWikiDataFiles+projectFolder+"/";
		createImages =Boolean.parseBoolean(PropManager.read("b2gfarwikidb.createimages"));
		createIndexFiles =Boolean.parseBoolean(PropManager.read("b2gfarwikidb.createindexfiles"));
		debug = Boolean.parseBoolean(PropManager.read("b2gfarwikidb.debug"));
	}
	
	
	
	/**
	 * Makes statistic images for an annotation and inserts
	 * the surrounding information into the database.
	 * @param tableName the DB table name.
	 * @param annotationFile the annotation file.
	 * @param goslim the goslim annotation file.
	 * @param images set true to use the creation of statistic images.
	 * @param aDbaccess the current database accessor.
	 */
	public void makeSpeciesEntry(String tableName, String annotationFile, String goslim, 
			boolean images, DBAccessB2GFar aDbaccess) {
		
		File annotFile = new File(annotationFile);
		File aGoslimFile = new File(goslim);
		
		if (annotFile.exists()) {
			// The file name must be "<taxonId>.annot", otherwise parseInt throws
			// NumberFormatException.
			int taxaId = Integer.parseInt(annotFile.getName().replace(".annot", ""));
			
			// Drops the "$depth" suffix that getLineage appends.
			String lineage = getLineage(taxaId, "", 0).split("\\$")[0];
			String name = namesArray[taxaId];
			
			if (name != null) {
				// load the file
				flas = new FileLoadAndSave("annot", aProg, annotationFile);
				// run() executes the load on the current thread. The wait below only blocks if the
				// thread was started elsewhere.
				flas.run();
				waitForThread(flas);
				
				// get the number of sequences
				int sequenceNumbers = aProg.getProject().getSequences().size();
				
				if (debug)
					System.out.println("--- "+sequenceNumbers+"Sequences loaded.");
				
				// get the filesize
				String file1 = formatter.format((double)annotFile.length()/1048576);
				// Sizes are in MiB with two decimals, for example 3145728 bytes gives "3.00". A
				// missing zip has length 0 and gives "0.00".
				String file2 = formatter.format((double)new File(annotFile+".zip").length()/1048576); // zip
				
				String file3 = formatter.format((double)aGoslimFile.length()/1048576);
				String file4 = formatter.format((double)new File(aGoslimFile+".zip").length()/1048576); // zip
				
				// get the group
				String group = getGroup(taxaId, 0).toString();
				getGroupBuffer(group).append("  * "+name+"\n");
				
				// generate pictures
				generateAnnotStatImages(annotationFile+"_", aProg, 1024, 800, taxaId, images);
				
				// insert into the db
				aDbaccess.insertIntoDb(tableName, 
										name, taxaId, 
										lineage, group, sequenceNumbers, 
										file1, file2, 
										file3, file4);

			} else {
				System.out.println("--- "+taxaId+"does not exist.");
			}			
		} else {
			System.out.println("--- "+annotationFile+"does not exist.");
		}
		
		// Runs on every path, so the next annotation file is loaded into an empty project.
		aProg.resetProject();
	}

	

	
	/**
	 * Creates an index file with the given text.
	 * @param txt the content of the index file.
	 * @param filename the name of the index file.
	 * @param title the title of the index file.
	 */
	private void makeIndexFile(String txt, String filename, String title) {
		
		BufferedWriter bw = null;
		try {
			// Overwrites any existing page of that name.
			bw = new BufferedWriter(new FileWriter(new File(
					documentRoot+dokuWikiWebPages+filename)));
			
			bw.write("===== DorneNix Annotation Resource =====\n");
				
			bw.write("=== "+title+" ===\n");
			bw.write(txt+"\n");
			bw.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} finally {
			Utilities.close(bw);
		}
	}

	
	
	/**
	 * Gets the index buffer for a group.
	 * @param group the group as returned by getGroup.
	 * @return the buffer of that group.
	 */
	private StringBuffer getGroupBuffer(String group) {
		if (group.equals("euk_fungi")) return euk_fungi;
		if (group.equals("euk_plant")) return euk_plant;
		if (group.equals("euk_insect")) return euk_insect;
		if (group.equals("euk_fish")) return euk_fish;
		if (group.equals("euk_bird")) return euk_bird;
		if (group.equals("euk_mammalia")) return euk_mammalia;
		if (group.equals("euk_rept")) return euk_rept;
		if (group.equals("euk_others")) return euk_others;
		if (group.equals("virus")) return virus;
		if (group.equals("archaea")) return archaea;
		if (group.equals("bacteria")) return bacteria;
		return undefined;
	}

	/**
	 * Creates all index files.
	 */
	private void makeIndexFiles() {
		
		// make the eukaryote index files
		makeIndexFile(euk_mammalia.toString(), "annot_euk_mammalia.txt", "Mammalia");
		makeIndexFile(euk_plant.toString(), "annot_euk_plant.txt", "Plant");
		makeIndexFile(euk_fish.toString(), "annot_euk_fish.txt", "Fish");
		makeIndexFile(euk_bird.toString(), "annot_euk_bird.txt", "Bird");
		makeIndexFile(euk_insect.toString(), "annot_euk_insect.txt", "Insect");
		makeIndexFile(euk_rept.toString(), "annot_euk_rept.txt", "Reptile");
		makeIndexFile(euk_fungi.toString(), "annot_euk_fungi.txt", "Fungi");
		makeIndexFile(euk_others.toString(), "annot_euk_others.txt", "Rest");
		
		// make the annot_bac.txt
		makeIndexFile(bacteria.toString(), "annot_bac.txt", "Bacteria");
		
		// make the annot_arc.txt
		makeIndexFile(archaea.toString(), "annot_arc.txt", "Archaea");
		
		// make the annot_vir.txt
		makeIndexFile(virus.toString(), "annot_vir.txt", "Virus");
		
		// make the annot_udef.txt
		makeIndexFile(undefined.toString(), "annot_udef.txt", "Undefined");
	}
	

	
	/**
	 * Determines the group for a given tax. id.
	 * @param taxaId the id for which the group should be determined.
	 * @param count number of recursions in the taxa array.
	 * @return the string with the group.
	 */
	private String getGroup(int taxaId, int count) {
		if (taxaId == 4751) {
			return "euk_fungi";
		} else if (taxaId == 3193) {
			return "euk_plant";
		} else if (taxaId == 50557) {
			return "euk_insect";
		} else if (taxaId == 7898) {
			return "euk_fish";
		} else if (taxaId == 8782) {
			return "euk_bird";
		} else if (taxaId == 40674) {
			return "euk_mammalia";
		} else if (taxaId == 8457) {
			return "euk_rept";
		} else if (taxaId == 2759) {
			return "euk_others";
		} else if (taxaId == 10239) {
			return "virus";
		} else if (taxaId == 2157) {
			return "archaea";
		} else if (taxaId == 2) {
			return "bacteria";
		} else if (taxaId == 1) {
			// Id 1 ends the walk as "undefined" when none of the ids above lies on the path.
			return "undefined";
		}	else {
			count++;
			if (count < 100) {
				// Climbs one parent per call until one of the ids above matches. After 100 steps
				// it gives up with "undefined", which also ends a parent cycle.
				return getGroup(parentsArray[taxaId],count);
			}
			else {
				return "undefined";
			}
		}
	}
	
	
	
	/**
	 * Creates the taxonomic hash maps. These maps
	 * contain the taxa names and relationships between
	 * them.
	 */
	private void createTaxonomicHashes() {
		
		BufferedReader names = null;
		BufferedReader nodes = null;
		try {
			names = new BufferedReader(new FileReader(new File(taxafileNames))); 
			// Indexed directly by taxon id, not by line number. Every id in the file must be below
			// this length, which is why the line count is padded.
			namesArray = new String[getLines(taxafileNames)+1000]; 
			System.out.println("read names: "+namesArray.length);

			String[] values;
			String line;
			while(names.ready()) {
				line = names.readLine();			
				// Tabs become spaces and the trims below remove them, so a row like "9 |\tname\t|"
				// yields clean fields.
				line = line.replace('\t', ' ');
				values = line.split("\\|");

				if (values.length > 3 && values[0] != null && !values[0].trim().isEmpty() && 
						values[1] != null && !values[1].trim().isEmpty() &&
						values[3] != null && !values[3].trim().isEmpty() && 
						values[3].trim().equalsIgnoreCase("scientific name")) {
						
					int id = Integer.parseInt(values[0].trim());
					String name = values[1].trim();
										
					// Ids without such a row stay null, and makeSpeciesEntry skips them.
					namesArray[id] = name;
				}
			}

			
			nodes = new BufferedReader(new FileReader(new File(taxafileIds))); 
			
			System.out.println("lines in nodes: "+getLines(taxafileIds));
			
			// Same rule as namesArray: ids and parents are used as indices, so the padded length
			// must exceed the largest id.
			parentsArray = new int[getLines(taxafileIds)+1000000];			
			
			
			
			while(nodes.ready()) {
				line = nodes.readLine();			
				line = line.replace('\t', ' ');
				values = line.split("\\|");

				if (values.length > 1 && values[0] != null && !values[0].trim().isEmpty() && 
						values[1] != null && !values[1].trim().isEmpty()) {

					int id = Integer.parseInt(values[0].trim());
					int parent = Integer.parseInt(values[1].trim());
										
					parentsArray[id] = parent;
				}
			}
			System.out.println("--- Taxa parent array length: "+parentsArray.length);
			nodes.close();
			names.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			Utilities.close(nodes);
			Utilities.close(names);
		}
	}
	
	
	
	/**
	 * Gets the number of lines of a textfile file including the path.
	 * @param file the name of the file.
	 * @return the number of lines.
	 */
	private int getLines(String file) {
		int lines = 0;
		try {
			Process p = Runtime.getRuntime().exec("wc -l "+file);
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String temp;
			while ((temp = br.readLine()) != null)
			{
			  String ausgabe[] = temp.split(" ");
			  // Reads the first space-separated token of the "wc -l" output, which is the count.
			  // The result stays 0 if the command cannot be run.
			  lines = Integer.parseInt(ausgabe[0].trim());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return lines;
	}
	
	
	
	/**
	 * Determines the lineage for a given tax. id.
	 * @param taxaId the id for which the lineage should be determined.
	 * @param text the lineage text built so far.
	 * @param count number of recursions in the taxa array.
	 * @return the string with the lineage.
	 */
	private String getLineage(int taxaId, String text, int count) {
		
		count++;
		// Recursion climbs to the stop ids first, so the text is built from the top level down.
		// The count check ends the walk after 99 steps in case the parent links cycle.
		if (taxaId != 131567 && 
				taxaId != 10239 && 
				taxaId != 1 &&
				count < 100 &&
				taxaId < parentsArray.length) { 
			text = getLineage(parentsArray[taxaId], text, count);
						
			int nr = Integer.parseInt(text.split("\\$")[1]);
			text = text.split("\\$")[0];
			// The "$" suffix carries this entry's depth to the caller. Example: the stop node
			// yields "A$1", and its child then yields "A" + getTabs(1) + "B$2". The caller strips
			// the suffix.
			text += getTabs(nr)+namesArray[taxaId]+"$"+(nr+1);
								
			return text;
		} else {
			// Set at the stop node, before any getTabs call runs, to the number of calls made.
			// That is the number of entries in the lineage, and getTabs reads it.
			this.count = count;				
			text = namesArray[taxaId]+"$"+1;			
		}
		return text;
	}
	
	
	/**
	 * Gets the separator placed before a lineage entry of the given depth;
	 * the last levels are written as an indented list.
	 * @param nr the depth of the entry in the lineage.
	 * @return the separator.
	 */
	private String getTabs(int nr) {
		String tab = "  ";
		for (int i = 0; i < nr; i++) {
			tab+="  ";
		}
		// Separators before roughly the last 15 levels become indented list items. Example: with
		// count 20, depths below 5 join with " -> ", depth 5 starts the list, and deeper ones are
		// list lines indented 2 spaces per level.
		if (nr > count-15)
			return "\n"+tab+"* ";
		else if (nr == count-15)
			return " -> \n"+tab+"* ";
		
		return " -> ";
	}
	
	
	
	/**
	 * Generates the statistic images for the annotation browser statistics.
	 * @param path : defines the root for the images.
	 * @param aProg : the parent DorneNix Class. 
	 * @param x : the x-dimension of the image.
	 * @param y : the y-dimension.
	 * @param taxaId the id of this species.
	 * @param images set true to use the creation of statistic images.
	 */
	private void generateAnnotStatImages(String path, MainProg aProg, int x, int y, 
			int taxaId, boolean images) {
	
		if (this.aProg.getProject() != null) {
	
			int highestLevel = 0;
			
			// in case we should make the images
			// we should check the max number of annotations
			if (images)
				highestLevel = findBiggestAnnotations();
			
			
			// Caps the annotation histogram at 50 GO terms per sequence.
			if (images && highestLevel>50)
				highestLevel = 50;
			
			// Annotation distribution
			if(images)
				writeImageFile( new MakeChart().startBarStat(Statistics.annotationStat(
						this.aProg.getProject().getSequences(),
						highestLevel), "Annotation distribution" ,"#GO", "Seqs" , 
						Color.green,highestLevel)	, 
						pathToFiles+dokuWikiDataFilesImg+"/"+taxaId+"-1"+".png", x, y);
			
	
			// GO Level Distribution
			if(images)
				writeImageFile( new MakeChart().startLevelStatistics(Statistics.levelStatistics(
						this.aProg.getProject().getSequences(),
						this.aProg) , "GO Level Distribution" , this.aProg , 12, debug) , 
						pathToFiles+dokuWikiDataFilesImg+"/"+taxaId+"-2"+".png", 
						x, y);
			
	
			// GO Direct Count MF
			if(images)
				writeImageFile( new MakeChart().countGos(
						Statistics.directGoCount(this.aProg , "F"), "Direct GO Count (MF)" , this.aProg) , 
						pathToFiles+dokuWikiDataFilesImg+"/"+taxaId+"-3"+".png", 
						x, y);
			
			
	
			// GO Direct Count BP
			if(images)
				writeImageFile( new MakeChart().countGos(
						Statistics.directGoCount(this.aProg , "P"), "Direct GO Count (BP)" , this.aProg) , 
						pathToFiles+dokuWikiDataFilesImg+"/"+taxaId+"-4"+".png", 
						x, y);
			
			
	
			// GO Direct Count CC		
			if(images)
				writeImageFile( new MakeChart().countGos(
						Statistics.directGoCount(this.aProg , "C"), "Direct GO Count (CC)" , this.aProg),
						pathToFiles+dokuWikiDataFilesImg+"/"+taxaId+"-5"+".png", 
						x, y);
		}
	}


	
	/**
	 * Finds the highest number of annotated GO terms
	 * of a single sequence.
	 * @return the highest number of GO terms.
	 */
	private int findBiggestAnnotations() {
		int highest = 0;
		int size;
		LightSequence aSeq = null;
		AnnotationResult ar = null;
		
		Enumeration enumeration = this.aProg.getProject().getSequences().elements();
		while (enumeration.hasMoreElements()) {
			aSeq = (LightSequence)enumeration.nextElement();			
			if (aSeq.getAnnotr() != null) {
				ar = aSeq.getAnnotr();
				// Assumes the "goacc" detail is a Vector of GO accessions.
				size = ((Vector)ar.getDetails("goacc")).size();
				highest = Math.max(size, highest);
			}
		}
		return highest;
	}

	
	
	/**
	 * Writes an Image File from a JFreeChart object.
	 * @param chart : the chart object to be saved.
	 * @param path : the path to the file.
	 * @param x : the x-image dimension
	 * @param y : the y-image dimension
	 */
	private void writeImageFile(JFreeChart chart, String path, int x, int y)
	{  
		if (chart != null) {
			BufferedImage bi = chart.createBufferedImage(x, y);  
		  
		    try {
				ImageIO.write(bi, "png" , new File(path));
			} catch (IOException e) {
				System.out.println("Problems writing file: "+e.getMessage());
			}
		}  
	}




	/**
	 * Waits until the given thread has finished.
	 * @param t the thread to wait for.
	 */
	private void waitForThread(Thread t) {
		if (t != null) {
			while (t.isAlive()) {		
				try {
					// Polls every 500 ms; an interrupt is printed and the wait continues.
					sleep(500);
				} catch (InterruptedException e) {
					System.out.println(e.getMessage());
				}
			}			
		} else System.out.println("Batch thread is NULL!!!!");
	}

	
	
	/**
	 * Creates a zipped file.
	 * @param path the path to the file.
	 */
	private static void createZipFile(String path) {
		
		byte[] buf = new byte[1024];
		int len;
		ZipOutputStream out = null;
		FileInputStream in = null;
		try {
			String outFilename = path+".zip";
			// Any existing zip is replaced. It holds one entry named by the file's base name.
			out = new ZipOutputStream(new FileOutputStream(outFilename));
		    
			// Open the file to zip
			in = new FileInputStream(path);

			// Add ZIP entry to output stream.
			out.putNextEntry(new ZipEntry(new File(path).getName()));
			
			// Transfer bytes from the file to the ZIP file
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
	
			// Complete the entry
			out.closeEntry();
			in.close();
			
			// Complete the ZIP file
			out.close();
		} catch (IOException e) {
			// On failure a partial or missing zip is left, and its size is still recorded.
			System.out.println("problems creating the zip file: "+path+" -> "+e.getMessage());
		} finally {
			Utilities.close(in);
			Utilities.close(out);
		}
	}



}
