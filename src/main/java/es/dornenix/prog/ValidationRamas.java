/*
 * Checks the GO accessions attached to a project's selected sequences against a reference
 * annotation file, running as a thread. compareAnnotations loads the reference file into a
 * name-to-accessions table and a term-to-root-distance table, then hands each eligible sequence to
 * compareAnnots. compareAnnots sorts every predicted term as exact, more specific, more general,
 * other branch or other type, using parent lookups and common-parent distances. Counters and sums
 * in fields build up across sequences, and printResults turns them into averages at the end.
 * Other-branch and other-type terms are also written, one name-and-term line each, to two files
 * opened in the constructor.
 */
package es.dornenix.prog;

import es.dornenix.data.LightSequence;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Use a fresh instance per run, because the counters are never reset and the writers are closed
 * when a comparison finishes.
 */
public class ValidationRamas extends Thread {

      private  MainProg aProg=null;
      private  int comparedSequences=0;
      private  int comparedAnnotations=0;
      private final Hashtable parentsList= new Hashtable();
      private  String path="";
      private DBAccess aDbacces;
      /**
       * Counts more specific terms by their shortest distance to the reference terms; generalHash
       * and otherHash do the same for more general and unmatched terms.
       */
      private final Hashtable <Integer,Integer>especialHash= new Hashtable <Integer,Integer> ();
      private final Hashtable <Integer,Integer>generalHash= new Hashtable <Integer,Integer> ();
      private final Hashtable <Integer,Integer>otherHash= new Hashtable <Integer,Integer> ();
      /**
       * Maps a GO term to its distance from the root; it is loaded at the start of
       * compareAnnotations, and getDistanceFromRoot relies on that.
       */
      private Hashtable distanceHash;
      private int exactMatch=0;
      private int otherTypeCounter;
      private int otherBranchCounter=0;
      private double otherBranchDissimilarityAmount=0;
      private int moreEspecificCounter=0;
      private double moreEspecificDissimilarityAmount=0;
      private int moreGeneralCounter=0;
      private double moreGeneralDissimilarityAmount=0;
      private int alloverDissimilarityCounter=0;
      private BufferedWriter bwOtherBranch;
      private BufferedWriter bwOtherType;
      /**
       * Cleared when either output file cannot be opened; after that no annotation lines are
       * written and the close step is skipped.
       */
      private boolean writeFiles=true;
      
      public ValidationRamas(MainProg aProg,String path){
        super();
        this.aProg=aProg;
        this.path=path;
        if(writeFiles){
          try{
          	// Both output names take the reference path as a prefix, so the files are written
          	// beside the reference file.
          	this.bwOtherBranch=new BufferedWriter (new FileWriter (new File(path+".otherBranch.annot")));
          	this.bwOtherType=new BufferedWriter (new FileWriter (new File(path+".otherType.annot")));
          }
          
          catch(IOException ioe){
          	System.out.println(ioe.getMessage());
          	writeFiles=false;
          }
        }
        
      }
      
      
      public void run(){
        // The wait window is switched off in finally, so it is released even when the comparison
        // throws.
        aProg.setWaitWindow(true);
        try{
        Console.println("valdation started");
        this.compareAnnotations();
        }
        finally{
        aProg.setWaitWindow(false);
        }
      
      }
      
      
      public void compareAnnotations(){
     
      	String minMaxDistHash= PropManager.read(aProg.getProject(), "Graph.distance.hash");
      	this.distanceHash= aProg.getDistatanceHash(minMaxDistHash);
        this.aDbacces= new DBAccess( aProg.getConnectionPool());
        try{
        // If the connection fails nothing is compared, but the writers are still closed and
        // printResults still runs with every counter at zero.
        if (this.aDbacces.connect()){
	        Hashtable originalAnnots;
	        originalAnnots=this.getOriginalAnnots(this.path);
	  	    LightSequence temp=null;
	 	    Enumeration enumeration = (aProg.getProject().getSequences()).elements();
	     	// Iterate over all selected annotated sequences that also appear in the reference file
	 	    while (enumeration.hasMoreElements()) {
	 	   		temp = ((LightSequence) enumeration.nextElement());
	 	   		if (temp.getAnnotr()!=null){
			 	   		if (temp.isSelected()){
				 	   		// Sequences missing from the reference file, or with an empty goacc
				 	   		// vector, are skipped and do not add to comparedSequences.
				 	   		if (originalAnnots.containsKey(temp.getName()) && ((Vector) temp.getAnnotr().getDetails("goacc")).size()>0){
				     			this.compareAnnots(temp, (Vector) temp.getAnnotr().getDetails("goacc"),(Vector) originalAnnots.get(temp.getName()),this.aDbacces);
				     		}
			 	   		}
			 	 }		     
		   }
	 	   this.aDbacces.close();
        }
        }
        finally{
	 	   // The writers are closed once the comparison ends.
	 	   if(writeFiles){
		   		try{
		   			this.bwOtherType.close();
		   			this.bwOtherBranch.close();
		   		}
		   		catch(IOException ioe){
		        	System.out.println(ioe.getMessage());
		        }
	 	   }
        }
        // This runs after the finally block only when no exception escaped, so a failing run
        // prints no results.
        printResults();
     }

