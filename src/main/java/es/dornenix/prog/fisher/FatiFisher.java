/*
 * Runs a Fisher's exact test for GO term enrichment between a test list and a reference list of
 * sequence names, read from files and checked against the sequences of the current project. run
 * validates the paths and builds both lists, optionally rebuilding the test list against the
 * reference list. It then gathers the parent terms of each listed sequence's GO annotations and
 * passes lists and annotations to FatiGO.test. The result goes to the GUI frame when one exists,
 * and the wait window is switched off whether or not the inputs were usable. Lists and annotations
 * are held in fields between these steps.
 */
package es.dornenix.prog.fisher;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class FatiFisher extends FisherGeneral {
	
	/**
	 * Threshold that the P-VALUE or FDR value, chosen by filtermode, must stay under for a term to
	 * be kept.
	 */
	private double cutoff;
	/**
	 * Passed unchanged to FatiGO.test as its test mode.
	 */
	private int tailed;
	private ArrayList testSet;
	private ArrayList refSet;
	private String testsetfile;
	private String refsetfile;
	private HashMap annotations;
	/**
	 * When set, FatiGO.test drops sequences found in both lists instead of keeping them in the
	 * test list only.
	 */
	private boolean deleteCommons;
	private String filtermode;
	

	public FatiFisher( MainProg aProg ,double cutoff,String filtermode, int tailed, String testsetfile, String refsetfile, boolean deleteCommons) {
		super( aProg);
		this.cutoff=cutoff;
		this.tailed=tailed;
		this.filtermode=filtermode;
		this.testsetfile=testsetfile;
		this.refsetfile=refsetfile;
		this.deleteCommons=deleteCommons;
	}

	@Override
	public void run() {
		System.out.println("Fisher's Test running");
		// The test file must exist and its path must be longer than four characters. A reference
		// path that long must name a readable file, or the test would run against an empty set.
		if(testsetfile!=null && testsetfile.length()>4 && new File(testsetfile).exists()
				&& (refsetfile==null || refsetfile.length()<=4 || new File(refsetfile).canRead())){
			testSet = getIDlist(testsetfile, new ArrayList());
			if(refsetfile!=null && refsetfile.length()>4 )
				refSet = getIDlist(refsetfile,testSet);
			else
				refSet = getIDlist(null, testSet);
			// The test list is rebuilt from its file with the reference list passed in, so both
			// lists are final before annotations are gathered.
			if(deleteCommons){
				testSet.clear();
				testSet = getIDlist(testsetfile,refSet);
			}
			// Runs only after the lists are final, because getPropagatedAnnotations skips
			// sequences that are in neither list.
			annotations = getPropagatedAnnotations();
			LinkedList result = (new FatiGO()).test(testSet,refSet,annotations,tailed,deleteCommons, cutoff, filtermode);
			// FatiGO.test removes entries from these same list objects, so the printed sizes are
			// those left after shared sequences were handled.
			System.out.println("Test-Set: "+ testSet.size() );
			System.out.println("Ref-Set: "+ refSet.size() );
			// result is null when no sequence carried usable terms, and it is handed to the frame
			// as is.
			if(aProg.getGui()!=null)
				aProg.getGui().setFisherResultFrame("Fisher's Exact Test Results",new File(testsetfile).getName(),result);
			System.out.println("Fisher's Test finished");
		}else
			System.out.println("Problem with test or reference file in Fisher's Exact Test.");
		// Reached on both branches, so the wait window closes even when the inputs are rejected.
		aProg.setWaitWindow(false);
	}
	
	/**
	 * Maps each project sequence that has goacc details and is in either list to an ArrayList of
	 * the distinct parent terms of its annotations, as returned by getPadres, leaving out "all"
	 * and the three ontology roots. A sequence whose terms yield no such parent gets no entry.
	 */
	private HashMap getPropagatedAnnotations(){
		HashMap annotations = new HashMap();
		Enumeration enumerationeration = aProg.getProject().getSequences().elements();
		LightSequence temp;
		int count = -1;
		aProg.setProgressVisible(true, "Fisher's Test");
		int total = aProg.getProject().getSequences().size();
		Vector annot ;
		Iterator iter ;
		String queryGO ;
		while(enumerationeration.hasMoreElements()){
			// count starts at -1 and is read before the increment, so with total 200 the values
			// are -0.5, 0 and 0.5, all cast to 0, for the first three sequences, and 1 from the
			// fourth.
			aProg.setProgressBarValue((int) ( (count++) / (total / 100.0)), "Fisher's Test");
			temp= (LightSequence) enumerationeration.nextElement();
			annot = null;
			if(temp.getAnnotr()!=null && temp.getAnnotr().getDetails("goacc")!=null && (testSet.contains(temp.getName())||refSet.contains(temp.getName()))){
				// get annotations
				if(temp.getAnnotr().getDetails("goslimgos")!=null && ((Vector<String>)temp.getAnnotr().getDetails("goslimgos")).size()>0 ){
					annot = (Vector<String>)temp.getAnnotr().getDetails("goslimgos");
				}else{
					if( ((Vector<String>)temp.getAnnotr().getDetails("goacc")).size()>0 )
						annot = (Vector<String>)temp.getAnnotr().getDetails("goacc");
				}
				
				// Neither list had terms, so the sequence contributes nothing.
				if(annot==null)
					continue;
				aProg.checkAnnot(annot, temp);
				
				// collect the parents of each term, leaving out the three ontology roots
				iter = annot.iterator();
				while(iter.hasNext()){
					queryGO = (String)iter.next();
					
					// Root terms are not expanded into parents.
					if ( !queryGO.equalsIgnoreCase("GO:0005575") && !queryGO.equalsIgnoreCase("GO:0008150") && !queryGO.equalsIgnoreCase("GO:0003674") ){
						Vector padres = aProg.getPadres(queryGO);
						if (padres!=null){
							Iterator iterpadres= padres.iterator();
							String padre = "";
							while (iterpadres.hasNext()){
								padre= (String)iterpadres.next();
								if ( ! padre.equalsIgnoreCase("all") && !padre.equalsIgnoreCase("GO:0005575") && !padre.equalsIgnoreCase("GO:0008150") && !padre.equalsIgnoreCase("GO:0003674")){
									// Parents are merged across all of the sequence's terms, so a
									// shared ancestor is listed once.
									if(annotations.containsKey(temp.getName())){
										if(!((ArrayList)annotations.get(temp.getName())).contains(padre))
											((ArrayList)annotations.get(temp.getName())).add(padre);
									}else{
										ArrayList parents = new ArrayList();
										parents.add(padre);
										annotations.put(temp.getName(), parents);
									}
								}
							}
						}

					}
				}
			}
		}

		aProg.setProgressVisible(false, "");

		return annotations;
	}

	/**
	 * Returns the trimmed lines of aFile that name a project sequence with goacc details, in file
	 * order and without repeats. An unopenable file yields an empty list, and a read error yields
	 * the names read so far.
	 */
	public ArrayList getIDlist( String aFile) {
		BufferedReader br = null;
		LightSequence mys = null;

		try
		{
			br = new BufferedReader( new FileReader( new File(aFile) ) );
		}catch (FileNotFoundException e1){
			Console.println("Error while opening refset file: " + e1.getMessage());
		}

		Hashtable seqs = new Hashtable();
		Enumeration enumeration = aProg.getProject().getSequences().elements();
		while(enumeration.hasMoreElements()){
			mys= (LightSequence) enumeration.nextElement();
			// Only sequences with goacc details can be selected, so any file line naming another
			// sequence is dropped.
			if(mys.getAnnotr()!=null && mys.getAnnotr().getDetails("goacc") != null)
				seqs.put(mys.getName(), mys);
		}

		// the file could not be opened
		if (br == null)
			return new ArrayList();

		String temp = "";
		ArrayList idlist = new ArrayList();
		int count = 0;

		try
		{
			while ( (temp = br.readLine()) != null)
			{
				temp = temp.trim();
				if (seqs.containsKey(temp)) {
					if(!idlist.contains(temp)){
						idlist.add(temp);
						count = count + 1;
					}
				}
			}

			Console.println(count + " sequences selected.");
			
		}
		catch (IOException ex1){
			Console.println("Error while reading file: " + ex1.getMessage());
		} finally{
			try {
				br.close();
			} catch (IOException e) {}			
		}

		return idlist;
	}

		
}
