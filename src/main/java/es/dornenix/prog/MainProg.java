/*
 * Coordinates the loaded sequence project and the long-running jobs that act on it, so that menu
 * actions and headless runs share one entry point. Blast, local Blast, mapping, annotation, GO
 * database and batch jobs each have a handle field. A start method creates the job and its thread
 * only while that field is null. The job's finished callback or the matching stop method sets the
 * field back to null, and that is what lets the next run begin. Status text from jobs and the
 * console enters receiveMessage and is forwarded to every attached listener, including the main
 * window in GUI mode. Many operations walk the project's sequence Vector and change only selected
 * sequences, while the subscription check sets the pro flag that governs the title, autosave and
 * web-service use.
 */
package es.dornenix.prog;

import es.dornenix.DorneNix;
import es.dornenix.data.AnnotationResult;
import es.dornenix.data.BlastResult;
import es.dornenix.data.Hit;
import es.dornenix.data.InterProScanResult;
import es.dornenix.data.LightSequence;
import es.dornenix.data.Project;
import es.dornenix.gui.FileChooser;
import es.dornenix.gui.MainGui;
import es.dornenix.gui.dialogs.BlastDialog;
import es.dornenix.gui.dialogs.GridUserDialog;
import es.dornenix.prog.annex.Annex;
import es.dornenix.prog.bda.BdaProg;
import es.dornenix.prog.blast.BlastQueue;
import es.dornenix.prog.blast.LocalBlast;
import es.dornenix.prog.graph.Graph;
import es.dornenix.prog.graph.MakeCombinedGraph;
import es.dornenix.prog.graph.MakeSingelDot;
import es.dornenix.prog.graph.MakeSingelGraph;
import es.dornenix.prog.graph.MakeSingleGoGraph;
import es.dornenix.prog.grid.GridBlast;
import es.dornenix.prog.interpro.IprScanWS;
import es.dornenix.prog.kegg.KeggProg;
import es.dornenix.prog.plugins.Plugin;
import es.dornenix.prog.plugins.PluginManager;
import es.dornenix.prog.simap.ClusterValidation;
import es.dornenix.prog.util.DornenixMessageListener;
import es.dornenix.prog.util.DornenixMessageSender;
import es.dornenix.prog.util.GetNetInfo;
import es.dornenix.prog.util.OrfFinder;
import es.dornenix.prog.util.VersionChecker;
import es.dornenix.prog.ws.CallUserMailInfo;
import es.dornenix.prog.ws.CheckSubscription;
import es.dornenix.prog.ws.GoSlim;
import es.dornenix.prog.ws.RegB2g;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/*
 * Takes care of all actions that can be started from different places,
 * e.g. start blast, mapping and annotation on all selected sequences.
 */

public class MainProg implements DornenixMessageSender, DornenixMessageListener, MainProgInterface{

	/**
	 * Build identifier; the constructor prints it first, and no other shown code reads it.
	 */
	private String softwarebuild="23092011";
	
	/**
	 * Pro flag. Only subscriptionStatus changes it: it becomes true for any status of zero or more
	 * and false for every other status. The title, autosave, getAutoSave, setAutoSave, useWS and
	 * closeProg all depend on it.
	 */
	private boolean blast2gopro=false;
	/**
	 * Cache from a GO accession to its parent accessions, filled lazily by getPadres. It stays
	 * null until first use, and clearParentsList drops it so the next lookup goes back to
	 * DBAccess.
	 */
	private Hashtable parentsList;
	private MainGui gui=null;
	private Project aProject=null;
	/**
	 * Shallow snapshot of the project's sequence order, taken by sincroSeqsVector and restored by
	 * restoreTableOrder. Only the order is copied; the sequence objects are shared with the
	 * project. resetProject sets it to null.
	 */
	private Vector originalSeqOrder = new Vector();
	/**
	 * Receivers of sendMessage and sendMessageln; in GUI mode the constructor attaches the main
	 * window here.
	 */
	private final Vector listeners = new Vector();
	/**
	 * Database connection pool handed to DB access code; resetConnectionPool closes the old pool's
	 * connections before replacing it.
	 */
	private ConnectionPool conPool = new ConnectionPool();
	
	/**
	 * Running-job handles. A non-null value means that job is running: the start methods refuse a
	 * second run while it is set, and the finished callbacks and stop methods clear it again.
	 */
	public BlastQueue aBlastQueue=null;
	public LocalBlast aLocalBlast=null;
	public MakeMapping makeMapping=null;	
	public MakeAnnotation makeAnnot=null;
	public Batch aBatchJob=null;	
	public MakeBlastGoDb aGoDbJob=null;
	
	/**
	 * Reference set chosen by setRefSet: LightSequence objects of the current project, each at
	 * most once, in the order their names appear in the file.
	 */
	private Vector fisherRefSet = null;
	
	/**
	 * Grid Blast handle; runGridBlast reports a job as running while it is set, and stopGridBlast
	 * clears it.
	 */
	private GridBlast aGridBlast=null;
	private KeggProg aKeggProg;
	/**
	 * Distance tables built on first request by getDistatanceHash, one for mode "max" and one
	 * shared by every other mode. They are then reused for the life of this object.
	 */
	private Hashtable minDistanceHash=null;
	private Hashtable maxDistanceHash=null;
	
	/**
	 * Handshake flag for graph building. waitForGraph sets it to true and polls until other code
	 * sets it to false, or until 100 checks of 50 ms, about 5 seconds, have passed.
	 */
	public boolean graphInProcess;
	
	
	/**
	 * The last InterProScan job started by runInterProWs; stopIPS asks it whether it is still
	 * running.
	 */
	private IprScanWS iprScan;
	/**
	 * Fixed at construction. When false, no window is created, gui stays null and the many
	 * getGui()!=null guards turn GUI calls into no-ops.
	 */
	private boolean withGui;

	/**
	 * Last graph SVG text stored through setLatestGraphSvg; it starts as an empty string, not
	 * null.
	 */
	private String latestGraphSvg="";
	
	public Hashtable additionalGraphLabel=null;
	
	/**
	 * Plugins loaded by loadPlugins. Only the GUI branch of the constructor loads them, so in
	 * headless mode, or when loading throws, getPluginList returns null.
	 */
	private ArrayList<Plugin> pluginList=null;
	/**
	 * @return the pluginList
	 */
	public ArrayList<Plugin> getPluginList() {
		return pluginList;
	}

	/**
	 * Tab-separated environment summary built by makeRegString and passed to CheckSubscription and
	 * RegB2g. It stays null until makeRegString runs, and the constructor calls that only when the
	 * update list URL answers.
	 */
	private String appData;
	/**
	 * Autosave timer. autoSaveProject creates it once and reuses it, and stops and drops it when
	 * autosave is switched off.
	 */
	private RunAutoSave runAutoSave;
	/**
	 * Autosave switch. setAutoSave keeps it true only while the pro flag is set.
	 */
	private boolean autoSave;
	/**
	 * Text for the window's status field: "Account: <name>, Status: <n>, Server: <server>" after a
	 * successful login, and an empty string otherwise. It is null until subscriptionStatus first
	 * runs.
	 */
	private String loginStatus;
	
	/**
	 * Entry point that hands the arguments on to the main class's main method.
	 */
	public static void main(String[] args){
		DorneNix.main(args);
	}

	/**
	 * The two branches share only the console hookup. Headless mode may move the property files
	 * and skips the window, temp cleanup, plugins and autosave. GUI mode also runs the update
	 * check, clears temp files, loads plugins before building the window and starts the memory
	 * monitor. Both branches build the registration string, check the subscription and update the
	 * title only when the update list URL answers.
	 */
	public MainProg(boolean withGui, String propPath, String propName){
		//check some properties and switches
		System.out.println("DorneNix build: "+softwarebuild);
		//this main program receives the messages from the console to handle them as well
		Console.setMainProgMessageListener(this);
		this.withGui=withGui;
		if(withGui==false){
			//no GUI
			if(propPath!=null && propName!=null){
				// The properties must be relocated before makeFiles so that the files are created
				// and read at the new place. Both path and name are needed; if either is missing,
				// the default location stays.
				PropManager.changePropLocation(propPath,propName);
			}
			boolean interpro=false;
			PropManager.makeFiles(interpro,withGui);
			// Reachability is tested by fetching the update list file. makeRegString must run
			// before runSubscriptionCheck, because CheckSubscription is handed the appData string
			// that it builds.
			if(isInternetReachable(PropManager.read("Update.url")+"jarfiles.txt")){
				makeRegString();
				runSubscriptionCheck();
				updateTitleText();
			}

			System.out.println(DorneNix.title+" started (without GUI)");

		}else{
			//with GUI
			PropManager.makeFiles(true,withGui);
			// Removes leftover .gif, .svg, .tmp and .zgr files from the tmp folder under the
			// configuration directory at start-up.
			deleteTempFile();
			
			// This is the same network test as in headless mode. Here it also starts the version
			// check, which is given the update URL, the current working directory with a trailing
			// separator, and the list file name.
			if(isInternetReachable(PropManager.read("Update.url")+"jarfiles.txt")){
				// the files of the update list, relative to the program directory
				new VersionChecker(PropManager.read("Update.url"), new File("").getAbsolutePath()+File.separator, "jarfiles.txt");
				makeRegString();
				runSubscriptionCheck();
				updateTitleText();
			}else{
				showMessageDialog("DorneNix can not reach the Internet", "Connection problem");
			}
			
			System.out.println(DorneNix.title);
			// A missing or empty workspace property is replaced by the current working directory,
			// which is what new File("").getAbsolutePath() returns.
			String workspace = PropManager.read("MainGui.Workspace");
			if(workspace == null || workspace.length() < 1){
				//we set it to the program directory
				FileChooser.changeWorkspace(this.getProject(),new File("").getAbsolutePath());
			}
			
			// A second, separate request to the same URL decides whether setReg starts the
			// background registration.
			if(isInternetReachable(PropManager.read("Update.url")+"jarfiles.txt"))setReg();
			
			// Plugins are loaded before the window is created.
			loadPlugins();
			//create the frame
			gui = new MainGui(this,DorneNix.title);
			//listening for msg's from the background processes of the MainProg 
			this.attachListener(gui);
			// A non-empty system property names a file whose annotations are imported at start-up;
			// the import runs in its own FileLoadAndSave thread, so construction goes on without
			// waiting.
			String webFile=System.getProperty("blast2goloadannot");
			if(webFile!=null && webFile.length()>0){
				System.out.println("Loading data from file: "+webFile);
				importAnnotsFromWeb(webFile);
			}
			// setMemory starts a thread that refreshes the memory display every 10 seconds.
			// updateTitleGUI then pushes the login status set by the subscription check into the
			// window.
			setMemory();
			updateTitleGUI();
			gui.validate();
			//displays the frame
			gui.setVisible(true);
			
			// Autosave follows the stored project setting only for pro users. For everyone else it
			// is switched off and the off value is written back to the properties.
			if(isBlast2gopro()){
				autoSave=Boolean.parseBoolean(PropManager.read(aProject, "MainGui.autosave"));
				autoSaveProject();
			}else{
				autoSave=false;
				PropManager.write("MainGui.autosave", "false");
			}
			
			if(!isBlast2gopro())PropManager.write("Webservice.url", PropManager.read("Webservice.default.url"));//setting the default ws url
		}
		
		

	}
	
