/*
 * For each GO term in a sequence-to-terms map, counts how many test and how many reference
 * sequences carry it. It then runs a Fisher's exact test per term with Benjamini-Hochberg
 * correction and returns the terms passing a p-value or FDR cutoff as a sorted list of EnrichedGo.
 * The counting pass also handles sequences present in both lists by removing them from the
 * caller's lists, which changes the set sizes used in the table. Terms, matrix rows and test
 * results are matched by index.
 */
package es.dornenix.prog.fisher;

import es.dornenix.prog.GoTermAndIdHash;
import es.dornenix.prog.graph.EnrichedGo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bioinfo.math.data.IntegerMatrix;
import org.bioinfo.math.result.FisherTestResult;
import org.bioinfo.math.result.TestResultList;
import org.bioinfo.math.stats.MultipleTestCorrection;
import org.bioinfo.math.stats.inference.FisherExactTest;

/**
 * Standard FatiGO test
 *
 */
public class FatiGO {
		
	/**
	 * annotations maps a sequence id to an ArrayList of term strings. Returns null when the map
	 * yields no terms; otherwise it returns the filtered, sorted list, which is empty for any
	 * filtermode other than P-VALUE or FDR.
	 */
	public LinkedList test(
			List<String> testset,
			List<String> refset, 
			HashMap annotations ,
			int testMode, 
			boolean removeDoubles,
			double cutoff, 
			String filtermode){
		LinkedList results = new LinkedList<EnrichedGo>();
		
		// Number of sequences per GO term in test and reference set
		Map<String, Integer> map1 = new HashMap<String, Integer>();
		Map<String, Integer> map2 = new HashMap<String, Integer>();
		
		// Seq ids of the ones that belong to the defined GO
		Map< String, List<String> > list1Positives = new HashMap<String, List<String> >();
		Map< String, List<String> > list2Positives = new HashMap<String, List<String> >();
		
		List<String> terms = new ArrayList<String>();
	
		List<String> golist;
		
		ArrayList uniqueSeqs = new ArrayList();
		ArrayList uniqueTerms;
		String seqID, term;
		
		// calculate
		for( Iterator iterator = annotations.keySet().iterator(); iterator.hasNext(); ) {
			seqID = (String)iterator.next();
			if(!uniqueSeqs.contains(seqID)){
				uniqueSeqs.add(seqID);
				golist = (ArrayList) annotations.get(seqID);
				// check if GO terms doubles for one gene
				uniqueTerms = new ArrayList();
				for(Iterator iteConjTrue = golist.iterator(); iteConjTrue.hasNext(); ){
					term = (String)iteConjTrue.next();
					// A term repeated within one sequence is counted once.
					if(!uniqueTerms.contains(term)){
						uniqueTerms.add(term);
						
						
						
						// terms fixes the row order of the matrix; every term seen gets a row and
						// zero counts, even when its sequence is in neither list.
						if(!terms.contains(term)) 	{				
							terms.add(term);
						}
						
						if(!map1.containsKey(term)) {
							map1.put(term, 0);
						}

						if(!map2.containsKey(term)) {
							map2.put(term, 0);
						}
						
						if(!list1Positives.containsKey(term) ) {
							list1Positives.put(term,new ArrayList<String>());
						}
						if(!list2Positives.containsKey(term) ) {
							list2Positives.put(term,new ArrayList<String>());
						}
						
						
						
						// This runs inside the term loop, so a shared sequence is removed on its
						// first term. Its later terms then find it in neither list, add no counts
						// and trigger the message below.
						if(removeDoubles && testset.contains(seqID) && refset.contains(seqID) ){
							System.out.println( seqID + " is in test and ref-set!!" );
							testset.remove(seqID);
							refset.remove(seqID);
						}else{
							// Without removeDoubles, a shared sequence stays in the test list only
							// and is counted as a test hit.
							if(testset.contains(seqID) && refset.contains(seqID) ){
								refset.remove(seqID);
							}
							if(testset.contains(seqID)){
								map1.put(term, map1.get(term) + 1);
								list1Positives.get(term).add(seqID);
						   	}else if(refset.contains(seqID)){
						   		map2.put(term, map2.get(term) + 1);
						   		list2Positives.get(term).add(seqID);
							}
						}
									   	
					   	if(!testset.contains(seqID) && !refset.contains(seqID) ){
					   		System.out.println( "Fisher: SeqId "+ seqID + " is not in ref nor test-set" );
					   	}
					}else
						System.out.println("Double annotation of a seq!!");
				}
			}else{
				System.out.println("Double seq in dataset!!");
			}
		 }
		 if (terms != null && terms.size()>0 ){
			 
			 // Number of hits test set, non-hits test set, hits reference set, no hit reference set
			 IntegerMatrix fisherCounts = new IntegerMatrix( terms.size(),4 );

			 // building matrix
			 for (int i=0;i<terms.size();i++){
				 fisherCounts.set(i,0,(int)map1.get((String) terms.get(i)));
				 // With 50 test and 400 reference sequences, a term carried by 10 test and 30
				 // reference sequences gets the row 10, 40, 30, 370; the sizes are taken after the
				 // removals above.
				 fisherCounts.set(i,1,(int)testset.size()-map1.get((String) terms.get(i)));
				 fisherCounts.set(i,2,(int)map2.get((String) terms.get(i)));
				 fisherCounts.set(i,3,(int)refset.size()-map2.get((String) terms.get(i)));
			 }

			 // fisher test
			 TestResultList<FisherTestResult> testResult = (new FisherExactTest()).fisherTest(fisherCounts,testMode);

			 // BH correction
			 MultipleTestCorrection.BHCorrection(testResult);

			 //save the results in the list
			 for (int i = 0; i < testResult.size() ; i++) {
				 
				 // Result i belongs to term i, since the matrix rows were filled in terms order.
				 EnrichedGo ego = new EnrichedGo(terms.get( i ));
				 String goname = GoTermAndIdHash.getJustGoName(terms.get( i ));
				 
				 ego.setName(goname);
				 ego.setNrTest( fisherCounts.get(i,0) );
				 ego.setNrRef( fisherCounts.get(i,2) );
				 ego.setNonAnnotTest( fisherCounts.get(i,1) );
				 ego.setNonAnnotRef( fisherCounts.get(i,3) );
				 ego.setFdr( testResult.get(i).getAdjPValue() );
				 ego.setPvalue( testResult.get(i).getPValue() );
				 ego.setSeqsTestSet(list1Positives.get(terms.get(i)));
				 ego.setSeqsRefSet(list2Positives.get(terms.get(i)));
				 
				 String overUnder="over";
				 // An odds ratio below 1 counts as under-represented; 0.7, for instance, is
				 // labelled under.
				 if(testResult.get(i).getOddRatio()<1)
					 overUnder = "under";
				 
				 ego.setType(overUnder);
				 
				 
				 // adding with CUTOFF
				 if (filtermode.equalsIgnoreCase("P-VALUE") && testResult.get(i).getPValue() < cutoff){
					 results.add(ego);
				 }else if ( filtermode.equalsIgnoreCase("FDR") && testResult.get(i).getAdjPValue() < cutoff ){
					 results.add(ego);
				 }
			 }
			 // The order comes from EnrichedGo's natural ordering.
			 Collections.sort(results);
		 } else {
			 System.out.println("\nNo annotations was found\n");
			 return null;
		 }
		 
		 return results;
	}

}
