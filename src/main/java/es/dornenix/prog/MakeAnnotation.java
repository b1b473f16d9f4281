/*
 * Builds GO-term annotations for project sequences from their BLAST results and derives enzyme
 * codes from those terms. For each selected sequence with a BLAST result, the GO terms of its hits
 * are added to a Graph, each with the term graph fetched from the database. The graph is scored
 * with a GO weight, and its annotated nodes become the sequence's AnnotationResult. Enzyme codes
 * are then looked up per GO accession in a mapping table that is loaded once and kept in ecHash.
 * The running flag lets another thread end a batch between sequences, and goGraphList caches term
 * graphs only during one batch.
 */
package es.dornenix.prog;

import es.dornenix.data.AnnotationResult;
import es.dornenix.data.LightSequence;
import es.dornenix.prog.data.GoMappingParser;
import es.dornenix.prog.graph.Graph;
import es.dornenix.prog.graph.MakeGraph;
import es.dornenix.prog.graph.Nodo;
import es.dornenix.prog.util.DornenixMessageListener;
import es.dornenix.prog.util.DornenixMessageSender;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Annotates sequences based on the BLAST-results and the GO database.
 */
public class MakeAnnotation implements DornenixMessageSender,Runnable {
	
	private MainProg aProg;
	private Vector listeners;
	protected Thread aThread=null;
	/**
	 * Set to false only by stopAnnotThread and checked once per sequence in the batch loop;
	 * nothing sets it back to true.
	 */
	private volatile boolean running=true;
	/**
	 * When true, annotateSeq only rebuilds enzyme codes from each sequence's existing GO
	 * annotation.
	 */
	private boolean onlyEcs=false;
	/**
	 * Maps a GO accession to its enzyme code strings; null until getEcHash loads it.
	 */
	private Hashtable<String, Vector<String>> ecHash = null;
	/**
	 * Cache of term graphs by GO accession, created on first hashed lookup and set to null before
	 * and after each batch.
	 */
	private Hashtable<String,Vector<Vector<String>>> goGraphList = null;
	/**
	 * Bundled mapping resource, used when the project names no existing mapping file.
	 */
	private String ecmappingfile = "ec2go_19072011.txt";
	
	
	/**
	 * Constructor: Initializes the variables, sets the EC weights and loads the EC mapping
	 * if none is given.
	 * @param aProg
	 * @param ecHash
	 */
	public MakeAnnotation(MainProg aProg,Hashtable ecHash){
		this.aProg=aProg;
		listeners=new Vector();
		Utilities.setECweights(aProg.getProject());
		this.ecHash  = ecHash;
		// Loads the mapping now when the caller passed null, so the first annotation does not pay
		// for parsing it.
		getEcHash();
		goGraphList = null;
		
	}
	
	/**
	 * Returns false if a stop was already requested.
	 */
	public boolean  stopAnnotThread(){
		if (running==false) return false;
		running=false;
		return true;
	}
	
	public void run(){
		// Re-reads the EC weights so property changes made after construction apply to this run.
		Utilities.setECweights(aProg.getProject());
		annotateAllSeqs();
		aProg.annotationFinished();
	}
	
	
	/**
	 * annotates one sequence
	 * @param mys
	 **/
	public void annotateOneSeq(LightSequence mys){
		// A single-sequence run passes useHashing false, so it neither uses nor fills the graph
		// cache.
		annotateSeq(mys,true,false);
		if(aProg.getGui() != null)
			aProg.getGui().getASeqTable().updateRow(mys);
		aProg.annotationFinished();
	}
	