	//  load all plug-ins 
	private void loadPlugins(){
		// Any exception while locating or loading plugins is printed and ignored, and pluginList
		// keeps its previous value.
		try{
			String pluginDir=PropManager.dorneNixDir+"plugins";	
			// When the configuration directory lies under a conf folder, plugins are taken from
			// beside that folder. split cuts at every "conf", and only the part before the first
			// one is kept. Example: "/opt/app/conf/user/" gives "/opt/app/conf/user/plugins",
			// which splits into "/opt/app/" and "/user/plugins", so the result is
			// "/opt/app/plugins".
			if(PropManager.dorneNixDir.contains("/conf/")){
				String[] parts=pluginDir.split("conf");
				pluginDir=parts[0]+"plugins";
			}
			PluginManager manager=new PluginManager(this, pluginDir);
			pluginList=manager.loadPlugins();
			for(Plugin aPlugin:pluginList) System.out.println("Loading Plugin: "+aPlugin.getTitle());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the shared static title from the pro flag and the code version, and sets it on the
	 * window if one exists. The pro title adds the subtitle between dashes, which updateTitleGUI
	 * later splits on.
	 */
	private void updateTitleText() {
		if(this.blast2gopro){
			DorneNix.title="DorneNix -"+DorneNix.subtitle+"- V."+PropManager.getCodeVersion();
		}else{
			DorneNix.title="DorneNix V."+PropManager.getCodeVersion();
		}
		if(this.getGui()!=null){
			this.getGui().setTitle(DorneNix.title.trim());
		}
	}
	
	public boolean isBlast2gopro(){
		return blast2gopro;
	}
	/**
	 * Method that returns the analysis project of the MainProg.
	 * This is the source from where all the sequences come from.
	 * @return - the analysis project.
	 */
	public Project getProject(){
		return aProject;
	}
	/**
	 * Method that sets the analysis project of the MainProg.
	 * This is the source from where all the sequences come from.
	 */
	public void setProject(Project project,String name){
		Console.println("set new Project");
		// The window title becomes "<name>  -  <frame title>". updateTitleGUI keeps the text
		// before the first '-' as the project name when it rebuilds the title.
		if(this.getGui()!=null) this.getGui().setTitle(name+"  -  "+this.getGui().getFrametitle());
		aProject=project;
		sincroSeqsVector();
	}
	/**
	 * sets the original seqs vector of the MainProg.
	 */
	public void sincroSeqsVector(){
		// Vector.clone copies the list but not its elements, so the snapshot keeps the order while
		// sharing each LightSequence with the project.
		if(aProject!=null)originalSeqOrder=(Vector)aProject.getSequences().clone();
	}
	/**
	 * @return The conPool.
	 */
	public ConnectionPool getConnectionPool() {
		return this.conPool;
	}
	/**
	 * This re sets the connection pool!!
	 * used to close all db-connections by the conpool.
	 */
	public void resetConnectionPool() {
		// The old pool's connections are closed before it is replaced, so none of them stay open
		// after it is dropped.
		this.conPool.closeAll();
		this.conPool = new ConnectionPool();
	}
	

	public void clearOrigOrderSeqs(){
		if(originalSeqOrder!=null) originalSeqOrder.clear();
	}
	
	/**
	 * The steps run in this order: the title is rebuilt, cached project data is cleared while
	 * aProject still exists, connections are reset, and only then are the project and the order
	 * snapshot dropped. The gc call is only a request to the runtime.
	 */
	public void resetProject(){
		this.updateTitleText();
		clearCache();
		this.resetConnectionPool();
		aProject=null;
		originalSeqOrder=null;
		Runtime.getRuntime().gc();
	}
	/**
	 * Method that creates an empty analysis project.
	 * @return - the analysis project.
	 */
	public static Project createProject(){
		// Static factory: the new empty project is returned but not installed, so setProject must
		// still be called.
		Project aProject=new Project();
		Console.println("create new Project");
		return aProject;
	}
	
	/**
	 * Any mode other than "max", compared ignoring case, uses the min cache, and the mode string
	 * itself goes to Statistics when that cache is built. Whichever table was built first for a
	 * cache is returned from then on. Example: if "avg" is asked for first, a later "min" request
	 * gets the table built for "avg".
	 */
	public Hashtable getDistatanceHash(String mode){
		if(mode.equalsIgnoreCase("max")){
			if(maxDistanceHash==null){
				maxDistanceHash=Statistics.createDistanceHash(true, mode);
			}
			return this.maxDistanceHash;
			
		}else{
			if(minDistanceHash==null){
				minDistanceHash=Statistics.createDistanceHash(true, mode);
			}
			return this.minDistanceHash;
		}
	}
	
	/**
	 * Runs the check only when both stored account properties are present and not blank after
	 * trimming.
	 */
	private void runSubscriptionCheck(){
		if(PropManager.read("B2G.Account.UserPasswd")!=null && !PropManager.read("B2G.Account.UserPasswd").trim().equalsIgnoreCase("")
				&& PropManager.read("B2G.Account.UserID")!=null && !PropManager.read("B2G.Account.UserID").trim().equalsIgnoreCase("")){
			checkSubscription();
		}
	}
	
	private void checkSubscription(){
		
		String userid=PropManager.read("B2G.Account.UserID");
		String passwd=PropManager.read("B2G.Account.UserPasswd");
		
		// Also rejects the literal text "null" for either value, then passes both values trimmed.
		if(passwd!=null && !passwd.trim().equalsIgnoreCase("") && !passwd.trim().equalsIgnoreCase("null") && userid!=null && !userid.trim().equalsIgnoreCase("") && !userid.trim().equalsIgnoreCase("null")){
			checkSubscription(userid.trim(),passwd.trim());
		}
	}

	
	/**
	 * Blocks the caller. The status thread is polled every 200 ms while it is alive and its status
	 * is still -10000, so the loop ends when a status arrives or the thread dies. The status read
	 * at that point goes to subscriptionStatus, and -10000 there falls into the error branch. Both
	 * values must be longer than 5 characters after trimming, but they are passed on as given.
	 */
	public void  checkSubscription(String userid, String passwd){
		
		if(userid.trim().length()>5 && passwd.trim().length()>5){ 
			CheckSubscription checkPro=new CheckSubscription(userid,passwd,this.appData);
			checkPro.start();
			while(checkPro.isAlive() && checkPro.getStatus()==-10000){
				//requesting the status from webservice
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			subscriptionStatus(checkPro.getStatus());
			checkPro.setRunning(false);
		}else{
			showMessageDialog("Userid or password is missing or too short.", "Login");
		}
		
	}

	
	/**
	 * Returns the first two %%%-separated fields of the account data joined by a space. It returns
	 * an empty string when either account property is null or empty. The reply must contain at
	 * least two fields.
	 */
	public String getUserData(){
		
		if(PropManager.read("B2G.Account.UserID")!=null && PropManager.read("B2G.Account.UserPasswd")!=null && !PropManager.read("B2G.Account.UserID").equalsIgnoreCase("") && !PropManager.read("B2G.Account.UserPasswd").equalsIgnoreCase("")){
			
	    	String userdata= CheckSubscription.getUserData(""+PropManager.read("B2G.Account.UserID"), ""+PropManager.read("B2G.Account.UserPasswd"));
	    	String[] data=userdata.split("%%%");
	    	return data[0]+" "+data[1];
	    	
		}
		
		return "";
		
	}
	/**
	 * Uses the same property guard as getUserData and returns the server reply unchanged, or an
	 * empty string.
	 */
	public String getServerData(){
		
		if(PropManager.read("B2G.Account.UserID")!=null && PropManager.read("B2G.Account.UserPasswd")!=null && !PropManager.read("B2G.Account.UserID").equalsIgnoreCase("") && !PropManager.read("B2G.Account.UserPasswd").equalsIgnoreCase("")){
			
	    	return CheckSubscription.getServerData(""+PropManager.read("B2G.Account.UserID"), ""+PropManager.read("B2G.Account.UserPasswd"));
	    	
		}
		
		return "";
		
	}

	
	/**
	 * Logging out goes through the status path: -10001 clears the pro flag and the status text and
	 * tells the user in a dialog when a window exists.
	 */
	public void proLogout(){

		subscriptionStatus(-10001);
	}
	
	/**
	 * Maps a status to the pro flag and the status text. Any value of 0 or more logs in; -9997
	 * clears the stored user ID and -9998 the stored password. -10001 is a logout, and any other
	 * value shows an error dialog. A non-pro result then restores the default web-service URL, and
	 * both titles are refreshed.
	 */
	private void subscriptionStatus(int runCheckSubscription){
		
		System.out.println("Status: "+runCheckSubscription);
		
			if(runCheckSubscription>=0){
				blast2gopro=true;
				String name=this.getUserData();
				String server="";
				// The server part names the active profile when the web service is active, and
				// "<dbname> at <dbhost>" otherwise. Example: status 3 with user data "A B" and
				// database "go" on host "db1" gives "Account: A B, Status: 3, Server: go at db1".
				if(PropManager.read("Webservice.active")!=null && Boolean.parseBoolean(PropManager.read("Webservice.active"))){
					server+=PropManager.read("Dbacces.active.profile");
				}else{
					server+=PropManager.read("Dbacces.dbname")+" at "+PropManager.read("Dbacces.dbhost");
				}
				loginStatus="Account: "+name+", Status: "+runCheckSubscription+", Server: "+server;
			}else if(runCheckSubscription==-9997){
				blast2gopro=false;
				PropManager.write("B2G.Account.UserID", "");
				loginStatus="";
			}else if(runCheckSubscription==-9998){
				blast2gopro=false;
				PropManager.write("B2G.Account.UserPasswd", "");
				loginStatus="";
			}else if(runCheckSubscription==-10001){
				blast2gopro=false;
				loginStatus="";
				if(this.getGui()!=null) this.getGui().showMessageDialog("\nYou are now logged out.\n", "DorneNix PRO Account");
			}else{
				if(this.getGui()!=null) this.getGui().showMessageDialog("Some error occured during the login.\nPlease make sure you are connected to the internet.", "DorneNix PRO Account");
				blast2gopro=false;
				loginStatus="";
			}
			
			if(!blast2gopro)PropManager.write("Webservice.url", PropManager.read("Webservice.default.url"));//setting the default ws url
			updateTitleText();
			updateTitleGUI();
	}

	/**
	 * Pushes loginStatus and the current title into the window and repaints it; without a window
	 * nothing happens.
	 */
	private void updateTitleGUI() {
		if(this.getGui()!=null){
			this.getGui().setStatusField(loginStatus);
			// When the title contains '-', the text before the first '-' is kept as the project
			// name set by setProject. Example: "proj  -  DorneNix V.x" becomes "proj - " plus the
			// current title. A project name that itself contains '-' is cut at that character.
			if(this.getGui().getTitle().contains("-")){
				this.getGui().setTitle(this.getGui().getTitle().split("-")[0].trim()+" - "+DorneNix.title.trim());
			}else{
				this.getGui().setTitle(DorneNix.title.trim());
			}
		}
		
		if(this.getGui()!=null)this.getGui().refreshGUI();
	}
	
	/**
	 * Builds appData from these fields: Java version, OS name, the hash code of the user name, the
	 * hash code of the MAC address text, and the program version. The last field is either the
	 * active profile or the hash code of the database host. Only the hash codes of the user name,
	 * MAC and host are included, not their text. The host branch adds no trailing tab. An
	 * exception stops the build and keeps whatever fields were already appended.
	 */
	public void makeRegString(){
		try{
			appData="";
			appData+=System.getProperty("java.version")+"\t";
			appData+=System.getProperty("os.name")+"\t";
			appData+=System.getProperty("user.name").hashCode()+"\t";
			appData+=GetNetInfo.getMac().hashCode()+"\t";
			appData+=PropManager.read("Dornenix.version")+"\t";
			
			if(PropManager.read("Webservice.active")!=null && Boolean.parseBoolean(PropManager.read("Webservice.active"))){
				appData+=PropManager.read("Dbacces.active.profile")+"\t";
			}else{
				appData+=PropManager.read("Dbacces.dbhost").hashCode();
			}
			
		}catch(Exception e){
			System.out.println("Problem while checking the B2G web-service connectivity.");
		}
	}
	
	/**
	 * Registration runs on a separate thread named "SplashThread", so start-up does not wait for
	 * it. appData is rebuilt first when it is empty, and any exception is printed and otherwise
	 * ignored.
	 */
	public void setReg(){
		
		Runnable waitRunner= new Runnable(){
            public void run(){
            	try{
            		if(appData.length()<1)makeRegString();
            		RegB2g aRegB2g = new RegB2g(appData);
            		aRegB2g.start();
            		System.out.println("Checking B2G web-service connectivity.");
            	}catch(Exception e){
        			System.out.println("Problem while checking the B2G web-service connectivity.");
        		}
            }
        };
        new Thread(waitRunner, "SplashThread").start();
	}

	 /**
	  * The import is asynchronous; see importAnnotation.
	  */
	 private void importAnnotsFromWeb(String file){
			importAnnotation(file);
 	}
	 
	//  This starts the Blast
	public void  makeBlast(BlastDialog aBlastDialog) {
		// Starts the queue only when a project is loaded and no queue exists. The dialog is
		// attached before the messages are sent, so it receives all three settings lines. The
		// values echoed are the ones setBlastFiltersAndParameter has just copied into the project.
		// The thread is stored in the queue's aThread field before it starts.
		if(this.getProject()!=null && aBlastQueue==null){
			this.setProgressVisible(true," Blast Progress");			
			this.aBlastQueue=new BlastQueue(this);
			this.aBlastQueue.attachListener(aBlastDialog);
			this.setBlastFiltersAndParameter();		
			
			this.aBlastQueue.sendMessage("Hit description position set to: "+PropManager.read(this.getProject(), "Blast.hitDescPosition"));
			this.aBlastQueue.sendMessage("Hit description filter set to: "+PropManager.read(this.getProject(), "Blast.hitDescFilter"));
			this.aBlastQueue.sendMessage("Blast Low-Complexity-Filter is set to: "+PropManager.read(this.getProject(), "Blast.lowCompFilter"));		
			
			this.aBlastQueue.aThread = new Thread(this.aBlastQueue);
			this.aBlastQueue.aThread.start();
		}else{
			if(this.getGui()!=null)this.getGui().setMessageField("Blast already running");
		}		
	}

	
	//	Blast Queue Finished of data display model.
	public void  blastQueueFinished(){
		// Clearing the handle first allows a new makeBlast call as soon as the queue has reported
		// back.
		this.aBlastQueue=null;
		this.closeBlastDialog();
		Console.println("Blasting finished.");
		this.setProgressVisible(false,"");
	}

	//	Stop the Queue Thread .
	public void  stopBlastQueue(){
		// Stops the worker and drops the handle so that makeBlast can start a fresh queue; without
		// a queue nothing happens.
		if(this.aBlastQueue!=null){
			this.aBlastQueue.stopQueueThread();
			this.aBlastQueue=null;
		}
	}

	//	Closes the Blast Dialog window.
	public void closeBlastDialog(){
		if(this.getGui()!=null)this.getGui().closeBlastDialog();
	}
	/**
	 * Hides and drops the Blast dialog, then passes the grid user dialog opened by the window to
	 * runGridBlast. Without a window only the dialog is hidden.
	 */
	public void makeGridBlast(BlastDialog aBlastDialog) {
		aBlastDialog.setVisible(false);
		aBlastDialog=null;
		if(this.getGui()!=null)this.runGridBlast(this.getGui().openGridUserDialog());
		
	}

	public void runGridBlast(GridUserDialog aGridUserDialog) {
		if(aGridBlast!=null){
			aGridUserDialog.receiveMessage("Blast already runnnig");
		}
	}
	
	public GridBlast getAGridBlast() {
		return aGridBlast;
	}

	public boolean saveGridBlast(String path) {
		return false;
	}

	/**
	 * Opens a grid user dialog for the stored session at path and activates it; the window serves
	 * as its parent.
	 */
	public void loadGridSession(String path){
		GridUserDialog aGridUserDialog=new GridUserDialog(this.getGui(),path);
		aGridUserDialog.activate();
	}
	
	public void stopGridBlast() {
		aGridBlast=null;
		
	}

	/**
	 * Uses the same guard as makeBlast, but the local job is built with 0 as its second argument.
	 * Its thread starts before the three settings messages are sent, so they can interleave with
	 * the job's own output. No progress bar is shown here, unlike makeBlast.
	 */
	public void  makeLocalBlast(BlastDialog aBlastDialog) {
		if(this.getProject()!=null && aLocalBlast==null){			
			this.aLocalBlast=new LocalBlast(this,0);
			this.aLocalBlast.attachListener(aBlastDialog);
			//set filters
			this.setBlastFiltersAndParameter();		
			this.aLocalBlast.setBlastRequestThread(new Thread(aLocalBlast));
			this.aLocalBlast.getBlastRequestThread().start();
						
			this.aLocalBlast.sendMessage("Hit description position set to: "+PropManager.read(this.getProject(), "Blast.hitDescPosition"));
			this.aLocalBlast.sendMessage("Hit description filter set to: "+PropManager.read(this.getProject(), "Blast.hitDescFilter"));			
			this.aLocalBlast.sendMessage("Blast Low-Complexity-Filter is set to: "+PropManager.read(this.getProject(), "Blast.lowCompFilter"));		
		}else{
			if(this.getGui()!=null)this.getGui().setMessageField("Blast already running");
		}

	}
	
	public void stopLocalBlast() {
		if(this.aLocalBlast!=null){
			this.aLocalBlast.stopThread();
			this.aLocalBlast=null;
		}
	}

	
	/**
	 * Clears the handle so a new local run can start. The finished message goes to this object's
	 * listeners rather than to Console.
	 */
	public void  localBlastQueueFinished() {
		this.aLocalBlast=null;
		this.closeBlastDialog();
		this.sendMessage("Blasting finished");
		this.setProgressVisible(false,"");
	}

	
	/**
	 * Copies three Blast settings from the global properties into the current project, or writes
	 * them back globally when no project is loaded. hitDescPosition must parse as an integer after
	 * trimming, so " 3 " is stored as "3". A non-numeric value throws NumberFormatException before
	 * anything is written.
	 */
	public void setBlastFiltersAndParameter(){
		int hitDescPosition=Integer.parseInt(PropManager.read("Blast.hitDescPosition").trim());
		if(this.getProject()!=null){
		PropManager.write(this.getProject(),"Blast.hitDescPosition",""+hitDescPosition);
		}else{
			PropManager.write("Blast.hitDescPosition",""+hitDescPosition);
		}
		
		String hitDescFilter=PropManager.read("Blast.hitDescFilter").trim();
		if(this.getProject()!=null && hitDescFilter!=null){
			PropManager.write(this.getProject(),"Blast.hitDescFilter",""+hitDescFilter);
		}else{
			PropManager.write("Blast.hitDescFilter",""+hitDescFilter);
		}
		
		String addIdtoDescString=PropManager.read("Blast.addIdtoDef");
		if(this.getProject()!=null && addIdtoDescString!=null){
			PropManager.write(this.getProject(),"Blast.addIdtoDef",""+addIdtoDescString);
		}else{
			PropManager.write("Blast.addIdtoDef",""+addIdtoDescString);
		}
	}
	
		
	
	


	//*************
	//MAPPING
	//**************
	
	public Thread makeMapping(){
		// Returns the started mapping thread. When the start is refused, it returns a new,
		// unstarted Thread instead of null, so callers can join it without a check: join on a
		// thread that never started returns at once.
		if(this.getProject()!=null && makeMapping==null){
			this.sendMessage("Mapping started");
			this.setProgressVisible(true," Map. Progress");
			this.makeMapping=new MakeMapping(this);
			Thread t=this.makeMapping.aThread=new Thread(this.makeMapping);
			t.start();
			return t;
		}else{
			if(this.getGui()!=null)this.getGui().setMessageField("Mapping already running");
			return new Thread();
		}		
	}

	/**
	 * Starts an endless refresh of the memory display every 10 seconds. Any exception, an
	 * interrupt included, ends the loop silently. Without a window no thread is started.
	 */
	public void setMemory(){
		if(this.getGui()!=null){
			Runnable waitRunner= new Runnable(){
	            public void run(){
	            	try{
		            	while(true){
		            		getGui().setMemoryUsage();	
		            		Thread.sleep(10000);
		            	}
		            }catch(Exception e){}
	            }
	        };
	        new Thread(waitRunner, "SplashThread").start();
		}
	}
	
	/**
	 * The handle is cleared even without a window, so a headless run can start another mapping
	 * afterwards.
	 */
	public void mappingFinished(){
		this.makeMapping=null;
		if(this.getGui()!=null){
			this.closeMappingDialog();
			Console.println("Mapping finished");	
			this.setProgressVisible(false,"");
		}
	}

	/**
	 * Stops and drops the running mapping; without one, only the window's message field is
	 * updated.
	 */
	public void stopMapping(){
		if(this.makeMapping!=null){
			this.makeMapping.stopMappingThread();
			this.makeMapping=null;
		}else if(this.getGui()!=null){
			this.getGui().setMessageField("no mapping active");
		}
	}

	public void closeMappingDialog(){
		if(this.getGui()!=null)this.getGui().closeMappingDialog();
	}

	//  Reset data of model
	public void resetMappingResults(){
		// For each selected sequence that has a Blast result, sets its GO count to "0" and gives
		// every hit an empty GO list, so mapping can start over. A project must be loaded;
		// sequences without a Blast result are skipped.
		LightSequence mys=null;
		Enumeration hitEnum=null;
		Hit aHit=null;
		Enumeration enumeration =this.getProject().getSequences().elements();
		while(enumeration.hasMoreElements()==true){
			mys=(LightSequence)enumeration.nextElement();
			if(mys.getBlastr()!=null && mys.isSelected() ==true){
				mys.getBlastr().setDetails("gonum","0");
				hitEnum=mys.getBlastr().getHits().elements();
				while(hitEnum.hasMoreElements()==true){
					aHit=(Hit)hitEnum.nextElement();
					aHit.setDetails("gos",new Vector());
				}
			}
		}
		if(this.getGui()!=null)this.updateAllTable();
	}
		
	//*************
	//ANNOTATION
	//**************
	
	public Thread makeAnnotation(){
		// Unlike makeMapping, a refused start returns null, so callers must check before joining.
		// No progress bar is shown here.
		if(this.getProject()!=null && makeAnnot==null){
			this.makeAnnot=new MakeAnnotation(this,null);
			Thread t=this.makeAnnot.aThread=new Thread(this.makeAnnot);
			t.start();
			return t;
		}else{
			if(this.getGui()!=null)this.getGui().setMessageField("Annotation already running");
		}
		return null;
	}

	/**
	 * Annotates the one sequence on the caller's thread instead of starting a new thread.
	 */
	public void makeOneSeqAnnotation(LightSequence mys){
		if(this.getProject()!=null && makeAnnot==null){
			this.makeAnnot=new MakeAnnotation(this,null);
			this.makeAnnot.annotateOneSeq(mys);
		}else{
			if(this.getGui()!=null)this.getGui().setMessageField("Annotation already running");
		}
	}
	
	//  Reset Annotation
	public void resetAnnotation(){
		// Drops the annotation of each selected sequence, resets its GO count from the Blast hits
		// through MakeMapping.getNumGos, and refreshes its table row. Sequences without a Blast
		// result only lose the annotation.
		LightSequence mys=null;
		Enumeration enumeration =this.getProject().getSequences().elements();
		int row=-1;
		while(enumeration.hasMoreElements()==true){
			mys=(LightSequence)enumeration.nextElement();
			row++;
			if(mys.isSelected()==true){
				mys.setAnnotr(null);
				if(mys.getBlastr()!=null)mys.getBlastr().setDetails("gonum",""+MakeMapping.getNumGos(mys.getBlastr()));
				this.updateRow(mys);
			}
		}
	}

	/**
	 * The handle is cleared in every case; the dialog, message and progress updates happen only
	 * with a window.
	 */
	public void annotationFinished(){
		this.makeAnnot=null;
		if(this.getGui()!=null){
			this.closeAnnotDialog();
			this.sendMessage("Annotation finished");	
			this.setProgressVisible(false,"");
		}
	}

	public void stopAnnotation(){
		if(this.makeAnnot!=null){
			this.makeAnnot.stopAnnotThread();
			this.makeAnnot=null;
		}else if(this.getGui()!=null){
			this.getGui().setMessageField("no annotation active");
		}
	}

	public void closeAnnotDialog(){
		if(this.getGui()!=null)this.getGui().closeAnnotDialog();
	}
	
	public void checkAllAnnot(){
		// Runs on a minimum-priority thread. For each selected sequence with GO accessions, the
		// list is replaced by checkAnnot's pruned list, and the removed counts are summed for the
		// final report.
		Thread t=new Thread(){
				public void run(){
					if(getGui()!=null)getGui().setWaitWindow(true);
					setProgressVisible(true,"Validation");
					setProgressBarValue(0,"Validation");
					LightSequence seq=null;
					Vector newGosList=null;
					int i=0;
					int total=aProject.getSequences().size();
					int moreGeneralAnnots=0;
					Enumeration enumeration=aProject.getSequences().elements();
					while(enumeration.hasMoreElements()==true){
						seq=(LightSequence)enumeration.nextElement();
						// The percentage is the index divided by total/100. Example: with total
						// 250 and i=50, the value is 50/2.5 = 20. It is computed before i is
						// incremented, so the bar ends at 99 for 100 sequences. An empty project
						// never enters the loop, so this division is never reached.
						setProgressBarValue((int)(i/(total/100.0)),"Validation");
						i++;
						if(seq.getAnnotr()!=null && seq.getAnnotr().getDetails("goacc")!=null && seq.isSelected()==true){
							newGosList=(Vector)seq.getAnnotr().getDetails("goacc");
							moreGeneralAnnots+=checkAnnot(newGosList,seq);
							updateRow(seq);			
						}
					}
					if(getGui()!=null)getGui().setWaitWindow(false);
					setProgressVisible(false,"");
					Console.println("Validation check removed "+moreGeneralAnnots+" annotations because they were more general parent annotations of already existing child annotations");
					if(getGui()!=null) showMessageDialog("Validation check removed "+moreGeneralAnnots+" annotations because they were\nmore general parent annotations of already existing child annotations","Validation result");
				}
			};
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}	
	
	public void clearParentsList(){
		parentsList=null;
	}
	
	public void deleteFisrtLevelGos(){

		// On a minimum-priority thread, removes the three listed GO accessions, compared ignoring
		// case, from each selected sequence's annotation and counts every removal. The other
		// accessions go into a new Vector in their old order, and the GO count on the Blast result
		// is set to its size.
		Thread t=new Thread(){
				public void run(){
					if(getGui()!=null)getGui().setWaitWindow(true);
					setProgressVisible(true,"Validation");
					setProgressBarValue(0,"Validation");
					LightSequence seq=null;
					Vector newGosList=null;
					Vector temp=null;
					int i=0;
					int total=aProject.getSequences().size();
					int count=0;
					Enumeration enumeration=aProject.getSequences().elements();
					Enumeration enumer=null;
					String onego="";
					while(enumeration.hasMoreElements()==true){
						seq=(LightSequence)enumeration.nextElement();
						setProgressBarValue((int)(i/(total/100.0)),"Validation");
						i++;
						int n=0;
						if(seq.getAnnotr()!=null && seq.getAnnotr().getDetails("goacc")!=null && seq.isSelected()==true){
							newGosList=(Vector)seq.getAnnotr().getDetails("goacc");
							temp=new Vector();
							for(enumer=((Vector)seq.getAnnotr().getDetails("goacc")).elements();enumer.hasMoreElements();){
								onego = (String)enumer.nextElement();
								if(onego.equalsIgnoreCase("GO:0005575")==false && onego.equalsIgnoreCase("GO:0008150")==false	&& onego.equalsIgnoreCase("GO:0003674")==false){
									temp.add(onego);
								}else{
									count++;
								}
							}
							seq.getAnnotr().setDetails("goacc", temp);
							n=((Vector)seq.getAnnotr().getDetails("goacc")).size();
							// The GO count is stored on the Blast result, so a sequence annotated
							// without a Blast search gets a placeholder result from
							// createFakeBlastRelsult to hold it.
							if(seq.getBlastr()==null){
								BlastResult blastRe=createFakeBlastRelsult(n,seq.getName());
								seq.setBlastr(blastRe);
							}
							seq.getBlastr().setDetails("gonum",""+n);
							updateRow(seq);			
						}
					}
					if(getGui()!=null)getGui().setWaitWindow(false);
					setProgressVisible(false,"");
					Console.println(""+count+" first level annotations removed.");
					// Console always receives the summary; showMessageDialog shows it only when a
					// window exists.
					showMessageDialog(""+count+" first level annotations removed.","Remove first level annotations");
				}
			};
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
	}

	
	/**
	 * Check Existing Annotations. Will remove all annotations
	 * that are more general parents of other annotations.
	 * Returns number of removed annotations. 
	 */
	public int checkAnnot(Vector newGos,LightSequence singleSeq) {
		// Only trimmed entries 10 characters long that contain "GO:" take part, e.g. "GO:0001234".
		// Every other entry is missing from the new list, not kept unchanged. The returned count
		// covers the ancestors removed in favour of a more specific term.
		int replaced=0;
		Enumeration enumeration=null;
		Vector finalGos=new Vector();
		String oneGo = "";
		// Entries are handled in input order. finalGos only grows by appending, so the accessions
		// that survive keep their input order.
		for(enumeration=newGos.elements();enumeration.hasMoreElements();){
			oneGo = (String)enumeration.nextElement();
			oneGo=oneGo.trim();
			if(oneGo.length()==10 && oneGo.indexOf("GO:")!=-1){ //if format not correct ingore it
				replaced+=checkAnnot(oneGo,finalGos);
			}
		}
		singleSeq.getAnnotr().setDetails("goacc",finalGos);
		// As in deleteFisrtLevelGos, the Blast result carries the GO count, so a placeholder is
		// created when none exists. The annotation now holds finalGos, a new list, so newGos
		// itself is left unpruned.
		if(singleSeq.getBlastr()==null){
			BlastResult blastRe=createFakeBlastRelsult(finalGos.size(),singleSeq.getName());
			singleSeq.setBlastr(blastRe);
		}
		singleSeq.getBlastr().setDetails("gonum",""+finalGos.size());
		return replaced;
	}
	
	/**
	 * Two passes keep only the most specific terms. The first pass removes every ancestor of go
	 * from otherGos and counts it. The second pass adds go only if no remaining entry has go as an
	 * ancestor, and else counts it as removed. Example: otherGos=[A] and go=B, where A is a parent
	 * of B: A is removed, B is added, and 1 is returned. With otherGos=[B] and go=A, nothing is
	 * removed, A is not added, and 1 is returned.
	 */
	private int checkAnnot(String go,Vector otherGos){
		
		int removeMoreGeneralAnnotation=0;
		String onego="";
		Vector annexGoPadres=getPadres(go);
		// The loop walks a clone, so otherGos can lose entries inside the loop without upsetting
		// the enumeration.
		for(Enumeration otherEnum=((Vector)otherGos.clone()).elements();otherEnum.hasMoreElements();){
			onego=(String)otherEnum.nextElement();
			if(annexGoPadres.contains(onego)){
				otherGos.remove(onego);
				removeMoreGeneralAnnotation++;
			}
		}
		Vector onegoPadres=null;
		boolean annexGoToGerenal=false;
		// Each remaining entry costs one getPadres lookup; repeated accessions are served from the
		// cache after their first lookup.
		for(Enumeration remainingEnum=otherGos.elements();remainingEnum.hasMoreElements();){
			onego=(String)remainingEnum.nextElement();
			onegoPadres=getPadres(onego);
			if(onegoPadres.contains(go)){
				annexGoToGerenal=true;
			}
		}
		if(!annexGoToGerenal){
			otherGos.add((String)go);
		}else{
			removeMoreGeneralAnnotation++;
		}
		return removeMoreGeneralAnnotation;
	}
	
	/**
	 * Fetches the parent accessions of acc from DBAccess once and caches them by accession. The
	 * cached Vector itself is returned, so every caller shares it and must not change it.
	 * clearParentsList forces fresh lookups.
	 */
	public Vector getPadres(String acc){
		if(parentsList==null){
			parentsList=new Hashtable();
		}
		if(parentsList.containsKey(acc)){
			return (Vector)parentsList.get(acc);
		}
		Vector parents=DBAccess.getPadres(acc,this);
		parentsList.put(acc, parents);
		return parents;
	}


	/**
	 * Removes the enzyme entry from the annotation details of each selected sequence that has one,
	 * then refreshes the table; GO accessions are kept.
	 */
	public void deleteEnzymes(){
		
		LightSequence aSeq=null;
		Enumeration enumer=this.aProject.getSequences().elements();
		while(enumer.hasMoreElements()==true){
			aSeq=(LightSequence)enumer.nextElement();  
			if(aSeq.isSelected()==true && aSeq.getAnnotr()!=null && aSeq.getAnnotr().getDetails("enzyme")!=null){
				aSeq.getAnnotr().getDetails().remove("enzyme");
				
			}
		}
		this.updateAllTable();
	}	
	

	
	/**
	 * Uses the same single-run guard as makeAnnotation, but limits the job to enzyme codes through
	 * onlyEcs(true) and shows a progress bar first. It returns null when the start is refused.
	 */
	public Thread annotEc(){
		if(this.getProject()!=null && makeAnnot==null){
			this.setProgressVisible(true," EC annotation");
			this.makeAnnot=new MakeAnnotation(this,null);
			this.makeAnnot.onlyEcs(true);
			Thread t=this.makeAnnot.aThread=new Thread(this.makeAnnot);
			t.start();
			return t;
		}else{
			if(this.getGui()!=null)this.getGui().setMessageField("Annotation already running");		
		}
		return null;
	}
	
	///**************
	//Kegg
	//*****************
	public void runKeggWs(){
		// Needs a window and an existing KeggProg, which getKeggProg creates; the field is used
		// directly here. Old results and the KEGG tab are cleared before enzymes are taken from
		// the project. Retrieval runs on its own thread, and the wait window stays up until
		// keggWSResultsObtained.
		this.getGui().changeTap(1);
		this.aKeggProg.cleanKeggProg();
		Console.println("Started to retrieve Kegg Pathway information");
		this.getGui().getKeggTab().cleanKeggGui();
		this.aKeggProg.getEnzimasFromProject(getProject());
		this.aKeggProg.setKeggThread(new Thread(aKeggProg));
		this.aKeggProg.getKeggThread().start();
		this.getGui().setWaitWindow(true);
	}
	
	/**
	 * Same flow as runKeggWs, limited to the enzymes of one sequence and without the start line on
	 * Console.
	 */
	public void runKeggWs(LightSequence mys){
		this.getGui().changeTap(1);
		this.aKeggProg.cleanKeggProg();
		this.getGui().getKeggTab().cleanKeggGui();
		this.aKeggProg.getEnzimasFromSeq(mys);
		this.aKeggProg.setKeggThread(new Thread(aKeggProg));
		this.aKeggProg.getKeggThread().start();
		this.getGui().setWaitWindow(true);
	}
	

	/**
	 * Callback after retrieval. Maps and enzymes are stored in the project details under keggMapas
	 * and keggEnzimas, which loadKeggFromProject reads back later. The tab is then filled and
	 * sorted, and the wait window is closed.
	 */
	public void keggWSResultsObtained() {
		this.aProject.setDetails("keggMapas", this.aKeggProg.getMapas());
		this.aProject.setDetails("keggEnzimas", this.aKeggProg.getEnzimas());
		this.getGui().getKeggTab().rellenarLista(this.aKeggProg.getMapas());
		this.getGui().setWaitWindow(false);
		this.getGui().changeTap(4);
		this.getGui().getKeggTab().sortMaps();
		Console.println("Finished to retrieve Kegg Pathway information");
		this.getGui().getKeggTab().updateAllTable();    	
	}
	
	/**
	 * Removes both KEGG entries from the project details and clears the retriever and the tab; a
	 * window is needed.
	 */
	public void deleteKeggResults() {  
		this.aProject.getDetails().remove("keggMapas");
		this.aProject.getDetails().remove("keggEnzimas");
		this.aKeggProg.cleanKeggProg(); 
		this.getGui().getKeggTab().cleanKeggGui();
		Console.println("Kegg data removed.");
	}
	
	/**
	 * Restores saved KEGG data only when a window, a project and both stored tables exist;
	 * otherwise nothing happens.
	 */
	public void loadKeggFromProject(){
		if(this.getGui()!=null && this.aProject!=null && this.aProject.getDetails("keggMapas")!=null && this.aProject.getDetails("keggEnzimas")!=null){
			Console.println("Loading KEGG data into application.");
			this.aKeggProg.setEnzimes((Hashtable)this.aProject.getDetails("keggEnzimas"));
			this.aKeggProg.setMapes((Hashtable)this.aProject.getDetails("keggMapas"));
			this.getGui().getKeggTab().rellenarLista((Hashtable)this.aProject.getDetails("keggMapas"));
			Console.println("Sort Pathways ...");
			this.getGui().getKeggTab().sortMaps();
			this.getGui().getKeggTab().updateAllTable();
			this.getGui().getKeggTab().repaint();
		}
	} 
	
	/**
	 * Creates the KEGG helper on first call and returns that same instance afterwards.
	 */
	public KeggProg getKeggProg() {  
		if(aKeggProg==null)aKeggProg=new KeggProg(this); 
		return aKeggProg;
	}
	
	
	/**
	 * With a window, stops a running retrieval after the user confirms; without one, stops it
	 * directly. Stopping clears the retriever's running flag. The wait window is closed at the end
	 * in every case, even when the user cancels.
	 */
	public void stopKegg(){ 
		if(aKeggProg!=null && aKeggProg.getKeggThread().isAlive()){ 
			if(this.getGui()!=null){
				int n=JOptionPane.showConfirmDialog(this.getGui(),"Stop KEGG-Map retreival?","Stop KEGG-Map retreival?",JOptionPane.OK_CANCEL_OPTION);
				if(n==JOptionPane.OK_OPTION){
					aKeggProg.setRunning(false);
					this.setWaitWindow(false);
					Console.println("KEGG-Map retreival stopped!"); 
				}
			}else{
				aKeggProg.setRunning(false);
				this.setWaitWindow(false);
				Console.println("KEGG-Map retreival stopped!"); 	
			}
		}else{
			if(this.getGui()!=null)JOptionPane.showMessageDialog(this.getGui(),"KEGG-Map retreival not running!","Info",JOptionPane.INFORMATION_MESSAGE); 
			Console.println("KEGG-Map retreival not running!");
		} 
		this.setWaitWindow(false);
	}

	/**
	 * Asks for a result directory, stores it as the workspace, and starts an IprScanWS thread that
	 * writes its XML results there with the given apps and email. A cancelled choice starts
	 * nothing.
	 */
	public void runInterProWs(String apps,String email,int trlen){
		
		String path=(new FileChooser(this.getGui())).getDirectory("InterProScan XMLs");
		FileChooser.changeWorkspace(this.getProject(),path);
		if(path!=null){
			this.getGui().changeTap(1);
			this.getGui().setWaitWindow(true);
			//runs interpro
			Console.println("InterProScan started. Results will be saved in:"+path);
			iprScan=new IprScanWS(this, path,apps,email);
			iprScan.setIprScanThread(new Thread(iprScan));
			iprScan.getIprScanThread().start();
		}
	}
	
	/**
	 * Follows the same confirm-then-stop pattern as stopKegg, based on the job's running state,
	 * and closes the wait window in every case.
	 */
	public void stopIPS(){
		if(iprScan!=null && iprScan.isRunning() ==true){
			if(this.getGui()!=null){
				int n=JOptionPane.showConfirmDialog(this.getGui(),"Stop InterProScan?","Stop InterProScan?",JOptionPane.OK_CANCEL_OPTION);
				if(n==JOptionPane.OK_OPTION){
					iprScan.setRunning(false);
					this.setWaitWindow(false);
					Console.println("InterProScan stopped!"); 
				}
			}else{
				iprScan.setRunning(false);
				this.setWaitWindow(false);
				Console.println("InterProScan stopped!"); 	
			}
		}else{
			if(this.getGui()!=null)JOptionPane.showMessageDialog(this.getGui(),"InterProScan not running!","Info",JOptionPane.INFORMATION_MESSAGE); 
			Console.println("InterProScan not running!");
		}
		this.setWaitWindow(false);
	}
	
	/**
	 * Closes the wait window and reports that sending is done; results can still arrive later, as
	 * the message says.
	 */
	public void interProWsFinished(){
		//waiting cursor away
		this.getGui().setWaitWindow(false);
		
		//sending information
		Console.println("Finished sending InterProScans. (Some results might still be on the way to you)");
		
		if(this.getGui()!=null)this.getGui().showMessageDialog("Finished sending InterProScans.\n (Some results might still be on the way)", "InterProScan finished");
		
	}
	
	
	//*************
	//GODB
	//*************
	public void makeGoDb(String path) {
		// Starts GO database creation for path on its own thread, only if no such job is running.
		if(aGoDbJob==null){
			this.aGoDbJob=new MakeBlastGoDb(this,path);
			this.aGoDbJob.aThread=new Thread(this.aGoDbJob);
			this.aGoDbJob.aThread.start();
		}else{
			if(this.getGui()!=null)this.getGui().setMessageField("Progress already running");
		}
	}

	/**
	 * The handle is cleared last, after both messages, so a new job can start once this method
	 * returns.
	 */
	public void goDbFinished(){
		this.sendMessage("GODB creation finished");
		if(this.getGui()!=null)this.showMessageDialog("GODB creation finished","GODB creation finished");
		this.aGoDbJob=null;
	}

	public void stopGoDb(){
		if(this.aGoDbJob!=null){
			this.aGoDbJob.stopGoDbThread();
			this.aGoDbJob=null;
		}
	}

	public void closeGoDbDialog(){
		if(this.getGui()!=null)this.getGui().closeGoDbDialog();
	}



	//**************
	//BATCH
	//**************
	public void startBatch(File[] files,String fileType){
		// Starts one batch job over all the given files of one type; a second start is refused
		// while one is running.
		if(this.aBatchJob==null){
			this.aBatchJob=new Batch(this, files,fileType);
			this.aBatchJob.aThread=new Thread(this.aBatchJob);
			this.aBatchJob.aThread.start();
		}else{
			if(this.getGui()!=null)this.getGui().setMessageField("Batch already running");
		}
	}

	public void stopBatch(){
		if(this.aBatchJob!=null){
			this.aBatchJob.stopBatch();
			this.aBatchJob=null;
		}else if(this.getGui()!=null){
			this.getGui().setMessageField("no batch active");
		}
	}

	/**
	 * Closes the dialog, reports, and clears the handle so a new batch can start.
	 */
	public void batchFinished(){
		this.closeBatchDialog();
		this.sendMessage("Batch finished");
		this.aBatchJob=null;
	}

	public void closeBatchDialog(){
		if(this.getGui()!=null)this.getGui().closeBatchDialog();
	}

	//**************
	//GRAPH
	//**************
	
	public void makeGraph(Vector seqs,int treeType,String graphMode,boolean singel,boolean drawGo,String title,boolean justScore){
		// treeType 0 builds three graphs, for types 1, 2 and 3, one after another on a background
		// thread, and each waits in waitForGraph before the next starts. Any other treeType builds
		// a single graph right away. The wait window is switched on here.
		if(this.getGui()!=null)this.getGui().setWaitWindow(true);
		if(treeType==0){
			final MainProg aProgLocal=this;
			Thread t =new Thread(){
				public void run(){
					MakeCombinedGraph bp=new MakeCombinedGraph(seqs,1,aProgLocal,graphMode,singel,drawGo,justScore);
					bp.setTitle(title);
					bp.setMakeGraphThread(new Thread(bp));
					bp.getMakeGraphThread().start();
					waitForGraph();
					MakeCombinedGraph cc=new MakeCombinedGraph(seqs,2,aProgLocal,graphMode,singel,drawGo,justScore);
					cc.setTitle(title);
					cc.setMakeGraphThread(new Thread(cc));
					cc.getMakeGraphThread().start();
					waitForGraph();
					MakeCombinedGraph mf=new MakeCombinedGraph(seqs,3,aProgLocal,graphMode,singel,drawGo,justScore);
					mf.setTitle(title);
					mf.setMakeGraphThread(new Thread(mf));
					mf.getMakeGraphThread().start();
					waitForGraph();
				}
				
				// Sets the shared flag and polls every 50 ms for at most 100 rounds, so each graph
				// gets at most about 5 seconds before the next one starts.
				public void waitForGraph(){
					int count=0;
					aProgLocal.graphInProcess=true;
					while(graphInProcess==true && count<100){
						count++;
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							System.out.println(e.getMessage());
						}
					}
				}
			};
			t.start();
		}else{
			System.out.println("makeGraph:MakeCombinedGraph:treeType="+treeType+":Title:"+title);
			MakeCombinedGraph all = new MakeCombinedGraph(seqs,treeType,this,graphMode,singel,drawGo,justScore);
			all.setTitle(title);
			all.setMakeGraphThread(new Thread(all));
			all.getMakeGraphThread().start();
		}
	}

	// same as above, but only used in mapping 
		public void makeMappingGraph(LightSequence seqs){
			// Uses the same three-step pattern as makeGraph for one sequence, with MakeSingelGraph
			// in MAPPINGNODE mode. Here the wait window is closed after the third graph.
			if(this.getGui()!=null)this.getGui().setWaitWindow(true);
	
			final MainProg aProgLocal=this;
			Thread t =new Thread(){
				public void run(){
					MakeSingelGraph asg1=null;
					MakeSingelGraph asg2=null;
					MakeSingelGraph asg3=null;
	
					
					asg1=new MakeSingelGraph(seqs,1,aProgLocal,"MAPPINGNODE",true,true);
					asg1.setMakeGraphThread(new Thread(asg1));
					asg1.getMakeGraphThread().start();
					waitForGraph();
					
					asg2=new MakeSingelGraph(seqs,2,aProgLocal,"MAPPINGNODE",true,true);
					asg2.setMakeGraphThread(new Thread(asg2));
					asg2.getMakeGraphThread().start();
					waitForGraph();
					
					asg3=new MakeSingelGraph(seqs,3,aProgLocal,"MAPPINGNODE",true,true);
					asg3.setMakeGraphThread(new Thread(asg3));
					asg3.getMakeGraphThread().start();
					waitForGraph();
					
					if(aProgLocal.getGui()!=null)aProgLocal.getGui().setWaitWindow(false);
				}
				
				public void waitForGraph(){
					int count=0;
					aProgLocal.graphInProcess=true;
					while(graphInProcess==true && count<100){
						count++;
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							System.out.println(e.getMessage());
						}
					}
				}
			};
			t.start();
		}
		
	
	/**
	 * Builds one GO graph keyed by accession and writes its dot output only when checkSize returns
	 * "0"; the window switches to tab 0 in both cases.
	 */
	public void makeSingleGoGraph(Vector seqs,String fileType){
		
		Graph aGraph=new MakeSingleGoGraph(this).makeGraph(seqs,"acc");
		if(aGraph.checkSize().equalsIgnoreCase("0")){
			MakeSingelDot aDot = new MakeSingelDot(this);
			aDot.generateSingleGoDot("simpel GOs", fileType,aGraph,"acc");
		}
		if(this.getGui()!=null)this.getGui().changeTap(0);
	}

	/**
	 * Same as makeSingleGoGraph, with graph nodes keyed by GO name.
	 */
	public void makeSingleGoGraphByName(Vector seqs,String fileType){
		
		Graph aGraph=new MakeSingleGoGraph(this).makeGraph(seqs,"name");
		if(aGraph.checkSize().equalsIgnoreCase("0")){
			MakeSingelDot aDot = new MakeSingelDot(this);
			aDot.generateSingleGoDot("simpel GOs",fileType, aGraph,"name");
		}
		if(this.getGui()!=null)this.getGui().changeTap(0);
	}

	/**
	 * Same as makeSingleGoGraph, with graph nodes keyed by symbol.
	 */
	public void makeSingleGoGraphBySymbol(Vector seqs,String fileType){
		
		Graph aGraph=new MakeSingleGoGraph(this).makeGraph(seqs,"symbol");
		if(aGraph.checkSize().equalsIgnoreCase("0")){
			MakeSingelDot aDot = new MakeSingelDot(this);
			aDot.generateSingleGoDot("simpel GOs", fileType,aGraph,"symbol");
		}
		if(this.getGui()!=null)this.getGui().changeTap(0);
	}
	
	/**
	 * Starts the GoSlim request thread and shows the wait window; the reply comes back through
	 * obtainGoSlimResult.
	 */
	public void goslim(String goslim){
		GoSlim aGoslim=new GoSlim(this,goslim);
		aGoslim.start();
		if(this.getGui()!=null)this.getGui().setWaitWindow(true);
	}

	/**
	 * For each sequence with GO slim results, selected or not, empties that list and sets the GO
	 * count back to the number of full GO accessions. Such sequences need a Blast result and a GO
	 * list.
	 */
	public void deleteGoslimResult(){
		
		LightSequence temp=null;
		Enumeration enumeration =aProject.getSequences().elements();
		while(enumeration.hasMoreElements()==true){
			temp=(LightSequence)enumeration.nextElement();
			if(temp.getAnnotr()!=null && temp.getAnnotr().getDetails("goslimgos")!=null){
				temp.getAnnotr().setDetails("goslimgos", new Vector());
				temp.getBlastr().setDetails("gonum", ""+((Vector)temp.getAnnotr().getDetails("goacc")).size());
			}
		}
	}
	
	/**
	 * Parses the reply into a table from sequence name to GO slim accessions and stores those on
	 * the matching sequences. A reply starting with "Error:" is only reported, and the wait window
	 * is closed.
	 */
	public void obtainGoSlimResult(String result){
		if(result.startsWith("Error:")==false){
			String line="";
			String seq="";
			String go="";
			Vector v = null;

			Hashtable ht =new Hashtable();
			StringTokenizer st=new StringTokenizer(result,"\n");
			StringTokenizer st2=null;
			while(st.hasMoreElements()== true){
				line=st.nextToken();
				// Each line needs at least five tab-separated fields: the second is the sequence
				// name and the fifth is the GO accession. StringTokenizer skips empty fields, so
				// two tabs in a row count as one. Example: "x\tseq1\ty\tz\tGO:0000001" adds
				// GO:0000001 to seq1's list, and a repeated accession for the same sequence is
				// kept once.
				st2=new StringTokenizer(line,"\t");
				st2.nextToken();
				seq=st2.nextToken();
				st2.nextToken();
				st2.nextToken();
				go=st2.nextToken();
				if(ht.containsKey(seq)==false){
					v=new Vector();
				}else{
					v=(Vector)ht.get(seq);
				}

				if(v.contains(go)==false)v.add(go);
				ht.put(seq,v);
			}
			
			Vector goslimGos=null;
			LightSequence temp=null;
			Enumeration enumeration =aProject.getSequences().elements();
			while(enumeration.hasMoreElements()==true){
				temp=(LightSequence)enumeration.nextElement();
				// The GO count on the Blast result is replaced by the GO slim count; a matching
				// sequence must have both an annotation and a Blast result.
				if(ht.containsKey(temp.getName())==true){
					goslimGos=(Vector)ht.get(temp.getName());
					temp.getAnnotr().setDetails("goslimgos", goslimGos);
					temp.getBlastr().setDetails("gonum",""+goslimGos.size());
					updateRow(temp);
				}
			}
			sendMessage("GoSlim results received.");
		}else{
			this.sendMessage("Error while generating GoSlim results: "+result);
			if(this.getGui()!=null)this.getGui().setWaitWindow(false);
		}
		
		if(this.getGui()!=null)this.getGui().setWaitWindow(false);
		
	}
	
	/**
	 * Returns the started Annex thread so callers can wait for it.
	 */
	public Thread annex(boolean verbose){
		Annex aAnnex = new Annex(this,verbose);
		aAnnex.setAnnexThread(new Thread(aAnnex));
		aAnnex.getAnnexThread().start();
		return aAnnex.getAnnexThread();
	}
	
	public void annexMsg(){
		if (this.getGui()!=null){
			this.getGui().annexMsg();
		}
	}
	
	/**
	 * Compares annotation sets with a given validation set
	 * @param files
	 */
	public void compareAnnotationSets(final File[] files){
		// On a background thread, validates the files strictly one at a time. Each ValidationRamas
		// thread is polled once a second until it ends, and only then does the next file start.
		// The method itself returns at once.
		final MainProg aProg=this;
		Thread t=new Thread(){
			public void run(){
				Console.println("Comparing annotation sets: Processing "+files.length+" files.");
				for(int i=0;i<files.length;i++){
					ValidationRamas vali=new ValidationRamas(aProg,files[i].getPath());
					vali.start();
					waitForVali(vali);
				}
			}
				
			public void waitForVali(ValidationRamas vali){
				while(vali.isAlive()){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						System.out.println(e.getMessage());
					}
				}
			}
		};	
		t.start();
	}


