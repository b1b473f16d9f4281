/*
 * Sends the selected sequences of the current project to a remote InterProScan service, keeps a
 * bounded number of jobs pending, polls them until they finish, and attaches the parsed result to
 * each sequence. run is meant to execute on its own thread. It fills jobids from the project's
 * sequence enumeration, then calls getResults to poll every job. For finished jobs, getJobResult
 * fetches the xml, strips namespace attributes, hands it to ParseIprXml, updates the row and
 * writes the xml into the path folder. transform separately renders a stored result file to HTML
 * with an XSL sheet.
 */
package es.dornenix.prog.interpro;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;
import es.dornenix.prog.util.DornenixMessageListener;
import es.dornenix.prog.util.DornenixMessageSender;
import es.dornenix.prog.util.OrfFinder;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.rpc.ServiceException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;

import uk.ac.ebi.webservices.axis1.stubs.iprscan.WsResultType;

public class IprScanWS implements DornenixMessageSender, Runnable {

	private MainProg aProg;
	
	private String path;
	
	private Thread aThread = null; //the thread iteself
	
	private String apps;
	
	/**
	 * Maps each job id returned by the service to the sequence it was submitted for; entries leave
	 * when the job finishes, fails or is not found, and run only ends once this is empty and no
	 * sequences remain.
	 */
	private final Hashtable<String,LightSequence> jobids = new Hashtable<String,LightSequence>();
	private String email;
	private volatile boolean running = false;
	private IPRScanClient client = null;
	/**
	 * Pause in seconds between polling rounds; the constructor replaces it with the
	 * InterProScan.secondstowait property when that parses.
	 */
	private int secondstowait = 60;
	/**
	 * Bound on pending jobs; the submission loop tests with <=, so up to parallelJobs+1 jobs can
	 * be pending, e.g. 11 with the default 10.
	 */
	private int parallelJobs  = 10;
	
	public IprScanWS(MainProg parent, String path, String apps, String email) {
		super();
		client = new IPRScanClient(); 
		aProg = parent;
		this.path=path;
		this.apps=apps;
		this.email=email;
		// Records the result folder under the project's InterProScan.path property.
		PropManager.write(aProg.getProject(), "InterProScan.path",this.path);

		// A missing or non-numeric property makes parseInt throw, and the catch restores the
		// default; the same holds for paralleljobs below.
		try{
			secondstowait = Integer.parseInt(PropManager.read("InterProScan.secondstowait"));
		}catch (Exception e){
			secondstowait = 60;
		}
		
		try{
			parallelJobs = Integer.parseInt(PropManager.read("InterProScan.paralleljobs"));
		}catch (Exception e){
			parallelJobs = 10;
		}
		
		
	}
	
	public void run(){
		//submit the selected sequences without result and poll for their results
		LightSequence aSeq = null;		
		aProg.setProgressVisible(true, "InterProScan");
		running = true;
		// One enumeration is shared by all rounds, so each sequence is examined for submission
		// only once; one passed over here is not revisited.
		Enumeration<LightSequence> seqenum = aProg.getProject().getSequences().elements();		
		while (jobids.size()>0 || seqenum.hasMoreElements()){
			updateProgressBar();
			while (jobids.size()<=parallelJobs && seqenum.hasMoreElements()){
				aSeq = seqenum.nextElement();			
				// Only selected sequences without a result are sent, and only while running is
				// true; once running is cleared the enumeration is still drained and pending jobs
				// are still polled, but nothing new is submitted.
				if (aSeq.isSelected() && aSeq.getIpsr() == null && isRunning()){
					if (aSeq.getSeqString() != null && aSeq.getSeqString().length()>0){
						String seq = "";
						//If sequence is Nucleotide do OFR finding
						if (Utilities.isSequecneNucletide(aSeq.getSeqString())){
							// Nucleotide input is replaced by the longest ORF that OrfFinder
							// returns, so the service receives that instead of the raw sequence.
							seq = OrfFinder.getLongestOrf(aSeq.getSeqString());
						}else{
							seq = aSeq.getSeqString();
						}
						// The returned id is the key for all later polling of this sequence's job.
						String jobid = client.runIPRS(email,"dornenix",seq,prepareCommand(aSeq));
						
						jobids.put(jobid, aSeq);
						
						// Five seconds per submission, so filling 11 slots takes at least 55
						// seconds before the first poll.
						sleep(5*1000);
					}else{
						Console.println("InterProScan: Sequence "+aSeq.getName()+" has no sequence data. Skipped.");
					}
				}					
			}

			// Polls each pending job once; finished or failed jobs are removed there, which is
			// what lets the outer loop end.
			getResults();
			
			// The long wait is skipped when nothing is pending, so the loop ends or goes on
			// submitting at once.
			if (jobids.size() > 0){
				sleep(secondstowait*1000);
			}
		}
		// Reached only after jobids is empty and the enumeration is exhausted; running is cleared
		// last.
		aProg.setProgressVisible(false, "");
		aProg.interProWsFinished();
		running=false;
	}
	
