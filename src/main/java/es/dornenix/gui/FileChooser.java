/*
 * Runs the GUI's file dialogs. Most methods set up one shared JFileChooser with MyFileFilter
 * instances, show it, and normalize the chosen path. They then pass the path to the program,
 * usually by starting a FileLoadAndSave thread selected by a mode string, or they write an image
 * or chart file directly. The chooser lives as long as this object, so filters, multi-selection,
 * accept-all and selection mode set by one method carry into the next dialog. After a successful
 * choice most methods store the path as the workspace through PropManager, and setToWorkspace
 * reopens the chooser there. askToSave, callBackSave and callBackOpenFasta share the flas field,
 * so a FASTA load waits for a project save started here.
 */
package es.dornenix.gui;

import com.lowagie.text.pdf.DefaultFontMapper;

import es.dornenix.data.Project;
import es.dornenix.gui.dialogs.BatchDialog;
import es.dornenix.gui.dialogs.GoDbDialog;
import es.dornenix.prog.Console;
import es.dornenix.prog.FileLoadAndSave;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.MakeChart;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.fisher.FisherExport;
import es.dornenix.prog.util.CommonTools;
import es.dornenix.prog.util.GIFOutputStream;
import es.dornenix.prog.util.ImportPIR;
import es.dornenix.prog.util.MyFileFilter;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.jfree.chart.JFreeChart;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Title: DorneNix
 * Description: Shows file choosers to load, import, save and export files
 */
public class FileChooser {

	/**
	 * Owner window of every dialog, and the object that answers checkForProject and receives
	 * addToFavorites and updateDataModel calls.
	 */
	private MainGui aGui;
	/**
	 * Program object taken from the GUI; its current project scopes the workspace property that is
	 * read and written here.
	 */
	private MainProg aProg;
	/**
	 * One chooser shared by all methods. Filters added by earlier calls stay on it, so a dialog
	 * can list filters from previous dialogs.
	 */
	private JFileChooser chooserJFileChooser;
	/**
	 * Save thread started by callBackSave. callBackOpenFasta polls it. It stays null until this
	 * instance saves a project.
	 */
	private FileLoadAndSave flas;
	
	/**
	 * Constructor sets main gui properties
	 */
	public FileChooser(MainGui gui) {
		aGui = gui;
		// Must be assigned before setToWorkspace runs, because that method reads the workspace of
		// aProg's project.
		aProg = gui.getMainProg();
		chooserJFileChooser = new JFileChooser();
		setToWorkspace(chooserJFileChooser);
	}
	
	/**
	 * Opens the chooser at the stored workspace. The stored value is usually a file path.
	 * JFileChooser then uses that file's parent, so "/data/run1/out.txt" opens the dialog in
	 * "/data/run1".
	 */
	private void setToWorkspace(JFileChooser chooserJFileChooser){
		chooserJFileChooser.setCurrentDirectory(new File(PropManager.read(aProg.getProject(), "MainGui.Workspace")));
	}
	
	/**
	 * Reports an unsaved file both as a modal message and on the console.
	 */
	private void fileNotSaved(){
		JOptionPane.showMessageDialog(aGui,"File not saved!","Save project",JOptionPane.INFORMATION_MESSAGE);
		Console.println("File not saved");
	}
	
	/**
	 * Returns OK_OPTION (0) for OK, CANCEL_OPTION for Cancel and CLOSED_OPTION (-1) when the
	 * dialog is closed. Callers compare the result with YES_OPTION, which is also 0, so only OK
	 * lets the write go ahead.
	 */
	private int overWrite(){
		return JOptionPane.showConfirmDialog(aGui,"File exists, overwrite it?","Export",JOptionPane.OK_CANCEL_OPTION);
	}
	
	/**
	 * Static form used where no FileChooser instance exists. A null path is ignored. A null
	 * project writes the global property instead of the project one.
	 */
	public static void changeWorkspace(Project p, String path){
		if(path!=null){
			// The regex "\\\\" matches one backslash and the replacement yields two, so
			// "C:\data\a.dat" is stored as "C:\\data\\a.dat".
			if(p!=null)PropManager.write(p, "MainGui.Workspace", path.replaceAll("\\\\","\\\\\\\\"));
			else PropManager.write("MainGui.Workspace", path.replaceAll("\\\\","\\\\\\\\"));
		}
	}
		
	/**
	 * Always writes under aProg's current project. There is no null check here, so a null path
	 * throws NullPointerException at replaceAll.
	 */
	public void changeWorkspace(String path){
		PropManager.write(aProg.getProject(), "MainGui.Workspace", path.replaceAll("\\\\","\\\\\\\\"));
	}
		
	/**
	 * Makes a new filter for each call. The export methods later compare the chooser's current
	 * filter with this exact local instance to decide what to write.
	 */
	private MyFileFilter getMyFileFilter(String suffix, String desc){
		MyFileFilter ff = new MyFileFilter();
    ff.addSuffix(suffix);
    ff.setDescription(desc);
    return ff;
	}
		
