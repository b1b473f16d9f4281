/*
 * Builds wiki pages for a set of species annotation files. main walks the data folder and zips
 * each .annot file and its matching GO-slim file. makeSpeciesEntry then loads the annotation into
 * the shared MainProg project and writes a species page with lineage, download links, viewer links
 * and statistics sections. It also appends an index line to the group buffer chosen by walking up
 * the taxonomy. Taxonomy names and parent links are read once in the constructor into arrays
 * indexed by taxon id, and makeIndexFiles must run after all entries because it writes out what
 * the buffers have gathered.
 */
package es.dornenix.prog;

import es.dornenix.data.AnnotationResult;
import es.dornenix.data.LightSequence;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;

/**
 * Of the Thread features, only sleep is used here, inside waitForThread.
 */
public class B2GFarWiki extends Thread {
	
	
	
	private static String wikiName = "dokuwiki/";
	private static String projectFolder="species";
	private static String documentRoot = "/var/www/"+wikiName;
	private static String dokuWikiWebPages = "data/pages/";
	private static String dokuWikiFiles = "data/media/";
	/**
	 * Species page files go in the projectFolder subfolder of the wiki pages folder. pathToFiles
	 * follows the same pattern under the media folder and holds the data, goslims and img
	 * subfolders used below.
	 */
	private static String pathToSpeciesPages = documentRoot+dokuWikiWebPages+projectFolder+"/";
	private static String pathToFiles = documentRoot+dokuWikiFiles+projectFolder+"/";
	private static String taxaUrl = "http://www.ncbi.nlm.nih.gov/Taxonomy/Browser/wwwtax.cgi?mode=Info&id=";
	/**
	 * Viewer links append ':'-separated namespaces to this base, such as ":goslims:" plus the
	 * GO-slim file name.
	 */
	private static String finalMediaURL = "http://wiki.example/_media/"+projectFolder;
	
	
	/**
	 * A single project holder is reused for every species: makeSpeciesEntry loads one file into it
	 * and resets it before the next file.
	 */
	private MainProg aProg;

	/**
	 * Parent taxon id for each taxon id, filled from nodes.dmp; ids never listed stay 0.
	 */
	private int[] parentsArray;
	/**
	 * Scientific name for each taxon id, filled from names.dmp; ids without a "scientific name"
	 * row stay null.
	 */
	private String[] namesArray;
	
	public static void main(String[] args) {
		B2GFarWiki spst = new B2GFarWiki();
		// With createImages false, pages still reference the chart PNGs but none are rendered, so
		// whatever already sits in the img folder is left as it is.
		boolean createImages = false;
		boolean createIndexFiles = true;
		String dir = pathToFiles+"data/";
		System.out.println("start in "+dir);
		int count = 0;
		for (String aFile : new File(dir).list()){
			if(aFile.endsWith(".annot")){
					
				count++;
				System.out.println(count + " Make "+dir+aFile);
				
				String huhu = dir+aFile;
				// Both zips are built before the page because makeSpeciesEntry prints the size of
				// file.zip. A zip whose build failed is deleted, and its size then prints as
				// 0.00MB, since File.length gives 0 for a missing file.
				createZipFile(huhu);
				// The GO-slim file takes the full annot name plus ".goslim", e.g. "123.annot"
				// becomes goslims/"123.annot.goslim".
				String haha = pathToFiles+"goslims/" + aFile + ".goslim";
				createZipFile(haha);
				spst.makeSpeciesEntry(huhu,haha,createImages);
			}
		}
		// Index pages are written only after the loop, because each makeSpeciesEntry call has
		// added a line to one of the group buffers.
		if(createIndexFiles)
			spst.makeIndexFiles();
		System.out.println("stop");
	}
	
	/**
	 * Writes path+".zip" holding one entry named after the file's base name, copying through a
	 * 1024-byte buffer. On IOException it closes whatever streams were opened, deletes the partial
	 * zip and returns, so one bad file does not stop the batch.
	 */
	private static void createZipFile(final String path){
		byte[] buf = new byte[1024];
		String outFilename = path + ".zip";
		FileOutputStream fos = null;
		ZipOutputStream out = null;
		FileInputStream in = null;
		try {
		    fos = new FileOutputStream(outFilename);
		    out = new ZipOutputStream(fos);
		    in = new FileInputStream(path);
		    out.putNextEntry(new ZipEntry(new File(path).getName()));
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.closeEntry();
			in.close();
			out.close();
		} 
		catch(IOException e) {
			System.out.println("problems creating the zip file: "+path+" -> "+e.getMessage());
			Utilities.close(in);
			Utilities.close(out);
			Utilities.close(fos);
			new File(outFilename).delete();
		}
	}
	