      private void printResults() {
         // Recomputed here from the four category counters, which overwrites the increments made
         // in compareAnnots; other-type terms are not included.
         alloverDissimilarityCounter=exactMatch+moreEspecificCounter+moreGeneralCounter+ otherBranchCounter;	
        Console.println("Used file:\t"+this.path);
        Console.println("Compared sequences:\t"+this.comparedSequences);
        Console.println("Compared annotations:\t"+this.comparedAnnotations);
        Console.println("");
        Console.println("Exact GOs:\t\t"+this.exactMatch);
        Console.println("More epecific GOs:\t"+this.moreEspecificCounter);
        Console.println("More general GOs:\t"+this.moreGeneralCounter);
        Console.println("Other branch GOs:\t"+this.otherBranchCounter);
        Console.println("Other Type GOs:\t\t"+this.otherTypeCounter);
        // The averages use double division, so a category with zero terms prints NaN instead of
        // throwing.
        Console.println("Other branch average dissimilarity:\t"+(this.otherBranchDissimilarityAmount/this.otherBranchCounter));
        Console.println("More epecific terms dissimilarity:\t"+(this.moreEspecificDissimilarityAmount/this.moreEspecificCounter));
        // The cast applies only to moreGeneralCounter, and exact matches are added to the
        // denominator, so a sum of 6 over 2 general and 4 exact terms prints 1.0.
        Console.println("More general terms dissimilarity:\t"+(this.moreGeneralDissimilarityAmount/((double) this.moreGeneralCounter+this.exactMatch)));
        Console.println("Allover average dissimilarity:\t"+(this.moreEspecificDissimilarityAmount+this.otherBranchDissimilarityAmount)/this.alloverDissimilarityCounter);
        Console.println("");
        Console.println("Summary:");
        // The tab-separated columns are exact, general, specific, other branch, other type,
        // sequences, annotations, then the four averages and the last path segment of the
        // reference file.
        Console.println(this.exactMatch+"\t"+this.moreGeneralCounter+"\t"+this.moreEspecificCounter+"\t"+this.otherBranchCounter+"\t"+this.otherTypeCounter+"\t"+
        					this.comparedSequences+"\t"+this.comparedAnnotations+"\t"+(this.otherBranchDissimilarityAmount/this.otherBranchCounter)+"\t"+
        					(this.moreEspecificDissimilarityAmount/this.moreEspecificCounter)+"\t"+(this.moreGeneralDissimilarityAmount/((double) this.moreGeneralCounter+this.exactMatch))+"\t"+
        					(this.moreEspecificDissimilarityAmount+this.otherBranchDissimilarityAmount)/this.alloverDissimilarityCounter+"\t"+
        					this.path.split("/")[this.path.split("/").length-1]);
        System.out.println("\n"+this.exactMatch+"\t"+this.moreGeneralCounter+"\t"+this.moreEspecificCounter+"\t"+this.otherBranchCounter+"\t"+this.otherTypeCounter+"\t"+
					this.comparedSequences+"\t"+this.comparedAnnotations+"\t"+(this.otherBranchDissimilarityAmount/this.otherBranchCounter)+"\t"+
					(this.moreEspecificDissimilarityAmount/this.moreEspecificCounter)+"\t"+(this.moreGeneralDissimilarityAmount/((double) this.moreGeneralCounter+this.exactMatch))+"\t"+
					(this.moreEspecificDissimilarityAmount+this.otherBranchDissimilarityAmount)/this.alloverDissimilarityCounter+"\t"+
					this.path.split("/")[this.path.split("/").length-1]);
        Console.println("");
     }
      

