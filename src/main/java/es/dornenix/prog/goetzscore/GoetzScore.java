/*
 * Computes a dissimilarity score between two sets of GO accessions, either from the command line
 * or for a caller. The constructor loads a term-to-distance table from a tab-separated file.
 * prepareData reads the two accession lists, and runGoetzScore opens a database connection, turns
 * each accession into its number and passes both lists to calculateClusterHomogenity. For each
 * pair of terms of the same ontology type, the common parents are fetched from the database and
 * combined with the distance table into a ratio. The smallest ratio found for each term is then
 * averaged. Parent tables and dissimilarities are memoised in instance tables that outlive a
 * single call, while the connection is opened and closed within each runGoetzScore call.
 */
package es.dornenix.prog.goetzscore;

import es.dornenix.prog.ConnectionPool;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.GoTermAndIdHash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class GoetzScore {
	
	private String dbhost, dbname, dbuser, dbpasswd;
	/**
	 * Maps a GO term to its distance from the root, kept as the string read from the file and
	 * parsed on each use.
	 */
	private Hashtable<String, String> distanceHash;
	private final Hashtable<String, Vector> parentsList = new Hashtable<String, Vector>();
	/**
	 * Memo of common-parent tables, keyed by the two accession strings joined in call order.
	 */
	private final Hashtable<String, Hashtable> allCommonParentsList = new Hashtable<String, Hashtable>();
	private final Hashtable<String, Double> cachedDissimilaritys = new Hashtable<String, Double>();
	int maxDistanceToRoot = 20;
	/**
	 * When true, each pair score is divided by the maximum distance, so that the filter keeping
	 * scores in [0,1) applies to normalised values.
	 */
	private boolean normalize = true;
	private boolean debug = false;
	/**
	 * Set by runGoetzScore and read by getAllCommonPadres, so pairs that are not yet memoised can
	 * only be scored while a connection is open.
	 */
	private DBAccess dbConnection;
	
	public static void main(String[] args) throws IOException {
		boolean boolDebug;
		// Eight arguments are required, and any extra ones are ignored.
		if(args.length<8){
			System.out.println("");
			System.out.println("**** CALCULATE GOETZSCORE ****");
			System.out.println("v.0.1 by jdoe");
			System.out.println("");
			System.out.println("  Some arguments are missing!");
			System.out.println("  Arguments should be:");
			System.out.println("");
			System.out.println("  1: file with first set of GOs");
			System.out.println("  2: file with second set of GOs");
			System.out.println("  3: DB host");
			System.out.println("  4: DB name");
			System.out.println("  5: DB user");
			System.out.println("  6: DB passwd");
			System.out.println("  7: distance file");
			System.out.println("  8: verbose (true/false)");
			System.out.println("--------------------------------------------");
			System.exit(-1);
		}
		// parseBoolean gives true only for "true" in any case, so any other text turns verbose
		// output off.
		boolDebug = Boolean.parseBoolean(args[7]);
		//Check if files exists
		if (!(new File(args[0]).exists())) {
			System.err.println(args[0]+" does not exist!");
			System.exit(-1);
		}
		if (!(new File(args[1]).exists())) {
			System.err.println(args[1]+" does not exist!");
			System.exit(-1);
		}
		// args[6] is read by the constructor as the tab-separated distance file, so it must exist
		// here.
		if (!(new File(args[6]).exists())) {
			System.err.println(args[6]+" does not exist!");
			System.exit(-1);
		}
		GoetzScore gs = new GoetzScore(args[6], args[2], args[3],
				args[4],args[5],boolDebug);
		System.out.println(gs.prepareData(args[0], args[1]));
	}
	
	public GoetzScore(String distances, String dbhost, String dbname, String dbuser, 
			String dbpasswd, final boolean debug) {
		this.dbhost=dbhost;
		this.dbname=dbname;
		this.dbuser=dbuser;
		this.dbpasswd=dbpasswd;
		this.debug=debug;
		this.distanceHash=createDistanceHash(distances, debug);
	}
	
	/**
	 * Each line holds one GO accession, and empty lines are skipped. A repeated line is kept once,
	 * in first-seen order, so duplicates do not weight the average.
	 */
	public double prepareData(String inFile1, String inFile2) throws IOException{
		BufferedReader br1= new BufferedReader(new FileReader(new File(inFile1)));
		BufferedReader br2= new BufferedReader(new FileReader(new File(inFile2)));
		Vector<String> gosList1 = new Vector<String>();
		String temp;
		while(br1.ready()){
			temp = br1.readLine();
			// Lines are passed on unchanged, but runGoetzScore later cuts off their first four
			// characters, so each must be a full accession such as GO:0008150.
			if(temp.length()>0 && !gosList1.contains(temp)){
				gosList1.add(temp);
			}
		}
		br1.close();
		Vector<String> gosList2 = new Vector<String>();
		while(br2.ready()){
			temp = br2.readLine();
			if(temp.length()>0 && !gosList2.contains(temp)){
				gosList2.add(temp);
			}
		}
		br2.close();
		return runGoetzScore(gosList1, gosList2);
	}
    
    /**
     * Returns -1 when the connection fails or when scoring throws, and otherwise returns whatever
     * calculateClusterHomogenity produced.
     */
    public double runGoetzScore(Vector<String> gosList1, Vector<String> gosList2){
    	double goetzScore = -1;
		if (debug)
			System.out.println("Start processing data");
		int countSetSize = 0;
		//DB connection: to get parent nodes
		dbConnection = new DBAccess(new ConnectionPool
				(dbhost, dbname, dbuser, dbpasswd, false));
		if (dbConnection.connect()) {
			try {
			ArrayList<ArrayList<Integer>> clusterSeqs = new ArrayList<ArrayList<Integer>>();

			ArrayList<Integer> annots = new ArrayList<Integer>();
			for(Iterator<String> gos = gosList1.iterator();gos.hasNext();){
				// For "GO:0008150", substring(4) gives "008150" and parseInt gives 8150, which
				// convertIntToGo later pads back to GO:0008150.
				annots.add(Integer.parseInt(gos.next().substring(4)));
			}
			clusterSeqs.add(annots);
			
			ArrayList<Integer> annots2 = new ArrayList<Integer>();
			for(Iterator<String> gos = gosList2.iterator();gos.hasNext();){
				annots2.add(Integer.parseInt(gos.next().substring(4)));
			}
			clusterSeqs.add(annots2);
			
			try {
				// The scale passed in is the largest value in the distance table.
				goetzScore = calculateClusterHomogenity(clusterSeqs, 
						getMaxDistToRoot(distanceHash, debug), debug);
			} catch (Exception e) {
				System.err.println("Error calculating GoetzScore!");
				System.out.println(e.getMessage());
			}
			return goetzScore;
			} finally {
				// Runs on the normal return and on any unchecked exception, so the connection is
				// released either way.
				dbConnection.close();
			}
		}
		else 
			return -1;
		
    }
    
    /**
     * Compares each list i with every later list j. For each term of list i it takes the smallest
     * score against any term of list j. It averages those minima over the terms that found one,
     * then averages the per-pair means over the list pairs that produced any. With two lists this
     * is the mean best match of list 1 against list 2, which need not equal the reverse. Returns
     * -1 when nothing was scored.
     */
    public double calculateClusterHomogenity(
			final ArrayList<ArrayList<Integer>> clusterSeqs, int maxDistanceToRoot, boolean debug) {
		this.debug=debug;
		int k, l;
		double overallScore=0;
		double oneSeqScore=0;
		double countClusterComparisions=0;
		String go1="", go2="";
		double score, minValue, seqScore;
		double countSeqComparisions;
		for (int i=0; i<clusterSeqs.size(); i++){
			for (int j=i+1; j<clusterSeqs.size(); j++){
				seqScore=0;
				countSeqComparisions=0;
				if (clusterSeqs.get(i)!=null)
					for (k=0; k<clusterSeqs.get(i).size(); k++){
						if (clusterSeqs.get(j)!=null){
							// The start value equals the maximum distance, so with normalisation
							// on it changes only if some score falls below 1, and a term with no
							// match stays at or above 1.
							minValue=maxDistanceToRoot;
							score=0;
							for (l=0; l<clusterSeqs.get(j).size(); l++){
								go1 = convertIntToGo(clusterSeqs.get(i).get(k));
								go2 = convertIntToGo(clusterSeqs.get(j).get(l));
								//If GOs are equal -> dissimilarity 0
								if((clusterSeqs.get(i).get(k).intValue()==clusterSeqs.get(j).get(l).intValue())){
									minValue = 0;
									break;
								}
								//If GOs are from different ontologies -> ignore
								if(GoTermAndIdHash.getGoType(go1).equalsIgnoreCase(GoTermAndIdHash.getGoType(go2))){
									score=cachedDissimilarity(go1, go2, maxDistanceToRoot);
									// Both directions are computed and the larger is kept, so the
									// pair score does not depend on argument order.
									score=Math.max(score,cachedDissimilarity(go2, go1,maxDistanceToRoot));
									if(normalize){
										// If no common parent has a known root distance, the raw
										// value stays at maxValue, for example 16, and 16/16 gives
										// 1, which the next test rejects.
										score/=maxDistanceToRoot;
									}
									// A -1 from calculateDissimilarity stays negative after
									// division and is skipped here.
									if(score>=0&&score<1)
										minValue=Math.min(score, minValue);
									if(debug)
										System.out.println(
												GoTermAndIdHash.getGoType(go1)+go1+" - "+
												GoTermAndIdHash.getGoType(go2)+go2+" - "+
												score);
								}
							}
							// Terms that found no score in [0,1) are left out of both the sum and
							// the count.
							if(minValue<0||minValue>=1){//No similar GOs found
							}else{//GO similarity found
								if(debug){
									System.out.println("minValue"+minValue);
								}
								countSeqComparisions++;
								seqScore = seqScore+minValue;
							}
						}
					}
				if (countSeqComparisions>0){
					// Adds this list pair's mean, so each pair weighs the same regardless of how
					// many terms it has.
					oneSeqScore=oneSeqScore+(seqScore/countSeqComparisions);
					countClusterComparisions++;
				}
			}
			if(debug){
				System.out.println("");
			}
		}
		if(countClusterComparisions>0){
			if(debug){
				System.out.println("Score: "+(oneSeqScore/countClusterComparisions));
			}
			overallScore = overallScore+(oneSeqScore/countClusterComparisions);
		}
		else
			overallScore = -1;
		return overallScore;
    }

	/**
	 * Takes the common parents of both terms from the database, each with a stored value. For each
	 * parent with a known root distance, it divides that value by the root distance and keeps the
	 * smallest result, capped at maxValue; for example, 2 and 8 give 0.25. An empty parent table
	 * prints a message and returns -1.
	 */
	private double calculateDissimilarity(
			String go1, String go2, int maxValue) {
		Hashtable<String, String> commonPadres = null;
		commonPadres = (Hashtable<String, String>)getAllCommonPadres(go1,go2);
		if (commonPadres.size() > 0 ) {
			double dissim = maxValue;
			String oneParent = null;
			double distToNewAnnotation = 0.0;
			Enumeration<String> enumer = commonPadres.keys();
			while(enumer.hasMoreElements()){
				oneParent = enumer.nextElement();
				distToNewAnnotation=Double.parseDouble(commonPadres.get(oneParent)+"");
				double distanceFromRoot = getDistanceFromRoot(oneParent);
				if (distanceFromRoot >= 0)
					dissim = Math.min((distToNewAnnotation / distanceFromRoot), dissim);
			}
			return dissim;
		} 
		else {
			System.err.println("Obsolete GO terms within your annotations! "+go1+" against "+go2);
			return -1;
		}
	}
	
	/*Calculates max distance from root node --> binary distance
	 * 
	 */
	public static int getMaxDistToRoot(Hashtable distanceHash, boolean debug){
		int max = 0;
		Enumeration enumer = distanceHash.elements();
		while(enumer.hasMoreElements()){
			// Each value is parsed as an int, so a non-integer distance throws
			// NumberFormatException, and an empty table yields 0.
			max = Math.max(Integer.parseInt(enumer.nextElement()+""), max);
		}
		if (debug)
			System.out.println("Max. dist. to GO root: "+max);
		return max;
	}
 
	/**
	 * Returns Dissimilarity for a pair of annotations.
	 * Looked up in a hashtable, or if contains the annotations in reverse order then returns the dissim. at [ann1][ann2]
	 * If not yet calculated, then the dissimilarity is calculated and stored in the hash for [ann1][ann2].
	 */
	private double cachedDissimilarity(final String go1, final String go2, int maxValue) {
		double diss;
		if ((!cachedDissimilaritys.contains(go1+go2)) &&
				(!cachedDissimilaritys.contains(go2+go1))) {
			diss = calculateDissimilarity(go1, go2, maxValue);
			cachedDissimilaritys.put(go1+go2, new Double(diss));
			return diss;
		} else {
			return cachedDissimilaritys.get(go1+go2).doubleValue();
		}
	}
	
	/*
	 * GO Accession (Integer) to String
	 * 
	 */
	public static String convertIntToGo(int i){
		String goacc = i+"";
		int j = 0;
		// Left-pads to seven digits, so 8150 becomes GO:0008150, while longer numbers are kept
		// whole.
		while(goacc.length()<7){
			goacc="0"+goacc;
			j++;
		}
		return "GO:"+goacc;
	}
	
	/**
	 * Queries the database only for a key not yet stored, so dbConnection must already be set by
	 * runGoetzScore.
	 */
	private Hashtable  getAllCommonPadres(String go1, String go2) {
		if ((!allCommonParentsList.contains(go1+go2)) &&
				(!allCommonParentsList.contains(go2+go1))) {
			Hashtable result;
			result = dbConnection.getAllCommonPadresDB(go1, go2);
			allCommonParentsList.put(go1+go2, result);
			return result;
		} else {
			return (Hashtable) allCommonParentsList.get(go1+go2);
		}
	}
	
	/**
	 * Returns -1 for a null or unknown term, which calculateDissimilarity treats as a parent to
	 * skip.
	 */
	private double getDistanceFromRoot(String oneParent){
		if((oneParent != null && distanceHash.containsKey(oneParent))){
			return Double.parseDouble(distanceHash.get(oneParent)+"");
		}else
			return -1;
	}
	
	/**
	 * Reads the tab separated distance file (GO term, distance) into a Hashtable.
	 */
	private Hashtable createDistanceHash(String path, boolean debug){
		StringTokenizer st = null;
		BufferedReader br = null;
		Hashtable distances=new Hashtable();
		String temp;
		try {
			br = new BufferedReader(new FileReader(new File(path)));
			while((temp=br.readLine()) != null){
				st = new StringTokenizer(temp, "\t");
				if(st.hasMoreTokens()){
					String go = st.nextToken();
					if(st.hasMoreTokens()){
						String dist = st.nextToken();
						// The first distance seen for a term wins, and lines without a second
						// tab-separated field are skipped.
						if(!(distances.containsKey(go)))
							distances.put(go, dist);
					}
				}
			}
			br.close();
			if(debug)
				System.out.println(distances.size()+" GO-Term Distances loaded.");
		}
		catch (IOException e) {
			// On a read error the table read so far is returned, possibly empty.
			System.out.println("Error while creating \"GoTermAndIdHash\".");
		}
		return distances;
	}
}
