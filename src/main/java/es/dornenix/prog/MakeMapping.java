/*
 * Maps the BLAST hits of project sequences to Gene Ontology terms and records, per sequence, how
 * many distinct terms were found. run picks either a local pass, which queries the mapping
 * database hit by hit through DBAccessMapping, or a remote pass, which sends each serialized
 * sequence with the evidence-code weights to a web service and swaps the returned sequence into
 * the project. For one hit, mappingHit gathers candidate terms from several lookups into one table
 * keyed by GO accession. addGoToHash keeps, for each accession, the annotation whose evidence code
 * weighs more in ecValues. The running flag is read between sequences, so another thread can stop
 * a pass early.
 */
package es.dornenix.prog;

import es.dornenix.data.BlastResult;
import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.data.OneGO;
import es.dornenix.prog.util.DornenixMessageListener;
import es.dornenix.prog.util.DornenixMessageSender;
import es.dornenix.prog.util.ObjectByteConverter;
import es.dornenix.prog.ws.MapSeqRemote;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MakeMapping implements Runnable, DornenixMessageSender {
	private MainProg aProg;
	/**
	 * Registered DornenixMessageListener instances that sendMessage and sendMessageln forward to.
	 */
	private final Vector listeners = new Vector();
	protected Thread aThread = null;
    /**
     * Volatile so that a stop request made on another thread is seen by the mapping loop; it is
     * checked only between sequences, so the sequence in progress still finishes.
     */
    private volatile boolean running = true;
    /**
     * Evidence code to weight table; addGoToHash casts each weight to Double, and remoteMapping
     * sends them as strings.
     */
    private Hashtable ecValues=null;
    public boolean pipeFinished=false;
    

    /**
     * Registers the main program as a message listener and loads the project's evidence-code
     * weights.
     */
    public MakeMapping(MainProg aProg) {
        this.aProg = aProg;
        attachListener(aProg);
        ecValues=Utilities.getECweights(aProg.getProject());
    }
    
    /**
     * These two constructors only build the weight table and leave aProg unset, so run, mapping
     * and mapOneSeq, which dereference aProg, need the MainProg constructor.
     */
    public MakeMapping(String[][] ecarray){
    	ecValues=Utilities.converECs(ecarray);
    }
    
    public MakeMapping(String[] eccodes, String[] ecvalues){
    	ecValues=Utilities.converECs(eccodes,ecvalues);
    }
    
    /**
     * Returns false when a stop was already requested, true when this call is the one that stops
     * the loop.
     */
    public boolean stopMappingThread() {
    	if(!running) return false;
		running=false;
		return true;
	}
    
    /**
     * Weights are reloaded from the project at start, so changes made since construction apply to
     * this pass.
     */
    public void run() {
        Utilities.setECweights(aProg.getProject());
        ecValues=Utilities.getECweights(aProg.getProject());
        //Pro version with an active web service maps remotely
        if (aProg.isBlast2gopro() && Boolean.parseBoolean(PropManager.read(aProg.getProject(),"Webservice.active"))) {
        	remoteMapping();
        }else {
        	mapping();
        }
        // Reached after either path, also when the local pass could not connect or was stopped.
        aProg.mappingFinished();
    }
    
    
    /**
     * Counts every sequence with a BLAST result, selected or not, and already mapped or not; this
     * is the denominator for the progress bar.
     */
    private int countSeqsWithBlast(){
    	int total = 0;
    	Enumeration enumerationcount = aProg.getProject().getSequences().elements();
        while (enumerationcount.hasMoreElements()) {
            if (((LightSequence)enumerationcount.nextElement()).getBlastr() != null)
                total++;
        }
        return total;
    }
    
    public void mappingStatistics(int countSeqWithBlast, int seqhavego){
    	Console.println("Mapping statistics:");
        Console.println("Mapped sequences: " + countSeqWithBlast);
        Console.println("Sequences without any GO-term assignments: " + (countSeqWithBlast - seqhavego));
        aProg.setProgressVisible(false,"");
    }

    /**
     * Local pass. It needs a successful connect; it maps only selected sequences that have BLAST
     * results and a "gonum" that is missing or "0", and hits that already carry "gos" keep them.
     */
    private void mapping() {
    	aProg.setProgressVisible(true, "Mapping");
    	LightSequence mys = null;
    	Hit aHit = null;
    	int countSeqWithBlast = 0;
    	int seqhavego = 0;
        int count = 0;
        int total = countSeqsWithBlast();
        DBAccessMapping aDbacces = new DBAccessMapping(aProg.getConnectionPool());

        if (aDbacces.connect()) {
            int row = -1;
            Enumeration enumeration = aProg.getProject().getSequences().elements();
            while (enumeration.hasMoreElements() && running) {
                mys = (LightSequence) enumeration.nextElement();
                row++;
                if (mys.isSelected() && mys.getBlastr() != null && (mys.getBlastr().getDetails("gonum")==null || mys.getBlastr().getDetails("gonum").equalsIgnoreCase("0"))) {
                	// Percent done is count divided by one hundredth of total: with total 200 and
                	// count 50 this is 50 / 2.0 = 25.
                	aProg.setProgressBarValue((int) (count++ / (total / 100.0)), "Mapping");
                    countSeqWithBlast++;
                    boolean hitshaveGo = false;
           	 		Enumeration enumeration1 = mys.getBlastr().getHits().elements();
                    while(enumeration1.hasMoreElements()) {
                        aHit = (Hit) enumeration1.nextElement();
                        Vector v = (Vector) aHit.getDetails("gos");
                        if (v == null || v.size() == 0) {
                        	// The identifier vectors are reset before mappingHit, because
                        	// mappingHit appends gene names to the "genename" vector.
                        	aHit.setIdentifier("uniprot",new Vector());
                        	aHit.setIdentifier("genename",new Vector());
                             v = mappingHit(aHit, aDbacces,true);
                             aHit.setDetails("gos", v);
	                    }                                            	
	                    // A hit counts toward seqhavego whether its terms came from this pass or
	                    // were already present.
	                    if (v!=null && v.size()>0){
	                    	hitshaveGo=true;
	                    }
                    }
                    if (hitshaveGo) {
                    	seqhavego++;
                    }
                    // Stored as a string holding the number of distinct GO accessions across all
                    // hits; a nonzero value makes later passes skip the sequence.
                    mys.getBlastr().setDetails("gonum", new Integer(getNumGos(mys.getBlastr())).toString());
                }
                // Every sequence's row is refreshed, including those that were skipped.
                aProg.getGui().getASeqTable().updateRow(mys);
            }
            aDbacces.close();
            mappingStatistics(countSeqWithBlast,seqhavego);
        } else {
            aProg.couldNotConnectToDB();
        }
        aProg.setProgressVisible(false, "");
    }
    
    

	private void remoteMapping() {
	    aProg.setProgressVisible(true,"Mapping");
		// The two arrays are filled from the same enumeration, so eccode[k] and ecvalue[k] always
		// form one code and weight pair.
		String[] eccode = new String[ecValues.size()];
		String[] ecvalue = new String[ecValues.size()];
            Enumeration enumer = ecValues.keys();
            int k=0;
            while(enumer.hasMoreElements()){            	
            	String key= (String)enumer.nextElement();
            	eccode[k] = key;
            	ecvalue[k] = ecValues.get(key).toString();
            	k++;
            }
        LightSequence mys = null;        
        String connectionpool=DBAccess.getWSDBDEF();
        int countSeqWithBlast = 0;
        int seqhavego = 0;
        int count = 0;
        int total = countSeqsWithBlast();    
        
        int row = -1;
        Enumeration enumeration = aProg.getProject().getSequences().elements();
        while (enumeration.hasMoreElements() && running) {
            mys = (LightSequence) enumeration.nextElement();
            row++;
            if (mys.isSelected() && mys.getBlastr() != null && (mys.getBlastr().getDetails("gonum")==null || mys.getBlastr().getDetails("gonum").equalsIgnoreCase("0"))) {
            	aProg.setProgressBarValue((int) (count++ / (total / 100.0)), "Mapping");
                countSeqWithBlast++;
                //sending the sequence and the evidence code weights to the webservice and getting back a complete sequence
                try{
                	mys=MapSeqRemote.doSeqMapping(ObjectByteConverter.getBytes(mys), eccode, ecvalue,connectionpool,aProg);
                	
                
                }catch(IOException e){
                		// A failed call is taken out of the mapped count, and continue skips the
                		// replacement and the row refresh for that sequence.
                		countSeqWithBlast--;
                		Console.println("Connection problem, sequence " + mys.getName() + " not mapped: "+e.getMessage());
                		continue;
                }
                
                //replace the old sequence in the project's sequence Vector with the complete one
                LightSequence originalSeq = aProg.getProject().findSequence(mys.getName());
                // The returned sequence is a new object; it replaces the project's copy at the
                // same index, found by name.
                int i = aProg.getProject().getSequences().indexOf(originalSeq);
                aProg.getProject().getSequences().setElementAt(mys,i);
                // Here a sequence counts as having GO terms only when the returned "gonum" is
                // present and not "0".
                if(mys.getBlastr()!=null && mys.getBlastr().getDetails("gonum")!= null && !mys.getBlastr().getDetails("gonum").equalsIgnoreCase("0")) {
                    seqhavego++;
                }                                  
            }
            if (aProg.getGui() != null)
                aProg.getGui().getASeqTable().updateRow(mys);
        }
        aProg.setProgressVisible(false,"");
        mappingStatistics(countSeqWithBlast,seqhavego);
    }  
    
    

    /**
     * Returns one OneGO per distinct GO accession. First it looks up UniProt ids from the hit's GI
     * numbers and their cross-references; then, for each accession, it uses the gene name with
     * taxa (symbol and synonym), the accession's own cross-reference and the gene product symbol.
     * local selects the database-side query variants.
     */
    public Vector mappingHit(Hit aHit, DBAccessMapping aDbacces, boolean local) {           
        Hashtable tempGos = new Hashtable();
        ArrayList<String> gis = getGiFormHit(aHit);        
        Vector uniprots = getUniprotsfromGIs(gis,aDbacces);
        aHit.setIdentifier("uniprot",uniprots);
        //uniprot->xref key->GO
        getGoFormUniprotFormDXRefKey(tempGos,uniprots,aDbacces,local);			
        Enumeration enumeration = getAllAccessions(aHit).elements();
        while (enumeration.hasMoreElements()) {
            String acc = (String) enumeration.nextElement();
            //getting the Genename from the hit
            String geneName = getGeneNamesFromAccession(acc,aDbacces);
            Vector v = (Vector)aHit.getIdentifier("genename");
            if(v==null) v = new Vector();
            // An empty string is appended when no gene name is found, so the vector has one entry
            // per accession.
            v.add(geneName);
            aHit.setIdentifier("genename",v);
            //Gene_Product.symbol+taxa->GO
            getGoFromGeneProductSymbolPlusTaxa(tempGos,geneName,aDbacces,local);
            //Gene_Product.synonym+taxa->GO
            getGoFromGeneProductSynonymPlusTaxa(tempGos,geneName,aDbacces);
            if (local) {
            	addGoToHash(tempGos, aDbacces.getGoFromXRefKeyDB(acc));
            } else {
            	addGoToHash(tempGos, aDbacces.getGoFromXRefKey(aProg,acc));
            }
            addGoToHash(tempGos, aDbacces.getGoFromGeneProductSymbol(acc));
        }
        return new Vector(tempGos.values());
    }
            
    public void mapOneSeq(LightSequence mys) {
        DBAccessMapping aDbacces = new DBAccessMapping(aProg.getConnectionPool());
        if (aDbacces.connect()) {
        	if (mys.getBlastr() != null && (mys.getBlastr().getDetails("gonum")==null || mys.getBlastr().getDetails("gonum").equalsIgnoreCase("0"))) {
        	 		Enumeration enumeration1 = mys.getBlastr().getHits().elements();
                while(enumeration1.hasMoreElements()) {
                		Hit aHit = (Hit)enumeration1.nextElement();
                    Vector v = (Vector)aHit.getDetails("gos");
                    if (v == null || v.size() == 0) {
                    	aHit.setIdentifier("uniprot", new Vector());
                    	aHit.setIdentifier("genename", new Vector());
                        v = mappingHit(aHit, aDbacces,true);
                        aHit.setDetails("gos",v);
	                }
                }
             mys.getBlastr().setDetails("gonum",new Integer(getNumGos(mys.getBlastr())).toString());
            }
            aDbacces.close();
        } else {
            aProg.couldNotConnectToDB();
        }
    }
   
    public LightSequence mapOneSeqWithoutAProg(LightSequence mys, DBAccessMapping aDbacces){
    	if (mys.getBlastr() != null && (mys.getBlastr().getDetails("gonum")==null || mys.getBlastr().getDetails("gonum").equalsIgnoreCase("0"))) {
       	 	Enumeration enumeration1 = mys.getBlastr().getHits().elements();
            while(enumeration1.hasMoreElements()) {
            	Hit aHit = (Hit)enumeration1.nextElement();
                Vector v = (Vector)aHit.getDetails("gos");
                if (v == null || v.size() == 0) {
                	aHit.setIdentifier("uniprot", new Vector());
                	aHit.setIdentifier("genename", new Vector());
                    v = mappingHit(aHit, aDbacces,false);
                    aHit.setDetails("gos",v);
	            }
            }
            mys.getBlastr().setDetails("gonum",new Integer(getNumGos(mys.getBlastr())).toString());
    		return mys;
    	}else return mys;
    }
       
    /**
     * Standard Java serialization of obj into a byte array; obj and all it references must be
     * Serializable.
     */
    public static byte[] getBytes(Object obj) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
        ObjectOutputStream oos = new ObjectOutputStream(bos) ;
        oos.writeObject(obj);
        oos.flush() ;
        oos.close() ;
        bos.close() ;
        byte[] data = bos.toByteArray() ;
        return data;
    }
    
    /**
     * Returns null when the serialized class cannot be loaded, after printing the stack trace.
     */
    public static Object getObject(byte[] byteList) throws java.io.IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(byteList);
        ObjectInputStream ois = new ObjectInputStream(bis);
        Object myObj=null;
        try{
        	myObj = (Object) ois.readObject() ;
        }catch(ClassNotFoundException e){
        	e.printStackTrace();
        }
        bis.close();
        ois.close();
        return myObj;
    }
            
    //get all accession for a hit
    public static Vector getAllAccessions(Hit aHit) {
        Vector accs = new Vector();
        Vector hsps = Utilities.getHspVector(aHit);
        if (hsps == null) return accs;
        Enumeration enumeration = hsps.elements();
        while (enumeration.hasMoreElements()) {
            // Each description is split on "|". When the first token is "gi", the accession is
            // token 3, otherwise token 1; for example "gi|123|ref|NP_5.2|" yields "NP_5.2" and
            // then "NP_5", and "sp|P1|X_Y" yields "P1".
            String oneDesc = (String) enumeration.nextElement();
            StringTokenizer st = new StringTokenizer(oneDesc, "|");
            int i = 0;
            int get = 1;
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (i == 0 && token.equalsIgnoreCase("gi")) {
                    get = 3;
                }
                if (i == get) {
                	accs.add(token);
                	if(token.indexOf(".")!=-1){
                		token=token.substring(0,token.indexOf("."));
                		accs.add(token);
                	}
                	// Moving the target index out of reach means at most one accession is taken
                	// per description.
                	get = 1000;
                }
                i++;
            }
        }
        return accs;
    }
    
    //get gi accessions from the hit
    public static  ArrayList getGiFormHit(Hit aHit){
    	ArrayList gi = new ArrayList();    	    	
        if (Utilities.getHspVector(aHit) == null) return gi;
        Enumeration hsps = Utilities.getHspVector(aHit).elements();
        while (hsps.hasMoreElements()) {
            // Entries for which cutId returns null are dropped.
            String aGi = Utilities.cutId((String) hsps.nextElement());
            if(aGi!=null) gi.add(aGi);
        }      
        return gi;    	
    }
       

    //get uniprots for giaccs
    public static  Vector getUniprotsfromGIs(ArrayList<String> gis, DBAccessMapping aDbacces){
    	Vector uniprots=new Vector();
    	Enumeration enumeration2=null;
    	for(String aGI: gis){
    		enumeration2 = aDbacces.getUniProtFromGI(aGI).elements();
            while (enumeration2.hasMoreElements()) {
                String uniId = (String) enumeration2.nextElement();
                if (!uniprots.contains(uniId))
                	uniprots.add(uniId);
            }
    	}		    	  	
    	return uniprots;
    }
                
     /**
      * Adds to go the terms cross-referenced by each UniProt id, after the suffix is stripped, and
      * returns the same table.
      */
     public Hashtable getGoFormUniprotFormDXRefKey(Hashtable go, Vector uniprots, DBAccessMapping aDbacces, boolean local) {
        Enumeration enumeration2;
        ResultSet dbresult = null;
        String uniProt="";
        enumeration2 = uniprots.elements();
        while (enumeration2.hasMoreElements()) {
            uniProt = (String) enumeration2.nextElement();   
            //remove the underscore suffix
            uniProt=removeLinefromUniprotACC(uniProt); 

            if (local==true){
            	dbresult = aDbacces.getGoFromXRefKeyDB(uniProt);
            }else{
            	dbresult = aDbacces.getGoFromXRefKey(aProg,uniProt);
            }
            go=addGoToHash(go, dbresult);
        }         
        return go;
    }
     
     //method to strip the underscore and the following characters, e.g. "_MOUSE"
     private static String removeLinefromUniprotACC(String acc){
    	 if(acc.indexOf("_")!=-1) {
    		 acc = acc.substring(0,acc.indexOf("_"));
     	}
    	 return acc;
     }     
    
    //method to get genename from accession  
    public static String getGeneNamesFromAccession(String acc, DBAccessMapping aDbacces){
    	//get Genename from Accession
    	Hashtable table = aDbacces.getGeneNameFromProteinAccession(acc);
    	Enumeration enumeration1 = table.keys();
        if(enumeration1.hasMoreElements()){
        	String key = (String) enumeration1.nextElement();
        	return key + "+$+" + table.get(key);        		
        }
        return "";          	
    }
    
    /**
     * Uses a string of gene name and taxa joined by "+$+".
     * @param geneName
     * @return
     */
    public  Hashtable getGoFromGeneProductSymbolPlusTaxa(Hashtable go, String geneName, DBAccessMapping aDbacces, boolean local){
    	// StringTokenizer treats each character of "+$+" as a delimiter, so "GENE+$+TAXON" gives
    	// "GENE" and "TAXON"; both must be non-empty for any query to run.
    	StringTokenizer st = new StringTokenizer(geneName,"+$+");
    	String gene = "";
    	String taxa = "";
    	if(st.hasMoreTokens()) gene=st.nextToken();
    	if(st.hasMoreTokens()) taxa=st.nextToken();    
    	if(gene.length()>0 && taxa.length()>0){

    		if(local) return addGoToHash(go,aDbacces.getGoFromGeneProductSymbolPlusTaxaDB(gene.trim(),taxa.trim(),true));
    		else return addGoToHash(go,aDbacces.getGoFromGeneProductSymbolPlusTaxa(aProg,gene.trim(),taxa.trim(),true));
    	}
    	return go;
    }
    
    /**
     * Same split and non-empty rule as the symbol lookup, with a single database variant that has
     * no local flag.
     */
    public Hashtable getGoFromGeneProductSynonymPlusTaxa(Hashtable go, String geneName, DBAccessMapping aDbacces){
    	StringTokenizer st = new StringTokenizer(geneName,"+$+");
    	String gene = "";
    	String taxa = "";
    	if(st.hasMoreTokens()) gene=st.nextToken();
    	if(st.hasMoreTokens()) taxa=st.nextToken();    
    	if(gene.length()>0 && taxa.length()>0){
    		return addGoToHash(go,aDbacces.getGoFromGeneProductSynonymPlusTaxa(gene.trim(),taxa.trim()));
    	}
    	return go;
    }
    
    /**
     * Same split and non-empty rule, querying terms reached from the gene name through
     * cross-references plus taxa.
     */
    public Hashtable getGoFromGeneNameThroughXRefKeyPlusTaxa(Hashtable go, String geneName, DBAccessMapping aDbacces){
    	StringTokenizer st = new StringTokenizer(geneName,"+$+");
    	String gene = "";
    	String taxa = "";
    	if(st.hasMoreTokens()) gene=st.nextToken();
    	if(st.hasMoreTokens()) taxa=st.nextToken();    
    	if(gene.length()>0 && taxa.length()>0){
    		return addGoToHash(go,aDbacces.getGoFromGeneNameThroughXRefPlusTaxa(gene.trim(),taxa.trim()));
    	}
    	return go;
    }
    
    /**
     * Merges the result rows into goHash, keyed by GO accession. A new accession is added; for an
     * existing one, the new row replaces it only if its evidence code has a strictly higher
     * weight, so ties keep the first.
     */
    private Hashtable addGoToHash(Hashtable goHash, ResultSet dbresult) {
        if (dbresult != null) {
            OneGO goObject = null;
            try {
                while (dbresult.next()) {
                    String acc = dbresult.getString("acc");
                    String ec = dbresult.getString("code").toUpperCase();
                    goObject = new OneGO(acc, null, getType(dbresult.getString("term_type")), ec,dbresult.getString("xref_dbname"));
                    if(!goHash.containsKey(acc)){
                    	goHash.put(acc, goObject);
                    }else{
                    	try{
                    
                    		// A code with no weight makes the cast or unboxing fail; the catch
                    		// then prints a message and keeps the existing entry.
                    		double ecNew=((Double)ecValues.get(ec)).doubleValue();
                    		double ecExisting=((Double)ecValues.get(((OneGO) goHash.get(acc)).getEc())).doubleValue();
                    		if (ecNew > ecExisting) {
                    			goHash.put(acc, goObject);

                    		}
                    	}catch(Exception e){
                    		System.out.println("Problem with evidence codes while mapping!!! Comparing "+ec+" and "+acc+ "("+((OneGO) goHash.get(acc)).getEc()+"). ("+e.getMessage()+")");
                    	}                    	                    
                    }
                }
                return goHash;
            } catch (SQLException e) {
                // On an SQL error the rows read so far stay in the table.
                Console.println(e.getMessage());
                return goHash;
            }
        } else {
            return goHash;
        }
    }
    
    //get Type from geneontology
    public static int getType(String typeString) {
        int type = 0;
        if (Character.toLowerCase(typeString.charAt(0)) == 'b'){
        	type = 1;
        }else if (Character.toLowerCase(typeString.charAt(0)) == 'm'){
        	type = 2;  
        }else if (Character.toLowerCase(typeString.charAt(0)) == 'c'){
        	type = 3;
        }
        return type;
    }

    /**
     * Counts distinct GO accessions over all hits; a term shared by two hits counts once, and hits
     * without "gos" add nothing.
     */
    public static int getNumGos(BlastResult blastResult) {
        Vector temp = new Vector();
        Enumeration hits = blastResult.getHits().elements();
        while (hits.hasMoreElements()) {
            Hit hit = (Hit) hits.nextElement();
            if (hit.getDetails("gos") != null) {
                Enumeration gos = ((Vector) hit.getDetails("gos")).elements();
                while (gos.hasMoreElements()) {
                    String go = ((OneGO) gos.nextElement()).getAcc();
                    if (!temp.contains(go)) {
                        temp.add(go);
                    }
                }
            }
        }
        return temp.size();
    }
    
    //  ... Message sending
    public void attachListener(DornenixMessageListener l) {
    	listeners.add(l);
    }

    public void detachListener(DornenixMessageListener l) {
    	listeners.remove(l);
    }

    public void sendMessage(String m) {
    	Enumeration e = listeners.elements();
    	while (e.hasMoreElements()) {
    		DornenixMessageListener l = (DornenixMessageListener) e.nextElement();
    		l.receiveMessage(m);
    		}
    	}
    
    public void sendMessageln(String m) {
    	Enumeration e = listeners.elements();
    	while (e.hasMoreElements()) {
    		DornenixMessageListener l = (DornenixMessageListener) e.nextElement();
    		l.receiveMessageln(m);
    		}
    	}

}