   /**
    * Exact membership is checked first, then more specific, then more general; only terms that
    * match none of these reach the dissimilarity test.
    */
   private void compareAnnots(LightSequence temp, Vector b2gannot, Vector original, DBAccess dbacces) {
   		this.comparedSequences++;
	   	String oneGoAnnot="";
	   	boolean esp;
	   	boolean gen;
        Enumeration b2gannots=b2gannot.elements();
        while(b2gannots.hasMoreElements()){
        	esp=false;
        	gen=false;
        	this.comparedAnnotations++;
        	oneGoAnnot=(String) b2gannots.nextElement();
        	if(original.contains(oneGoAnnot)){
        		this.exactMatch++;
        	}
        	else{
        		
        		// Worked out before classification, so the same shortest distance keys whichever
        		// histogram the term lands in.
        		Integer dist=new Integer(this.getShortestDistanceOfAnGoInAListofGos(oneGoAnnot, original));
        		
        		// Tested before general, so a term that passes both tests counts only as more
        		// specific.
        		if(this.especial(oneGoAnnot,original)){
        			if (this.especialHash.containsKey(dist)){	
	    				this.especialHash.put(dist,this.especialHash.get(dist)+new Integer("1"));
	    			}
        			else{
        				this.especialHash.put(dist,new Integer("1"));
        			}
        			esp=true;
        			this.moreEspecificDissimilarityAmount=this.moreEspecificDissimilarityAmount+this.calculateDissimilarity(oneGoAnnot,original,dbacces);
        			this.moreEspecificCounter++;
        		}
        		else if(this.general(oneGoAnnot,original)){
	    			if (this.generalHash.containsKey(dist)){	
	    				this.generalHash.put(dist,this.generalHash.get(dist)+new Integer("1"));
	    			}
	    			else{
	    				this.generalHash.put(dist,new Integer("1"));
	    			}
	    			gen=true;
	    			this.moreGeneralCounter++;
	    			this.alloverDissimilarityCounter++;
	    			// For more general terms the path length itself is summed, not the ratio from
	    			// calculateDissimilarity.
	    			this.moreGeneralDissimilarityAmount=this.moreGeneralDissimilarityAmount+this.getShortestDistanceOfAnGoInAListofGos(oneGoAnnot,original);
        		}
        		if (!esp && !gen){
	        			
	        			double dissimilarity=this.calculateDissimilarity(oneGoAnnot, original, dbacces);
	        			// No common parent found: the term belongs to another GO type
	        			if (dissimilarity==123456789){
	        				this.otherTypeCounter++;
	        				if(this.writeFiles){
	                    		  try{this.bwOtherType.write(temp.getName()+"\t"+oneGoAnnot+"\n");}
	                    		  catch(IOException ioe){
	                 	        	System.out.println(ioe.getMessage());}
	                      	}
	        			}
	        			else{
	        				if(this.writeFiles){
	                    		  try{this.bwOtherBranch.write(temp.getName()+"\t"+oneGoAnnot+"\n");}
	                    		  catch(IOException ioe){
	                 	        	System.out.println(ioe.getMessage());}
	                      	}
	        				this.otherBranchCounter++;
	        				this.otherBranchDissimilarityAmount=this.otherBranchDissimilarityAmount+dissimilarity;
	        			}
		    			
		    			// Both other-type and other-branch terms are counted in this histogram.
		    			if (this.otherHash.containsKey(dist)){	
		    				this.otherHash.put(dist,this.otherHash.get(dist)+new Integer("1"));
		    			}
		    			else{
		    				this.otherHash.put(dist,new Integer("1"));
		    			}
        		}
            }
        }
    }

   /**
    * Returns the smallest value, over every reference term and each common parent, of the number
    * stored for that parent divided by the parent's distance from the root; for example, a stored
    * 2 with a root distance of 4 gives 0.5.
    */
   private double calculateDissimilarity(String oneGoAnnot, Vector original, DBAccess dbacces) {
   		double error=123456789;
   		Enumeration enumer=original.elements();
   		while(enumer.hasMoreElements()){
   			String oneOriginalGo=(String) enumer.nextElement();
   			Hashtable commonPadres=DBAccess.getAllCommonPadres(oneOriginalGo, oneGoAnnot, this.aProg);
   			if (commonPadres.size()>0){
		  		Enumeration enumer2=commonPadres.keys();
		  		double distToNewAnnotation;
		  		double distToParent;
		  		String oneParent;
		  		while(enumer2.hasMoreElements()){
		  			oneParent=(String) enumer2.nextElement();
		  			// Parsed from its string form, so any numeric value type in the table is
		  			// accepted.
		  			distToNewAnnotation= Double.parseDouble(commonPadres.get(oneParent)+"");
		  			distToParent=this.getDistanceFromRoot(oneParent);
		  			error=Math.min(distToNewAnnotation/distToParent, error);
		  		}
   			}	
   		}
		return error;
		
	}