	/**
	 * annotates all selected Seqs with BLAST and GO Data and prints the resulting counts.
	 **/
	public void annotateAllSeqs(){
		goGraphList = null;
		LightSequence aSeq=null;
		// Starts at -1 and is pre-incremented, so the first sequence with BLAST shows 0; with
		// total 200, the 51st such sequence gives 50/2 = 25%.
		int count=-1;
		// Counts every sequence with BLAST, selected or not, while only selected ones get
		// annotated.
		int total=countSeqsWithBlast();
		aProg.setProgressVisible(true,"Annotation");
		Enumeration enumeration=aProg.getProject().getSequences().elements();
		while (enumeration.hasMoreElements() && running){
			aSeq=(LightSequence)enumeration.nextElement();
			if(aSeq.getBlastr()!=null)
				aProg.setProgressBarValue((int)((++count)/((double)total/100d)),"Annotation");
			
			annotateSeq(aSeq,true,true);
			if(aProg.getGui() != null)
				aProg.getGui().getASeqTable().updateRow(aSeq);
		}
		aProg.setProgressVisible(false,"");
		
		Console.println("Number of annotations: "+aProg.countAnnotations());
		Console.println("Number of annotated Sequences: "+aProg.countSeqsWithAnnotations());
		Console.println("Number of Enzyme Codes: "+aProg.countECs());
		Console.println("Number of Sequences with Enzyme Codes: "+aProg.countSeqsWithECs());
		goGraphList = null;
				
	}
	
	
	/**
	 * Annotates the Sequences.
	 * @param seq
	 */
	public void annotateSeq(LightSequence seq, boolean withECs, boolean useHashing){
		// Unselected sequences and those without BLAST results are left unchanged.
		if (seq.isSelected()==false || seq.getBlastr()==null) return;
		if(onlyEcs){
			getEzymeCodes(seq);
			return;
		}
		// An existing annotation is kept; clearing it first is the only way to re-annotate.
		if(seq.getAnnotr()!=null) return;
			
		// Falls back to 5 when the property is missing or not a number, since parseDouble throws
		// in both cases.
		double goWeight=5;
		try{
			goWeight=Double.parseDouble(PropManager.read(aProg.getProject(),"Annotation.goweight"));
		}catch(Exception e){
			goWeight=5;
			System.out.println("Set GO-Weight to 5 - Could not read properties.");
		}
		
		Graph aGraph = new Graph("", aProg); 
		
		Hashtable gos = MakeGraph.getGos(seq,0,aProg.getProject());
		Enumeration e = gos.elements();
		while(e.hasMoreElements()){
			Vector oneGo = (Vector) e.nextElement();
			Vector simAndEc =  (Vector)oneGo.elementAt(4);
			
			// Element 0 of each entry is the GO accession used to fetch its term graph.
			aGraph.addOntology(oneGo,getGoGraph((String)oneGo.elementAt(0), useHashing));
		}
		// Scoring runs only after every term is added; the result is read from the nodes marked
		// annotated here.
		aGraph.setSimilarities();
		aGraph.calAnnotationValue(goWeight);
		aGraph.setAnnotationNodes();
		AnnotationResult ar = annotateSeqByGraph(aGraph);
		
		// May store null when no node qualifies.
		seq.setAnnotr(ar);
		if(withECs)
			getEzymeCodes(seq);
		updateGONrInRow(seq);
		return;
		
	}
		
	/**
	 * Returns the cached graph for acc when hashing is on; otherwise, or on a miss, fetches it
	 * from the database and caches it if hashing is on.
	 */
	public Vector<Vector<String>> getGoGraph(String acc, boolean useHashing){
		if(useHashing){
			if(goGraphList == null)
				goGraphList = new Hashtable<String,Vector<Vector<String>>>();
			if(goGraphList.containsKey(acc))
				return (Vector<Vector<String>>) goGraphList.get(acc);
		}
		Vector<Vector<String>> goGraph = null;
		goGraph = (Vector<Vector<String>>) DBAccess.getGraph(acc,aProg,"acc");
		if(useHashing)
			goGraphList.put(acc,goGraph);
		return goGraph;
	}
	
	
	/**
	 * Collects each annotated node once, storing the accession list under goacc and
	 * accession-score pairs under Annotation.annot.score; returns null if none qualify.
	 */
	public AnnotationResult annotateSeqByGraph(Graph aGraph){
			
		AnnotationResult annotResult=new AnnotationResult();
		Nodo aNodo=null;
		Vector gos=new Vector();
		Vector gosecs= new Vector();//contains both goacc and score of each annotated node
		Enumeration enumerationArabol=aGraph.getGraphElements();
		while (enumerationArabol.hasMoreElements()){
			aNodo=(Nodo)enumerationArabol.nextElement();
			
			// The node named all and the three listed accessions are never reported, compared
			// case-insensitively.
			if (aNodo.isAnnotated() && !aNodo.getAcc().equalsIgnoreCase("all") && !aNodo.getAcc().equalsIgnoreCase("GO:0008150") && !aNodo.getAcc().equalsIgnoreCase("GO:0005575") && !aNodo.getAcc().equalsIgnoreCase("GO:0003674")){
				// Both vectors are attached on the first qualifying node; later additions reach
				// the result through the same references.
				if (annotResult.getDetails("goacc")==null){
					annotResult.setDetails("goacc",gos);
					annotResult.setDetails("Annotation.annot.score",gosecs);
				}
				if (gos.contains(aNodo.getAcc())==false){// add each go-term only once
					String go=aNodo.getAcc();
					
					String[] goandscore={go,""+aNodo.getAnnotationValue()};
					gos.add(go);
					gosecs.add(goandscore);
				}
			}
		}
		if (gos.size()==0) return null;
		return annotResult;
	}
	
	
	private void updateGONrInRow(LightSequence mys){
		// Stores the GO term count as a string in the BLAST result's gonum field.
		if (mys.getAnnotr()!=null && mys.getAnnotr().getDetails("goacc")!=null)
			mys.getBlastr().setDetails("gonum",""+((Vector)mys.getAnnotr().getDetails("goacc")).size());
			
	}
	
