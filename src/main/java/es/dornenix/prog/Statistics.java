package es.dornenix.prog;

import es.dornenix.data.AnnotationResult;
import es.dornenix.data.BlastResult;
import es.dornenix.data.Hit;
import es.dornenix.data.InterProScanResult;
import es.dornenix.data.LightSequence;
import es.dornenix.data.OneGO;
import es.dornenix.data.Project;
import es.dornenix.prog.graph.EnrichedGo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is a raw data provider class for all kind of statistics.
 */
public class Statistics implements Runnable {

	/**This static string represents the ontology depth file, which is needed for some 
	 * analyses.*/
	private static final String MAXDIST = "maxDist_may10.txt";
	/**This static string represents the ontology depth file, which is needed for some 
	 * analyses.*/
	private static final String MINDIST = "minDist_may10.txt";
	
	/**
	 * Instance state only serves run(). All counting methods are static and read none of it.
	 */
	private MainProg aProg = null;
	private String function = "";
	private Thread aThread = null;

	/**
	 * The only Parameter is the running mainprog, which receives the results.
	 * @param aProg Mainprogramm object.
	 */
	public Statistics(MainProg aProg) {
		this.aProg = aProg;
	}
	    
	/**
	 * The thread is only stored here; this class never starts it.
	 */
	public void setStatisticsThread(Thread aThread) {
		this.aThread = aThread;
	}
	
	public Thread getStatisticsThread() {
		return aThread;
	}

	/**
	 * Sets the function to be run.
	 * @param function	The way to run can be set here.
	 */
	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * The Method which makes the wanted analysis, depending on the function string.
	 */
	public void run() {
		// Names are matched ignoring case. An unknown name runs nothing and delivers nothing.
		if (function.equalsIgnoreCase("directGoCountF")) {
			aProg.getCountDirectGOStat(directGoCount(aProg, "F"));
		}
		else if (function.equalsIgnoreCase("directGoCountP")) {
			aProg.getCountDirectGOStat(directGoCount(aProg, "P"));
		}
		// The three names differ, so at most one branch runs even though this test is not chained
		// with else.
		if (function.equalsIgnoreCase("directGoCountC")) {
			aProg.getCountDirectGOStat(directGoCount(aProg, "C"));
		}
	}