   private double getDistanceFromRoot(String oneParent) {
		// A null or missing parent gets 1.0, so the ratio in calculateDissimilarity falls back to
		// the raw stored value.
		if (oneParent==null || !this.distanceHash.containsKey(oneParent)){
				System.out.println(oneParent+" is missing in the DistanceToRoot table! Please update!");
				return 1.0;
		}
		return Double.parseDouble(this.distanceHash.get(oneParent)+"");
	}


/**
 * Prints one line per distance bucket, in the Hashtable's enumeration order, followed by the total
 * number of terms.
 */
private void printHash(Hashtable <Integer,Integer>hash) {
   		int totaldistsum=0;
   		int total=0;
   		Enumeration enumer= hash.keys();
   		while(enumer.hasMoreElements()){
   			Integer i= (Integer) enumer.nextElement();
   			Console.println("Dist: "+i+" Terms: "+hash.get(i));
   			totaldistsum=totaldistsum+hash.get(i);
   			total=total+hash.get(i);
   		}
   		Console.println("Total Terms:"+total);
   		Console.println("Average: "+(double)totaldistsum/total);
	}


private int getShortestDistanceOfAnGoInAListofGos(String oneGo,Vector original) {
	   // 1000000 is returned unchanged only for an empty list; the reference lists passed in
	   // always hold at least one accession.
	   int dist=1000000;
	   Enumeration originals=original.elements();
	   String goOriginal;
	   while(originals.hasMoreElements()){
		   goOriginal=(String) originals.nextElement();
		   dist=Math.min(dist,DBAccess.getTermDist(oneGo,goOriginal,this.aProg));
	   }
	   
	   return dist;
	}


/**
 * True when the term appears in the getPadres set of any reference term.
 */
private boolean general(String oneGoAnnot,Vector original){
	Enumeration originals=original.elements();
	while(originals.hasMoreElements()){
		if (this.aProg.getPadres((String)originals.nextElement()).contains(oneGoAnnot)){
			return true;
		}
	}
	return false;
}


/**
 * The reverse of general: true when some reference term appears in this term's own getPadres set.
 */
private boolean especial(String oneGoAnnot,Vector original){
	Enumeration originals=original.elements();
	while(originals.hasMoreElements()){
		if (this.aProg.getPadres(oneGoAnnot).contains(originals.nextElement())){
			return true;
		}
	}
	return false;
}

   /**
    * Lines with fewer than two tab-separated fields are skipped, and fields after the second are
    * ignored; repeated lines add duplicate accessions. A missing file gives an empty table, so no
    * sequence gets compared.
    */
   private Hashtable getOriginalAnnots(String path1){	   
   	Hashtable originalAnnots = new Hashtable();
   		BufferedReader br = null;
   		StringTokenizer st;
   		String strtemp;
   		String gene;
   		String acc;
   		Vector goaccs=null;
   		
   	 try{
   		br= new BufferedReader(new FileReader( new File(path1)));
	    	// Each line: sequence name, tab, GO accession

			while((strtemp = br.readLine()) != null){		    
				st= new StringTokenizer(strtemp,"\t");
				if (st.hasMoreTokens()){
					gene=st.nextToken();
					if (st.hasMoreTokens()){
						acc=st.nextToken();
						
						if (originalAnnots.containsKey(gene)){
							goaccs=(Vector) originalAnnots.get(gene);
						}
						else{
							goaccs=new Vector();
						}
						goaccs.add(acc);
						// The put matters only for a new gene; for a gene already present it
						// replaces the entry with the same vector.
						originalAnnots.put(gene, goaccs);
					}
				}
		} 
	}
	catch (FileNotFoundException e) {
			 Console.println(e.getMessage());
		}
	 catch (IOException e) {
			 Console.println(e.getMessage());
		}
	 finally{
		 if (br!=null){
			 try{
				 br.close();
			 }
			 catch (IOException e) {
				 Console.println(e.getMessage());
			 }
		 }
	 }
	 return originalAnnots;
  	
   }

}
