/*
 * Keeps the data of one node in a GO term graph. It holds the node's parents, keyed by parent name
 * plus relation type, and the GO ids and sequence names merged into it. It also tracks a
 * hit-weighted mean e-value and a table mapping each GO id to its distance, stored as a String.
 * Callers fill the distance table and the GO-to-sequence lists through setters. getDistValue then
 * combines the two into an alpha-weighted score, which it caches. getColourValue reaches the
 * project's sequences through the owning Graph to read a numeric colour from a blast description.
 */
package es.dornenix.prog.graph;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Nodo {

	private Hashtable padres; 
	public Vector goList;  
	/**
	 * Distances are kept as Strings and parsed by getMaxDist and getDistValue, so a non-numeric
	 * value throws in either method.
	 */
	private Hashtable distTable; 	
	public Hashtable similarityTable; 
	private Vector valuesSeq;
	private String goTermId;
	private String goTermName;
	private double eValueMedia;
	private double eValueMin; 
	private int maxAverageAbsPondSimValue; 
	private int numberOfHits; 
	private int numberOfHitsInicial; 
	private int annotationValue; 
	private boolean annotation = false;
	private String acc; 
	private int initialSequenceNR; 
	private double initeValueMin; 

	private Graph aGraph; 
	private Hashtable seq2Go; 
	private int simmax; 
	/**
	 * Cached result of getDistValue. Once the flag below is set, later changes to distTable,
	 * seq2Go or alpha no longer alter what is returned.
	 */
	private double finalDistValue = 0.0; 
	private boolean finalDistValueCalulated = false; 
	
	public Nodo(String name, String acc, Graph aGraph){
		this.aGraph = aGraph; 
		
		goTermName = name; 
		this.acc = acc;  
		
		padres = new Hashtable(); 
		goList = new Vector(); 
		distTable = new Hashtable();
		similarityTable = new Hashtable(); 
		seq2Go = new Hashtable(); 
		valuesSeq = new Vector(); 
		goTermId = null; 
		eValueMedia = 0; 
		// Starts at 100 so that the first smaller value passed to setEValMin replaces it, because
		// that setter only ever lowers the minimum.
		eValueMin = 100; 
		numberOfHits = 0; 
		annotationValue = 0; 
		numberOfHitsInicial = 0; 
		maxAverageAbsPondSimValue = 0; 
		initialSequenceNR = 0; 
		initeValueMin = 0; 
		simmax = 0; 
		
	}

	public int getHitNr(){return numberOfHits;}
	
	public String getGoTermName(){
		return goTermName; 
	}

	public void setGoTermName(String name){
		goTermName = name; 
	}
	
	public String getGoTermId(){
		if (goTermId != null)
			return goTermId; 
		return ""; 
	}

	public void setGoTermId(String go){
		goTermId = go; 
		// The node's own term enters its distance table at distance 0, so getDistValue weights it
		// by alpha^0 = 1; seq2Go needs an entry for this id too.
		distTable.put(go, "0");
	}

	public boolean addPadre (Nodo padre, String type){ 
		// The key joins name and type, so the same parent can be added once per relation type; a
		// repeat returns false and keeps the earlier entry.
		if (!padres.containsKey(padre.getGoTermName()+ "@" + type)){
			padres.put(padre.getGoTermName()+"@"+type, padre); 
			return true;}
		return false;  
	}
	
	public Hashtable getPadres(){
		return padres; 
	}
	
	public Enumeration getPadresEnum(){return padres.elements();}
	
	public Enumeration getPadresKeys (){return padres.keys();}
	
	public Nodo getPadreByKey(Object padreKey){
		return (Nodo) padres.get(padreKey); 
	}

	public boolean isNodeaParent (Nodo padre){
		if(padres.containsValue(padre))
			return true; 
		return false; 
	}
	
	/**
	 * A GO id already in goList is ignored entirely. On the first accepted id the mean is the
	 * given e-value, but hit still goes into the count.
	 */
	public void addGo(String go, double eValue, int hit){	
		if (!goList.contains(go)){
				goList.add(go);  
				// No hits yet counts as empty. Otherwise this is the mean weighted by hits, e.g.
				// mean 1e-5 over 2 hits plus 4e-5 with 1 hit gives (2e-5+4e-5)/3 = 2e-5. A
				// repeated GO id leaves both mean and count unchanged.
				if (numberOfHits == 0)
					eValueMedia = eValue;
				else
					eValueMedia = ((eValueMedia*numberOfHits)+(eValue*hit))/((numberOfHits)+hit);
				
				numberOfHits += hit; 
		}}	
	
	
	public void addSequences(Vector seqName){
		String sequencia = ""; 
		Enumeration seqNames = seqName.elements();
		while (seqNames.hasMoreElements()){
			sequencia = (String)seqNames.nextElement(); 
			if (!valuesSeq.contains(sequencia)){
				valuesSeq.add(sequencia);
			}}}
	
	/**
	 * Joins names with ", " and, unless all is true, appends "..." once more than nr names exist.
	 * For example, nr=2 over a,b,c gives "a, b, ...", while nr=2 over a,b gives "a, b".
	 */
	public String getSeqsAsString(int nr, boolean all){
		String s = ""; 
		int i = 0;
		Enumeration enumeration = valuesSeq.elements();
		while (enumeration.hasMoreElements()){
			i++;
			if (i > nr && !all){
				s = s+"..."; 
				return s; 
			}
			s = s+ (String) enumeration.nextElement(); 
			if(enumeration.hasMoreElements())
				s = s + ", "; 
		}
		return s; 
	}
	
	public Vector getSeqs(){return valuesSeq;}
	
	public double getEVal(){return eValueMedia; }
	
	public int getAnnotationValue(){return annotationValue; }
	
	public void setAnnotationValue(int value){ this.annotationValue = value;}
	
	public int getSeqNr(){ return valuesSeq.size();}
	
	public Vector getValuesSeq(){ return valuesSeq;}
	
	/**
	 * Sums, over each GO id in distTable, the size of its seq2Go vector times alpha raised to its
	 * distance. For example, with alpha 0.5, the own term with 3 sequences at distance 0 plus a
	 * parent with 2 at distance 2 gives 3 + 2*0.25 = 3.5. A key with no seq2Go entry fails here.
	 * The first result is then returned for every later alpha.
	 */
	public double getDistValue(double alpha){
		if(!finalDistValueCalulated){
		double dist = 0; 
		String go = ""; 
		Enumeration<String> enumeration = distTable.keys();
		while ( enumeration.hasMoreElements() ){
			go = enumeration.nextElement(); 
			dist += ((Vector)seq2Go.get(go)).size()*Math.pow(alpha,Double.parseDouble(distTable.get(go)+ ""));
		}
		finalDistValue = dist; 
		finalDistValueCalulated = true; 
		}
		return finalDistValue;
		}
	
	/**
	 * Only when acc is a seq2Go key does this scan project sequences for a case-insensitive name
	 * match that has blast details. The first such match with a description returns it parsed,
	 * with negatives raised to 0 and unparsable text giving 0.5; otherwise the result is 0.
	 */
	public double getColourValue(){
		if (getSeq2GoTable().containsKey(this.getAcc())){
			Enumeration enumer = aGraph.getAProject().getSequences().elements(); 
			LightSequence aSeq; 
			while (enumer.hasMoreElements()){
				aSeq = (LightSequence)enumer.nextElement(); 
				if(aSeq.getName().equalsIgnoreCase(this.getAcc()) && aSeq.getBlastr() != null){
					if(aSeq.getBlastr().getDetails("description") != null){
						try{
							double value = Double.parseDouble(aSeq.getBlastr().getDetails("description")+ ""); 
							if (value < 0){
								value  = 0; 
								Console.println("Color value in description of "+aSeq.getName()+" smaller than 0: Now set to 0"); 
							}
							return value;
						}catch (Exception e) {
							Console.println("Color value in description of "+aSeq.getName()+" not valid: Set to 0.5");
							return 0.5; 
						} 
					}}}} 
		return 0f; 
	}
	
	public String getDistValueString(double alpha){
		DecimalFormat decimal = new DecimalFormat("0.00"); 
		return decimal.format(getDistValue(alpha));}
	
	/**
	 * Returns 0 for an empty table or when every distance is negative.
	 */
	public int getMaxDist(){
		int maxDist = 0; 
		int dist = 0; 
		Enumeration enumeration = distTable.elements(); 
		while (enumeration.hasMoreElements()){
			dist = Integer.parseInt((String)enumeration.nextElement()); 
			if (maxDist <= dist)
				maxDist = dist; 
		}
		return maxDist; 
	}
	
	/**
	 * Hashtable.clone copies shallowly: callers get their own key set, but the values are shared.
	 * setDistTable does not clear the cached distance.
	 */
	public Hashtable getDistTable(){return (Hashtable)this.distTable.clone(); }
		
	public void setDistTable(Hashtable distTable){this.distTable = (Hashtable)distTable.clone(); }

	/**
	 * Stores under the current goTermId; until setGoTermId has run that id is null, and
	 * Hashtable.put rejects a null key.
	 */
	public void initSimilarityTable(Vector aSimilarityTable){ 
		this.similarityTable.put(goTermId, aSimilarityTable);
	}
	
	public void setSimilarityTable(Hashtable similarityTable){this.similarityTable = (Hashtable)similarityTable.clone(); }
	
	public Hashtable getSimilarityTable(){return (Hashtable)this.similarityTable.clone();}
	
	public double getEValMin(){ return eValueMin;}
	
	public void setEValMin(double eValue) {
		if (this.eValueMin > eValue)
			this.eValueMin = (double) eValue;
	}
	
	public double getInitEValMin(){ return initeValueMin;}
	
	public void setInitEValMin(double eValueMin) { this.initeValueMin = eValueMin; }
	
	public int getGoNumOfNode(){return goList.size(); }

	public void setAnnotation(boolean b){ annotation = b; }
	
	public boolean isAnnotated(){return annotation;}

	public int getNumberOfHitsInicial(){return numberOfHitsInicial; } 
	
	public void setNumberOfHitsInicial(int numberOfHitsInicial){this.numberOfHitsInicial = numberOfHitsInicial;}
	
	public int getMaxAverageLocalPondSimValue(){return maxAverageAbsPondSimValue;}
	
	/**
	 * Running maximum starting at 0, so negative values never replace it.
	 */
	public void setMaxAverageAbsPondSimValue(int sim){ if (sim > maxAverageAbsPondSimValue)maxAverageAbsPondSimValue = sim; }
	
	public void setsimmax(int sim){ if (sim > simmax) simmax = sim; }

	public int getsimmax(){return simmax; }
	
	public String getAcc (){ return acc; }
	
	public void initSequenceNR (int i){ initialSequenceNR = i;}

	public int getInitSequenceNR(){ return initialSequenceNR;}

	/**
	 * These lists supply the sequence counts in getDistValue, and their keys gate getColourValue.
	 */
	public void setSeqToGo(String go, Vector seqs){ seq2Go.put(go,seqs); }
	
	public Hashtable getSeq2GoTable(){return seq2Go;}
	
	
}