	/**
	 * This is a statistic which will create distribution of EC-numbers within the
	 * GOs related to a project. Therefore it will be a count over all unique GOs
	 * with EC-numbers in each sequence.
	 * @param p			The given project object.
	 * @return 			A Hashtable with EC-numbers as key and the amount as value.
	 */
	public static Hashtable ecSeqStatistics(Project p) {

		// Counts are kept as decimal strings, as in every table of this class, and are reparsed on
		// each increment.
		Hashtable stat=new Hashtable();

		//Compute the EC weights for the project
		Utilities.setECweights(p);
		//Get the EC-Weights hastable
		Hashtable ecValues=Utilities.getECweights(p);

		LightSequence aSeq=null;    
		Hit aHit=null;
		Vector gos=null;
		OneGO aGo=null;
		int i;
		String go="";
		String ec="";
		String oldEc="";
		Hashtable gosInSeq=new Hashtable();

		//Take for each sequence the gos and remember each GO once per sequence.
		for(Enumeration enumeration = p.getSequences().elements(); enumeration.hasMoreElements();){
			aSeq=(LightSequence)enumeration.nextElement();
			// Cleared for each sequence, so a GO counts at most once per sequence but again in the
			// next one.
			gosInSeq.clear();
			if(aSeq.isSelected() && (aSeq.getBlastr()!=null)){

				//Go through each hit in the sequence
				for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
					aHit=(Hit)enum2.nextElement();					
					if( (Vector)aHit.getDetails("gos")!=null && ((Vector)aHit.getDetails("gos")).size()>0) {

						gos=(Vector)aHit.getDetails("gos");							
						//Go through each GO in each HIT
						for(Enumeration enum3=gos.elements();enum3.hasMoreElements();){

							aGo=(OneGO)enum3.nextElement();
							//if there is an EC in the GO
							if(aGo.getEc()!=null){
								ec=aGo.getEc();
								go=aGo.getAcc();
								if(gosInSeq.containsKey(go)==false) {
									gosInSeq.put(go,ec);

									if(stat.containsKey(ec)){  
										i=Integer.parseInt((String)stat.get(ec));
										i+=1;
										stat.put(ec,i+"");
									}
									else {
										stat.put(ec,"1");
									}
								}
								else{
									//find out if the ec has a higher relevancy
									//get the old ec
									oldEc=(String)gosInSeq.get(go);

									// When the same GO comes back in this sequence with an EC of
									// higher weight, its single count moves from the old EC to the
									// new one. For example, GO X seen first with EC A (weight 0.2)
									// and then with EC B (weight 0.5) leaves A one lower and B one
									// higher. Both ECs must be keys of ecValues, or unboxing the
									// missing weight throws a NullPointerException. A count that
									// moves away can fall to "0", and that key stays in the table.
									if( ((Double)ecValues.get(ec)).doubleValue()>((Double)ecValues.get(oldEc)).doubleValue()){
										gosInSeq.put(aGo.getAcc(),ec);

										if(stat.containsKey(ec)){  
											i=Integer.parseInt((String)stat.get(ec));
											i+=1;
											stat.put(ec,i+"");
										}
										else {
											stat.put(ec,"1");
										}

										//reduce count of oldEc by one
										i=Integer.parseInt((String)stat.get(oldEc));
										i-=1;
										stat.put(oldEc,i+"");
									}
								}				    
							}
						}
					}
				}
			}
		}
		return stat;
	}

	/**
	 * This is a statistic which will create distribution of EC-numbers within the
	 * GOs related to all HITs of a project. Therefore it will be a count over all
	 * GOs with EC-numbers in each HIT.
	 * @param p			The given project object.
	 * @return 			A Hashtable with EC-numbers as key and the amount as value.
	 */
	public static Hashtable ecHitStatistics(Project p) {
		
		LightSequence aSeq=null;
		Hit aHit=null;                     
		OneGO go=null;

		Enumeration enumerationgos=null;

		String ec="";
		int i=0;

		Hashtable stat=new Hashtable();

		for(Enumeration enumeration = p.getSequences().elements();enumeration.hasMoreElements();){
			aSeq=(LightSequence)enumeration.nextElement();
			if(aSeq.isSelected() && (aSeq.getBlastr()!=null)){

				//Go through each hit in the sequence
				for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
					aHit=(Hit)enum2.nextElement();					
					if( (Vector)aHit.getDetails("gos")!=null && ((Vector)aHit.getDetails("gos")).size()>0) {
						enumerationgos=((Vector)aHit.getDetails("gos")).elements();
						while(enumerationgos.hasMoreElements()){
							go=(OneGO)enumerationgos.nextElement();

							// Every GO of every hit counts, repeats included. GOs without an EC
							// are skipped because Hashtable rejects a null key.
							ec=go.getEc();
							if(ec==null) continue;
							if(stat.containsKey(ec)){  
								i=Integer.parseInt((String)stat.get(ec));
								i+=1;
								stat.put(ec,i+"");
							}
							else {
								stat.put(ec,"1");
							}
						}
					}
				}
			}
		}  
		return stat;

	}

	/**
	 * This is a static statistics which creates a distribution of species from Blast hits.
	 * @param p	The given project object.
	 * @return 	A hashtable with the species as key and the amount as value.
	 */
	public static Hashtable ecHitSpeciesStatistics(Project p) {
		LightSequence aSeq=null;    
		Hit aHit=null;

		int i=0;
		Hashtable stat=new Hashtable();
		String specie="";     
		for(Enumeration enumeration = p.getSequences().elements();enumeration.hasMoreElements();){
			aSeq=(LightSequence)enumeration.nextElement();
			if(aSeq.isSelected() && (aSeq.getBlastr()!=null)){

				//Go through each hit in the sequence
				for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
					aHit=(Hit)enum2.nextElement();
					specie=getSpecies(aHit);
					if(stat.containsKey(specie)){  
						i=Integer.parseInt((String)stat.get(specie));
						i+=1;
						stat.put(specie,i+"");
					}
					else {
						stat.put(specie,"1");
					}
				}
			}
		}
		return stat;	
	}

	/**
	 * This is a static statistics which creates a distribution of species from the best Blast hits.
	 * @param p		The given project object.
	 * @return 		A hashtable with the species as key and the amount as value.
	 */
	public static Hashtable topHitSpeciesStatistics(Project p) {
		LightSequence aSeq=null;    
		Hit aHit=null;
		Hit bestHit=null;
		int i=0;
		Hashtable stat=new Hashtable();
		String specie="";     
		for(Enumeration enumeration = p.getSequences().elements();enumeration.hasMoreElements();){
			aSeq=(LightSequence)enumeration.nextElement();
			bestHit=null;
			aHit=null;
			if(aSeq.isSelected() && (aSeq.getBlastr()!=null)){

				//Go through each hit in the sequence
				for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
					aHit=(Hit)enum2.nextElement();
					if(bestHit==null) bestHit=aHit;
					// The hit with the smallest E-value is kept, and on a tie the earlier hit
					// stays. A missing "evalue" becomes the text "null" and makes parseDouble
					// throw.
					if(Double.parseDouble(aHit.getDetails("evalue")+"")<Double.parseDouble(bestHit.getDetails("evalue")+"")){
						bestHit=aHit;
					}
				}
				// A sequence without hits leaves bestHit null and adds nothing.
				if(bestHit!=null){
					specie=getSpecies(bestHit);
					if(stat.containsKey(specie)){  
						i=Integer.parseInt((String)stat.get(specie));
						i+=1;
						stat.put(specie,i+"");
					}
					else {
						stat.put(specie,"1");
					}
				}                    
			}
		}
	return stat;	
	}

	/**
	 * Builds a table from species to a table from EC to count, over all GOs of the hits of the
	 * selected sequences. The species comes from getSpecies.
	 */
	public static Hashtable mappingECCodesProHitStatistics(Vector seqs) {
		LightSequence aSeq=null;    
		Hit aHit=null;
		Vector gos=null;
		OneGO aGo=null;
		Hashtable speciesHash=new Hashtable();
		
		String ec="";
		for(Enumeration enumeration = seqs.elements();enumeration.hasMoreElements();){
			aSeq=(LightSequence)enumeration.nextElement();
			if(aSeq.isSelected() && (aSeq.getBlastr()!=null)){
				
			//Go through each hit in the sequence
			for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
				aHit=(Hit)enum2.nextElement();
				String species=getSpecies(aHit);

				//Go through each GO in each HIT
				if((Vector)aHit.getDetails("gos")!=null){
					if(((Vector)aHit.getDetails("gos")).size()>0){

						gos=(Vector)aHit.getDetails("gos");
						for(Enumeration enum3=gos.elements();enum3.hasMoreElements();){

							aGo=(OneGO)enum3.nextElement();	
							Hashtable ecHash=null;	
							//Put the EC codes together with the species into the outer hash table
							if(speciesHash.containsKey(species)){
								ecHash=(Hashtable)speciesHash.get(species);	
							}
							else{
								ecHash=new Hashtable();
							}
							// Hashtable rejects null keys, so GOs without an EC are skipped.
							ec=aGo.getEc();
							if(ec==null) continue;
							if(ecHash.containsKey(ec)){
								int i=Integer.parseInt((String)ecHash.get(ec));
								i +=1;
								ecHash.put(ec, i+"");
							}
							else{
								ecHash.put(ec, "1");
							}
							// Stored on every pass because a fresh inner table is created when the
							// species is not yet present.
							speciesHash.put(species, ecHash);
						}
					}	
				}
			}
		}
	}
	return speciesHash;	
	}

	/**
	 * Takes the text between the first "[" and the first "]" of the "hsp" detail and keeps its
	 * first two space-separated words. So "kinase [Oryza sativa Japonica Group]" gives "Oryza
	 * sativa", and a single word is kept as it is. Hits without both brackets give "unknown".
	 */
	public static String getSpecies(Hit aHit){
		String desc="";
		String species="unknown";
		if(aHit.getDetails("hsp")!=null){
			desc=(String)aHit.getDetails("hsp");
			if(desc.indexOf("[")!=-1 && desc.indexOf("]")!=-1){
				try{
					species=desc.substring(desc.indexOf("[")+1, desc.indexOf("]"));
					String[] parts=species.split(" ");
					if(parts.length>=2){
					species=parts[0]+" "+parts[1];
					}
				}
				catch(StringIndexOutOfBoundsException e){
					System.out.println("No species given in: " + desc);
				}
			}
		}
		return species;
	}

	/**
	 * This is a static statistics which creates a distribution of DBs from the GOs in a project.
	 * @param seqs 	The given sequences.
	 * @return 		A hashtable with the DBs as key and the amount as value.
	 */
	public static Hashtable dbStatistics(Vector seqs) {
		LightSequence aSeq=null;    
		Hit aHit=null;
		Vector gos=null;
		OneGO aGo=null;

		String db="";
		int i=0;
		Hashtable stat=new Hashtable();
		for(Enumeration enumeration = seqs.elements();enumeration.hasMoreElements();){
			aSeq=(LightSequence)enumeration.nextElement();
			if(aSeq.isSelected() && (aSeq.getBlastr()!=null)){
				//Go through each hit in the sequence
				for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
					aHit=(Hit)enum2.nextElement();					
					if((Vector)aHit.getDetails("gos")!=null && ((Vector)aHit.getDetails("gos")).size()>0){
						gos=(Vector)aHit.getDetails("gos");
						for(Enumeration enum3=gos.elements();enum3.hasMoreElements();){

							aGo=(OneGO)enum3.nextElement();			
							//count the DB of the GO
							db=aGo.getDb();
							if(stat.containsKey(db)){  
								i=Integer.parseInt((String)stat.get(db));
								i+=1;
								stat.put(db,i+"");
							}
							else {
								stat.put(db,"1");
							}
						}
					}
				}
			}
		}
		return stat;
	}

	/**
	 * This is a static statistic which creates some data about general follow-up-ability
	 * of the project. It counts statistics from the blast, mapping and annotation steps.
	 * @param seqs		The given sequences.
	 * @param verbose	Switch to talk about the statistics in console.
	 * @return 		A Hashtable with six kinds of numbers. All of them represent
	 * sequence counts: NoBlast contains all selected sequences without blast result.
	 * NoBlastHits contains all sequences without Blasthit. NoMapping contains all
	 * sequences without GO-mapping. NoAnnot contains all mapped sequences without
	 * annotation. Annot contains all annotated sequences. Total contains all sequences.
	 */
	public static Hashtable generalStatistics(Vector seqs, boolean verbose) {

		LightSequence aSeq=null;
		Hashtable stat=new Hashtable();

		int noBlast=0;
		int noBlastHits=0;
		int noMapping=0;
		int noAnnot=0;
		int annot=0;
		int rest=0;
		int total=seqs.size();

		for(Enumeration enumeration = seqs.elements();enumeration.hasMoreElements();){
			aSeq=(LightSequence)enumeration.nextElement();
			// Only this first case checks selection. The other counters, Annot and Total take
			// every sequence in seqs.
			if(aSeq.getBlastr()==null) { if(aSeq.isSelected()) noBlast++; }
			else if(aSeq.getBlastr().getHits().size()<1) noBlastHits++;
			else{
				// A missing "gonum" detail or the value "0" counts the sequence as not mapped. A
				// mapped sequence counts under NoAnnot only while it has no annotation result.
				if(aSeq.getBlastr().getDetails("gonum")!=null && !aSeq.getBlastr().getDetails("gonum").equalsIgnoreCase("0")){
					if(aSeq.getAnnotr()==null) noAnnot++;
				}
				else noMapping++;
			}
			// rest is used only for the verbose print and is not returned.
			if(aSeq.getAnnotr()!=null && aSeq.getAnnotr().getDetails("goacc")!=null && ((Vector)aSeq.getAnnotr().getDetails("goacc")).size()>0) annot++;
			else rest++;
		}

		if(verbose) System.out.println(rest);

		stat.put("NoBlast",noBlast+"");
		stat.put("NoBlastHits",noBlastHits+"");
		stat.put("NoMapping",noMapping+"");
		stat.put("NoAnnot",noAnnot+"");
		stat.put("Annot",annot+"");
		stat.put("Total",total+"");

		return stat;
	}

	/**
	 * This is a static statistic which creates a hashtable with distances of all GO
	 * in the ontology. The distances are the levels from the top node.
	 * @param verbose	If statistics have to be told in console.
	 * @param mode		Which distance is to be loaded (MAX/MIN)
	 * @return 		A hashtable with GO.ID as key and distance from top node as value.
	 */
	public static Hashtable createDistanceHash(boolean verbose,String mode){
		String temp="";

		BufferedReader br = null;
		Hashtable distances = new Hashtable();
		StringTokenizer st = null;
		try {
			// Only "max" (in any case) loads the maximum-distance file; every other mode loads the
			// minimum one. Both are read as class resources relative to PropManager.
			if(mode.equalsIgnoreCase("max")){
				br = new BufferedReader(new InputStreamReader(PropManager.class.getResource(MAXDIST).openStream()));
			}
			else{
				br = new BufferedReader(new InputStreamReader(PropManager.class.getResource(MINDIST).openStream()));
			}
			while ( (temp = br.readLine()) != null) {
				st = new StringTokenizer(temp, "\t");
				//get the term
				if (st.hasMoreTokens()) {
					String go = st.nextToken();
					//get the level/distance to the root for this term
					if (st.hasMoreTokens()) {
						String dist = st.nextToken();
						// Each line holds a GO id and its distance, separated by a tab, and the
						// distance is kept as a string. Lines with fewer than two fields are
						// skipped, and the first line seen for an id wins.
						if (distances.containsKey(go) == false) {
							distances.put(go,dist);    
						}
					}
				}
			}
			br.close();
			if(verbose) Console.println(distances.size()+" GO-Term Distances loaded.");
		}
		catch(IOException e1){
			Console.println("Error while creating \"GoTermAndIdHash\".");
		}
		return distances;
	}

	/**
	 * Counts the annotated GO terms per namespace and ontology level.
	 */
	public static Hashtable levelStatistics(Vector seqs, MainProg aProg) {

		int n=0;
		LightSequence aSeq=null;                           
		
		// The project property "Graph.distance.hash" chooses which distance table is used.
		String minMaxDistHash=PropManager.read(aProg.getProject(),"Graph.distance.hash");
		Hashtable dist=aProg.getDistatanceHash(minMaxDistHash);
		Hashtable stat=new Hashtable(); 
		Vector v = new Vector();
		for(Enumeration enumeration = seqs.elements();enumeration.hasMoreElements();){  
			aSeq=(LightSequence)enumeration.nextElement();
			if(aSeq.isSelected() && (aSeq.getAnnotr()!=null)){
				if(aSeq.getAnnotr().getDetails("goacc")!=null){
					v = (Vector)aSeq.getAnnotr().getDetails("goacc");    
					String annot="";
					String level="";
					String type="";
					int amount=0;
					for(Enumeration annotEnum = v.elements();annotEnum.hasMoreElements();){
						n++;
						annot=annotEnum.nextElement()+"";
						// GO ids missing from the distance table are skipped.
						if(dist.containsKey(annot)){
							level=(String)dist.get(annot);
							type = GoTermAndIdHash.getGoType(annot);
							// The key joins the namespace from getGoType with the level string, so
							// type "P" at level "3" gives "P3".
							if(stat.containsKey(type+level)){
								amount=(Integer.parseInt((stat.get(type+level)+""))+1);
								stat.put(type+level,amount+"");
							}
							else stat.put(type+level,"1");
						}
					}
				}
			}
		}
		return stat;
	}

	/**
	 * This is a static statistic which creates a distribution of all E-values from all
	 * blast hits and of the lowest E-value of each sequence.
	 * @param sevt	The given sequences.
	 * @return 		Two hashtables with the distribution of E-values.
	 */
	public static Hashtable [] blastEvalueDistriStatistics(Vector sevt) {
		LightSequence aSeq=null;
		Hit aHit=null;
		// Index 0 bins every hit of every selected sequence; index 1 bins only the lowest E-value
		// of each sequence.
		Hashtable stat[] = new Hashtable[2];
		double evalue=0.0;
		stat[0]=new Hashtable();
		stat[1]=new Hashtable();
		double evalueMin=10000.0;
		//create with zero census of all evalue_bin_frequences
		for(int j=0;j<=180;j++){
			stat[0].put(j+"","0");
			stat[1].put(j+"","0");
		}
		for(Enumeration en=sevt.elements();en.hasMoreElements();){
			aSeq=(LightSequence)en.nextElement();
			// Reset for each sequence. A sequence without hits keeps 10000.0, which prints without
			// "E-" and adds nothing to the second table.
			evalueMin=10000.0;
			if(aSeq.isSelected()&&(aSeq.getBlastr()!=null)){
				//go through hits
				for(Enumeration enumHits=aSeq.getBlastr().getHits().elements();enumHits.hasMoreElements();){
					aHit=(Hit)enumHits.nextElement();
					evalue=getHitEvalue(aHit);
					if(evalue<evalueMin) evalueMin=evalue;
					// The bin is the exponent text that Double.toString prints after "E-", so
					// 3.2E-45 lands in bin "45". Java uses that notation only below 1.0E-3, so a
					// value such as 0.005 prints as "0.005", matches no bin and is not counted.
					// Bins "0" to "3" are therefore never filled.
					if((evalue+"").indexOf("E-")!=-1){
						String bin=(evalue+"").substring((evalue+"").indexOf("E-")+2);
						// Exponents above 179 share the last bin, so 1.0E-200 is counted under
						// "180".
						if(Integer.parseInt(bin)>179){
							int i=Integer.parseInt((String)stat[0].get("180"));
                            i+=1;
                            stat[0].put("180",i+"");
						}
						else{
							int i=Integer.parseInt((String)stat[0].get(bin));
							i+=1;
							stat[0].put(bin,i+"");
						}
					}
					else{
						// An E-value of exactly 0.0 has no exponent and is counted in the best
						// bin, "180". Values of 1.0E7 and above print with "E" but without "E-",
						// so they are skipped.
						if(evalue==0){
							int i=Integer.parseInt((String)stat[0].get("180"));
							i+=1;
							stat[0].put("180",i+"");
						}
					}
				}
				//add minevalue into other array
				if((evalueMin+"").indexOf("E-")!=-1){
					String bin=(evalueMin+"").substring((evalueMin+"").indexOf("E-")+2);
					if(Integer.parseInt(bin)>179){
                        int i=Integer.parseInt((String)stat[1].get("180"));
                        i+=1;
						stat[1].put("180",i+"");
					}
                    else{
                        int i=Integer.parseInt((String)stat[1].get(bin));
                        i+=1;
						stat[1].put(bin,i+"");
                    }
				 }
				else{
					if(evalueMin==0){
                            int i=Integer.parseInt((String)stat[1].get("180"));
                            i+=1;
							stat[1].put("180",i+"");
					}
				}
			}
		}
		return stat;
	}

	/**
	 * This is a simple static statistic.
	 * @return The statistic creates a histogramm of the similarity of all Blast hits.
	 * It creates a hashtable with a count for each class, the class is the
	 * similarity in percent. The hashtable keys are numbers as strings and the values 
	 * are the amount of hits in one class.
	 * @param sevt	The given sequences.
	 */
	public static Hashtable simHistoStatistics(Vector sevt) {
		LightSequence aSeq=null;
		Hit aHit=null;
		int sim=0;
		Hashtable stat=new Hashtable();
		for(int j=0;j<=100;j++) stat.put(j+"","0");
		for(Enumeration en=sevt.elements();en.hasMoreElements();){
			aSeq=(LightSequence)en.nextElement();
			if(aSeq.isSelected()&&(aSeq.getBlastr()!=null)){
				for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
					aHit=(Hit)enum2.nextElement();
					// The similarity is truncated, so 87.9 counts as 87. Values outside 0..100 are
					// dropped, and a missing "similitud" makes parseDouble throw.
					sim=(int)Double.parseDouble((String)aHit.getDetails("similitud"));
					for(int j=0;j<=100;j++){
						if(sim==j){
							int i=Integer.parseInt((String)stat.get(j+""));
							i+=1;
							stat.put(j+"",i+"");
						}
					}
				}
			}
		}
		return stat;
	}	
                                                            
	/**
	 * Double-cast of the "evalue" value in a HIT
	 * @return The Double value of "Evalue" from a HIT.
	 */
	public static double getHitEvalue(Hit h){
		// The detail passes through string concatenation, so a missing value becomes "null" and
		// parseDouble throws NumberFormatException.
		return Double.parseDouble(""+h.getDetails("evalue"));
	}

	/**
	 * This is a simple static statistic.
	 * @return The statistic creates a histogramm of the distribution of HSPs in all
	 * Blast hits from all sequences. It creates a hashtable with a count
	 * for each class, the class is the amount of HSPs in one hit. The hashtable keys
	 * are numbers as strings and the values are the amount of hits in one class.
	 * @param seqs	The given sequences.
	 * @param highestLevel	The highest amount of HSPs, which is expected.
	 */
	public static Hashtable hspCountStat(Vector seqs,int highestLevel) {
		LightSequence aSeq=null;
		BlastResult br=null;
		Hit aHit=null;
		Hashtable stat=new Hashtable();
		// Bins exist for 1..highestLevel, and hits with more HSPs than that are not counted.
		for(int j=1;j<=highestLevel;j++) stat.put(j+"","0");
		for(Enumeration en=seqs.elements();en.hasMoreElements();){
			aSeq=(LightSequence)en.nextElement();
			if(aSeq.isSelected()&&(aSeq.getBlastr()!=null)){
				for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
					aHit=(Hit)enum2.nextElement();
					Object s=(Object)aHit.getDetails("hspnr");
					if(s!=null){
						int size=Integer.parseInt(s.toString());
						for(int j=0;j<=highestLevel;j++){
							if(size==j){
								int i=Integer.parseInt((String)stat.get(j+""));
								i+=1;
								stat.put(j+"",i+"");
							}
						}
					}
				}
			}
		}
		return stat;
	}	

	/**
	 * This is a simple static statistic.
	 * @return The statistic creates a histogramm of the amount of annotations per sequence.
	 * It creates a hashtable with a count for each class, the class is the
	 * amount of annotations in one sequence. The hashtable keys are numbers as strings
	 * and the values are the amount of sequences in one class.
	 * @param seqs		The given sequences.
	 * @param highestLevel	The highest level of annotation, which is expected.
	 */
	public static Hashtable annotationStat(Vector seqs, int highestLevel) {
		LightSequence aSeq=null;
		AnnotationResult ar=null;
		Hashtable stat=new Hashtable();
		// highestLevel must be at least 0 so that bin "0" exists. Larger annotation counts are
		// dropped.
		for(int j=0;j<=highestLevel;j++) stat.put(j+"","0");
		for(Enumeration en=seqs.elements();en.hasMoreElements();){
			aSeq=(LightSequence)en.nextElement();
			if(aSeq.isSelected()&&(aSeq.getAnnotr()!=null)){
				ar=aSeq.getAnnotr();
				// Every annotation result counted here must have a "goacc" vector.
				int size=(((Vector)ar.getDetails("goacc")).size());
				for(int j=0;j<=highestLevel;j++){
					if(size==j){
						int i=Integer.parseInt((String)stat.get(j+""));
						i+=1;
						stat.put(j+"",i+"");
					}
				}
			}
			else{
				// A selected sequence without an annotation result counts as having 0 annotations.
				if(aSeq.isSelected()){
					int i=Integer.parseInt((String)stat.get("0"));
					i+=1;
					stat.put("0",i+"");
				}
			}
		}
		return stat;
	}

	/**
	 * This is a simple static statistic.
	 * @return The statistic creates a histogramm of the amount of direct annotations 
	 * according to a GO-namespace. The hashtable is a hashtable with GO-names as keys
	 * and the amount of annotations as values.
	 * @param aProg		The Mainprogramm object.
	 * @param type		Takes only GO of the given namespace.
	 */
	public static Hashtable directGoCount(MainProg aProg, String type) {
		LightSequence aSeq;
		AnnotationResult ar;
		Hashtable stat=new Hashtable();
		Hashtable cash= new Hashtable();
		Vector annotations;
		String nameOnego = "";
		for (Enumeration en=aProg.getProject().getSequences().elements(); en.hasMoreElements(); ) {
			aSeq=(LightSequence)en.nextElement();
			if (aSeq.getAnnotr()!=null && aSeq.isSelected()) {
				ar=aSeq.getAnnotr();
				// GO-slim terms replace the full annotation when present and non-empty. Otherwise
				// "goacc" is used and must then be present.
				if (ar.getDetails("goslimgos") != null && ((Vector) ar.getDetails("goslimgos")).size()>0) {
					annotations = (Vector) ar.getDetails("goslimgos");
				}
				else {
					annotations = (Vector) ar.getDetails("goacc");
				}
				for (Enumeration annotEnum = annotations.elements();annotEnum.hasMoreElements();) {
					String onego = (String) annotEnum.nextElement();
					if (GoTermAndIdHash.getGoType(onego).equalsIgnoreCase(type)) {
						// Names are cached per GO id, so each id is looked up only once.
						if (!cash.containsKey(onego)) {
							nameOnego = GoTermAndIdHash.getJustGoName(onego);
							cash.put(onego,nameOnego);
						}
						else {
							nameOnego = (String)cash.get(onego);
						}
						// Counting is by name, so ids with the same name share one entry.
						if (!stat.containsKey(nameOnego)) {
							stat.put(nameOnego,"1");
						}
						else{
							int count=Integer.parseInt((String) stat.get(nameOnego));
							stat.put(nameOnego,(count+1)+"");
						}
					}
				}
			}
		}
		return stat;
	}

	/**
	 * This is a static statistic for making the enrichment bar chart.
	 * @param aProg		The Mainprogramm object.
	 * @param result	A linklist with EnrichGO containing all GOs in the test which
	 * 			are enriched according to the ratings.
	 */
	public static Map [] enrichStat (MainProg aProg, LinkedList result) {

		boolean hasData = false;
		//index 0 holds the test percentages, index 1 the reference percentages
		Map [] stat = new LinkedHashMap[2];
		EnrichedGo ego = null;
		String cutoffString = PropManager.read(aProg.getProject(),"MakeEnrichedGraph.cutoff");
		String mode = PropManager.read(aProg.getProject(),"MakeEnrichedGraph.mode");
		double cutoff = Double.parseDouble(cutoffString);
		double statValue = 0.0;
		stat[0] = new LinkedHashMap();
		stat[1] = new LinkedHashMap();
		for (Iterator iterGo=result.iterator(); iterGo.hasNext(); ) {
			ego = (EnrichedGo) iterGo.next();
			// For a mode other than "FDR" or "P-VALUE", statValue stays 0.0, so every term passes
			// any positive cutoff.
			if (mode.equalsIgnoreCase("FDR")) {
				statValue = ego.getFdr();
			}
			else if (mode.equalsIgnoreCase("P-VALUE")) {
				statValue = ego.getPvalue();
			}
			// Only terms strictly below the cutoff are kept; a term equal to it is left out.
			if (statValue<cutoff) {
				hasData=true;
				double totalTest = ego.getNrTest() + ego.getNonAnnotTest();
				double totalRef = ego.getNrRef() + ego.getNonAnnotRef();
				double test = 0.0;
				double ref = 0.0;
				// Gives the percentage of the group that carries the term: 5 annotated out of 5 +
				// 15 gives 5/(20/100) = 25.0. A zero count stays 0.0 and avoids 0/0 when the group
				// is empty.
				if (ego.getNrTest()>0) {
					test=ego.getNrTest()/(totalTest/100);
				}
				if (ego.getNrRef()>0) {
					ref=ego.getNrRef()/(totalRef/100);
				}
				// A later term with the same name overwrites the earlier value but keeps the
				// earlier position.
				stat[0].put(ego.getName(),test);
				stat[1].put(ego.getName(),ref);
			}
		}
		// Even with no term below the cutoff, the two empty maps are still returned.
		if (!hasData) {
			aProg.showMessageDialog("There are no enriched GO terms below the cutoff("
				+ mode + ") value: " + cutoff,"Enriched bar-chart:");
		}
		return stat;
	}

	/**
	 * This is a static statistics for the InterProScan service results.
	 * @param sequences     Contains all sequences which have flag isSelected.
	 */	
	public static Hashtable interProStatistics(Vector sequences) {
		Hashtable stat = new Hashtable();
		Enumeration enumer = sequences.elements();
		LightSequence aSeq=null;
		int total = 0;
		int intpro = 0;
		int gos = 0;
		int gocount=0;
		InterProScanResult aIntPro = null;
		Vector go = null;
		Enumeration resultsenum = null;
		while (enumer.hasMoreElements()) {
			// total counts every sequence, selected or not, so noInterpro also includes the
			// unselected ones.
			total++;
			gocount=0;
			aSeq = (LightSequence) enumer.nextElement();
			if (aSeq.isSelected() && aSeq.getIpsr()!=null) {
				aIntPro = aSeq.getIpsr();
				Vector results = (Vector) aIntPro.getDetails("interpros");
				if(results.size()>0) intpro++;
				for(resultsenum = results.elements(); resultsenum.hasMoreElements();) {
					Vector motifs = (Vector) resultsenum.nextElement();
					// Each InterPro result is a Vector whose element 4 is the list of its GO
					// terms.
					go = (Vector) motifs.get(4); 
					gocount = gocount + go.size();
				}
			}
			// gos counts sequences that have at least one GO across their results, not the GO
			// terms themselves.
			if (gocount > 0) gos++;
		}
		stat.put("noInterpro",(total-intpro)+"");
		stat.put("interpro",intpro+"");
		stat.put("gos",gos+"");
		return stat;
	}

	/**
	 * This method is a static statistic. Sequence length is the input value and the
	 * percentage of annotated sequences the output.
	 * @param sequences 	All sequences which fit with the selected sequences.
	 * @param step			Size steps.
	 * @param factorLength	The number of steps.
	 * @param verbose		Switches debug messages.
	 * @return	A hashtable with the length step as key and the percentage of annotated
	 * sequences in that step as value.
	 */
	public static Hashtable lengthStatistics(Vector sequences, int step, int factorLength, boolean verbose) {

		Hashtable annots = new Hashtable();
		Hashtable annotSeqs = new Hashtable();
		Hashtable seqs = new Hashtable();
		Hashtable stat = new Hashtable();
		for(int j=0; j<=factorLength; j++) {
			annots.put(step*j + "","0");
			annotSeqs.put(step*j + "","0");
			seqs.put(step*j + "","0");
			stat.put(step*j + "","0");
		}
        
		LightSequence aSeq=null;
		int goaccs = 0;
		int length = 0;
		int field = 0;
		Enumeration enumer2 = sequences.elements();
		while (enumer2.hasMoreElements()) {
			aSeq = (LightSequence) enumer2.nextElement();
			if (aSeq.isSelected()) {
				length = 0;
				if (aSeq.getBlastr()!=null) {
					// The "length" detail of the blast result is preferred over the length of the
					// sequence string.
					length = Integer.parseInt(aSeq.getBlastr().getDetails("length"));
				}
				else if (aSeq.getSeqString()!=null && aSeq.getSeqString().length()>0) {
					length = aSeq.getSeqString().length();
				}
				if (length <= 0) continue;
				// The length is rounded down to a multiple of step: step 100 and length 357 give
				// key "300". Lengths of step*(factorLength+1) and above have no key and are
				// dropped. step must not be zero.
				int numberOfSteps = (length/step);
				field = numberOfSteps * step;
				// A sequence counts as annotated once it has a "goacc" vector, even an empty one.
				if (aSeq.getAnnotr()!=null && aSeq.getAnnotr().getDetails("goacc")!=null) {
					goaccs = ((Vector) aSeq.getAnnotr().getDetails("goacc")).size();
					if (annots.containsKey(field+"")) {
						int gos = Integer.parseInt(annots.get(field+"") + "");
						annots.put(field + "",(gos+goaccs)+"");
						int nrseqsannot = Integer.parseInt(annotSeqs.get(field+"") + "");
						annotSeqs.put(field + "",(nrseqsannot+1)+"");
					}
				}
				if (seqs.containsKey(field+"")) {
					int seqsNr = Integer.parseInt(seqs.get(field+"") + "");
					seqs.put(field + "",(seqsNr+1)+"");
				}
			}
		}
		if (verbose) System.out.println("Annotated sequences");
		int seqnr = 0;
		int annotSeq = 0;
		for(Enumeration enumerStat = stat.keys(); enumerStat.hasMoreElements(); ) {
			field = Integer.parseInt(enumerStat.nextElement()+"");
			seqnr = Integer.parseInt(seqs.get(field+"") + "");
			annotSeq = Integer.parseInt(annotSeqs.get(field+"") + "");
			if (verbose) System.out.println(field+"\t"+annotSeq);
			if (seqnr > 0) {
				// The percentage is truncated to an integer: 2 annotated of 3 sequences gives 66.
				// Bins without sequences give "0".
				stat.put(field + "",((int) ((double) annotSeq/seqnr*100))+"");
			}
			else {
				stat.put(field + "","0");
			}
		}
		return stat;
	}
	
	/**
	 * Sums the GO annotations of the selected sequences per length step.
	 */
	public static Hashtable length2Statistics(Vector sequences, int step, int factorLength) {

		Hashtable stat = new Hashtable();
		for(int j=0; j<=factorLength; j++) {
			stat.put(step*j + "","0");
		}
        
		LightSequence aSeq=null;
		int goaccs = 0;
		int length = 0;
		int field = 0;
		Enumeration enumer2 = sequences.elements();
		while (enumer2.hasMoreElements()) {
			aSeq = (LightSequence) enumer2.nextElement();
			if (aSeq.isSelected()) {
				length = 0;
				if (aSeq.getBlastr()!=null) {
					length = Integer.parseInt(aSeq.getBlastr().getDetails("length"));
				}
				else if (aSeq.getSeqString()!=null && aSeq.getSeqString().length()>0) {
					length = aSeq.getSeqString().length();
				}
				// Sequences with no known length are skipped. The bins sum GO counts, not
				// sequences.
				if (length > 0) {
					int numberOfSteps = (length/step);
					field = numberOfSteps * step;
					if (aSeq.getAnnotr() != null && aSeq.getAnnotr().getDetails("goacc")!=null) {
						goaccs = ((Vector) aSeq.getAnnotr().getDetails("goacc")).size();
						if (stat.containsKey(field+"")) {
							int gos = Integer.parseInt(stat.get(field+"") + "");
							stat.put(field + "",(gos+goaccs)+"");
						}
					}
				}
			}
		}
		return stat;
	}

	/**
	 * Counts the selected sequences per length step.
	 */
	public static Hashtable length3Statistics(Vector sequences, int step, int factorLength) {

		Hashtable stat = new Hashtable();

		for(int j=0; j<=factorLength; j++) {
			stat.put(step*j + "","0");
		}
        
		int length = 0;
		int field = 0;
		Enumeration enumer2 = sequences.elements();
		while (enumer2.hasMoreElements()) {
			LightSequence aSeq = (LightSequence) enumer2.nextElement();
			if (aSeq.isSelected()) {
				length = 0;
				if (aSeq.getBlastr()!=null) {
					length = Integer.parseInt(aSeq.getBlastr().getDetails("length"));
				}
				else if (aSeq.getSeqString()!=null && aSeq.getSeqString().length()>0) {
					length = aSeq.getSeqString().length();
				}
				// Sequences with no known length are skipped; lengths beyond the last bin have no
				// key and are dropped.
				if (length > 0) {
					int numberOfSteps = (length/step);
					field = numberOfSteps * step;
					if (stat.containsKey(field+"")) {
						stat.put(field + "",
								( Integer.parseInt(stat.get(field+"") + "") + 1)+"");
					}
				}
			}
		}
		return stat;
	}

	/**
	 * This is a static statistic for HSP hit coverage (%).
	 * @param sevt	: the given sequences
	 * @return : a hashtable with all coverages and the hit counts
	 */
	public static Hashtable hspHitCoverageDistStatistics(Vector sevt) {
		LightSequence aSeq=null;
		Hit aHit=null;
		int sim=0;
		Hashtable stat=new Hashtable();
		for(int j=0;j<=100;j++) stat.put(j+"","0");
		for(Enumeration en=sevt.elements();en.hasMoreElements();){
			aSeq=(LightSequence)en.nextElement();
			if(aSeq.isSelected()&&(aSeq.getBlastr()!=null)){
				for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
					aHit=(Hit)enum2.nextElement();
					// The coverage is truncated to a whole percent, and values outside 0..100 are
					// dropped.
					sim=(int)Double.parseDouble((String)aHit.getDetails("hsphitsim"));
					for(int j=0;j<=100;j++){
						if(sim==j){
							int i=Integer.parseInt((String)stat.get(j+""));
							i+=1;
							stat.put(j+"",i+"");
						}
					}
				}
			}
		}
		return stat;
	}

	/**
	 * This is a static statistic for HSP sequence coverage (%).
	 * @param sevt	: the given sequences
	 * @return : a hashtable with all coverages and the hit counts
	 */
	public static Hashtable hspSeqCoverageDistStatistics(Vector sevt) {
		LightSequence aSeq=null;
		Hit aHit=null;
		int sim=0;
		Hashtable stat=new Hashtable();
		for(int j=0;j<=100;j++) stat.put(j+"","0");
		for(Enumeration en=sevt.elements();en.hasMoreElements();){
			aSeq=(LightSequence)en.nextElement();
			if(aSeq.isSelected()&&(aSeq.getBlastr()!=null)){
				for(Enumeration enum2=aSeq.getBlastr().getHits().elements();enum2.hasMoreElements();){
					aHit=(Hit)enum2.nextElement();
					if(aHit.getDetails("Blast.hspquerycoverage")!=null){
						// The coverage must be a whole number because parseInt is used. Hits
						// without it are only logged.
						sim=Integer.parseInt((String)aHit.getDetails("Blast.hspquerycoverage"));
						for(int j=0;j<=100;j++){
							if(sim==j){
								int i=Integer.parseInt((String)stat.get(j+""));
								i+=1;
								stat.put(j+"",i+"");
							}
						}
					}
					else{
						System.out.println(aSeq.getName()+"has no hsps??");
					}
				}
			}
		}
		return stat;
	}

	/**
	 * This is a static statistics for the annotation scores.
	 * @param p		The current running project.
	 * @param min	The lowest score counted.
	 * @param max	The highest score counted.
	 * @return A Hashtable with the found score as key and the amount of this
	 * score as value.
	 */
	public static Hashtable annotScoreDistStats(Project p, int min, int max) {
		LightSequence aSeq = null;
		AnnotationResult ar = null;
		Hashtable stat=new Hashtable();
		for(int j=min;j<=max;j++) stat.put(j+"","0");
		for(Enumeration en=p.getSequences().elements();en.hasMoreElements();){
			aSeq=(LightSequence)en.nextElement();
			if(aSeq.isSelected() && aSeq.getAnnotr()!=null){
				ar=aSeq.getAnnotr();
				Vector test = null;
				String [] goandscore = null;
				ar.getDetails("Annotation.annot.score");
				if(ar.getDetails("Annotation.annot.score")!=null){
					test = (Vector)ar.getDetails("Annotation.annot.score");
					for(Iterator iter = test.iterator(); iter.hasNext(); ) {
						// Each entry is a String array with the score at index 1. Scores outside
						// min..max are dropped.
						goandscore = (String[])iter.next();
						for(int j=min; j<=max; j++) {
							if(Integer.parseInt(goandscore[1])==j){
								int i=Integer.parseInt((String)stat.get(j+""));
								i+=1;
								stat.put(j+"",i+"");
							}
						}
					}
				}
			}
		}
		return stat;
	}
}