	public void dissimilarity() {
		// For each selected sequence with GO accessions, collects the numeric parts of its
		// accessions and starts ClusterValidation on them when the set passes the size checks. The
		// score comes back through printCalculateClusterHomogenity, which closes the wait window
		// opened here.
		int countSetSize=0;

		DBAccessSimap aDbacces=new DBAccessSimap(this.getConnectionPool());
		if(aDbacces.connect()){
			ArrayList<ArrayList<Integer>> clusterSeqs=new ArrayList<ArrayList<Integer>>();
	
			LightSequence temp=null;
			Enumeration enumeration =aProject.getSequences().elements();
			while(enumeration.hasMoreElements()==true){
				temp=(LightSequence)enumeration.nextElement();
				if(temp.isSelected()==true)countSetSize++;
				if(temp.isSelected()==true && temp.getAnnotr()!=null && temp.getAnnotr().getDetails("goacc")!=null){
					ArrayList<Integer> annots=new ArrayList<Integer>();
					clusterSeqs.add(annots);
					// Each accession loses its first four characters before parsing:
					// "GO:0001234".substring(4) is "001234", which parses to 1234.
					Vector GOannots= (Vector)temp.getAnnotr().getDetails("goacc");
					Iterator gos=GOannots.iterator();
					while(gos.hasNext())annots.add(Integer.parseInt(((String)gos.next()).substring(4)));
				}
			} 
			
			// Requires 10 to 249 annotated sequences that make up at least a tenth of all selected
			// ones, annotated or not. Example: 20 annotated out of 150 selected gives 0.133 and
			// passes; 20 out of 300 gives 0.067 and fails.
			if(clusterSeqs.size()> 9  && ((double)clusterSeqs.size()/(double)countSetSize)>=0.1 && clusterSeqs.size()<250){
				try{
					//get distance hash
					String minMaxDistHash=PropManager.read(aProject, "Graph.distance.hash");
					// The project setting picks the max or min table through getDistatanceHash.
					Hashtable distatanceHash=this.getDistatanceHash(minMaxDistHash);
	
					//  start calculation
					ClusterValidation cv =new ClusterValidation(aDbacces,false,true,true,distatanceHash);
					cv.setMainProg(this);
					cv.setThread(new Thread(cv));
					cv.setParameters(clusterSeqs,ClusterValidation.getMaxDistToRoot(distatanceHash, true));
					this.setWaitWindow(true);
					cv.getThread().start();
				}catch(Exception e){
					Console.println("Error calculating GoetzScore!");
					System.out.println(e.getMessage());
					this.setWaitWindow(false);
				}
			} else {
				Console.println("At the moment dissimilarity scores can only for calcualted to set with less than 250 and more than 10 countSetSize or more than 10% of annotated members.");
			}
			aDbacces.close();
		}
	}
	