	/**
	 * Shows a filechooser to select a filename for saving the project
	 * Saves the project as *.dat object
	 */
	public void callBackSave() {
		
		// Without a project, checkForProject returns false and no dialog is shown.
		if(!aGui.checkForProject())return;
				
		MyFileFilter dat = getMyFileFilter("dat", "*.dat - Project Files");      
    chooserJFileChooser.addChoosableFileFilter(dat);
    chooserJFileChooser.setFileFilter(dat);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    // Proposes "dornenix_" plus a timestamp as the default name, so repeated saves do not suggest
    // the same file.
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("dornenix_").append(CommonTools.getTimeStamp()).append(".dat").toString()));
				
    // Called again before showing the dialog, so the chooser opens at the latest workspace rather
    // than where it was last left.
    setToWorkspace(chooserJFileChooser);
		String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Save");
    if(returnVal == JFileChooser.APPROVE_OPTION){
    	path = chooserJFileChooser.getSelectedFile().getPath();
    
    	// The suffix test is case-sensitive: "proj" becomes "proj.dat", and "proj.DAT" becomes
    	// "proj.DAT.dat".
    	if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
      	path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }
    	// Starts at 0, the value of YES_OPTION, so a new file is written without a prompt; only an
    	// existing file triggers the overwrite question.
    	int choice = 0;
    	if(new File(path).exists()) choice = overWrite();
    	
    	if(choice== JOptionPane.YES_OPTION){
    		
    		// This save thread is kept in the flas field, unlike the other exports, so
    		// callBackOpenFasta can wait until the project is written.
    		if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(dat)){
    			flas = new FileLoadAndSave("dat", aProg, path);
    			flas.start();
    		}
    		// The workspace is updated as soon as the thread starts, not after the write has
    		// finished.
    		changeWorkspace(path);
    	}else fileNotSaved();	
    }else if(returnVal == JFileChooser.CANCEL_OPTION) fileNotSaved();  
	}
		
	/**
	 * saves B2G tmp file (loaded blast result)
	 * @return boolean
	 */
	public boolean saveGridSession(){
		// Saves the loaded session under a ".grid" name; the boolean result tells the caller
		// whether the write succeeded.
		MyFileFilter grid = getMyFileFilter("grid", "*.grid - Grid Session Files");  
		chooserJFileChooser.addChoosableFileFilter(grid);
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		chooserJFileChooser.setFileFilter(grid);
		// Proposes "grid_session_" plus a timestamp and ".grid" as the default name.
		chooserJFileChooser.setSelectedFile(new File(new StringBuilder("grid_session_").append(CommonTools.getTimeStamp()).append(".grid").toString()));
		setToWorkspace(chooserJFileChooser);
		String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Save");
    
    if(returnVal == JFileChooser.APPROVE_OPTION){
    	path = chooserJFileChooser.getSelectedFile().getPath();
    
    	if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
    		path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }   
    	int choice = 0;
    	if(new File(path).exists()) choice = overWrite();
    	
    	if(choice== JOptionPane.YES_OPTION){
    		if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(grid)){
    			// saveGridBlast runs on this thread, and its result decides the return value; only
    			// a successful write records the workspace and returns true.
    			if(aProg.saveGridBlast(path)){
    				changeWorkspace(path);
    				return true;
    			}
    			 // Reached only when saveGridBlast reports failure; execution then falls through
    			 // to return false.
    			 aProg.receiveMessage("grid session error while saving");	
    		}
    	}else fileNotSaved();
    }else if(returnVal == JFileChooser.CANCEL_OPTION) fileNotSaved();
		// Also returned after Cancel, a declined overwrite, or when the current filter is not this
		// call's grid filter.
		return false;
	}
		
	/**
	 * Loads a grid session
	 */
	public void loadGridSession(){
	
		// The filter is built inline, and no setToWorkspace call is made, so the dialog opens in
		// whatever directory the chooser showed last.
		MyFileFilter grid = new MyFileFilter();
		grid.addSuffix("grid");
		grid.setDescription("*.grid Grid Session");
		chooserJFileChooser.addChoosableFileFilter(grid);
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Load Grid Session");  
		
		if(returnVal == JFileChooser.APPROVE_OPTION){  
			path = chooserJFileChooser.getSelectedFile().getPath();	
			// The session is loaded synchronously. Any non-approve result, including an error,
			// only prints a console line.
			aProg.loadGridSession(path);
			changeWorkspace(path);
		}else Console.println("no grid session loaded");
	}
		
	/**
	 * Creates local GoDb based on a fasta file
	 */
	public void callBackBlastGoDb() {
		// This method adds no filter, so the filters left by earlier dialogs are the only choices.
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		String path = "";
		setToWorkspace(chooserJFileChooser);
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);   
		int returnVal = chooserJFileChooser.showDialog(aGui, "Open Fasta DB");
		if(returnVal == JFileChooser.APPROVE_OPTION){  
			path = chooserJFileChooser.getSelectedFile().getPath();
			// The GoDb dialog is created once and reused on later calls; it is activated before
			// makeGoDb starts, so progress can be shown.
			if(aGui.aGoDbDialog==null)aGui.aGoDbDialog= new GoDbDialog(aGui,false);
			aGui.aGoDbDialog.activate();
			aProg.makeGoDb(path);
		}
	}
			
	/**
	 * Exports a sequence table
	 */
	public void exportTable() {
		
		if(!aGui.checkForProject())return;
		
		// Single TSV filter; the chosen file is written by a FileLoadAndSave thread in "seqTable"
		// mode.
		MyFileFilter txt = getMyFileFilter("txt", "*.txt - TSV");
    chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setFileFilter(txt);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    // Proposes "dornenix_table_" plus a timestamp and ".txt" as the default name.
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("dornenix_table_").append(CommonTools.getTimeStamp()).append(".txt").toString()));
		
		String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export table");
    if(returnVal == JFileChooser.APPROVE_OPTION){
      path = chooserJFileChooser.getSelectedFile().getPath();
    
      if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
      	path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }
    	int choice = 0;
   
      if(new File(path).exists()) choice = overWrite();  
      if(choice== JOptionPane.YES_OPTION){
      	if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(txt)){
      		// The export thread is started and not stored, so nothing here waits for it or learns
      		// whether it succeeded.
      		new FileLoadAndSave("seqTable", aProg, path).start();
      	}
      	changeWorkspace(path);
    		// Printed right after the thread starts, before the file is necessarily complete.
    		Console.println(new StringBuilder("File saved as: ").append(path).toString());
    }else fileNotSaved();
    }else if(returnVal == JFileChooser.CANCEL_OPTION)fileNotSaved();
	}
		
	/**
	 * Exports the mapping
	 */
	void exportMapping() {
		
		if(!aGui.checkForProject())return;
		
		// All three filters share the "txt" suffix and differ only by instance, so the filter left
		// selected in the dialog is what chooses the export format.
		MyFileFilter bySeq = getMyFileFilter("txt", "*.txt - TSV - by Seqs");
		MyFileFilter byGo = getMyFileFilter("txt", "*.txt - TSV - by Gos");
		MyFileFilter byGOstat = getMyFileFilter("txt", "*.txt - TSV - GOstat Format");
		
		chooserJFileChooser.addChoosableFileFilter(bySeq);
		chooserJFileChooser.setFileFilter(bySeq);
		chooserJFileChooser.addChoosableFileFilter(byGo);
		chooserJFileChooser.addChoosableFileFilter(byGOstat);
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		chooserJFileChooser.setSelectedFile(new File(new StringBuilder("dornenix_mapping_").append(CommonTools.getTimeStamp()).append(".txt").toString()));
		
		String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Export mapping");
		if(returnVal == JFileChooser.APPROVE_OPTION){  
			path = chooserJFileChooser.getSelectedFile().getPath();
			if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)
					chooserJFileChooser.getFileFilter()).getSuffix()).toString())) {
				path = new StringBuilder().append(path).append(".").append(((MyFileFilter)
						chooserJFileChooser.getFileFilter()).getSuffix()).toString();
			}
    	int choice = 0;
			if(new File(path).exists()) choice = overWrite();
			if(choice== JOptionPane.YES_OPTION){
				// Maps the selected filter to a mode: by sequence "bySeq", by GO "byGo", GOstat
				// "byGOstat".
				if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(bySeq)) {
					new FileLoadAndSave("bySeq", aProg, path).start();
				} else if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(byGo)) {
					new FileLoadAndSave("byGo", aProg, path).start();
				} else if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(byGOstat)) {
					new FileLoadAndSave("byGOstat", aProg, path).start();
				}	    	
				changeWorkspace(path);
				// The workspace and message are updated even if none of the three filters matched
				// and no thread was started.
				Console.println(new StringBuilder("File saved as: ").append(path).toString());
			}else fileNotSaved();
		}else if(returnVal == JFileChooser.CANCEL_OPTION) fileNotSaved();
	}
		
	/**
	 * Exports the best blast hit data
	 */
	public void exportBestBlastHitData(){
		if(!aGui.checkForProject())return;
		
		// This method neither disables accept-all nor proposes a default name, so the dialog keeps
		// whatever name and filter state the chooser already had.
		MyFileFilter txt = getMyFileFilter("txt", "*.txt - by Seq");
		chooserJFileChooser.addChoosableFileFilter(txt);
  	chooserJFileChooser.setFileFilter(txt);
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export");
    if(returnVal == JFileChooser.APPROVE_OPTION){  
    	String path = chooserJFileChooser.getSelectedFile().getPath();
      if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
      	path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }
      int choice = 0;
      
      if(new File(path).exists()) choice= overWrite();  
		 	if(choice== JOptionPane.YES_OPTION){
					// No filter comparison is made, so any selected filter leads to the same
					// "exportBestBlastHitData" export.
					new FileLoadAndSave("exportBestBlastHitData", aProg, path).start();
				
					changeWorkspace(path);
					Console.println(new StringBuilder("Data exported to: ").append(path).toString());
    		}else Console.println("Data not exported!");
    }else if(returnVal == JFileChooser.CANCEL_OPTION) Console.println("Data not exported");
	}

	/**
	 * Default entry point; exports in the native ".annot" format.
	 */
	public void exportAnnot(){
		exportAnnot("annot");
	}
	
	/**
	 * Exports annotation
	 */
	public void exportAnnot(String type) {
		
		if(!aGui.checkForProject())return;
		
		MyFileFilter filter = null;
		String filePrefix = "annot";
		
		// The list position of each type drives both switches below. indexOf returns -1 for an
		// unknown type, which selects the default branches.
		List<String> types = Arrays.asList("annot", "expGAF", "expAnnotBySeq", "expAnnotByGO", "expAnnotGeneSpring", "expAnnotGoStat");
		switch (types.indexOf(type)) {
		case 0:
			filter = getMyFileFilter("annot", "*.annot - Annotation File");
			filePrefix = "annot"; break;
		case 1:
			filter = getMyFileFilter("txt", "*.txt - GAF v.2: GO Annotation File Format");
			filePrefix = "annot_GAF"; break;
		case 2:
			filter = getMyFileFilter("txt", "*.txt - by Seq");
			filePrefix = "annot_Seqs"; break;
		case 3:
			filter = getMyFileFilter("txt", "*.txt - by GO");	
			filePrefix = "annot_GOs"; break;
		case 4:
			filter = getMyFileFilter("txt", "*.txt - Genespring Format");
			filePrefix = "annot_GeneSpring"; break;
		case 5:
			filter = getMyFileFilter("txt", "*.txt - TSV - GOstat Format");	
			filePrefix = "annot_GoStat"; break;
		// An unknown type still shows a ".annot" dialog with prefix "annot", but the second switch
		// then writes nothing.
		default: filter = getMyFileFilter("annot", "*.annot - Annotation File"); break;
		}
		
		chooserJFileChooser.addChoosableFileFilter(filter);
    chooserJFileChooser.setFileFilter(filter);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    // For example, type "expGAF" proposes "annot_GAF_" plus a timestamp and ".txt".
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder().append(filePrefix).append("_").append(CommonTools.getTimeStamp()).append(".").append(filter.getSuffix()).toString()));
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // The approve button names the format, for example "Export (annot_GAF)".
    int returnVal = chooserJFileChooser.showDialog(aGui, new StringBuilder("Export (").append(filePrefix).append(")").toString());
		 
    if(returnVal == JFileChooser.APPROVE_OPTION){
    	
    	String path = chooserJFileChooser.getSelectedFile().getPath();
  
    	if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
    		// replace the extension of the file name, or append one if there is none
    		int dot = path.lastIndexOf(".");
    		// A dot that sits in a directory name, or no dot at all, leads to appending. For
    		// example, "res.csv" becomes "res.txt", and "/home/u.v/res" becomes
    		// "/home/u.v/res.txt".
    		if(dot <= path.lastIndexOf(File.separatorChar)) dot = path.length();
      	path = new StringBuilder().append(path.substring(0, dot)).append(".").append(filter.getSuffix()).toString();
      }
    	int choice = 0;	
			if(new File(path).exists()) choice = overWrite();
			
			if((returnVal == JFileChooser.APPROVE_OPTION)&&(choice== JOptionPane.YES_OPTION)){
				// The mode strings passed to FileLoadAndSave differ from the type names; for
				// example, "expAnnotByGO" starts mode "expAnnot2".
				switch (types.indexOf(type)) {
				case 0:
					new FileLoadAndSave("expAnnot", aProg, path).start();
					changeWorkspace(path);
					Console.println("Annotation exported (.annot)");
					break;
				case 1:
					new FileLoadAndSave("expAnnotToGAF2", aProg, path).start();
					changeWorkspace(path);
					Console.println("Annotation exported (GAF v.2)");
					break;
				case 2:
					new FileLoadAndSave("expAnnotBySeq", aProg, path).start();
					changeWorkspace(path);
					Console.println("Annotation exported (.txt)");
					break;
				case 3:			
					new FileLoadAndSave("expAnnot2", aProg, path).start();
					changeWorkspace(path);
					Console.println("Annotation exported (.annot)");
					break;	
				case 4:
					new FileLoadAndSave("expAnnotGenespring", aProg, path).start();
					changeWorkspace(path);
					Console.println("Annotation exported (Genespring)");
					break;	
				case 5:
					new FileLoadAndSave("expAnnotbyGOstat", aProg, path).start();
					changeWorkspace(path); 
					Console.println("Annotation exported (GOstat)");
					break;
				default: Console.println("Annotation not exported!");break;
				}
			}
    }
	}
		
	/**
	 * Exports fisher results
	 */
	public void exportFisher(LinkedList results) {
		// Reports the missing project only on the console, unlike the other exports.
		if(!aGui.checkForProject()) {
			Console.println("Enrichment data not exported: no project found.");
			return;
		}	    
		MyFileFilter txt = getMyFileFilter("txt", "*.txt - Enrichment Result");	    
		chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    // Proposes "fisher_" plus a timestamp and ".txt" as the default name.
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("fisher_").append(CommonTools.getTimeStamp()).append(".txt").toString()));

	   
    chooserJFileChooser.setFileFilter(txt);
	  
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export");
    if(returnVal == JFileChooser.APPROVE_OPTION){ 
    	String path = chooserJFileChooser.getSelectedFile().getPath();
      if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
      	path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }
      int choice = 0;
      if(new File(path).exists()) choice= overWrite();   	
    	if(choice== JOptionPane.YES_OPTION){
    		if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(txt)){
    			// The result list is handed unchanged to a FisherExport thread, and the completion
    			// message is printed as soon as that thread starts.
    			new FisherExport(aProg, path, results).start(); 
        	changeWorkspace(path);
        	Console.println("Data exported");      	
      	}else Console.println("Data not exported!");
    	}	
    }else if(returnVal == JFileChooser.CANCEL_OPTION) Console.println("Data not exported");
	}
		
	/**
	 * this asks to save project before loading any other
	 * @return boolean
	 */
	public boolean askToSave(){
		// A true result means the caller may go on. It is returned at once when there is no
		// project or no GUI to ask from.
		if(aProg.getProject()==null||aGui==null)return true;
		Object[] options = new Object[]{"Cancel", "Ignore", "Save"};
		// showOptionDialog returns the index of the pressed button in options, so 0 is Cancel, 1
		// Ignore and 2 Save. Save is preselected. Closing the window returns CLOSED_OPTION (-1).
		int choice = JOptionPane.showOptionDialog(null, "Save project before you continue?", "Save project?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,null,options,options[2]);	
		//choice:(Cancelar = 0, Ignorar = 1, Guardar= 2)
		if (choice==1)return true;
		// callBackSave runs on this FileChooser, so its save thread is stored in this instance's
		// flas field. True is returned as soon as the save dialog closes,
		// whether or not a file was written.
		if (choice==2){callBackSave(); return true;}
		// Reached for Cancel (0) and for a closed dialog (-1), which both stop the caller.
		return false;
	}			
	
	/**
	 * Parses the Fasta file to extract accession numbers and sequences   
	 */
	public void callBackOpenFasta() {
		// Stops if the user cancels the save prompt.
		if(!askToSave())return;
		// Polls every 100 ms on the calling thread until the save thread from callBackSave reports
		// finished, so sequences are not loaded while the old project is still being written.
		while(flas!=null && !flas.isFinished()){
    		try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
    	}
		File aFile = null;
		// Seven filters are offered. The protein and nucleotide "fasta" entries share a suffix and
		// differ only by description and instance.
		MyFileFilter protein = getMyFileFilter("fasta","*.fasta - Protein Sequence File");
		chooserJFileChooser.addChoosableFileFilter(protein); 
		MyFileFilter faa = getMyFileFilter("faa"," *.faa - Protein Sequence File");
		chooserJFileChooser.addChoosableFileFilter(faa); 
		MyFileFilter dna = getMyFileFilter("fasta","*.fasta - Nucleotide Sequence File");
		chooserJFileChooser.addChoosableFileFilter(dna); 
		MyFileFilter ffn = getMyFileFilter("ffn","*.ffn - Nucleotide Sequence File");
		chooserJFileChooser.addChoosableFileFilter(ffn); 
		MyFileFilter fnn = getMyFileFilter("fnn","*.fnn - Nucleotide Sequence File");
		chooserJFileChooser.addChoosableFileFilter(fnn); 
		MyFileFilter fna = getMyFileFilter("fna","*.fna - Nucleotide Sequence File");
		chooserJFileChooser.addChoosableFileFilter(fna); 
		MyFileFilter txt = getMyFileFilter("txt","*.txt - Fasta Sequence File");
		chooserJFileChooser.addChoosableFileFilter(txt);
		// Nucleotide FASTA is preselected, so accepting the dialog without changing the filter
		// loads DNA.
		chooserJFileChooser.setFileFilter(dna);
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Open");  
		if(returnVal == JFileChooser.APPROVE_OPTION){
			path = chooserJFileChooser.getSelectedFile().getPath();
			aFile = chooserJFileChooser.getSelectedFile();
			// The suffix test ignores case. A file with any other suffix is ignored with no
			// message.
			if(path.toLowerCase().endsWith(".fasta")||path.toLowerCase().endsWith(".ffn")||path.toLowerCase().endsWith(".fnn")||
					path.toLowerCase().endsWith(".fna")||path.toLowerCase().endsWith(".txt") ||path.toLowerCase().endsWith(".faa")
					){
				// The protein and the nucleotide filter both use the "fasta" suffix, so only the
				// selected filter tells which loader to start. Having no filter at all, or the text
				// filter, counts as nucleotide.
				if (chooserJFileChooser.getFileFilter()==null||chooserJFileChooser.getFileFilter().equals(dna)||chooserJFileChooser.getFileFilter().equals(ffn)||
						chooserJFileChooser.getFileFilter().equals(fnn)||chooserJFileChooser.getFileFilter().equals(fna)||chooserJFileChooser.getFileFilter().equals(txt)){
					// The loader thread is not stored, so later calls do not wait for it.
					new FileLoadAndSave("dna", aGui.getMainProg(), path).start();
				}
				else if(chooserJFileChooser.getFileFilter().equals(protein)||chooserJFileChooser.getFileFilter().equals(faa)){
					new FileLoadAndSave("protein", aProg, path).start();
				}
				Console.println(new StringBuilder().append("Loading sequences from file: ").append(aFile.getName()).toString());
				// The window title becomes the frame title followed by "  -  " and the loaded
				// file's name.
				aGui.setTitle(new StringBuilder().append(aGui.getFrametitle()).append("  -  ").append(aFile.getName()).toString());
				changeWorkspace(path);
			}
		}
	}			
	
	/**
	 * this shows a filechooser to load a saved *.dat project
	 */			
	public void callBackOpenDat() {
		// Does nothing if the user cancels the save prompt.
		if(!askToSave())return;
		MyFileFilter dat = getMyFileFilter("dat", "*.dat  B2G Project File");
		chooserJFileChooser.addChoosableFileFilter(dat);
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
  	chooserJFileChooser.setFileFilter(dat);
		
  	String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Open"); 
		if(returnVal == JFileChooser.APPROVE_OPTION){ 
			path = chooserJFileChooser.getSelectedFile().getPath();
			// Only a lowercase-insensitive ".dat" path is loaded; any other choice is dropped
			// silently. False is passed because askToSave has already run.
			if(path.toLowerCase().endsWith(".dat"))loadDat(path, false);   	
		}
	}
	
	/**
	 * loads a *.dat file
	 * @param path
	 * @return Thread
	 */
	public Thread loadDat(String path, boolean askToSave) {
		// Callers that have already asked pass false to avoid a second save prompt. A null return
		// means the user cancelled.
		if(askToSave && !askToSave()) return null;
		File aFile = new File(path);
		// This local variable hides the flas field, so callBackOpenFasta does not wait for threads
		// started here.
		FileLoadAndSave flas = null;
		// Suffix tests here ignore case. Callers must pass a path ending in ".dat" or
		// ".annot", because no loader is created for any other suffix.
		if (path.toLowerCase().endsWith(".dat")) {
			flas = new FileLoadAndSave("openDat", aGui.getMainProg(), path);
		}
		else if (path.toLowerCase().endsWith(".annot")) {
			flas = new FileLoadAndSave("annot", aGui.getMainProg(), path);
		}
		flas.start();
		Console.println(new StringBuilder().append("Loading project form file: ").append(aFile.getName()).toString());
		// The path is added to the favorites list before loading has finished.
		aGui.addToFavorites(path);
		changeWorkspace(path);
		// The thread is returned so the caller can join or poll it until the project is loaded.
		return flas;
	}
	
	/**
	 * Merges a given *.dat file with the current project
	 * @param aGui
	 * @param path
	 * @return Thread
	 */
	public static Thread mergeDats(MainGui aGui, String path) {
		// Static so it can be called without a FileChooser instance; it always uses mode
		// "mergeDats" and never prompts.
		File aFile = new File(path);
		FileLoadAndSave flas = null;
		flas = new FileLoadAndSave("mergeDats", aGui.getMainProg(), path);
		flas.start();
		Console.println(new StringBuilder().append("Adding project form file: ").append(aFile.getName()).toString());
		aGui.addToFavorites(path);
		// Uses the static changeWorkspace with the current project; if there is none, the global
		// workspace property is written.
		changeWorkspace(aGui.getMainProg().getProject(), path);
		return flas;
	}
	
	/**
	 * Batch loads a bunch of Fasta files
	 */
	public void callBackOpenBatch() {
		// Multi-selection is switched on for this dialog and stays on for later dialogs that use
		// the shared chooser.
		chooserJFileChooser.setMultiSelectionEnabled(true);
		MyFileFilter protein = getMyFileFilter("fasta","*.fasta  Fasta ProteinSequence File");
		chooserJFileChooser.addChoosableFileFilter(protein);   
		MyFileFilter dna = getMyFileFilter("fasta","*.fasta  Fasta Dna Sequence File");
		chooserJFileChooser.addChoosableFileFilter(dna); 
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		File []toLoad = null;
		String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Select files for batch");  
		if(returnVal == JFileChooser.APPROVE_OPTION){
			// path comes from the primary selected file and is used only for the suffix test and
			// the workspace; toLoad holds every selected file.
			path = chooserJFileChooser.getSelectedFile().getPath();
			toLoad = chooserJFileChooser.getSelectedFiles();
			Console.println("Batch: Selected files:");
			for(File element:toLoad)
				Console.println(element.getName());
		}
		if(toLoad!=null){
			// Only the primary file's suffix is checked; the remaining selected files are passed
			// to the batch unchecked.
			if(path.toLowerCase().endsWith(".fasta")){
				if(chooserJFileChooser.getFileFilter().equals(dna)){
					// The batch dialog receives the whole file array and the mode chosen by the
					// selected filter.
					aGui.aBatchDialog= new BatchDialog(aGui,true,toLoad,"dna");
					aGui.aBatchDialog.activate();
				}
				else if(chooserJFileChooser.getFileFilter().equals(protein)){
					aGui.aBatchDialog=new BatchDialog(aGui,true,toLoad,"protein");
					aGui.aBatchDialog.activate();
				}
				changeWorkspace(path);
			}
		}else Console.println("Batch: No files loaded");
	}
	  
	/**
	 * @return String
	 */
	public String selectSelection(){
		// Returns an empty string when the dialog is not approved, so callers must check before
		// using the result.
		String path="";
		MyFileFilter txt = new MyFileFilter();
		txt.addSuffix("txt");    
		txt.setDescription("*.txt txt-file");
		chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setFileFilter(txt);    
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Load selection");
		if(returnVal == JFileChooser.APPROVE_OPTION){		
			path = chooserJFileChooser.getSelectedFile().getPath();		
			changeWorkspace(path);		
		}else Console.println("Could not load selection");
		return path;
	}
	
	/**
	 * Imports annotation
	 */
	void importAnnotation(){
		// Asks to save first, because importing replaces the loaded data.
		if(!askToSave())return;
		MyFileFilter annot = new MyFileFilter();
		annot.addSuffix("annot");    
		annot.setDescription("*.annot Annotation File");
		chooserJFileChooser.addChoosableFileFilter(annot);
    chooserJFileChooser.setFileFilter(annot);      
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Import Annotation"); 
		if(returnVal == JFileChooser.APPROVE_OPTION){
			path = chooserJFileChooser.getSelectedFile().getPath();
			System.out.println(path);		
			// The import runs synchronously on the chosen path, and the table is refreshed only
			// afterwards, through updateDataModel.
			aProg.importAnnotation(chooserJFileChooser.getSelectedFile().getPath());
			changeWorkspace(path);
			aGui.addToFavorites(path);
			aGui.updateDataModel();
		}else Console.println("no annotation loaded");
	}
	
	/**
	 * Loads mapping file
	 */
	public void parsePirGi2Uni() {
		// No filter is added here, so only filters left by earlier dialogs can be chosen.
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Open PIR Mapping File");
		if(returnVal == JFileChooser.APPROVE_OPTION){  
			path = chooserJFileChooser.getSelectedFile().getPath();
			// The ImportPIR object is created with the path and not kept.
			new ImportPIR(path, aProg);
		}
	}
	
	/**
	 * Saves a gif image
	 * @param image
	 */
	public void saveGif(Image image){
		MyFileFilter gif = new MyFileFilter();
		gif.addSuffix("gif");
		gif.setDescription("*.gif - Gif Images");
		chooserJFileChooser.addChoosableFileFilter(gif);
    chooserJFileChooser.setFileFilter(gif);      
    chooserJFileChooser.setAcceptAllFileFilterUsed(false); 
    // Proposes "GO_Graph" plus a timestamp with no separator, then ".gif".
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("GO_Graph").append(CommonTools.getTimeStamp()).append(".gif").toString()));
    String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Save"); 
		if(returnVal == JFileChooser.APPROVE_OPTION){ 
			path = chooserJFileChooser.getSelectedFile().getPath();
		}
		// Only Cancel skips the write; any other result goes on to the else branch with the
		// current path.
		if(returnVal == JFileChooser.CANCEL_OPTION) Console.println("Image not saved");
    else {
    	// The suffix test ignores case, so "a.GIF" is kept as is. An existing file is overwritten
    	// without a prompt.
    	if(!path.toLowerCase().endsWith(".gif")) path = new StringBuilder(path).append(".gif").toString();
			try {		
				FileOutputStream fo = null;
				fo = new FileOutputStream (path);
				try {
					GIFOutputStream.writeGIF(fo, image);
				} finally {
					// The stream is closed even when writeGIF throws; the IOException is then
					// caught below and reported.
					fo.close();
				}
				changeWorkspace(path);
				Console.println("Image saved");
			} catch (IOException e) {e.printStackTrace(); Console.println("Image not saved");}
      }
	  }
		
	/**
	 * Saves a buffered image
	 * @param image
	 */
	public void saveBufferedImageAsPng(BufferedImage image){
	  	 MyFileFilter png = new MyFileFilter();
				 png.addSuffix("png");
				 png.setDescription("*.png - png Image");
				 chooserJFileChooser.addChoosableFileFilter(png);
	       chooserJFileChooser.setFileFilter(png);   
	       setToWorkspace(chooserJFileChooser);
	       chooserJFileChooser.setAcceptAllFileFilterUsed(false);
	       // Proposes "b2g_stat_" plus a timestamp and ".png", the same prefix used for the SVG
	       // and PDF chart exports.
	       chooserJFileChooser.setSelectedFile(new File(new StringBuilder("b2g_stat_").append(CommonTools.getTimeStamp()).append(".png").toString()));
	       String path = "";
	       chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	   		 int returnVal = chooserJFileChooser.showDialog(aGui, "Save"); 
	   		 if(returnVal == JFileChooser.APPROVE_OPTION){ 
	   			  path = chooserJFileChooser.getSelectedFile().getPath();
	   		 }
	   		 if(returnVal == JFileChooser.CANCEL_OPTION) Console.println("Image not saved");
	       else {
	       	 if(!path.toLowerCase().endsWith(".png")) path = new StringBuilder(path).append(".png").toString();
	   	    	 try { 
	   					 // ImageIO writes the image as PNG to the path, replacing any existing
	   					 // file without a prompt.
	   					 ImageIO.write(image, "png", new File(path));	   					
	   					changeWorkspace(path);
	   					Console.println(new StringBuilder("Image (png) saved: ").append(path).toString());
	   				} catch (IOException e) {e.printStackTrace(); Console.println("Image not saved");}
	    	 }
	     }
	
	/**
	 * Exports the chart as SVG.
	 */
	void exportChartAsSVG(JFreeChart chart, Rectangle bounds){
			MyFileFilter svg = new MyFileFilter();
			svg.addSuffix("svg");
	    svg.setDescription("*.svg - svg Image");
			chooserJFileChooser.addChoosableFileFilter(svg);    
	    chooserJFileChooser.setAcceptAllFileFilterUsed(false); 
	    chooserJFileChooser.setFileFilter(svg);
	    setToWorkspace(chooserJFileChooser);
	    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("b2g_stat_").append(CommonTools.getTimeStamp()).append(".svg").toString()));
	    String path = "";
	   
	    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	   	int returnVal = chooserJFileChooser.showDialog(aGui, "Save"); 
	   	if(returnVal == JFileChooser.APPROVE_OPTION) path = chooserJFileChooser.getSelectedFile().getPath();
		  if(returnVal == JFileChooser.CANCEL_OPTION) Console.println("Image not saved");
			else {
	    	if(!path.toLowerCase().endsWith(".svg")) path = new StringBuilder(path).append(".svg").toString();  
	    	try{	    	  
	    		// Batik builds an empty SVG DOM; SVGGraphics2D turns the chart's Java2D drawing
	    		// calls into SVG elements inside the rectangle given by bounds.
	    		DOMImplementation domImpl =	GenericDOMImplementation.getDOMImplementation();
   	  		Document document = domImpl.createDocument(null, "svg", null);
   	  		SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
   	  		chart.draw(svgGenerator, bounds);
 
   	  		OutputStream outputStream = new FileOutputStream(path);
          try {
          Writer out = new OutputStreamWriter(outputStream, "UTF-8");
          // Writes the DOM as UTF-8 text; true asks Batik to emit style attributes as CSS.
          svgGenerator.stream(out, true);
          outputStream.flush();
          } finally {
          // Closing the underlying stream in finally releases the file even when streaming fails;
          // the IOException is then reported on the console.
          outputStream.close();
          }
	    	changeWorkspace(path);
	    	Console.println(new StringBuilder("Image (svg) saved: ").append(path).toString());
	    	} catch (IOException e) {Console.println(new StringBuilder("Image NOT saved: ").append(e.getMessage()).toString());}
	   }
	}
	
	/**
	 * Saves a SVG file
	 * @param aFile
	 */
	public void saveSvgFile(File aFile){
	   	MyFileFilter svg = new MyFileFilter();
	    svg.addSuffix("svg");
	    svg.setDescription("*.svg - SVG File");
	    chooserJFileChooser.addChoosableFileFilter(svg);  
      chooserJFileChooser.setFileFilter(svg);
      setToWorkspace(chooserJFileChooser);
      chooserJFileChooser.setAcceptAllFileFilterUsed(false);  
      chooserJFileChooser.setSelectedFile(new File(new StringBuilder("GO_Graph").append(CommonTools.getTimeStamp()).append(".svg").toString()));
	    String path = ""; 
	    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	   	int returnVal = chooserJFileChooser.showDialog(aGui, "Save");
    	if(returnVal == JFileChooser.APPROVE_OPTION) path = chooserJFileChooser.getSelectedFile().getPath();
    	if(returnVal == JFileChooser.CANCEL_OPTION) Console.println("SVG not saved");
	    else {
	    	if(!path.toLowerCase().endsWith(".svg")) path = new StringBuilder(path).append(".svg").toString();
		    // Copies the given SVG file, which already exists, byte for byte to the chosen path.
		    FileChannel in = null; FileChannel out = null;   
		    long size = 0;
		    MappedByteBuffer buf = null;
		    try {
		    	in = new FileInputStream(aFile).getChannel();
		    	out = new FileOutputStream(path).getChannel();
		    	// Maps the whole source read-only and writes that buffer to the target channel in
		    	// one call.
		    	size = in.size(); buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);
		    	out.write(buf);
		    	changeWorkspace(path);
		    	// Prints the chooser's selected name, which may lack the ".svg" added to path
		    	// above.
		    	Console.println(new StringBuilder("SVG file saved: ").append(chooserJFileChooser.getSelectedFile().getName()).toString());
		    	Console.println("SVG saved");
		     } catch(IOException e) {Console.println(e.getMessage());
		     } finally {
		    	// Each channel is closed in its own try, so a failure closing one does not prevent
		    	// closing the other.
		    	try { if(in!=null)in.close(); } catch(IOException e) {Console.println(e.getMessage());}
		    	try { if(out!=null)out.close(); } catch(IOException e) {Console.println(e.getMessage());}
		     }
		  }
	  }
	
	/**
	 * @param aSuffix
	 * @return String
	 */
	public String selectFile(String aSuffix){
		MyFileFilter txt = new MyFileFilter();
		txt.addSuffix(aSuffix);
		txt.setDescription(new StringBuilder("*.").append(aSuffix).append(" blast result").toString());
    chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setFileFilter(txt);
    setToWorkspace(chooserJFileChooser);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false); 
    String path = "";
    // Proposes "blastResult." plus the given suffix as the default name; the filter description
    // names the suffix as a blast result.
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("blastResult.").append(aSuffix).toString()));
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
   	int returnVal = chooserJFileChooser.showDialog(aGui, "Save blast result"); 
    if(returnVal == JFileChooser.APPROVE_OPTION){
    	path = chooserJFileChooser.getSelectedFile().getPath();
     	if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
      	path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }
     	// The workspace is recorded before the existence prompt, so it changes even if the user
     	// then cancels.
     	changeWorkspace(path);
     	int choice = 0; 
     	// This method appends nothing itself. It asks about appending and returns the path, and
     	// the caller does the writing.
     	if(new File(path).exists())choice = JOptionPane.showConfirmDialog(aGui,"File exists, append upcoming results?","Save File",JOptionPane.OK_CANCEL_OPTION);
      else choice = 5; // marks a file that does not exist yet
    		// OK_OPTION is 0, and 5 marks a new file, so both lead to returning the path. Cancel
    		// or closing the prompt falls through.
    		if(choice== JOptionPane.OK_OPTION || choice== 5){
			    File afile = new File(path);
			    // createNewFile does nothing for an existing file; a creation failure is only
			    // printed and the path is still returned.
			    try {afile.createNewFile();} catch (IOException e) { Console.println("Error creating File: ");}
			    return path;
    		}
    }else Console.println("no file choosen");
		// Returns a single space, not a path, after Cancel or a declined prompt.
		return " ";
	}
	
	/**
	 * Save a multibar graph
	 */
	public void saveMultiBar() {
		if(!aGui.checkForProject())return;

    MyFileFilter txt = getMyFileFilter("txt", "*.txt");

    chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setFileFilter(txt);
    setToWorkspace(chooserJFileChooser);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    // Proposes "graph_" plus a timestamp and ".txt"; the graph data is written by a thread in
    // "expGraph" mode.
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("graph_").append(CommonTools.getTimeStamp()).append(".txt").toString()));
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export");
    if(returnVal == JFileChooser.APPROVE_OPTION) {
				
    	String path = chooserJFileChooser.getSelectedFile().getPath();
      if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
      	path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }
    	int choice = 0;				
			if(new File(path).exists()) choice = overWrite();
			if(choice== JOptionPane.YES_OPTION){
	    	if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(txt)){
	    		new FileLoadAndSave("expGraph", aProg, path).start();
	    					changeWorkspace(path);
	    					Console.println("Graph exported (.annot)");
	    	}else Console.println("Graph not exported!");
    	}
		}else if(returnVal == JFileChooser.CANCEL_OPTION) Console.println("Graph not exported");	
	}
	
	/**
	 * Import Annotation by accession numbers
	 */
	public void importAnnotationByAcc() {
		// Asks to save first, because importing replaces the loaded data.
		if(!askToSave())return;
		
		MyFileFilter txt = new MyFileFilter();
    txt.addSuffix("txt");
    txt.setDescription("*.txt Accession List File");
    chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setFileFilter(txt);
    setToWorkspace(chooserJFileChooser);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Import Annotation from Accession List");
    if(returnVal == JFileChooser.APPROVE_OPTION){
				
    	path = chooserJFileChooser.getSelectedFile().getPath();		
			// The import runs synchronously, so updateDataModel below sees the imported
			// annotation.
			aProg.importAnnotationByAcc(chooserJFileChooser.getSelectedFile().getPath());
			changeWorkspace(path);
			aGui.updateDataModel();
		}else Console.println("No annotation loaded"); 
	}
				
	/**
	 * Import annotation by GI numbers
	 */
	public void importAnnotationByGi() {
		// Asks to save first, because importing replaces the loaded data.
		if(!askToSave())return;
		
		MyFileFilter txt = new MyFileFilter();
    txt.addSuffix("txt");
    txt.setDescription("*.txt GI List File");
    chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setFileFilter(txt);
    setToWorkspace(chooserJFileChooser);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Import GO-Annotations through a list of GenBank IDs");
    if(returnVal == JFileChooser.APPROVE_OPTION){
				
    	path = chooserJFileChooser.getSelectedFile().getPath(); 
			// Runs the GI-list import synchronously before the workspace and table are updated.
			aProg.importAnnotationByGi(chooserJFileChooser.getSelectedFile().getPath());
			changeWorkspace(path);
			aGui.updateDataModel();
	  }else Console.println("No annotation loaded");
	}

			
	/**
	 * Imports annotation by gene symbols
	 */
	public void importAnnotationByGenes() {
		// Asks to save first, because importing replaces the loaded data.
		if(!askToSave())return;
		
		MyFileFilter txt = new MyFileFilter();
		txt.addSuffix("txt");
		txt.setDescription("*.txt Gene-Symbols with Taxa-ID <gene|taxa> List");
		chooserJFileChooser.addChoosableFileFilter(txt);
		chooserJFileChooser.setFileFilter(txt);
    setToWorkspace(chooserJFileChooser);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Import Annotation from GeneSymbol List");
    if(returnVal == JFileChooser.APPROVE_OPTION){
				
    	path = chooserJFileChooser.getSelectedFile().getPath();		
			// Runs the gene-symbol import synchronously, then refreshes the table model.
			aProg.importAnnotationByGenes(chooserJFileChooser.getSelectedFile().getPath());
			changeWorkspace(path);
			aGui.updateDataModel();
    }else Console.println("No annotation loaded");	
	}
			
	/**
	 * Exports fasta sequences
	 */
	public void exportFasta() {
		if(!aGui.checkForProject())return;
		MyFileFilter fasta = getMyFileFilter("fasta", "*.fasta - FASTA");  
		chooserJFileChooser.addChoosableFileFilter(fasta);
		chooserJFileChooser.setFileFilter(fasta);
		setToWorkspace(chooserJFileChooser);
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		// Proposes "dornenix_fasta_" plus a timestamp and ".fasta" as the default name.
		chooserJFileChooser.setSelectedFile(new File(new StringBuilder("dornenix_fasta_").append(CommonTools.getTimeStamp()).append(".fasta").toString()));
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export Fasta");
    if(returnVal == JFileChooser.APPROVE_OPTION){		
    	String path = chooserJFileChooser.getSelectedFile().getPath();   
    	if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
      	path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }						
      int choice = 0;
      if(new File(path).exists()) choice = overWrite();
      if(choice== JOptionPane.YES_OPTION){ 
    		if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(fasta)) {
    				// Sequences are written by a thread in "expFasta" mode; the message below is
    				// printed when it starts.
    				new FileLoadAndSave("expFasta", aProg, path).start();  	
    		}
    		changeWorkspace(path);
    		Console.println(new StringBuilder("File saved as: ").append(path).toString());
    		}
    	else fileNotSaved();
    }else if(returnVal == JFileChooser.CANCEL_OPTION) fileNotSaved();
	}
				
	/**
	 * @param title
	 * @return String selected directory
	 */
	public String getDirectory(String title) {
		// Returns null without a dialog when there is no project, and also when the dialog is not
		// approved.
		if(!aGui.checkForProject())return null;
			
		// Asks the macOS native file dialog to pick directories. The property is switched back to
		// false only in the non-approve branch.
		System.setProperty("apple.awt.fileDialogForDirectories", "true");
		chooserJFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, new StringBuilder("Select Directory: ").append(title).toString());
    if(returnVal == JFileChooser.APPROVE_OPTION){
	    String path = chooserJFileChooser.getSelectedFile().getPath();
	    if((path==null)||(path=="")){
	    	chooserJFileChooser.getCurrentDirectory().getPath();
	    }   	
	    Console.println(new StringBuilder("Selected directory (").append(title).append("): ").append(path).toString());
	    // A directory path is stored as the workspace, so setToWorkspace later opens that
	    // directory itself rather than its parent.
	    changeWorkspace(path);
	    return path;
	    }else{
	    System.setProperty("apple.awt.fileDialogForDirectories", "false");
	    return null;
    }
	}
				
	/**
	 * Import InterProScan Results directly from folder where *.xml are normally placed by InterProScan
	 */
	public void importInterProScan() {
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		chooserJFileChooser.setDialogTitle("Select InterProScan XML result directory");
		String path = "";
		// Directories only, because the import reads InterProScan XML results from the chosen
		// folder.
		chooserJFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		System.setProperty("apple.awt.fileDialogForDirectories", "true");
		int returnVal = chooserJFileChooser.showDialog(aGui, "Select directory");
		if(returnVal == JFileChooser.APPROVE_OPTION){	
			path = chooserJFileChooser.getSelectedFile().getPath();
			if((path==null)||(path=="")){
				chooserJFileChooser.getCurrentDirectory().getPath();
			}   	
			Console.println(new StringBuilder("Import InterProScan results from: ").append(path).toString());
      // The import runs on its own thread. updateDataModel and the "finished" message below run
      // right after start(), without waiting for it.
      new FileLoadAndSave("importInterProScan", aProg, path).start();
			changeWorkspace(path);
			aGui.updateDataModel();
			Console.println("Import InterProScan results finished");
    } else Console.println("No InterProScan results loaded");
		// Resets the macOS directory property whether or not a folder was chosen.
		System.setProperty("apple.awt.fileDialogForDirectories", "false");
	}
		
	/**
	 * Exports InterProScan data to a tab separated file
	 */
	public void exportIpsr() {
		if(!aGui.checkForProject())return;
    MyFileFilter fasta = getMyFileFilter("txt", "*.txt - InterProScan Results");
    chooserJFileChooser.addChoosableFileFilter(fasta);
    chooserJFileChooser.setFileFilter(fasta);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    // Proposes "dornenix_Ipsr_" plus a timestamp and ".txt"; the data is written by a thread in
    // "expIpsr" mode.
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("dornenix_Ipsr_").append(CommonTools.getTimeStamp()).append(".txt").toString()));
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export InterProScan Results");
    if(returnVal == JFileChooser.APPROVE_OPTION){
    	String path = chooserJFileChooser.getSelectedFile().getPath();
      if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
      	path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }
      int choice = 0;
      if(new File(path).exists()) choice = overWrite();
      if(choice== JOptionPane.YES_OPTION){
      	if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(fasta)){
      		new FileLoadAndSave("expIpsr", aProg, path).start();    		
      	}	    	    
      	changeWorkspace(path);
      	Console.println(new StringBuilder("File saved as: ").append(path).toString());
      }else fileNotSaved();
    }else if(returnVal == JFileChooser.CANCEL_OPTION) fileNotSaved();
	}

	/**
	 *Method to select the orginal file with Annotations
	 */
	void selectOriginalAnnotFile(){
		MyFileFilter annot = getMyFileFilter("annot", "*.annot B2G annotation File");
	  
		MyFileFilter txt = getMyFileFilter("txt", "*.txt general annotation File");       
		chooserJFileChooser.addChoosableFileFilter(annot);
    chooserJFileChooser.setFileFilter(annot);
		// Multi-selection and the accept-all filter are switched on here and stay on the shared
		// chooser for later dialogs.
		chooserJFileChooser.setMultiSelectionEnabled(true);
    chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setAcceptAllFileFilterUsed(true);
    String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Select annotation set for comparison");
    if(returnVal == JFileChooser.APPROVE_OPTION){
    	File [] files;
    	// The primary file's path is used only for the workspace; every selected file is passed on
    	// for comparison.
    	path = chooserJFileChooser.getSelectedFile().getPath();
    	files = chooserJFileChooser.getSelectedFiles();		                             
	    // The comparison receives the whole array, so one or several annotation sets can be
	    // compared in a single call.
	    aProg.compareAnnotationSets(files);					
			changeWorkspace(path);				
		}else Console.println("no set choosen");
	}
			
	/**
	 * Merges a *.dat into the current project
	 */
	public void mergeDat() {
		MyFileFilter dat = getMyFileFilter("dat", "*.dat  B2G Project File");      
		chooserJFileChooser.addChoosableFileFilter(dat);
  	chooserJFileChooser.setFileFilter(dat);
  	chooserJFileChooser.setAcceptAllFileFilterUsed(false);
  	String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Open"); 
		if(returnVal == JFileChooser.APPROVE_OPTION){ 
			path = chooserJFileChooser.getSelectedFile().getPath();
			// The suffix test ignores case; a non-".dat" choice is reported and nothing is merged.
			if(path.toLowerCase().endsWith(".dat"))mergeDats(aGui, path);  	
			else Console.println("MergeDat: No file loaded!");
		}
	}
			

	/**
	 * exports data within the frame as text
	 */
	public void exportTextual() {
		if(!aGui.checkForProject())return;
		    
    MyFileFilter fasta = getMyFileFilter("txt", "*.txt - text");
		chooserJFileChooser.addChoosableFileFilter(fasta);
    chooserJFileChooser.setFileFilter(fasta);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    // Proposes "dornenix_txt_" plus a timestamp and ".txt"; the frame data is written by a thread
    // in "expTextual" mode.
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("dornenix_txt_").append(CommonTools.getTimeStamp()).append(".txt").toString()));
   	chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export as text");
   	if(returnVal == JFileChooser.APPROVE_OPTION){
   		String path = chooserJFileChooser.getSelectedFile().getPath();
    
   		if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
    		path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
      }
      int choice = 0;   
      if(new File(path).exists()) choice = overWrite();  
      if(choice== JOptionPane.YES_OPTION){
     	 if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(fasta)){
      		
     		new FileLoadAndSave("expTextual", aProg, path).start();
      		
      	}
      changeWorkspace(path);
			Console.println(new StringBuilder("File saved as: ").append(path).toString());
			}else  fileNotSaved(); 	
    }else if(returnVal == JFileChooser.CANCEL_OPTION) fileNotSaved();
	}
		
	/**
	 * Imports blast results from an XML file
	 */
	void importBlastNew(){
		MyFileFilter xml = getMyFileFilter("xml", "*.xml blast File");   
		chooserJFileChooser.addChoosableFileFilter(xml);
    chooserJFileChooser.setFileFilter(xml);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Import Blast Results"); 
    if(returnVal == JFileChooser.APPROVE_OPTION){
			path = chooserJFileChooser.getSelectedFile().getPath();
		  // Parsing runs on its own thread, and updateDataModel is called right after start(),
		  // without waiting for the import.
		  new FileLoadAndSave("importBlastNew", aProg, path).start();
			changeWorkspace(path);
			aGui.updateDataModel();
		}else Console.println("no blast results loaded"); 
	}
		 
	/**
	 * Imports the blast XML files of a directory
	 */
	public void importMultipleBlastNew() {
		//Shows the directory chooser
		System.setProperty("apple.awt.fileDialogForDirectories", "true");
		// Directories only; the macOS property set above makes the native dialog pick folders too.
		chooserJFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Import XML files in this directory");    
		if(returnVal == JFileChooser.APPROVE_OPTION){
			String path = chooserJFileChooser.getSelectedFile().getPath();
      if((path == null)||(path=="")){
      	chooserJFileChooser.getCurrentDirectory().getPath();
  		}
  		changeWorkspace(path);
  		Console.println(new StringBuilder("Import Blast: Selected directory: ").append(path).toString()); 
  		// A thread in "importMultipleBlast" mode processes the chosen directory; the property is
  		// reset below in every case.
  		new FileLoadAndSave("importMultipleBlast",aProg,path).start();
  	}
		System.setProperty("apple.awt.fileDialogForDirectories", "false");
	}
		
	/**
	 * selects and returns a File
	 * @return String
	 */
	public String selectPatternFile(){
		MyFileFilter txt = getMyFileFilter("txt", "*.txt pattern file");						
		chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setFileFilter(txt);					
		chooserJFileChooser.setAcceptAllFileFilterUsed(false);
		String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY); 
		int returnVal = chooserJFileChooser.showDialog(aGui, "Choose pattern file");
		if(returnVal == JFileChooser.APPROVE_OPTION){ 
			path = chooserJFileChooser.getSelectedFile().getPath();
			changeWorkspace(path);
			return path;
		}else Console.println("No pattern file loaded.");
		// An empty string tells the caller that no pattern file was chosen.
		return"";
	}
	
	/**
	 * Saves an image as pdf
	 * @param chart
	 * @param bounds
	 */
	public void saveImageAsPdf(JFreeChart chart, Rectangle bounds){
		MyFileFilter pdf = new MyFileFilter();
  	pdf.addSuffix("pdf");
    pdf.setDescription("*.pdf - PDF Image");
    chooserJFileChooser.addChoosableFileFilter(pdf);
    chooserJFileChooser.setFileFilter(pdf);
    setToWorkspace(chooserJFileChooser);
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    chooserJFileChooser.setSelectedFile(new File(new StringBuilder("b2g_stat_").append(CommonTools.getTimeStamp()).append(".pdf").toString()));
    String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
   	int returnVal = chooserJFileChooser.showDialog(aGui, "Save"); 
   	if(returnVal == JFileChooser.APPROVE_OPTION) path = chooserJFileChooser.getSelectedFile().getPath();
   	if(returnVal == JFileChooser.CANCEL_OPTION) Console.println("PDF not saved");
  	else{
      // A ".pdf" suffix is added when missing, ignoring case; an existing file is replaced without
      // a prompt.
      if(!path.toLowerCase().endsWith(".pdf")) path = new StringBuilder(path).append(".pdf").toString();	
    	File fileName = new File(path);
    	try {    	  
			  // The chart is rendered at the size of bounds; DefaultFontMapper is iText's mapping
			  // from AWT fonts to PDF fonts.
			  MakeChart.saveChartAsPDF(fileName, chart, bounds.width, bounds.height, new DefaultFontMapper());
			  changeWorkspace(path);
			  Console.println(new StringBuilder("PDF file saved in: ").append(path).toString());
    	} catch(IOException e) {
    		Console.println("No PDF file saved.");
    	  // The failure detail goes to standard output, while the console shows only the short
    	  // message.
    	  System.out.println(e.getMessage());
    	}
	  }
	}
	
	/**
	 * Saves the current GO induced graph as PDF
	 * @return String
	 */
	public String saveGraphAsPdf(){
		
		// Only picks a target path; the caller writes the PDF itself. There is no overwrite
		// prompt.
		MyFileFilter pdf = new MyFileFilter();
		pdf.addSuffix("pdf");
		pdf.setDescription("*.pdf - PDF Image");
  	chooserJFileChooser.addChoosableFileFilter(pdf);
  	chooserJFileChooser.setFileFilter(pdf);
  	chooserJFileChooser.setAcceptAllFileFilterUsed(false);
  	chooserJFileChooser.setSelectedFile(new File(new StringBuilder("b2g_stat_").append(CommonTools.getTimeStamp()).append(".pdf").toString()));
  	String path = "";
		chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooserJFileChooser.showDialog(aGui, "Save");
  	if(returnVal == JFileChooser.APPROVE_OPTION) path = chooserJFileChooser.getSelectedFile().getPath();
  	// An empty string tells the caller that the user cancelled.
  	if(returnVal == JFileChooser.CANCEL_OPTION){
  		Console.println("PDF not saved");
  		return "";
  	}
  	if(!path.toLowerCase().endsWith(".pdf")) path = new StringBuilder(path).append(".pdf").toString();
  	// The workspace is recorded before the caller has written anything.
  	changeWorkspace(path);
  	return path;
	}
	
	/**		
	 * exports pathway data
	 */
	public void exportKegg() {
		if(!aGui.checkForProject())return;
		    
    MyFileFilter kegg = getMyFileFilter("txt", "*.txt - text");      
    chooserJFileChooser.addChoosableFileFilter(kegg);
  	chooserJFileChooser.setFileFilter(kegg);
  	chooserJFileChooser.setAcceptAllFileFilterUsed(false);
  	// Proposes "kegg_txt_" plus a timestamp and ".txt"; pathway data is written by a thread in
  	// "kegg" mode.
  	chooserJFileChooser.setSelectedFile(new File(new StringBuilder("kegg_txt_").append(CommonTools.getTimeStamp()).append(".txt").toString()));
   	chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export as text");
   	if(returnVal == JFileChooser.APPROVE_OPTION){       	
   			
   		String path = chooserJFileChooser.getSelectedFile().getPath();    
    	if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())) {
    		path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
    	}
    	int choice = 0;    		
    	if(new File(path).exists()) choice = overWrite();
    	if(choice== JOptionPane.YES_OPTION){
    		if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(kegg)) {
    			new FileLoadAndSave("kegg", aProg, path).start();
	    	}
    		changeWorkspace(path);
    		Console.println(new StringBuilder("File saved as: ").append(path).toString());
	    }else fileNotSaved();
	   }else if(returnVal == JFileChooser.CANCEL_OPTION) fileNotSaved();
	}
		
	/**
	 * Merges the sequence info from an annot into a dat file- overwrites description in dat
	 */
	void mergeAnnotDat(){
		MyFileFilter txt = new MyFileFilter();
		txt.addSuffix("annot");
		txt.setDescription("*.annot Annotation File");
		chooserJFileChooser.addChoosableFileFilter(txt);
    chooserJFileChooser.setFileFilter(txt);      
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Import Annotation"); 
    if(returnVal == JFileChooser.APPROVE_OPTION){
	  	path = chooserJFileChooser.getSelectedFile().getPath();
			// The merge runs synchronously on the chosen annotation file, and the table is
			// refreshed afterwards.
			aProg.mergeAnnotDat(chooserJFileChooser.getSelectedFile().getPath());
			changeWorkspace(path);
			aGui.updateDataModel();
		}else Console.println("no annotation loaded");
	}
	
	/**
	 * Imports netaffy csv file
	 */
	public void importNetaffyCSV(){
		MyFileFilter csv = new MyFileFilter();
		csv.addSuffix("csv");    
		csv.setDescription("*.csv NetAffy Annotation File");
		chooserJFileChooser.addChoosableFileFilter(csv);
    chooserJFileChooser.setFileFilter(csv);      
    chooserJFileChooser.setAcceptAllFileFilterUsed(false);
    String path = "";
    chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Import NetAffy Annotation"); 
    if(returnVal == JFileChooser.APPROVE_OPTION){			
    	path = chooserJFileChooser.getSelectedFile().getPath();		
      // Parsing runs on its own thread in "parseNetAffy" mode; updateDataModel runs right after
      // start().
      new FileLoadAndSave("parseNetAffy", aProg, path).start();
			changeWorkspace(path);
			aGui.updateDataModel();
		}else Console.println("no annotation loaded");
	}	
	
	/**
	 * Exports the GO propagation
	 */
	public void exportGOPropagation() {
		if(!aGui.checkForProject())return;
		    
    MyFileFilter txt = getMyFileFilter("txt", "*.txt - text"); 
    chooserJFileChooser.addChoosableFileFilter(txt);
  	chooserJFileChooser.setFileFilter(txt);
  	chooserJFileChooser.setAcceptAllFileFilterUsed(false);
  	// Proposes "go_propagation_txt_" plus a timestamp and ".txt"; the data is written by a thread
  	// in "goPropagation" mode.
  	chooserJFileChooser.setSelectedFile(new File(new StringBuilder("go_propagation_txt_").append(CommonTools.getTimeStamp()).append(".txt").toString()));
   	chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export data");
   	if(returnVal == JFileChooser.APPROVE_OPTION){		       			
   		String path = chooserJFileChooser.getSelectedFile().getPath();   
   		if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
   			path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
    	}
    	int choice = 0;    		
    	if(new File(path).exists()) choice = overWrite();
    	if(choice== JOptionPane.YES_OPTION){
    		if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(txt)){
    			new FileLoadAndSave("goPropagation", aProg, path).start();
    		}
    		changeWorkspace(path);
    		Console.println(new StringBuilder("File saved as: ").append(path).toString());
    	}else fileNotSaved();
    }else if(returnVal == JFileChooser.CANCEL_OPTION) fileNotSaved();
	}
	
	/**
	 * @param statisticsPanel
	 * Exports the chart data of the statistics panel to a .txt file
	 */
	public void exportImageAsTxt(StatisticsPanel statisticsPanel) {
		if(!aGui.checkForProject())return;
		    
    MyFileFilter txt = getMyFileFilter("txt", "*.txt - text"); 
    chooserJFileChooser.addChoosableFileFilter(txt);
  	chooserJFileChooser.setFileFilter(txt);
  	chooserJFileChooser.setAcceptAllFileFilterUsed(false);
  	chooserJFileChooser.setSelectedFile(new File(new StringBuilder("chart_data_").append(CommonTools.getTimeStamp()).append(".txt").toString()));
   	chooserJFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooserJFileChooser.showDialog(aGui, "Export data");
   	if(returnVal == JFileChooser.APPROVE_OPTION){		       			
   		String path = chooserJFileChooser.getSelectedFile().getPath();   
   		if(!path.endsWith(new StringBuilder(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString())){
   			path = new StringBuilder().append(path).append(".").append(((MyFileFilter)chooserJFileChooser.getFileFilter()).getSuffix()).toString();
    	}
    	int choice = 0;    		
    	if(new File(path).exists()) choice = overWrite();
    	if(choice== JOptionPane.YES_OPTION){
    		if(((MyFileFilter)chooserJFileChooser.getFileFilter()).equals(txt)){
    			// Writing happens synchronously in the statistics panel. On failure the method
    			// returns before the workspace or message is updated.
    			if(!statisticsPanel.saveTextToFile(path)) return;
    		}
    		changeWorkspace(path);
    		Console.println(new StringBuilder("File saved as: ").append(path).toString());
    	}else fileNotSaved();
    }else if(returnVal == JFileChooser.CANCEL_OPTION) fileNotSaved();
	}
}