	private void updateProgressBar(){
		//percentage of the selected sequences that already have a result
		int total=0;
		int withResult = 0;
		LightSequence aSeq = null;
		Enumeration<LightSequence> seqenum = aProg.getProject().getSequences().elements();		
		while (seqenum.hasMoreElements()){
			aSeq = seqenum.nextElement();
			if (aSeq.isSelected()){
				total ++;
				if (aSeq.getIpsr() != null)
					withResult++;
			}
		}
		// Divides by total/100 to get a percentage, e.g. 3 results among 8 selected sequences
		// gives 3/0.08 = 37.5, truncated to 37.
		aProg.setProgressBarValue((int)(withResult/((double)total/(double)100)), "InterProScan"); 
	}
	
	/**
	 * Joins the options with spaces and splits again; the leading space gives an empty first
	 * element, so the array is "", async, goterms, apps followed by the apps field, crc.
	 */
	private String[] prepareCommand(LightSequence aSeq){
		
		//define parameters(command) of Iprscan
		//###COMMAND DEFINITION###
		StringBuffer params = new StringBuffer();
		params.append(" async");
		params.append(" goterms");
		params.append(" apps"+apps);
		params.append(" crc");
		
		Console.println("Sending Seq: "+aSeq.getName()+" InterProScan" );
		
		return params.toString().split(" ");
		
	}
	
