/*
 * Scores how consistent the GO annotations within sequence clusters are and writes statistics
 * about clusters and their annotations to text files and gnuplot charts. The no-argument
 * constructor runs a batch: init loads the properties, the GO distance-to-root table and the
 * database accessors, then the constructor connects, exports one cluster's annotations and reads a
 * cluster list. Alternatively, a caller builds an instance with the five-argument constructor,
 * then calls setMainProg and setParameters, and runs it as a thread that reports its score to
 * MainProg. Scoring takes each pair of sequences, finds the closest GO term pairs between them,
 * and averages those distances. GO term pairings are looked up through common parents and depths
 * from the root, and both lookups can be stored in per-instance hashtables keyed by the joined GO
 * accessions.
 */
package es.dornenix.prog.simap;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.DBAccessSimap;
import es.dornenix.prog.FileLoadAndSave;
import es.dornenix.prog.GoTermAndIdHash;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public  class ClusterValidation implements Runnable {
    
    private Thread aThread = null;
    
    private String status_table_name = "simap2go_status";
    /**
     * Table passed to every annotation query (getSimap2GOAnnots, ...Array, ...ArrayMulti).
     */
    private String annotationTable = "simap2go";
    
    private String dbhost;
    private String dbname;
    private String dbuser;
    private String dbpass;
    
    private DBAccessSimap  aDbacces;
    private MainProg aProg;
    private String path = "/home/jdoe/home/gnuplot/";
    
    private ClusterDBAccess clusterDBAccess = null;
    
    /**
     * Selects the cluster-list input file and is appended to most output file names; the batch
     * constructor sets it before any file is built.
     */
    private int methodId = 5;
    
    /**
     * Maps a GO accession to its distance from the ontology root; values are read through their
     * string form, so they may be any type whose text parses as a number.
     */
    private Hashtable distanceHash;
    private final Hashtable<String,Vector> parentsList = new Hashtable<String,Vector>();
    /**
     * Common-parent tables stored under the key go1+go2 by getAllCommonPadres.
     */
    private final Hashtable<String,Hashtable> allCommonParentsList = new Hashtable<String,Hashtable>();
    /**
     * Dissimilarities stored under the key go1+go2 by cachedDissimilarity.
     */
    private final Hashtable<String,Double> cachedDissimilaritys = new  Hashtable<String,Double>();
    /**
     * Default cap for GO distances; init replaces it with the largest value in distanceHash.
     */
    int maxDistanceToRoot = 20;    
    
    /**
     * When true, each term-pair dissimilarity is divided by the maximum distance to the root
     * before being compared with the acceptance range [0,1).
     */
    private boolean normalize = true;
    private boolean debug = false;
    /**
     * Chooses between the hashtable-backed lookups and direct DBAccess calls for common parents
     * and dissimilarities.
     */
    private boolean withcache = true;
    
    /**
     * Per-sequence GO id lists and cap stored by setParameters and read only by run.
     */
    private  ArrayList< ArrayList<Integer>> clusterSeqs;
    private  int maxDistToRoot;
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        
        // The constructor does all the work, so main only reports its exceptions on both the error
        // and normal output streams.
        System.out.println("Start Cluster Validation");
        try{
            ClusterValidation clusterValidation = new ClusterValidation();
        } catch(Exception e){
            System.err.println(e.getMessage());
            System.out.println(e.getMessage());
        }
        System.out.println("Finished");
        
    }
    
    /**
     * Builds a scorer around state the caller already holds; init is not run, so clusterDBAccess
     * and aProg stay null. aProg is passed to DBAccess for common-parent lookups, so setMainProg
     * must be called before any scoring.
     */
    public ClusterValidation(DBAccessSimap aDbacces,boolean debug,boolean normalize,boolean withcache,Hashtable distanceHash) throws Exception {
        this.aDbacces = aDbacces;
        this.debug = debug;
        this.normalize = normalize;   
        this.withcache = withcache;
        this.distanceHash = distanceHash;
    }
    /**
     * Runs the batch: init must come first because it creates aDbacces and clusterDBAccess;
     * nothing else happens if the connection fails.
     */
    public ClusterValidation() throws Exception {
        init();
        if( aDbacces.connect() ) {
            
            printMethods();
            
            try {
            // Runs once with method 5; methodId is set first because the cluster-list file name
            // below depends on it.
            for ( int i = 5;i <= 5;i++ ){
                methodId = i;

                getAnnotAsFileOfCluster(46222,"/home/users/jdoe/Desktop/cluster46222annots.txt");
                
                String filename = path+"CusterList"+methodId+".txt";
                // The file under path is expected to hold one cluster id per line, e.g. path +
                // "CusterList5.txt".
                int[] clusterIds = convertArrayListToIntArray(readClusterListfromFile(filename));
                System.out.println("Number of clusters in method "+methodId+": "+clusterIds.length);
                                
                System.out.print("Start calculteClusterHomogenity ...");
                
                System.out.println("DONE");
                
                System.out.println("DONE");
                
                aDbacces.close();
                System.out.println("----------------------------------");
            }
            } catch (Exception e) {
                // The connection is closed before the exception is rethrown, so a failed step does
                // not leave it open.
                aDbacces.close();
                throw e;
            }
        }
    }
    
    
    
    /*
     * Calculate the clusterhomogenity for each cluster
     * write the results in a file
     * Resturn the average cluster homogenity
     */
    private double calculteClusterHomogenity(String file,int[] clusterIds,int minSize,int maxSize)    {
        int count = 0;
        double average = 0;
        double countProgress = 0d;
        try{
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(file+maxSize+"Meth"+methodId+".txt")));
            bw.write("ClusterId"+"\t"+"ClusterSize"+"\t"+"#AnnotSeqs"+"\t"+"ClusterHomogenity");
            bw.newLine();
            for ( int cluster:clusterIds)    {
                // Prints progress once every 500 clusters, counting from the first one.
                if (countProgress % 500 == 0 )    {
                    System.out.println("------------------"+(countProgress/(double) clusterIds.length)*100+"% cluster done! "+(countProgress%100)+
                            " - "+countProgress+" - "+clusterIds.length);
                }
                double homoegenity = calculateClusterHomogenity(cluster,bw,minSize,maxSize);
                if ( homoegenity != (-1d))   {
                    count++;
                    average += homoegenity;
                }
                countProgress++;
            }
            bw.close();
        }catch(IOException e)   {
            System.out.println(e.getMessage());
        }
        System.out.println("Average cluster homogenity: "+(average/(double) count));
        return average/(double) count;
    }
    
    /**
     * Scores one cluster and appends a row to bw only if it passes two filters. The size must be
     * in (minSize, maxSize]. The annotation query must return more than 9 entries, and those must
     * be at least 10% of the sequences. Example: 100 sequences with 12 entries passes (12%), 200
     * with 12 fails (6%). Returns -1 when a filter rejects the cluster.
     */
    private double calculateClusterHomogenity(int cluster,BufferedWriter bw,int minSize,int maxSize) throws IOException   {
        double score = -1;
        if( debug ) System.out.println("----------------------------------------------");
        int[] seqs = clusterDBAccess.getClusterSequences(cluster);
        if ( debug ) System.out.println("clusters (size: "+seqs.length+") annotations:"  );                
        ArrayList<ArrayList<Integer>> clusterSeqs = null;
        if ( seqs.length > minSize && seqs.length <= maxSize)    {
            // The cluster id and size go to the console before the score, so each console line
            // ends with either the score or the annotated share.
            System.out.print(cluster+"\t"+seqs.length+"\t");
            if ( debug ) System.out.print("get annotations of cluster..." );
            clusterSeqs = aDbacces.getSimap2GOAnnotsArrayMulti(annotationTable,seqs);
            if ( debug ) System.out.print("DONE" );
            if ( clusterSeqs.size() > 9 && (double) clusterSeqs.size() / (double) seqs.length >= 0.1)    {
                score = calculateClusterHomogenity(clusterSeqs,maxDistanceToRoot,debug);
                System.out.println( score );
                if ( bw != null)     bw.write(cluster+"\t"+seqs.length+"\t"+clusterSeqs.size()+"\t"+score);
                if ( bw != null)     bw.newLine();
                bw.flush();
            }else{
                System.out.println("only "+clusterSeqs.size()+"("+((int) (((double) clusterSeqs.size() / (double) seqs.length)*100))+"%) annotated");
            }
        }
        return score;
    }
        
    public void calculateClusterHomogenityTreaded(){
        aProg.printCalculateClusterHomogenity(calculateClusterHomogenity( clusterSeqs , maxDistToRoot ,debug));
    }
    
    
    /**
     * Returns the average, over every sequence pair i<j, of the mean distance from each GO term of
     * i to its closest term of j; lower means more homogeneous. Example: i has {A,B}, j has {A,C};
     * A matches exactly (0), B to C scores 0.4, so the pair scores 0.2. Only terms of i are
     * matched against j, not the reverse. Pairs with a null list or no accepted term are skipped,
     * and -1 is returned if no pair counts. It also overwrites the debug field.
     */
    public double calculateClusterHomogenity( ArrayList<ArrayList<Integer>> clusterSeqs,int maxDistanceToRoot,boolean debug)  {
        this.debug = debug;
        double overallScore = 0;
        
        double oneSeqScore = 0d;
        double seqScore;
        String go1,go2;
        double score;
        double countSeqComparisions;
        double countClusterComparisions = 0d;
        
        for (int i = 0;i < clusterSeqs.size();i++)   {
            for (int j = i + 1;j < clusterSeqs.size();j++)      {
                seqScore = 0d;
                countSeqComparisions = 0d;
                if ( clusterSeqs.get(i)!= null) {
                    for (int k = 0; k < clusterSeqs.get(i).size(); k++)   {
                        if ( clusterSeqs.get(j) != null)     {
                            // Starting at the cap means a term with no accepted match stays at a
                            // value of at least 1 when the cap is 1 or more, and the test below
                            // then drops it instead of counting it.
                            double minValue = (double) maxDistanceToRoot;
                            
                            go1 = "";
                            go2 = "";
                            for (int l = 0; l < clusterSeqs.get(j).size(); l++)      {
                                go1 = convertIntToGo(clusterSeqs.get(i).get(k));
                                go2 = convertIntToGo(clusterSeqs.get(j).get(l));
                                // An identical GO id is the best possible match, so the search
                                // over j's terms stops at 0.
                                if ( clusterSeqs.get(i).get(k).intValue() == clusterSeqs.get(j).get(l).intValue())    {
                                    minValue = (double) 0;
                                    break;
                                }else if ( GoTermAndIdHash.getGoType(go1).equalsIgnoreCase(GoTermAndIdHash.getGoType(go2)) )  {
                                    // Dissimilarity is measured in both directions and the larger
                                    // value is kept; -1 from a failed lookup only survives if both
                                    // directions fail.
                                    if ( withcache)     score = Math.max(cachedDissimilarity(go1, go2,maxDistanceToRoot),cachedDissimilarity(go2,go1,maxDistanceToRoot));
                                    else                 score = Math.max(calculateDissimilarity(go1, go2,maxDistanceToRoot),calculateDissimilarity(go2,go1,maxDistanceToRoot));                                    
                                    if ( normalize )    score = score / maxDistanceToRoot;                                    
                                    // Only values in [0,1) are accepted; -1 from missing common
                                    // parents and unnormalised values of 1 or more are ignored.
                                    if ( score >= 0d && score < 1d )      minValue = Math.min(score,minValue);
                                    if ( debug )      System.out.println(GoTermAndIdHash.getGoType(go1) + go1 + " - " + GoTermAndIdHash.getGoType(go2) + go2 + " - " + score );
                                }
                            }
                            if ( minValue >= 0d && minValue < 1d )      {
                                if ( debug )  System.out.println("minValue" + minValue);
                                countSeqComparisions++;
                                seqScore = seqScore + minValue;
                            }
                        }
                    }
                }
                if ( countSeqComparisions > 0)    {
                    // Each pair contributes the mean of its accepted term minima, so pairs weigh
                    // the same whatever their number of terms.
                    oneSeqScore = oneSeqScore + seqScore / (double) countSeqComparisions;
                    countClusterComparisions++;
                }
            }
            
            if ( debug ) System.out.println("");
        }
        
        if ( countClusterComparisions > 0 )     {
            if ( debug ) System.out.println( "Score: " + (oneSeqScore / countClusterComparisions) );
            overallScore += oneSeqScore / countClusterComparisions;
        }else       overallScore = -1;
        
        return overallScore;
    }
    
    
    /**
     * Returns the smallest ratio of a common parent's distance (the value in the common-parent
     * table) to that parent's distance from the root, starting from maxValue. Example: a parent 2
     * steps away and 4 from the root gives 0.5. Parents missing from distanceHash are skipped, so
     * if none has a depth the result stays at maxValue. After normalisation that is exactly 1 and
     * is rejected by the callers' < 1 test. Returns -1 when there are no common parents.
     */
    private double calculateDissimilarity(String go1,String go2,int maxValue)    {
        Hashtable<String,String> commonPadres = null;
        if (withcache)  commonPadres = getAllCommonPadres(go1, go2);
        else             commonPadres = DBAccess.getAllCommonPadres(go1,go2,aProg);
        
        
        if ( commonPadres.size() > 0 ) {
            double dissim = maxValue;
            
            String oneParent = null;
            double distToNewAnnotation = 0;
            
            Enumeration<String> enumer = commonPadres.keys();
            while ( enumer.hasMoreElements() )      {
                oneParent = enumer.nextElement();
                // Table values are converted through their string form so that both string and
                // numeric values parse.
                distToNewAnnotation = Double.parseDouble("" + commonPadres.get(oneParent) );
                double distanceFromRoot = getDistanceFromRoot(oneParent);
                if ( distanceFromRoot >= 0d )     dissim = Math.min((distToNewAnnotation/distanceFromRoot),dissim);
            }
            return dissim;
        }else{
            System.err.println("Obsolete GO terms within your annotations! "+go1+" against "+go2);
            return -1d;
        }
    }
    
    /**
     * Best match of go1 against a set of terms, using the field cap and the same rules as the
     * pairwise scoring: an identical accession (compared ignoring case) gives 0, other terms only
     * count within the same GO type and in [0,1). Returns -1 if nothing was accepted, which is why
     * the start value is Double.MAX_VALUE rather than the cap.
     */
    public double calculateDissimilarity(String go1,String[] go2)    {
        double minValue = Double.MAX_VALUE;
        double score = 0d;        
            for (int l = 0; l < go2.length; l++)      {
                if ( go1.equalsIgnoreCase(go2[l]) )    {
                    minValue = (double) 0;
                    break;
                }else if ( GoTermAndIdHash.getGoType(go1).equalsIgnoreCase(GoTermAndIdHash.getGoType(go2[l])) )  {
                    if ( withcache )    score = Math.max(cachedDissimilarity(go1, go2[l],maxDistanceToRoot),cachedDissimilarity(go2[l],go1,maxDistanceToRoot));
                    else                score = Math.max(calculateDissimilarity(go1, go2[l],maxDistanceToRoot),calculateDissimilarity(go2[l], go1,maxDistanceToRoot));                        
                    if ( normalize )      score = score / maxDistanceToRoot;
                    if ( score >= 0d && score < 1d )     minValue = Math.min(score,minValue);
                    if ( debug )          System.out.println(GoTermAndIdHash.getGoType(go1) + go1 + " - " + GoTermAndIdHash.getGoType(go2[l]) + go2[l] + " - " + score );
                }
            }
        if ( minValue == Double.MAX_VALUE )     return -1d;
        return minValue ;
    }
    
    /**
     * Computes the dissimilarity through calculateDissimilarity and stores it under go1 + go2
     * before returning it.
     */
    private double cachedDissimilarity(String go1,String go2,int maxValue)    {
        if( cachedDissimilaritys.contains(go1+go2) || cachedDissimilaritys.contains(go2+go1)  ) {
            return cachedDissimilaritys.get(go1+go2);
        }else   {
            double diss = calculateDissimilarity(go1,go2,maxValue);
            cachedDissimilaritys.put(go1+go2,new Double(diss));
            return diss;
        }
    }
    
    /**
     * Fetches common parents from DBAccess and stores the table under go1 + go2 before returning
     * it.
     */
    private Hashtable getAllCommonPadres(String go1,String go2)    {
        if( allCommonParentsList.contains(go1+go2) || allCommonParentsList.contains(go2+go1) ) {
            return allCommonParentsList.get(go1+go2);
        }else {
            Hashtable result = DBAccess.getAllCommonPadres(go1,go2,aProg);
            allCommonParentsList.put(go1+go2,result);
            return result;
        }
    }
    
    /**
     * Returns -1 for a null term or one without a known depth; calculateDissimilarity treats a
     * negative value as "skip this parent".
     */
    private double getDistanceFromRoot(String oneParent)    {
        if ( oneParent != null && distanceHash.containsKey(oneParent) ) return Double.parseDouble("" + distanceHash.get(oneParent));
        else                                                            return -1d;
    }
    
    /**
     * Left-pads the number with zeros to seven digits and adds the "GO:" prefix, e.g. 8150 becomes
     * "GO:0008150"; numbers already seven digits or longer are not padded.
     */
    public static String convertIntToGo(int i)    {
        String goacc = "" + i;
        
        int j = 0;
        while (goacc.length() < 7 )  {
            goacc = "0" + goacc;
            j++;
        }
        goacc = "GO:" + goacc;
        return goacc;
    }
    
    /**
     * Clusters with more than one sequence are tallied by size, and those with no annotated
     * sequence are tallied under 0 and remembered as white clusters. One-sequence and empty
     * clusters are only counted. The size histogram goes to the console and to fileName, the
     * white-cluster sizes to fileName + "WhiteClusterSizes.txt", and both also go to named files
     * under path.
     */
    private void getClustersWithoutAnnotation(int[] clusterIds,String fileName)    {
        int singletons = 0;
        int emptySeqCluster = 0;
        Hashtable<Integer,Integer> results = new Hashtable<Integer,Integer>();
        ArrayList<Integer> whiteCluster = new ArrayList<Integer>();
        for (int cluster:clusterIds)   {
            int annotatedSeqs = 0;
            int[] seqs = clusterDBAccess.getClusterSequences(cluster);
            if (seqs.length > 1)  {
                for ( int seqId:seqs )    {
                    // A sequence counts as annotated when the single-sequence query returns a
                    // non-null result.
                    if ( aDbacces.getSimap2GOAnnots(annotationTable, seqId) != null )  annotatedSeqs++;
                }
                if ( annotatedSeqs == 0 ){
                    whiteCluster.add(cluster);
                    addResult( 0 , results);
                }else {
                    // The bucket is the full cluster size, not the number of annotated sequences.
                    addResult(seqs.length , results);
                }
            }
            else if ( seqs.length > 0 )       singletons++;
            else                              emptySeqCluster++;
        }
        System.out.println( "Cluster without seqs: " + emptySeqCluster);
        // Prints null rather than 0 when no cluster fell into bucket 0, since nothing was ever put
        // under that key.
        System.out.println( "Cluster without annotated seqs.: " + results.get(0));
        System.out.println( "Singletons cluster: " + singletons);
        System.out.println( "# Seqs. (at least on annotated) -> #Clusters" );
        printOrderedResultHash("AnnotSeqsPerCluster", "#Seqs. (at least on annotated)", "#Clusters", results, true);
        
        printOrderedDistHashFile(results,fileName);
        
        System.out.println( "--------------------------------------------------" );
        System.out.println( "List of white cluster sizes" );
        Hashtable<Integer,Integer> emptyresults = new Hashtable<Integer,Integer>();
        for (int i:whiteCluster)   {
            addResult( clusterDBAccess.getClusterSequences(i).length , emptyresults);
        }
        printOrderedResultHash("WhiteClusterSizes", "#Seqs", "#WhiteCluster", emptyresults,false);
        
        
        printOrderedDistHashFile(emptyresults,fileName+"WhiteClusterSizes.txt");
    }
    
    /*
     * print the distribution of the clustersizes as
     * a file and in form of a image
     */
    private void getClusterSizeDist(int[] clusterIds,String path)    {
        int size;
        Integer sizeInt;
        int countZerros = 0;
        Hashtable<Integer,Integer> sizeDist = new Hashtable<Integer,Integer>();
        for (int clusterId:clusterIds)   {
            sizeInt = clusterDBAccess.getClusterSize(clusterId);
            size = sizeInt.intValue();
            if ( size > 0 ) {
                if ( sizeDist.containsKey(sizeInt) )    {
                    sizeDist.put(sizeInt, new Integer(sizeDist.get(sizeInt)+1));
                }else{
                    sizeDist.put(sizeInt,new Integer(1));
                }
            }else{
                countZerros++;
            }
        }
        System.out.println(countZerros+" Clusters without any members." );
        printOrderedDistHashFile(sizeDist,path);
    }
    
    /*
     * print a orderd hashtable to the console and
     * in a file
     */
    private void printOrderedResultHash(String name,String firstColumn ,String secondColumn,Hashtable<Integer,Integer> sizeDist,boolean printZeros)    {
        int hashrow = 0;
        try{
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(path+name+methodId+".txt")));
            bw.write(firstColumn+"\t"+secondColumn);
            bw.newLine();
            // Counting up from 0 until every key has been seen gives sorted output without
            // sorting. Example: keys {2,5} produce rows 0 to 5; with printZeros rows 0, 1, 3 and 4
            // show 0, otherwise they are omitted. An empty table writes only the header.
            for ( int i = 0; hashrow < sizeDist.size();i++)     {
                if ( sizeDist.containsKey(i) )     {
                    System.out.println(i + "\t" + sizeDist.get(i));
                    bw.write(i + "\t" + sizeDist.get(i));
                    bw.newLine();
                    hashrow++;
                }else{
                    if(printZeros){
                        System.out.println(i + "\t" + 0);
                        bw.write(i + "\t" + 0);
                        bw.newLine();
                    }
                }
            }
            bw.close();
        }catch(IOException e)   {
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Same ascending walk as printOrderedResultHash, but with no header and no console output, and
     * gaps are always written as zero-count rows so every value from 0 to the largest key has a
     * line.
     */
    private void printOrderedDistHashFile(Hashtable<Integer,Integer> sizeDist,String path)    {
        int hashrow = 0;
        try{
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(path)));
            for ( int i = 0; hashrow < sizeDist.size();i++)     {
                if ( sizeDist.containsKey(i) )     {
                    bw.write(i + "\t" + sizeDist.get(i));
                    bw.newLine();
                    hashrow++;
                }else{
                    bw.write(i + "\t" + 0);
                    bw.newLine();
                }
            }
            bw.close();
        }catch(IOException e)   {
            System.out.println(e.getMessage());
        }
    }
    
    private void printMethods()  {
        System.out.println(clusterDBAccess.getMethods());
    }
    
    /**
     * Order matters: the distance table must be loaded before its maximum is taken. Any set
     * database properties are written before the connection pool is requested from MainProg.
     */
    private void init()  {
        aProg = new MainProg(false,"./.simap2go/","simap.properties");
        String minMaxDistHash = PropManager.read("Graph.distance.hash");
        distanceHash = aProg.getDistatanceHash(minMaxDistHash);
        maxDistanceToRoot = getMaxDistToRoot(distanceHash,debug);
           
        if ( dbhost != null )  PropManager.write("Dbacces.dbhost",dbhost );
        if ( dbname != null )  PropManager.write("Dbacces.dbname",dbname);
        if ( dbuser != null )  PropManager.write("Dbacces.dbuser", dbuser);
        if ( dbpass != null )  PropManager.write("Dbacces.dbpasswd", dbpass);
        aDbacces = new DBAccessSimap(aProg.getConnectionPool());
        clusterDBAccess = new ClusterDBAccess();
    }
    
    /**
     * Largest distance-to-root value in the table, parsed as an int from its text; an empty table
     * gives 0, and a value that is not an integer text throws NumberFormatException.
     */
    public static int getMaxDistToRoot(Hashtable distanceHash,boolean debug)     {
        int max = 0;
        for ( Enumeration enumer = distanceHash.elements() ; enumer.hasMoreElements() ; ){
            max = Math.max(Integer.parseInt(""+enumer.nextElement()) , max);
        }
        if ( debug )  System.out.println("Max. dist. to GO root: "+max);
        return max;
    }
    
    
    
    /**
     * Loads the file into MainProg's project without a GUI and blocks, polling once a second,
     * until loading has finished.
     */
    private void readFileAndCreateProject(String file)    {
        FileLoadAndSave flas = new FileLoadAndSave("annot",aProg,file);
        flas.setShowGUI(false);
        flas.start();
        while(!flas.isFinished())      sleepabit(1);
    }
    
    private void sleepabit(int sek)    {
        try     {
            Thread.sleep(sek*1000);
        } catch(InterruptedException e)     {
            Console.println("BatchJob: "+e.getMessage());
        }
    }
    
    /**
     * Returns one int array of GO ids per sequence that has annotations, taken from the "goacc"
     * details. The first three characters ("GO:") are stripped before parsing. Sequences without
     * annotations add no entry, so list positions need not match sequence positions.
     */
    private ArrayList< int[] > readAnnotationFile(String fileName){
        ArrayList< int[] > test = new ArrayList<int[]>();
        
        readFileAndCreateProject(fileName);
        LightSequence aSequence = null;
        for (Enumeration sequences = aProg.getProject().getSequences().elements();sequences.hasMoreElements();){
            aSequence = (LightSequence) sequences.nextElement();
            if(aSequence.getAnnotr() != null){
                Vector annotations = (Vector) aSequence.getAnnotr().getDetails("goacc");
                int count = 0;
                
                int[] gos = new int[ annotations.size() ];
                for (Enumeration annotEnum = annotations.elements(); annotEnum.hasMoreElements();){
                    String goAcc = (String) annotEnum.nextElement();
                    gos[count++]= Integer.parseInt(goAcc.substring(3));
                }
                test.add(gos);
            }
        }
        return test;
    }
    
    private int[] convertArrayListToIntArray(ArrayList<Integer>  mainAndSubClusterIdsOfOneMethod){
        int[] clusterIds = new int[mainAndSubClusterIdsOfOneMethod.size()];
        int count = 0;
        for (int i : mainAndSubClusterIdsOfOneMethod) clusterIds[count ++] = i;
        return clusterIds;
    }
    
    /*
     * Write the gnuplot script and run gnuplot on it
     */
    private void createImage(String infile,String outfile,String title,String legend,String x,String y,int rangeX,int rangeY,boolean autoscale)   {
        createrunGnuPlotFile(infile,outfile,title,legend,x,y,rangeX,rangeY,autoscale);
        
        Runtime r = Runtime.getRuntime();
        Process p;
        try     {
            String cmd = "gnuplot " + path+"run.gnuplot";
            System.out.println(cmd);
            p = r.exec(cmd);
            try     {
                p.waitFor();
            } catch(InterruptedException e)     {
                System.out.println(e.getMessage());
            }
            
        } catch(IOException e)     {
            System.out.println(e.getMessage());
        }
    }
    
    /*
     * Show a image
     */
    private void showImage(String file) {
        Runtime r = Runtime.getRuntime();
        Process p;
        try     {
            String cmd = "evince "+file+".ps";
            System.out.println(cmd);
            p = r.exec(cmd);
            try     {
                p.waitFor();
            } catch(InterruptedException e)     {
                System.out.println(e.getMessage());
            }
        } catch(IOException e)     {
            System.out.println(e.getMessage());
        }
    }
    /*
     * Create the gnuplot file to run
     * it on shell
     */
    private void createrunGnuPlotFile(String infile,String outfile,String title,String legend,String x,String y,int rangeX,int rangeY,boolean autoscale)    {
        try     {
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File( path + "run.gnuplot"  )));
            bw.write("set title \"" + title+"\"" + "\n");
            bw.write("set xlabel \"" + x+"\"" + "\n");
            bw.write("set ylabel \"" + y+"\"" + "\n");
            if( autoscale ){
                bw.write("set autoscale" + "\n");
            }else{
                bw.write("set xrange [0:" + rangeX+"]" + "\n");
                bw.write("set yrange [0:" + rangeY+"]" + "\n");
            }
            bw.write("set grid" + "\n");
            bw.write("set key top right" + "\n");
            bw.write("set border 3" + "\n");
            bw.write("set xtics nomirror" + "\n");
            bw.write("set ytics nomirror" + "\n");
            bw.write("set terminal postscript color solid"+ "\n");
            bw.write("set output "+"\""+outfile+".ps"+"\""+"\n" );
            bw.write( "plot "+"\""+infile+".txt"+"\""+" with boxes fs solid title "+"\""+legend+"\"" + "\n");
            bw.close();
        }catch(IOException e)   {
            System.out.println(e.getMessage());
        }
    }
    
    
    /**
     * Writes one line per cluster sequence: its id, a tab, then each GO id in "GO:nnnnnnn" form
     * followed by ", ". The annotation lists are added in the same order as seqs, which is what
     * lets seqs[seqIndex] label each line.
     */
    public void getAnnotAsFileOfCluster(int cluster,String file)    {
        ArrayList<List<Integer>> clusterSeqs = new ArrayList<List<Integer>>();
        int[] seqs = clusterDBAccess.getClusterSequences(cluster);
        System.out.print("Get annotations .... ");
        for (int seqId:seqs)  clusterSeqs.add(aDbacces.getSimap2GOAnnotsArray(annotationTable,seqId));
        System.out.println("DONE");
        StringBuffer annots = new StringBuffer("");
        StringBuffer annots2;
        for (int seqIndex = 0;seqIndex < clusterSeqs.size();seqIndex++)  {
            annots2 = new StringBuffer("");
            for (int k = 0; k < clusterSeqs.get(seqIndex).size(); k++)   {
                annots2.append(convertIntToGo(clusterSeqs.get(seqIndex).get(k)) + ", ");
            }
            annots.append(seqs[seqIndex] + "\t" + annots2.toString() + "\n");
        }
        try     {
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File( file  )));
            bw.write(annots.toString());                
            bw.close();
        } catch(IOException e)   {
            System.out.println(e.getMessage());
        }        
    }
    
    /**
     * Increments the count stored under amount, starting it at 1 for a new key.
     */
    private void addResult(int amount, Hashtable<Integer,Integer> results)   {
        if (results.containsKey(amount)) {
            results.put(amount, new Integer(results.get(amount)+1));
        }else{
            results.put(amount, new Integer(1));
        }
    }
    
    /*
     * read clusterlist from file
     */
    private ArrayList<Integer> readClusterListfromFile(String filename) throws Exception,IOException{
        ArrayList<Integer> list = new ArrayList<Integer>();
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
        try {
            while (br.ready()) {
                list.add(Integer.parseInt(br.readLine()));
            }
        } finally {
            br.close();
        }
        return list;
    }
    
    /**
     * Writes one id per line in the format readClusterListfromFile reads back, flushing after each
     * id.
     */
    private void writeToFile(int[] clusterIds,String filename)throws IOException{
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename)));
        for (int clusterId:clusterIds) {
            bw.write(clusterId+"");
            bw.newLine();
            bw.flush();
        }
        bw.close();
    }
    
    
    public void setThread(Thread aThread){
        this.aThread = aThread;
    }
    public Thread getThread(){
            return aThread;
    }
    /**
     * Pauses for the given number of milliseconds; an interruption is only logged and the pause
     * ends early.
     */
    protected void sleep(int miliseconds){
            try{
                Thread.sleep(miliseconds);
            }
            catch( InterruptedException e ) {
                Console.println( "SleepError:" + e.getMessage() );
            }
    }
    
    /**
     * Uses the list set by setParameters, so that must be called first. The score goes to the
     * main program set by setMainProg.
     */
    public void run(){
        calculateClusterHomogenityTreaded();
    }
    
    /**
     * Must be called before run, which scores this list with this cap rather than with the
     * maxDistanceToRoot field.
     */
    public void setParameters( ArrayList< ArrayList<Integer> > clusterSeqs  , int maxDistToRoot  ){
        this.clusterSeqs = clusterSeqs;
        this.maxDistToRoot =  maxDistToRoot;
    }
    
    public void setMainProg(MainProg aProg){
        this.aProg = aProg;
    }
    
    public Hashtable getDistatanceHash(){
        return distanceHash;
    }
}