	/**
	 * Prints the score and closes the wait window opened by dissimilarity.
	 */
	public void printCalculateClusterHomogenity(double value){
		Console.println("Dissimilarity score: "+value);
		this.setWaitWindow(false);
		MainGui gui=this.getGui();
	}
	
	
	
	/**
	 * Installs a copy of the snapshot, so later reordering of the project leaves the snapshot
	 * unchanged. A snapshot must exist, and resetProject removes it.
	 */
	public void restoreTableOrder(){
		aProject.setSequences((Vector)originalSeqOrder.clone());
	}

	/**
	 * deletes all files with extension e in directory d
	 */
	public void deleteFiles(String d,String e){
		ExtensionFilter filter = new ExtensionFilter(e);
		File dir = new File(d);
		String[] list = dir.list(filter);
		if (list == null) return;
		if (list.length == 0) return;
		for (String element : list) {
			File file = new File(d+element);
			file.delete();
		}
	}
	
	private void deleteTempFile() {
		deleteFiles(PropManager.dorneNixDir+"tmp/", ".gif");
		deleteFiles(PropManager.dorneNixDir+"tmp/", ".svg");
		deleteFiles(PropManager.dorneNixDir+"tmp/", ".tmp");
		deleteFiles(PropManager.dorneNixDir+"tmp/", ".zgr");
		
	}
	