	/**
	 * FINISHED jobs are fetched through getJobResult, while ERROR, NOT_FOUND or a null status drop
	 * the job, and any other status leaves it for the next round. An IOException or
	 * ServiceException is printed and the job stays queued, so it is polled again later. Each job
	 * is followed by a one-second pause whatever the outcome.
	 */
	private void getResults(){
		String id;
		boolean bln=false;
	
		for(Enumeration jobEnum=jobids.keys(); jobEnum.hasMoreElements();){
			id=(String)jobEnum.nextElement();		
			String status = null;
			
			try {
				status = client.checkStatusNew(id);
				System.out.println("Interpro scan status of job ("+id+"): "+status);
				
				LightSequence aSeque = jobids.get(id);
				if (status != null){
					if (status.equalsIgnoreCase("FINISHED")){
						//retrieve the result; the job leaves the queue even if no xml result was stored
						bln=getJobResult(id,path, aSeque);
						if (!bln) 
							Console.println("InterProScan job for "+aSeque.getName()+" finished without a usable xml result.");
						// Removed even when getJobResult returned false, so a finished job without
						// xml output is not polled again and its sequence keeps no result.
						jobids.remove(id);
					}// status FINISHED
					else if (status.equalsIgnoreCase("ERROR") || status.equalsIgnoreCase("NOT_FOUND")) {
						Console.println("InterProScan job for "+aSeque.getName()+" was deleted with status: "+status+".");
						jobids.remove(id);
					}					
				}else{
					Console.println("InterProScan job for "+aSeque.getName()+" was deleted with status: "+status+".");
					jobids.remove(id);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			sleep(1000);
		}
	}
	
	/**
	 * Returns true after the first xml result type with non-null bytes has been parsed, attached
	 * to seq, shown in its row and written to disk; it returns false if no such type exists, its
	 * bytes are null, or a service call throws.
	 */
	private boolean getJobResult(String jobid, String basename, LightSequence seq){  
		byte[] resultbytes;
		//use some regex to remove all the namespace stuff in the result
		Pattern pat1 = Pattern.compile("xmlns=\"(.*?)\"");
		Pattern pat2 = Pattern.compile("xmlns:xsi=\"(.*?)\"");
		Pattern pat3 = Pattern.compile("xsi:noNamespaceSchemaLocation=\"(.*?)\"");
		Matcher m;
		
		try {
			// The proxy is connected and the job polled before result types are requested and
			// before srvProxy is used directly below.
			client.srvProxyConnect();
			client.clientPoll(jobid);
			WsResultType[] resultTypes = client.getResultTypes(jobid);
			for (int i = 0; i < resultTypes.length; i++) {
				if(resultTypes[i].getIdentifier().equalsIgnoreCase("xml")){
					resultbytes = client.srvProxy.getResult(jobid, resultTypes[i].getIdentifier(), null);
					if(resultbytes != null) {
						// Decoded with the platform default charset.
						String xml = new String(resultbytes);
						
						m = pat1.matcher(xml);
						xml = m.replaceAll("");
						m = pat2.matcher(xml);
						xml = m.replaceAll("");
						m = pat3.matcher(xml);
						xml = m.replaceAll("");
						
						//parse the cleaned xml
						Document doc = parseFile(xml);
						
						// If parseFile returned null, createIpstResult yields null, so setIpsr
						// receives null while the file is still written and true returned.
						seq.setIpsr(ParseIprXml.createIpstResult(doc));
						
						aProg.updateRow(seq);
						
						// Replaces | with __ and / with --, e.g. a sequence named sp|P1/2 is
						// stored as sp__P1--2.xml inside path.
						String filename = path+System.getProperty("file.separator")+seq.getName().replace("|","__").replace("/", "--")+".xml";
						
						System.out.println(filename);
						//store the xml result in the result folder
						Utilities.writeFile(xml, filename); 
						
						return true;					
					}else{
						System.err.println("Null result for "+resultTypes[i].getIdentifier()+"!");						
					}					
				}							
			}				
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ServiceException e1) {
			e1.printStackTrace();
		}
		//there was no xml-output in the result
		return false;
	}
	
	/**
	 * Applies interpro2html.xml from the program directory to the xml file p and returns the HTML
	 * text; a stylesheet that fails to load or a failing transform yields a short HTML error
	 * message instead of an exception.
	 */
	public static String transform(String p, MainProg aProg){		
		//Get the xml-document and define the xsl-document.
		//the source-File
		Source xmlSource = new StreamSource(p);
		
		//the transformer-file
		Source xsltSource = new StreamSource(new File(PropManager.dorneNixDir+"interpro2html.xml"));
		
		//the result-object for receiving the transformed result
		
		StringWriter sw = new StringWriter();
		if (xmlSource!=null && xsltSource!=null){
			TransformerFactory transFact = TransformerFactory.newInstance();
			Transformer trans=null;
			
			try {
				trans = transFact.newTransformer(xsltSource);
				
					//First parameter is the name of the parameter(defined in the transformer in the xsl-file)
					//Hardcopy of the interpro_templates
					trans.setParameter("ip_extern_link_template", "http://www.ebi.ac.uk/interpro/IEntry?ac=%id%");
					trans.setParameter("go_link_template", "GOInfo:%id%");
					trans.setParameter("other_dbs_link_template","http://srs.ebi.ac.uk/srsbin/cgi-bin/wgetz?-e+%5B%db%-AccNumber:%id%%5D");
			} catch (TransformerConfigurationException e) {
				//Error Handling
				Console.println(e.getMessage());
				return "<br><b>InterProScan result could not be generated. Configuration error.</b>";
			}
			try {
				// A missing or unreadable file p also surfaces here as a TransformerException,
				// hence the not-found message.
				trans.transform(xmlSource,  new StreamResult(sw));
			} catch (TransformerException e) {
				Console.println(e.getMessage());
				return "<br><b>InterProScan result could not be found in: <br> "+p+"</b>";
			}
		}
		return sw.toString();
	}
	
	private Document parseFile(String xml){
		return ParseIprXml.parseFile(new StringReader(xml));
	}
	
	/**
	 * Listener registration has no effect; sendMessage and sendMessageln both print a full line to
	 * the Console.
	 */
	public void attachListener(DornenixMessageListener l) {		
	}

	public void detachListener(DornenixMessageListener l) {		
	}


	public void sendMessage(String m) {
		Console.println(m);
	}

	public void sendMessageln(String m) {
		Console.println(m);
		
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Clearing this from another thread stops further submissions in run; volatile makes the
	 * change visible to that thread.
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setIprScanThread (Thread t){
		this.aThread = t;
	}
	
	public Thread getIprScanThread (){
		return aThread;
	}
	
	/**
	 * An interrupt is only logged, so the calling loop carries on.
	 */
	protected void sleep(int miliseconds){
		try {
			Thread.sleep(miliseconds);
		} catch(InterruptedException e) {
			Console.println("SleepError:"+e.getMessage());
		}
	}
		
}