	/**
	 * Each buffer collects index lines for one taxonomic group: makeSpeciesEntry fills it through
	 * getGroup, and makeIndexFiles writes it out.
	 */
	private StringBuffer bacteria = new StringBuffer();
	private StringBuffer archaea = new StringBuffer();
	private StringBuffer euk_mammalia = new StringBuffer();
	private StringBuffer euk_plant = new StringBuffer();
	private StringBuffer euk_fish = new StringBuffer();
	private StringBuffer euk_bird = new StringBuffer();
	private StringBuffer euk_insect = new StringBuffer();
	private StringBuffer euk_rept = new StringBuffer();
	private StringBuffer euk_fungi = new StringBuffer();
	private StringBuffer euk_others = new StringBuffer();
	private StringBuffer virus = new StringBuffer();
	private StringBuffer undefined = new StringBuffer();
	
	/**
	 * Overwrites the named page under the wiki pages folder with a fixed header, the group title
	 * and the collected lines. An IOException is only printed, which leaves that index page
	 * unwritten.
	 */
	private void makeIndexFile(String txt, String filename, String title){
		// Open an output stream
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(new File(documentRoot+dokuWikiWebPages+filename)));
			bw.write("===== DorneNix Annotation Resource =====\n");
			bw.write("=== "+title+" ===\n");
			bw.write(txt+"\n");
			bw.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		
	}
	
	private void makeIndexFiles(){
		makeIndexFile(euk_mammalia.toString(), "annot_euk_mammalia.txt", "Mammalia");
		makeIndexFile(euk_plant.toString(), "annot_euk_plant.txt", "Plant");
		makeIndexFile(euk_fish.toString(), "annot_euk_fish.txt", "Fish");
		makeIndexFile(euk_bird.toString(), "annot_euk_bird.txt", "Bird");
		makeIndexFile(euk_insect.toString(), "annot_euk_insect.txt", "Insect");
		makeIndexFile(euk_rept.toString(), "annot_euk_rept.txt", "Reptile");
		makeIndexFile(euk_fungi.toString(), "annot_euk_fungi.txt", "Fungi");
		makeIndexFile(euk_others.toString(), "annot_euk_others.txt", "Rest");
		makeIndexFile(bacteria.toString(), "annot_bac.txt", "Bacteria");
		makeIndexFile(archaea.toString(), "annot_arc.txt", "Archaea");
		makeIndexFile(virus.toString(), "annot_vir.txt", "Virus");
		makeIndexFile(undefined.toString(), "annot_udef.txt", "Undefined");
	}
	
	/**
	 * Loads the taxonomy arrays once for all species. Load errors are only printed, so the arrays
	 * can stay partly or wholly unfilled, and later lookups then see null names and 0 parents.
	 */
	public B2GFarWiki() {
		aProg = new MainProg(false, "./.speciesInfo/", "speciesInfo.properties");
		aProg.setProject(MainProg.createProject(), "speciesInfo");
		try {
			createTaxonomicHashes();
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Loads one annotation file into the shared project, writes one wiki page for it and empties
	 * the project again. The file name without ".annot" must be the numeric taxon id.
	 */
	public void makeSpeciesEntry(String file, String goslim, boolean images){
		NumberFormat formatter = new DecimalFormat("0.00"); 
		Runtime.getRuntime().gc();
		
		File aFile = new File(file);
		File aGoslimFile = new File(goslim);
		if(aFile.exists()){
			// The taxon id comes from the file name, e.g. "123.annot" gives 123. A non-numeric
			// name throws NumberFormatException, which is not caught here.
			int taxaId = Integer.parseInt(aFile.getName().replace(".annot",""));
			
			// getLineage returns "text$depth"; only the text part goes on the page.
			String lineage = getLineage(taxaId,"",0).split("\\$")[0];
			
			String name = namesArray[taxaId];
			
			
			StringBuffer wiki = new StringBuffer();
			wiki.append("===== "+name+"=====\n");
			wiki.append("(TaxaId: [["+taxaUrl+taxaId+"|"+taxaId+"]])\\\\ \n");
			wiki.append("==== Taxonomy ====\n");
			wiki.append("  * "+lineage+" \\\\ \n");
			
			// load the annotation file into the project
			FileLoadAndSave flas = new FileLoadAndSave("annot",aProg, file);
			flas.run();
			// The sequence count read below must come from a completed load, so this blocks until
			// flas is no longer alive.
			waitForThread(flas);

			wiki.append("==== General Information ====\n");
			int sequenceNumbers = aProg.getProject().getSequences().size();
			wiki.append("**"+sequenceNumbers+"** sequences could be assigned with Gene Ontology based functional information. \\\\ These sequences are non-redundant sequences all checked for uniqueness with a 128bit hash code (MD5). \\\\ \n");
			wiki.append("To select the sequences of interest please use the \"Select\" functions in DorneNix. The annotation file downloadable in the following section is a tab-delimited file with the following columns: \\\\ \n");
			wiki.append("  Column1: Simap sequence ID (unique sequence ID for every unique amino-acid sequence) \n");
			wiki.append("  Column2: GO accession \n");
			wiki.append("  Column3: Protein ID \n");
			wiki.append("  Column4: Source DB \n");
			wiki.append("  Column5: GI number (only for GenBank entries) \n");
			wiki.append("  Column6: Secondary Protein ID (only for GenBank entries) \n");
			wiki.append("  Column7: Secondary Source DB (only for GenBank entries) \n");
			wiki.append("  Column8: DorneNix annotation score. \n");
			wiki.append("           (The score represents a combination of the sequence similarities,\n");
			wiki.append("           source's evidence code and positions in the GO-graph. Values between \n");
			wiki.append("           55 (annotation cut-off) and 100 are assigned in case of DorneNix annotations. \n");
			wiki.append("           A value of 101 simply mean direct inference from InterPro motifs.)\n");
			wiki.append("==== Data download ====\n");
			wiki.append("=== Annotations ===\n");
			// Sizes are bytes divided by 1024*1024 with two decimals, e.g. 1572864 bytes prints as
			// "1.50".
			wiki.append("{{:"+projectFolder+":data:"+aFile.getName()+"|Annotation file for "+name+" (size: "+formatter.format(aFile.length()/(1024.0*1024.0))+"MB)}}\\\\ \n");
			wiki.append("{{:"+projectFolder+":data:"+aFile.getName()+".zip| Zipped annotation file for "+name+" (size: "+formatter.format(new File(file+".zip").length()/(1024.0*1024.0))+"MB)}}\\\\ \n");
			wiki.append("  * Open directly with DorneNix to explore dataset with more statistics and visualization: [[http://webstart.example/dornenix/webstart/b2gar/dornenix_"+taxaId+".jnlp|{{:b2gweblogomini.jpg?50|}}]] \\\\ \n");
			wiki.append("Please consult the [[:b2gfar#B2G-FAR QuickStart|Quick-Start tutorial]] on the [[:b2gfar|B2G-FAR main page]] on how to use DorneNix with B2G-FAR annotation files or the [[:downloads|DorneNix tutorial]] for general help on how to use the DorneNix application. \\\\ \n");
			wiki.append("=== GO-Slim ===\n");
			
			wiki.append("{{:"+projectFolder+":goslims:"+aGoslimFile.getName()+" |GO-Slim version of annotation file for "+name+" (size: "+formatter.format(aGoslimFile.length()/(1024.0*1024.0))+"MB)}}\\\\ \n");
			wiki.append("{{:"+projectFolder+":goslims:"+aGoslimFile.getName()+".zip |Zipped GO-Slim version of annotation file for "+name+" (size: "+formatter.format(new File(aGoslimFile+".zip").length()/(1024.0*1024.0))+"MB)}}\\\\ \n");
			wiki.append("  * Open directly with DorneNix to explore dataset with more statistics and visualization: [[http://webstart.example/dornenix/webstart/b2gar/dornenix_"+taxaId+"_goslim.jnlp|{{:b2gweblogomini.jpg?50|}}]] \\\\ \n");
			wiki.append("Please consult the [[:b2gfar#B2G-FAR QuickStart|Quick-Start tutorial]] on the [[:b2gfar|B2G-FAR main page]] on how to use DorneNix with B2G-FAR annotation files or the [[:downloads|DorneNix tutorial]] for general help on how to use the DorneNix application. \\\\ \n");
			wiki.append("  * View **GO-Slim** Graph with Babelomics GoGraphViewer: {{:gographlogo.gif?80&nolink}} \\\\ \n");
			// Up to 30000 sequences, three viewer links (process, function, component) are
			// written; above that, only a notice is written.
			if(sequenceNumbers <= 30000){
				wiki.append("    * [[http://babelomics.bioinfo.cipf.es/EntryPoint?loadForm=gographviz&content=associationFile_ref_id="+finalMediaURL+":goslims:"+taxaId+".annot.goslim::::associationFile_ref="+name+" go-slim::::ontology=b::::IdNodeFilter=10::::annotScoreNodeFilter=0::::annotScoreParam=0.6::::modeGraphColoring=bySeqCount::::jobname="+name+" go-slim biological process|Biological process]] (use link and press RUN in GoGraphViewer)\\\\ \n");
				wiki.append("    * [[http://babelomics.bioinfo.cipf.es/EntryPoint?loadForm=gographviz&content=associationFile_ref_id="+finalMediaURL+":goslims:"+taxaId+".annot.goslim::::associationFile_ref="+name+" go-slim::::ontology=m::::IdNodeFilter=10::::annotScoreNodeFilter=0::::annotScoreParam=0.6::::modeGraphColoring=bySeqCount::::jobname="+name+" go-slim molecular function|Molecular function]] (use link and press RUN in GoGraphViewer)\\\\ \n");
				wiki.append("    * [[http://babelomics.bioinfo.cipf.es/EntryPoint?loadForm=gographviz&content=associationFile_ref_id="+finalMediaURL+":goslims:"+taxaId+".annot.goslim::::associationFile_ref="+name+" go-slim::::ontology=c::::IdNodeFilter=10::::annotScoreNodeFilter=0::::annotScoreParam=0.6::::modeGraphColoring=bySeqCount::::jobname="+name+" go-slim cellular component|Cellular component]] (use link and press RUN in GoGraphViewer)\\\\ \n");
			}else
				wiki.append("Sorry, but for species with more than 30.000 sequences no direct graph visualisation in Babelomics can be provided. Please perform graph visualisation in this case through DorneNix. \\\\ \n");
			wiki.append("==== Statistics ====\n");
			// Adds the statistics section; PNGs are drawn only when images is true, under img/
			// named by taxaId with suffixes -1 to -5.
			generateAnnotStatImages(file+"_",aProg,1024,800,wiki,taxaId,images);
			try {
				// The page name is the annot file name with ".txt" in place of ".annot",
				// lower-cased, e.g. "123.annot" gives "123.txt".
				String speciesFileName = pathToSpeciesPages+aFile.getName().replace(".annot",".txt").toLowerCase();
				BufferedWriter bw = new BufferedWriter(new FileWriter(new File(speciesFileName)));
				bw.append(wiki.toString());
				bw.close();
	
				// The index line goes into the buffer of the first known group found among this
				// taxon's ancestors. Like the page write, it is skipped if the write above throws.
				StringBuffer index = getGroup(taxaId, 0);
				index.append("\n[["+projectFolder+":"+new File(speciesFileName).getName().replace(".txt","")+ "|"+name+"]]" + " (TaxaId: [["+taxaUrl+taxaId+"|"+taxaId+"]]) - "+sequenceNumbers+" sequences annotated\\\\ \n");
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}
		// the next annotation file is loaded into an empty project
		aProg.resetProject();
	}

	/**
	 * Walks up parentsArray until it reaches one of the listed group ids; the first match decides
	 * the buffer, so a nearer id beats a broader one.
	 */
	private StringBuffer getGroup(int taxaId, int count) {
		if(taxaId == 4751)
			return euk_fungi;
		else if(taxaId == 3193)
			return euk_plant;
		else if(taxaId == 50557)
			return euk_insect;
		else if(taxaId == 	7898)
			return euk_fish;
		else if(taxaId == 8782)
			return euk_bird;
		else if(taxaId == 40674)
			return euk_mammalia;
		else if(taxaId == 8457)
			return euk_rept;
		else if(taxaId == 2759)
			return euk_others;
		else if(taxaId == 10239)
			return virus;
		else if(taxaId == 2157)
			return archaea;
		else if(taxaId == 2)
			return bacteria;
		else if(taxaId == 1)
			return undefined;
		else{
			// Each step up raises count. After 99 steps without a match (for example a chain stuck
			// at 0), the species falls into the undefined buffer.
			count++;
			if(count<100)
				return getGroup(parentsArray[taxaId],count);
			else
				return undefined;
		}
	}

	/**
	 * Reads names.dmp fully and then nodes.dmp. Both files use "|" between fields; tabs become
	 * spaces and fields are trimmed. Taxon ids must be below 600000, the size of both arrays.
	 */
	private void createTaxonomicHashes() throws NumberFormatException, IOException{
		namesArray = new String[600000];
		parentsArray = new int[600000];
		String path = "/home/jdoe/home/Simap2GO/simap/species_dumps/taxdump/";
		BufferedReader nodes = new BufferedReader(new FileReader(new File(path+"nodes.dmp")));
		BufferedReader names = null;
		try {
		names = new BufferedReader(new FileReader(new File(path+"names.dmp")));
		while(names.ready()){
			String line = names.readLine().replace('\t', ' ');
			String[] values = line.split("\\|");
			// Only rows with more than three fields whose fourth field equals "scientific name"
			// (ignoring case) set a name, so synonyms and other name classes do not overwrite it.
			if(values.length>3)
				if(values[0]!=null && values[0].trim()!="")
					if(values[1]!=null && values[1].trim()!="")
						if(values[3]!=null && values[3].trim()!="")
							if(values[3].trim().equalsIgnoreCase("scientific name")){
								int id = Integer.parseInt(values[0].trim());
								String name = values[1].trim();
								namesArray[id] = name;
							}
		}
		/*
			nodes.dmp: tax_id, parent tax_id, rank, ...
		*/
		while(nodes.ready()){
			String line = nodes.readLine().replace('\t', ' ');
			String[] values = line.split("\\|");
			// The first field is the taxon id and the second its parent; later rows for the same
			// id overwrite earlier ones.
			if(values[0]!=null && values[0].trim()!="")
				if(values[1]!=null && values[1].trim()!=""){
					int id = Integer.parseInt(values[0].trim());
					int parent = Integer.parseInt(values[1].trim());
					parentsArray[id] = parent;
				}
		}
		} finally {
			Utilities.close(nodes);
			Utilities.close(names);
		}
	}
	
	// returns the lineage text and its depth as "text$depth"
	private String getLineage(int taxaId, String text, int count){
		
		count++;
		// Recursion stops at these ids or after 100 levels. The count stored here is the full
		// depth, and getTabs needs it before any level is appended.
		if(taxaId == 131567 || taxaId == 10239 || taxaId == 1 || count>=100){ // root
			this.count = count;
			return namesArray[taxaId]+"$1";
		}else{
			text = getLineage(parentsArray[taxaId],text, count);
			// The depth after "$" becomes the indent level for this name and is increased by one
			// for the caller.
			int nr = Integer.parseInt(text.split("\\$")[1]);
			return text.split("\\$")[0]+getTabs(nr)+ namesArray[taxaId] +"$"+(nr+1);
		}
		
	}
	
	private int count;
	/**
	 * Gives the separator placed before the name at level nr, indented by nr+1 double spaces. The
	 * last 15 levels become nested bullets and the rest are joined with " -> ". With depth 20,
	 * levels 1 to 4 get " -> ", level 5 gets " -> " plus a newline bullet, and levels above 5 get
	 * bullets. With depth 15 or less, every level is a bullet.
	 */
	private String getTabs(int nr){
		String tab = "  ";
		for(int i=0;i<nr;i++)
			tab += "  ";
		if(nr>(count-15))
			return "\n"+tab+"* ";
		else if(nr==(count-15))
			return " -> \n"+tab+"* ";
		else 
			return " -> ";
	}
	
	/**
	 * Always writes the five image references into the page text; the charts are built from
	 * this.aProg's project only when images is true. Nothing at all is written if the project is
	 * null.
	 */
	private void generateAnnotStatImages(String path, MainProg aProg, int x, int y, StringBuffer wiki, int taxaId, boolean images){
		if(this.aProg.getProject() != null){
			int highestLevel = 0;
			if(images) 
				highestLevel = findBiggestAnnotations();
			// The annotation-count chart shows at most 50 bars, even if some sequence has more GO
			// terms.
			if(images && highestLevel>50)
				highestLevel = 50;
			wiki.append("  * Annotation distribution: \\\\ \"How many sequences have how many GO-terms assigned?\" \\\\ (click on image to enlarge it)\n");
			wiki.append("{{ :"+projectFolder+":img:"+taxaId+"-1.png?500&direct&nocache |}}\\\\ \n");
			if(images)
				writeImageFile(new MakeChart().startBarStat(Statistics.annotationStat(this.aProg.getProject().getSequences(),highestLevel),"Annotation distribution","#GO", "Seqs", Color.green, highestLevel), pathToFiles+"img/"+taxaId+"-1.png", x, y);
			wiki.append("  * GO-level distribution: \\\\ \"How specific are these annotations?\" \\\\ \"In which level of the GO-hierarchy are the most annotations?\" \\\\ (click on image to enlarge)\n");
			wiki.append("{{ :"+projectFolder+":img:"+taxaId+"-2.png?500&direct&nocache |}}\\\\ \n");
			if(images)
				writeImageFile(new MakeChart().startLevelStatistics(Statistics.levelStatistics(this.aProg.getProject().getSequences(),this.aProg), "GO Level Distribution", this.aProg, 12, true), pathToFiles+"img/"+taxaId+"-2.png", x, y);
			wiki.append("  * Top-50 molecular function terms: (click on image to enlarge it)\n");
			wiki.append("{{ :"+projectFolder+":img:"+taxaId+"-3.png?500&direct&nocache |}}\\\\ \n");
			if(images)
				writeImageFile(new MakeChart().countGos(Statistics.directGoCount(this.aProg, "F"), "Direct GO Count (MF)", this.aProg), pathToFiles+"img/"+taxaId+"-3.png", x, y);
			wiki.append("  * Top-50 biological process terms: (click on image to enlarge it)\n");
			wiki.append("{{ :"+projectFolder+":img:"+taxaId+"-4.png?500&direct&nocache |}}\\\\ \n");
			if(images)
				writeImageFile(new MakeChart().countGos(Statistics.directGoCount(this.aProg, "P"), "Direct GO Count (BP)", this.aProg), pathToFiles+"img/"+taxaId+"-4.png", x, y);
			wiki.append("  * Top-50 cellular component terms: (click on image to enlarge it)\n");
			wiki.append("{{ :"+projectFolder+":img:"+taxaId+"-5.png?500&direct&nocache |}}\\\\ \n");
			if(images)
				writeImageFile(new MakeChart().countGos(Statistics.directGoCount(this.aProg, "C"), "Direct GO Count (CC)", this.aProg), pathToFiles+"img/"+taxaId+"-5.png", x, y);
		}
	}
	
	/**
	 * Returns the largest number of "goacc" entries held by any annotated sequence. Sequences
	 * without an AnnotationResult are skipped, and an empty project gives 0.
	 */
	private int findBiggestAnnotations() {
		int highest = 0;
		LightSequence aSeq = null;
		AnnotationResult ar = null;
		Enumeration enumeration = aProg.getProject().getSequences().elements();
		while (enumeration.hasMoreElements()){
			aSeq = (LightSequence) enumeration.nextElement();
			if (aSeq.getAnnotr()!=null){
				ar = aSeq.getAnnotr();
				int size = ((Vector) ar.getDetails("goacc")).size();
				highest = Math.max(size,highest);
			}
		}
		return highest;
	}
	
	
	/**
	 * Renders the chart at x by y pixels as a PNG. A null chart writes nothing, and write errors
	 * are only printed.
	 */
	private void writeImageFile(JFreeChart chart, String path,int x ,int y){
		if(chart!=null){
			BufferedImage bi = chart.createBufferedImage(x,y);
			try {
				ImageIO.write(bi, "png", new File(path));
			} catch (IOException e) {System.out.println("Problems writing file: "+e.getMessage());}
		}
	}
	
	/**
	 * Polls every 500 ms until t is no longer alive. An interrupt is printed and polling
	 * continues, and a null thread only prints a message.
	 */
	private void waitForThread(Thread t){
		if(t!=null){
			while(t.isAlive())
				try {
					super.sleep(500);
				} catch (InterruptedException e) {
					System.out.println(e.getMessage());
				}
		}else
			System.out.println("Batch thread is NULL!!!!");
	}
}