	/**
	 * Removes every selected sequence and returns how many were removed, or zero without a project
	 * or sequence list. i steps back after each removal because the next element moves into the
	 * freed index. The order snapshot is resynced each time, so restoreTableOrder cannot bring
	 * removed sequences back.
	 */
	public int deleteSequences() {
		int removed=0;
		if(this.getProject()!=null && this.getProject().getSequences()!=null){
			LightSequence mys=null;
			for(int i=0;i<this.getProject().getSequences().size();i++){
				mys=(LightSequence)this.getProject().getSequences().get(i);
				if(mys.isSelected()==true){
					this.getProject().getSequences().remove(mys);
					removed++;
					sincroSeqsVector();
					i--;
				}
			}
			return removed;
		}else{
			return removed;
		}
	}
	
	public void getCountDirectGOStat(Hashtable hash) {
		if(this.getGui()!=null)this.getGui().getCountDirectGOStat(hash);
	}

	public void updateAllTable() {
		if(this.getGui()!=null)this.getGui().updateAllTable();
	}
	
	/**
	 * A null sequence is ignored, as is any call without a window.
	 */
	public void updateRow(LightSequence aSeq) {
		if(this.getGui()!=null && aSeq!=null)this.getGui().getASeqTable().updateRow(aSeq);
	}
	