	private void getEzymeCodes(LightSequence mys){
		
		// The following expression defines correct EC (Enzyme Code) terms
		Pattern p = Pattern.compile(".+[.]\\d+[.].+");
		Matcher m = null;
		String oneGo = "";
		if(mys.getAnnotr()!=null && mys.getAnnotr().getDetails("goacc")!=null){
				
				Vector ecs = new Vector();
				String ec = "";
				Vector getEcCodes = null;
				
				Vector gos=(Vector)mys.getAnnotr().getDetails("goacc");
				
				Enumeration enumgos= gos.elements();
				while (enumgos.hasMoreElements()) {
					oneGo=(String)enumgos.nextElement();
					if (getEcHash().containsKey(oneGo)){
						getEcCodes = (Vector<String>)getEcHash().get(oneGo);
						
						Enumeration enumEcs = getEcCodes.elements();

						while(enumEcs.hasMoreElements()){
							ec = (String)enumEcs.nextElement();
							
							if(!ecs.contains(""+ec) && !(ec.split("\\.").length==3 && ecs.contains(ec+".0"))){
								//add enzymecode only once
								// check if EC-Term is correct!
								m = p.matcher(ec);
								if(m.find()){
									// Three-part codes are padded, so 3.1.1 is stored as 3.1.1.0.
									if(ec.split("\\.").length==3)ec+=".0";
									ecs.add(ec);
								}
							}				
						}
					}
					
				}
			// Replaces any earlier enzyme list; an empty vector when no GO term maps.
			mys.getAnnotr().setDetails("enzyme",ecs);
		}
	}
	
	private Hashtable<String,Vector<String>> getEcHash(){
		if(ecHash == null){
			String ecFile = PropManager.read(aProg.getProject(),"EC.mapping.file");
			// Uses the project's mapping file only if the property is set and the file exists,
			// else the bundled resource.
			if(ecFile!=null && new File(ecFile).exists())
				ecHash = (new GoMappingParser()).parseFromFile(ecFile, "ec");
			else
				ecHash = (new GoMappingParser()).parseFromJar(ecmappingfile, "ec");
		}
		return ecHash;
	}
	
	
	/**
	 * Counts how many Seqs have associated BLAST-result.
	 * @return the number of Seqs with BLAST-results.
	 **/
	private int countSeqsWithBlast(){
		int n=0;
		Enumeration enumerationcount=aProg.getProject().getSequences().elements();	
		while (enumerationcount.hasMoreElements()){
			if (((LightSequence)enumerationcount.nextElement()).getBlastr()!=null) n++;
		}
		return n;
	}
	
	
	
	// Message Sending Interface
	/***************************
	 * @see es.dornenix.prog.util.DornenixMessageSender#attachListener(es.dornenix.prog.util.DornenixMessageListener)
	 */
	public void attachListener(DornenixMessageListener l){
		listeners.add(l);
	}
	
	public void detachListener(DornenixMessageListener l){
		listeners.remove(l);
	}
	
	public void sendMessage(String m){
		// Passes the message to each attached listener in attach order.
		Enumeration e = listeners.elements();
		while(e.hasMoreElements())
			((DornenixMessageListener) e.nextElement()).receiveMessage(m);
	}
	
	public void sendMessageln(String m){
		Enumeration e = listeners.elements();
		while(e.hasMoreElements())
			((DornenixMessageListener) e.nextElement()).receiveMessageln(m);
	}
	
	public void onlyEcs(boolean b){
		onlyEcs=b;
	}
	
	
}