	public void updateDataModel(){
		if(this.getGui()!=null)this.getGui().updateDataModel();
	}
	
	/**
	 * Each import starts a FileLoadAndSave thread in the named mode and returns at once.
	 */
	public void importAnnotation(String path) {
		new FileLoadAndSave("annot",this,path).start();
	}

	public void importAnnotationByGi(String path) {
		new FileLoadAndSave("importAnnotByGi",this,path).start();
	}
	
	public void importAnnotationByAcc(String path) {
		new FileLoadAndSave("importAnnotByAcc",this,path).start();
	}
	
	public void importAnnotationByGenes(String path) {
		new FileLoadAndSave("importAnnotByGene",this,path).start();
	}

 	/**
 	 * Every sequence whose name is in v gets the state select, and every other sequence gets the
 	 * opposite, so the whole project's selection is rewritten. The count shown is the number of
 	 * name matches. Example: v holding 3 of 10 names with select true leaves exactly those 3
 	 * selected.
 	 */
 	public void setTestSet(Vector v,boolean select) {
		LightSequence s=null;
		int count=0;
		if(this.getProject()!=null && this.getProject().getSequences()!=null){
			for(Enumeration enumeration=this.getProject().getSequences().elements();enumeration.hasMoreElements()==true;){
				s=(LightSequence)enumeration.nextElement();
				if(v.contains(s.getName())==true){
					s.setSelected(select);
					count++;
				}else{
					s.setSelected(!select);
				}
			}
			if(this.getGui()!=null)JOptionPane.showMessageDialog(this.getGui(),""+count+" sequences are now selected.","Info",JOptionPane.INFORMATION_MESSAGE); 
		}	
	}

	/**
	 * Reads one sequence name per line and keeps each project sequence whose name matches exactly,
	 * once each, in file order. The previous reference set is replaced by an empty one even when
	 * the file cannot be opened. A project must be loaded.
	 */
	public void setRefSet(File aFile){
		BufferedReader br=null;
		String temp="";
		LightSequence mys=null;
		int count=0;
		try{
			br=new BufferedReader(new FileReader(aFile));
		}catch (FileNotFoundException e1) {
			Console.println("Error while opening refset file: "+e1.getMessage());
		}
		
		Hashtable seqs=new Hashtable();
		for(Enumeration enumeration=aProject.getSequences().elements();enumeration.hasMoreElements()==true;){
			mys=(LightSequence)enumeration.nextElement();
			seqs.put(mys.getName(),mys);
		}
		fisherRefSet=new Vector();
		if(br==null)return;
		try {
			while((temp=br.readLine())!=null){
				// Checking for the sequence object means a name repeated in the file is added
				// once, and count only counts real additions.
				if(seqs.containsKey(temp)==true && fisherRefSet.contains(seqs.get(temp))==false){
					fisherRefSet.add(seqs.get(temp));
					count++;
				}
			}
			br.close();
			if(this.getGui()!=null)JOptionPane.showMessageDialog(this.getGui(),""+count+" sequences selected as reference-set.","Info",JOptionPane.INFORMATION_MESSAGE); 
			this.sendMessage(""+count+" sequences selected as reference-set.");
		} catch (IOException e) {
			Console.println("Error while reading refset file: "+e.getMessage());
		}
	}
	
	/**
	 * Sorts each sequence into a colour by its processing state and changes the selection only of
	 * sequences in the requested colour; the others keep theirs. The count reported is of all
	 * sequences selected afterwards.
	 */
	public void setSubSetByColor(String color,boolean select){
		LightSequence mys=null;
		int count=0;
		if(this.getProject()!=null && this.getProject().getSequences()!=null){
			for(Enumeration enumeration=this.getProject().getSequences().elements();enumeration.hasMoreElements()==true;){
				mys=(LightSequence)enumeration.nextElement();
				// The tests run in this order. No Blast result gives white, and no hits gives red.
				// If the GO count is present and not "0", a manual annotation gives violet, no
				// annotation gives green, non-empty GO slim results give yellow, and anything else
				// blue. A missing or "0" count gives orange.
				if(mys.getBlastr()==null){
					//white
					if((color.equalsIgnoreCase("white")==true)){
						mys.setSelected(select);
					}
				}else if(mys.getBlastr().getHits().size()<1){
					//red
					if((color.equalsIgnoreCase("red")==true)){
						mys.setSelected(select);
					}
				}else if(mys.getBlastr().getDetails("gonum")!=null && mys.getBlastr().getDetails("gonum").equalsIgnoreCase("0")==false ){
					if(mys.getAnnotr()!=null && mys.getAnnotr().getDetails("manual")!=null && (Boolean)mys.getAnnotr().getDetails("manual")==true){
						//violet
						if((color.equalsIgnoreCase("violet")==true)){
							mys.setSelected(select);
						}
					}else if(mys.getAnnotr()==null){
						//green
						if((color.equalsIgnoreCase("green")==true)){
							mys.setSelected(select);
						}
					}else if(mys.getAnnotr().getDetails("goslimgos")!=null && ((Vector)mys.getAnnotr().getDetails("goslimgos")).size()>0){
						//yellow
						if((color.equalsIgnoreCase("yellow")==true)){
							mys.setSelected(select);
						}
					}else{
						//blue
						if((color.equalsIgnoreCase("blue")==true)){
							mys.setSelected(select);
						}
					}
				}else{
					//orange
					if((color.equalsIgnoreCase("orange")==true)){
						mys.setSelected(select);
					}
				}
				if(mys.isSelected()==true){
					count++;
				}
			}
			this.updateAllTable();
			if(this.getGui()!=null)JOptionPane.showMessageDialog(this.getGui(),""+count+" sequences are now selected.","Info",JOptionPane.INFORMATION_MESSAGE); 
		}
	}

	/**
	 * Names the configured database host on Console and, when a window exists, in an error dialog.
	 */
	public void couldNotConnectToDB() {
		Console.println("Could not connect to Database at: "+PropManager.read("Dbacces.dbhost"));
		if(this.getGui()!=null)this.getGui().showMessageDialog("Could not connect to database at: "+PropManager.read("Dbacces.dbhost"),"DB Connection Error!");
	}

	/**
	 * These wrappers forward to the window and do nothing without one, so job code can call them
	 * in both modes.
	 */
	public void setProgressVisible(boolean b, String string) {
			if(this.getGui()!=null){
				this.getGui().setProgressVisible(b,string);
			}
		
	}

	public void setProgressBarValue(int i, String s) {
			if(this.getGui()!=null){
				this.getGui().setProgressBarValue(i,s);
			}
		
	}

	public void showMessageDialog(String text, String title) {
		if(this.getGui()!=null)this.getGui().showMessageDialog(text,title);		
	}


	public void setTitle(String title) {
		if (this.getGui()!=null)this.getGui().setTitle(title);
	}


	public MainGui getGui() {
		return gui;
	}
	
	
	/**
	 * The listener list is a Vector, so attach and detach are synchronized. Duplicates are
	 * allowed, and a listener attached twice gets each message twice.
	 */
	public void attachListener(DornenixMessageListener l) {
		this.listeners.add(l);
	}

	public void detachListener(DornenixMessageListener l) {
		this.listeners.remove(l);
	}

	/**
	 * Each listener gets the message in the order it was attached.
	 */
	public void sendMessage(String m) {
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements())
			((DornenixMessageListener)e.nextElement()).receiveMessage(m);
	}

	//Sends the message with an additional line break
	public void sendMessageln(String m) {
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements()){
			((DornenixMessageListener)e.nextElement()).receiveMessageln(m);
		}
			
	}

	/**
	 * The constructor registers this object with Console, so console output is passed on to every
	 * listener here, the window included.
	 */
	public void receiveMessage(String message) {
		this.sendMessage(message);		
	}
	
	public void receiveMessageln(String message) {
		this.sendMessageln(message);		
	}

	/**
	 * Clears the InterProScan result of every sequence, selected or not, then refreshes the table.
	 */
	public void resetInterproScanResults() {
		LightSequence aSeq=null;
		Enumeration enumer=this.aProject.getSequences().elements();
		while(enumer.hasMoreElements()==true){
			aSeq=(LightSequence)enumer.nextElement();
			aSeq.setIpsr(null);
		}
		this.updateAllTable();	
	}
	
	/**
	 * Counts only selected sequences. countECs adds up enzyme entries: two selected sequences with
	 * 2 and 3 entries give 5, while countSeqsWithECs gives 2 for the same data.
	 */
	public int countECs(){
		int total=0;
		LightSequence aSeq=null;
		Vector annotations=null;
		Enumeration enumer=this.aProject.getSequences().elements();
		while(enumer.hasMoreElements()==true){
			aSeq=(LightSequence)enumer.nextElement();
			if(aSeq.isSelected()==true && aSeq.getAnnotr()!=null && aSeq.getAnnotr().getDetails("enzyme")!=null){
				annotations=(Vector)aSeq.getAnnotr().getDetails("enzyme");
				total+=annotations.size();
			}
		}
		return total;
	}
	
	public int countSeqsWithECs(){
		int total=0;
		LightSequence aSeq=null;
		Vector annotations=null;
		Enumeration enumer=this.aProject.getSequences().elements();
		while(enumer.hasMoreElements()==true){
			aSeq=(LightSequence)enumer.nextElement();
			if(aSeq.isSelected()==true && aSeq.getAnnotr()!=null && aSeq.getAnnotr().getDetails("enzyme")!=null){
				annotations=(Vector)aSeq.getAnnotr().getDetails("enzyme");
				if(annotations.size()>0){total++;}
			}
		}
		return total;
	}
	
	/**
	 * Follows the same rules for GO accessions: this sums accessions, and countSeqsWithAnnotations
	 * counts sequences with at least one.
	 */
	public int countAnnotations() {
		int total=0;
		LightSequence aSeq=null;
		Vector annotations=null;
		Enumeration enumer=this.aProject.getSequences().elements();
		while(enumer.hasMoreElements()==true){
			aSeq=(LightSequence)enumer.nextElement();
			if(aSeq.isSelected()==true && aSeq.getAnnotr()!=null && aSeq.getAnnotr().getDetails("goacc")!=null){
				annotations=(Vector)aSeq.getAnnotr().getDetails("goacc");
				total+=annotations.size();
			}
		}
		return total;
	}
	
	public int countSeqsWithAnnotations(){
		int total=0;
		LightSequence aSeq=null;
		Vector annotations=null;
		Enumeration enumer=this.aProject.getSequences().elements();
		while(enumer.hasMoreElements()==true){
			aSeq=(LightSequence)enumer.nextElement();
			if(aSeq.isSelected()==true && aSeq.getAnnotr()!=null && aSeq.getAnnotr().getDetails("goacc")!=null){
				annotations=(Vector)aSeq.getAnnotr().getDetails("goacc");
				if(annotations.size()>0){total++;}
			}
		}
		return total;
	}


	/**
	 * The loop thread starts one BdaProg thread for each selected sequence with a Blast result and
	 * does not wait for them. waitForThread watches only the loop thread, so its finished line can
	 * appear while BdaProg threads are still running.
	 */
	public void runBDA() {
		Thread t=new Thread(){
			public void run(){
				Enumeration<LightSequence> enumer=aProject.getSequences().elements();
				while(enumer.hasMoreElements()==true){
					LightSequence aSeq=(LightSequence)enumer.nextElement();  
					if(aSeq.isSelected()==true && aSeq.getBlastr()!=null){
						new Thread(new BdaProg(aSeq.getBlastr())).start();
					}
				}
			}
		};
		Console.println("BDA is running ....");
		setWaitWindow(true);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		waitForThread(t,"BDA");
	}

	public void removeBDA() {
		// Sets each selected sequence's description back to the first hit description at the
		// configured position. The position is parsed on the caller's thread before the worker
		// starts, so a non-numeric setting throws here and no thread is started.
		final int position=Integer.parseInt(PropManager.read(aProject, "Blast.hitDescPosition"));
		Thread t=new Thread(){
			public void run(){
				Enumeration<LightSequence> enumer=aProject.getSequences().elements();
				while(enumer.hasMoreElements()==true){
					LightSequence aSeq=(LightSequence)enumer.nextElement();  
					if(aSeq.isSelected()==true && aSeq.getBlastr()!=null){
						aSeq.getBlastr().setDetails("description",BdaProg.getFirstDesc(aSeq.getBlastr(),position));
					}
				}
			}
		};
		Console.println("BDA is running ....");
		setWaitWindow(true);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		waitForThread(t,"BDA");
	}

	
	/**
	 * A minimum-priority helper thread polls t once a second, then closes the wait window and
	 * prints that name has finished; the caller does not block.
	 */
	public void waitForThread(final Thread t,final String name){
		Thread t2=new Thread(){
			public void run(){
				while(t.isAlive()){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						System.out.println(e.getMessage());	
					}
				}
				setWaitWindow(false);
				Console.println(name+" has finished.");
			}
		};
		t2.setPriority(Thread.MIN_PRIORITY);
		t2.start();
	}
	
	/**
	 * Adds the GO accessions from each selected sequence's InterProScan matches to its annotation,
	 * then prunes ancestors with checkAnnot. The work runs on a minimum-priority thread, which is
	 * returned so callers can join it.
	 */
	public Thread mergeInterproScanResults() {
		Thread t=new Thread(){
			public void run(){
				// The old total, over selected sequences, is taken before any merge for the
				// statistics chart.
				int totalOld=countAnnotations();
				int newAnnot=0;
				int confirmed=0;
				int repalced=0;
						
				int count=0;
				int total=aProject.getSequences().size();
				if(getGui()!=null)getGui().setWaitWindow(true);
				Vector annotations=null;
				setProgressVisible(true,"Merge annotation");
				Enumeration enumer=aProject.getSequences().elements();
				while(enumer.hasMoreElements()==true){
					annotations=null;
					LightSequence aSeq=(LightSequence)enumer.nextElement();  
					setProgressBarValue((int)(count++/(total/100.0)), "Merge annotation");
					if(aSeq.getAnnotr()!=null && aSeq.getAnnotr().getDetails("goacc")!=null ){
						annotations=(Vector)aSeq.getAnnotr().getDetails("goacc");
					}
					if(aSeq.getIpsr() !=null && aSeq.isSelected()==true){
						InterProScanResult ipsr=aSeq.getIpsr();
						if(ipsr.getDetails("interpros")!=null){
							Vector matches = (Vector)ipsr.getDetails("interpros");
					    	Enumeration results = matches.elements();
					    	Vector motifs=null;
							while(results.hasMoreElements()==true){
								motifs= (Vector)results.nextElement();
								String oneGo=null;
								if(motifs!=null){
									// Element 4 of each match entry holds its GO list. An
									// accession already in the annotation counts as confirmed, and
									// a new one is appended and counted as new. Example:
									// annotation [A] with matches giving A and B: confirmed 1, new
									// 1, and the list is [A, B] before pruning.
									Enumeration gos=((Vector)motifs.get(4)).elements();
									while(gos.hasMoreElements()==true){
										oneGo=(String)gos.nextElement();
										//add to new or existing annotation
										if(annotations==null){
											// A sequence without an annotation gets a new
											// AnnotationResult only at its first InterPro GO, so
											// sequences whose matches carry no GO stay
											// unannotated.
											annotations=new Vector();
											AnnotationResult ar=new AnnotationResult();
											ar.setDetails("goacc",annotations);
											aSeq.setAnnotr(ar);
										}
										if(annotations.contains(oneGo)==false){
											newAnnot++;
											annotations.add(oneGo);
										}else{
											confirmed++;
										}
									}
								}
							}
						}
						// Pruning runs for each selected sequence with InterProScan results and an
						// annotation, even when nothing was added. The removed counts feed the
						// chart's repalced value.
						if(aSeq.getAnnotr()!=null){
							repalced+=checkAnnot((Vector)aSeq.getAnnotr().getDetails("goacc"),aSeq);
						}
					}  
					updateRow(aSeq);
				}
				if(getGui()!=null)getGui().setWaitWindow(false);
				
				if(getProject()!=null && getGui()!=null){
					// The chart is drawn only with a project and a window, and receives the old
					// total, confirmed and repalced counts as strings.
					MakeChart mc = new MakeChart(getGui()); 
					Hashtable stat = new Hashtable();
					stat.put("totalold",""+totalOld);
					stat.put("confirmed",""+confirmed);
					stat.put("repalced",""+repalced);
					mc.startMergeStatistics(stat,"Merge Interpro Annotation Results");
				}
				Console.println("Finished adding InterPro GOs to B2G annotation:");
				if(getGui()!=null)showMessageDialog("Finished merging GO terms from InterPro with annotations","Merging finished");
				setWaitWindow(false);
				setProgressVisible(false,"");					
			}
		};
		Console.println("Started adding InterPro GOs to B2G annotation:");
		setWaitWindow(true);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		return t;
	}


	/**
	 * Placeholder Blast result for sequences annotated without a search, so code that reads the GO
	 * count or the first hit finds values. It carries gonum, "NA" or fixed numeric details, and
	 * one hit whose accession, gene and uniprot identifier are all the sequence name.
	 */
	public static BlastResult createFakeBlastRelsult(int gonum,String seqName) {
		BlastResult blastRe=new BlastResult();
		blastRe.setDetails("gonum",""+gonum);
		blastRe.setDetails("blastname","NA");
		blastRe.setDetails("cutoff","NA");
		blastRe.setDetails("length","0");
		blastRe.setDetails("ref","NA");
		blastRe.setDetails("db","NA");
		blastRe.setDetails("blastversion","NA");
		blastRe.setDetails("evaluemax","0");
		blastRe.setDetails("simmean","100");
		Hit aHit=new Hit();
		aHit.setDetails("hsp",">FakeBlastResult|"+seqName);
		aHit.setDetails("accession",seqName);
		Vector uniprots=new Vector();
		uniprots.add(seqName);
		aHit.setIdentifier("uniprot",uniprots);
		aHit.setDetails("gene",seqName);
		aHit.setDetails("evalue",new Double("0.0"));
		aHit.setDetails("score","1");
		aHit.setDetails("positives","1");
		aHit.setDetails("alignlength","1");
		aHit.setDetails("similitud","100");
		aHit.setDetails("hspnr","100");        
		blastRe.setHits(aHit);
		return blastRe;
	}

	public void setWaitWindow(boolean b) {
		if (this.getGui()!=null)this.getGui().setWaitWindow(b);
	}

	
	public void importMultipleBlastNew() {
		(new FileChooser(this.getGui())).importMultipleBlastNew(); 
	}

	
	public void clearCache(){
		if(aProject!=null)aProject.clearCache();
	}

	/**
	 * Flips each sequence's selection and counts the sequences selected afterwards; a project must
	 * be loaded.
	 */
	public void invertSelection() {
		LightSequence mys=null;
		int count=0;
		Enumeration enumeration =this.getProject().getSequences().elements();
		while(enumeration.hasMoreElements()==true){
			mys=(LightSequence)enumeration.nextElement();
			if(mys.isSelected()==true){
				mys.setSelected(false);
			}else{
				mys.setSelected(true);
			}
			if(mys.isSelected()==true){
				count++;
			}
		}
		this.updateAllTable();
		if(this.getGui()!=null)JOptionPane.showMessageDialog(this.getGui(),""+count+" sequences are now selected.","Info",JOptionPane.INFORMATION_MESSAGE);
	}

	public void mergeAnnotDat(String path) {
		new FileLoadAndSave("mergeAnnotDat",this,path).start();
	}
    
	//  sets all sequences marked as anti-sense to sense
	public void setToSense(){
		int count=0;
		StringBuilder stringBuilder =null;
		String antisense="";
		LightSequence mys=null;
		Enumeration enumeration =this.getProject().getSequences().elements();
		while(enumeration.hasMoreElements()==true){
			mys=(LightSequence)enumeration.nextElement();
			if(
					mys.isSelected()==true 
					&& mys.getBlastr()!=null
					&& mys.getBlastr().getHits()!=null
					&& mys.getBlastr().getHits().size()>0
					&& mys.getBlastr().getHits().get(0)!=null
					&& ((Hit)mys.getBlastr().getHits().get(0)).getDetails("hspqueryframe")!=null
					&& ((String)((Hit)mys.getBlastr().getHits().get(0)).getDetails("hspqueryframe")).contains("-")==true
											
			){
				count++;
				stringBuilder =new StringBuilder(mys.getSeqString());
				// b and d serve as temporary letters so that a later swap does not undo an earlier
				// one. Example: "acg" reversed is "gca"; a to b gives "gcb", b to t gives "gct", c
				// to d gives "gdt", g to c gives "cdt", d to g gives "cgt". Only lowercase letters
				// are changed.
				antisense=stringBuilder.reverse().toString().trim();
			    antisense=antisense.replaceAll("a", "b");
			    antisense=antisense.replaceAll("t", "a");
			    antisense=antisense.replaceAll("b", "t");
			    antisense=antisense.replaceAll("c", "d");
			    antisense=antisense.replaceAll("g", "c");
			    antisense=antisense.replaceAll("d", "g");
			    mys.setSeq(mys.getName()+"_antisense", antisense);
			}
		}
		Console.println(count+" sequences got set-to-sense.");
		if(this.getGui()!=null)this.getGui().showMessageDialog(count+" sequences got set-to-sense","Set-To-Sense finished");
	}



	/**
	 * Replaces each selected nucleotide sequence with its longest ORF from OrfFinder and appends
	 * "_ORF" to its name; other sequences are left unchanged.
	 */
	public void convertToLongestORF() {
		LightSequence mys=null;
		Enumeration enumeration =this.getProject().getSequences().elements();
		while(enumeration.hasMoreElements()==true){
			mys=(LightSequence)enumeration.nextElement();
			if(mys.isSelected()==true && Utilities.isSequecneNucletide(mys.getSeqString())==true){
				mys.setSeq(mys.getName()+"_ORF",OrfFinder.getLongestOrf(mys.getSeqString()));
			}
		}
	}


	/**
	 * Sets select on sequences whose GO annotation matches any pattern. Sequences that do not
	 * match keep their state, and the count covers every sequence selected afterwards. The search
	 * runs on its own thread, and the wait window opened before it starts is closed at the end
	 * when a window exists.
	 */
	public void selectSequencesByFunction(final String file, final boolean select,
			final boolean termorname, final boolean exactmatch,
			final boolean casesensitive, final boolean includeParents, final String searchString) {
		final MainProg aProg=this;
		System.out.println("selectSequencesByFunction");
		Thread t=new Thread(){
			public void run(){
				int count=0;
				String[] patterns=null;
				ArrayList ar=null;
				// Patterns come from the file when it exists and can be read, with each line split
				// on ';' and trimmed; otherwise they come from searchString split on ';'. Example:
				// "GO:0001;kinase" gives two patterns.
				if (new File(file).exists()==true && new File(file).canRead()==true){
					ar=new ArrayList();
					try (BufferedReader br=new BufferedReader(new FileReader(new File(file)))) {
						while(br.ready()==true){
							for(String temp:br.readLine().split(";")){
								ar.add(temp.trim());
							}
						}
					} catch (FileNotFoundException e) {
						System.out.println(e.getMessage());
					} catch (IOException e) {
						e.printStackTrace();
					}
					patterns= (String[])new String[ar.size()];
					ar.toArray(patterns);
				}else{
					patterns=searchString.split(";");
				}
				
				System.out.println("selectSequencesByFunction");
				if(getProject()!=null){
					LightSequence aSeq=null;
					String oneGo=null;
					int countProg=-1;
					Enumeration seqEnum=null;
					String goterm;
					System.out.println("selectSequencesByFunction");
					aProg.setProgressVisible(true,"Searching");
					int total= aProg.getProject().getSequences().size();
					Vector goacc;
					for(seqEnum=getProject().getSequences().elements();seqEnum.hasMoreElements()==true;){
						aSeq=(LightSequence)seqEnum.nextElement();
						aProg.setProgressBarValue((int)(countProg++/(total/100.0)), "Searching");
						if(aSeq.getAnnotr()!=null && aSeq.getAnnotr().getDetails("goacc")!=null){
							goacc= (Vector)aSeq.getAnnotr().getDetails("goacc");
							if(termorname==false){ //search for GO-Acc
								for(String pat:patterns){
									pat=pat.trim();
									// Accession mode uses only patterns that contain "GO:" in any
									// case, uppercased before the exact test. With includeParents,
									// a sequence also matches when one of its accessions has the
									// pattern among its parents, at one cached getPadres lookup
									// per accession.
									if(pat.toUpperCase().contains("GO:")==true){
										pat=pat.toUpperCase();
										if( goacc.contains(pat)==true){
											aSeq.setSelected(select);
											break;
										}else if(includeParents==true){
											for(Enumeration eunmer=goacc.elements();eunmer.hasMoreElements()==true;){
												oneGo=(String)eunmer.nextElement();
												System.out.println(oneGo+"-"+pat);
												if(aProg.getPadres(oneGo).contains(pat)==true){
													System.out.println("---------------------");
													aSeq.setSelected(select);
													break;
												}
											}
										}
									}
								}
							}else{
								for(Enumeration enumer=goacc.elements();enumer.hasMoreElements()==true;){
									oneGo=(String)enumer.nextElement();
									goterm=GoTermAndIdHash.getJustGoName(oneGo);
									// Name mode only looks at GO names longer than two characters.
									// exactmatch chooses equality over substring and casesensitive
									// chooses the case rule, so "kinase" matches "protein kinase
									// activity" only without exactmatch.
									if(goterm.length()>2){
										for(String pat:patterns){
											pat=pat.trim();
											if(casesensitive==false){
												if(exactmatch==true){
													if(goterm.equalsIgnoreCase(pat)==true){
														aSeq.setSelected(select);
														break;
													}
												}else{
													if(goterm.toLowerCase().contains(pat.toLowerCase())==true){
														aSeq.setSelected(select);
														break;
													}
												}
											}else{
												if(exactmatch==true){
													if(goterm.equals(pat)==true){
														aSeq.setSelected(select);
														break;
													}
												}else{
													if(goterm.contains(pat)==true){
														aSeq.setSelected(select);
														break;
													}
												}
											}
										}
									}
								}
							}
						}
						if(aSeq.isSelected()==true) count++;
					}
					updateAllTable();
				}
				if(getGui()!=null){
					aProg.setProgressVisible(false,"");
					aProg.setProgressBarValue(0,"");
					JOptionPane.showMessageDialog(getGui(),"In total "+count+" sequences are now selected.","Sequences selection",JOptionPane.INFORMATION_MESSAGE	);
					setWaitWindow(false);
				}
			}
		};
		if(this.getGui()!=null){
			this.setWaitWindow(true);
		}
		t.start();
	}


	/**
	 * Sends name and email joined by a tab through CallUserMailInfo only when the address is
	 * non-empty and contains both '@' and '.'; otherwise nothing is sent or shown.
	 */
	public void sendUserInformation(String name, String email) {
		System.out.println(name+" - "+email);
		if(email.equalsIgnoreCase("")==false && email.contains("@")==true && email.contains(".")==true){
			CallUserMailInfo aUserMailInfo = new CallUserMailInfo(name+"\t"+email);
			aUserMailInfo.start();
			JOptionPane.showMessageDialog(this.getGui(),"Thank you for providing us with your email address.\nWe will keep you informed about DorneNix via your email: "+email+"."+"\nThese emails will only contain information related to DorneNix " +
					"\nand will also contain information on how to un-subscribe again."
					,"Thank you!",JOptionPane.INFORMATION_MESSAGE	);
		}
	}

	public boolean getWithGui() {
		return withGui;
	}
	
	public void setLatestGraphSvg(String svg){
		this.latestGraphSvg=svg; 
	}

	public String getLatestGraphSvg(){
		return this.latestGraphSvg; 
	}
	
    /**
     * The network counts as reachable when the URL can be opened and its content fetched. A
     * malformed URL is also an IOException, so it returns false as well. Content returned as an
     * input stream is closed and the connection released.
     */
    public static boolean isInternetReachable(String myurl)
    {
        try {
            //First, let's try to create a URL
            URL url = null;
            url = new URL(myurl);
            //Now let's try to open a connection
            HttpURLConnection urlConnect = (HttpURLConnection) url.openConnection();
             //Let's try to retrieve some content
            Object content = urlConnect.getContent();
            if(content instanceof InputStream) ((InputStream)content).close();
            urlConnect.disconnect();
            return true;
        } catch (UnknownHostException e) {
        	System.out.println("DorneNix can not reach the Internet");
            return false;
        } catch (IOException e) {
        	System.out.println("DorneNix can not reach the Internet");
            return false;
        }
    }
    
    /**
     * True only for a pro session whose project web-service setting parses as true; any other text
     * gives false.
     */
    public boolean useWS(){
    	if(isBlast2gopro() && Boolean.parseBoolean(PropManager.read(this.getProject(), "Webservice.active"))==true) return true;
    	return false;
    }

    /**
     * Only for pro sessions: the current switch is written to the project settings, then the timer
     * is started or stopped. The timer is created once, with the minutes read at that moment, and
     * reused by later calls.
     */
    public void autoSaveProject(){
    	if(this.isBlast2gopro()){
    		PropManager.write(aProject,"MainGui.autosave",this.autoSave+"");
    		if(autoSave==true){
    			int min=Integer.parseInt(PropManager.read(aProject, "MainGui.autosave.minutes"));
    			if(runAutoSave==null){
	    			runAutoSave=new RunAutoSave(min);
    			}
    			runAutoSave.activate(this);
    			Console.println("AutoSave is now active. Project will be saved and replaced every "+min+" minute(s). ");
        		if(this.withGui==true){
        			showMessageDialog("AutoSave function is now active."+
        					"\nA project file (.dat) will be saved every "+min+" minute(s)."+
        					"\n\nThe auto-saved project files will be replaced by each other" +
        					"\nand every 12 hours an additional copy will be created."
        					,"AutoSave");
        		}
    		}else{
    			if(runAutoSave!=null){
    				runAutoSave.stop();
    				runAutoSave=null;
    				Console.println("AutoSave function is now disabled.");
    	    		if(this.withGui==true){
    	    			showMessageDialog("AutoSave function is now disabled."
    	    					,"AutoSave");
    	    		}
    			}
    		}
    	}
    }

	/**
	 * Non-pro sessions always get false, whatever the field holds.
	 */
	public boolean getAutoSave() {
		if(this.isBlast2gopro()){
			return autoSave;
		}else{
			return false;
		}
	}

	/**
	 * Non-pro sessions cannot switch autosave on; the call sets it to false. autoSaveProject then
	 * has to run to start or stop the timer.
	 */
	public void setAutoSave(boolean b) {
		if(this.isBlast2gopro()){
			autoSave=b;
		}else{
			autoSave=false;
		}
	}

	/**
	 * Passes each line of result to FileLoadAndSave.loadAnnotation, and each returned project
	 * replaces aProject, so the one returned for the last line is kept. A window is needed for the
	 * final validate.
	 */
	public void addAnnotations(String result,String filePath) {
		FileLoadAndSave flas = new FileLoadAndSave(null,this,"");
		String temp="";
		for(StringTokenizer st=new StringTokenizer(result,"\n");st.hasMoreTokens();){
			temp=st.nextToken();
			aProject=flas.loadAnnotation(temp);
		}
		if(filePath!=null && filePath.length()>0){
			this.setTitle("BioMart Import: "+filePath);
		}else{
			this.setTitle("BioMart Import");
		}
		this.updateDataModel();
		this.updateAllTable();
		this.setWaitWindow(false);
		this.getGui().validate();
	}

	/**
	 * Each line is read as sequence, tab, name; the table is keyed by name, so a later line for
	 * the same name wins, and lines without a tab are skipped. Matching sequences get the new
	 * sequence and, when they have a Blast result, its length as the length detail.
	 */
	public void addSeqString(String result) {
		if(this.aProject!=null){
			Hashtable data = new Hashtable();
			StringTokenizer st=new StringTokenizer(result,"\n");
			String line="";
			while(st.hasMoreElements()==true){
				line=st.nextToken();
				String[] pair=line.split("\t");
				if(pair.length>1) data.put(pair[1],pair[0]);
			}
			
			Enumeration enumer= this.aProject.getSequences().elements();
			LightSequence aSeq=null;
			String seqString;
			while(enumer.hasMoreElements()==true){
				aSeq=(LightSequence)enumer.nextElement();
				if(data.containsKey(aSeq.getName())==true){
					seqString = (String)data.get(aSeq.getName());
					aSeq.setSeq(aSeq.getName(), seqString);
					if(aSeq.getBlastr()!=null) aSeq.getBlastr().setDetails("length", ""+seqString.length());
				}
			}
		}
		this.updateAllTable();
		this.setWaitWindow(false);
		this.getGui().validate();
	}
 
	/**
	 * Closes database connections unless a pro session is using the web service, then ends the
	 * JVM.
	 */
	public void closeProg(){
		if (!isBlast2gopro() || !useWS()) {
			this.resetConnectionPool();
		}
	    System.exit(0);
	}

}
