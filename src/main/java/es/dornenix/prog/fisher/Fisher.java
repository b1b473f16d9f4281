/*
 * Runs a Fisher's exact test for GO term enrichment on a background thread by sending annotations
 * and ID lists to a remote Gossip web service and turning its reply into EnrichedGo records. run
 * reads a test set and an optional reference set of sequence IDs, builds the annotation text with
 * obtainAnnotation, turns both sets into text with convertToString and calls getGossipResults once
 * for over-representation and, when two-tailed, again with the sets swapped for
 * under-representation. addEntriesToGossipResult parses and filters the tab-separated reply, the
 * list is sorted, and each kept term then gets the test and reference sequence IDs annotated to it
 * through addSeqIdsToResults, goThroughSeqs and serachResultAndAddSeq. testSet and refSet are
 * fields shared by these helpers, so they must be filled before obtainAnnotation or the ID step
 * runs.
 */
package es.dornenix.prog.fisher;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;
import es.dornenix.prog.graph.EnrichedGo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

public class Fisher extends Thread {
	private MainProg	aProg	= null;

	/**
	 * Threshold that a term's chosen statistic must fall strictly below to be kept; which
	 * statistic is compared depends on mode.
	 */
	private double	cutoff	= 1.0;

	/**
	 * addEntriesToGossipResult recognises "FDR", "FWER" and "P-VALUE" case-insensitively and keeps
	 * no term for any other value.
	 */
	private String	mode	= "FDR";

	/**
	 * When true, a second service call with the sets swapped also yields under-represented terms.
	 */
	private boolean	twoTailed	= true;

	private String	testSetfile, refSetfile;

	private ArrayList	testSet, refSet;

	/**
	 * When true, the test set is re-read after the reference set is built, with the reference IDs
	 * as the exclusion list.
	 */
	private boolean	deleteCommons	= false;


	public Fisher(MainProg thisProg, double cutoff, String mode2, boolean twoTailed2, String trainingSetfile, String refSetfile, boolean showSeqs, boolean deleteCommons2) {
		this.aProg = thisProg;
		this.cutoff = cutoff;
		this.mode = mode2;
		this.twoTailed = twoTailed2;
		this.testSetfile = trainingSetfile;
		this.refSetfile = refSetfile;
		this.deleteCommons = deleteCommons2;
	}


	public void run() {		
		
		
		//read data
		if (testSetfile != null && testSetfile.length() > 4 && new File(testSetfile).exists()
				&& (refSetfile == null || refSetfile.length() <= 4 || new File(refSetfile).canRead())) {
			// Reached only when the test path is longer than four characters and exists, and any
			// reference path longer than four characters is readable; the empty list means no test
			// ID is excluded.
			testSet = getIDlist(testSetfile, new ArrayList());
			if (refSetfile != null && refSetfile.length() > 4) {
				// Reference IDs never include a test ID; with no reference file the reference
				// becomes every annotated project sequence not in the test set.
				refSet = getIDlist(refSetfile, testSet);			
			} else
				refSet = getIDlist(null, testSet);

			// Rebuilding the test set with refSet as the exclusion list means an ID in both lists
			// cannot remain in the test set.
			if (deleteCommons) {
				testSet.clear();
				testSet = getIDlist(testSetfile, refSet);
			}

		}
		// testSet is null only when the file check above failed, and the wait window must still be
		// cleared before returning.
		if (testSet == null) {
			Console.println("No test or reference set file could be read!");
			aProg.setWaitWindow(false);
			return;
		}
		
		
		//obtain annotation of the selected sequences
		String annot = obtainAnnotation();

		String subsetString = convertToString(testSet);
		String refsetString = convertToString(refSet);

		String resultOver = null;
		String resultUnder = null;
		// For the over call the test set goes as subset and the reference as reference; for the
		// under call the roles are swapped, which is why addEntriesToGossipResult reads the count
		// columns in the opposite order for "under".
		if (refSet != null) {
			Console.println("Obtaining Gossip results (subset and referenceset)");
			if (twoTailed) {
				resultOver = getGossipResults(annot, subsetString, refsetString); //over
				resultUnder = getGossipResults(annot, refsetString, subsetString); //under
			} else
				resultOver = getGossipResults(annot, subsetString, refsetString); //over
		} else {
			Console.println("Obtaining Gossip results (subset only)");
			if (twoTailed) {
				resultOver = getGossipResults(annot, subsetString); //over
				resultUnder = getGossipResults(annot, refsetString); //under
			} else
				resultOver = getGossipResults(annot, subsetString); //over
		}

		// getGossipResults returns an empty string when the call faults, so both an empty reply
		// and one ending in "Error" count as no result.
		if (resultOver != null && resultOver.length() > 0 && !resultOver.endsWith("Error")) {//web service ok, calculate the enriched terms

			Console.println("Gossip results returned. Please wait until results are formatted! (Cutoff: FDR: " + cutoff + ")");
			LinkedList results = new LinkedList();

			if (twoTailed) {
				addEntriesToGossipResult(results, resultOver, "over", cutoff);
				// A failed under call still keeps the over results.
				if (resultUnder == null || resultUnder.endsWith("Error"))
					Console.println("No results obtained from WebServer!");
				else
					addEntriesToGossipResult(results, resultUnder, "under", cutoff);
			} else
				addEntriesToGossipResult(results, resultOver, "over", cutoff);


			Console.println("Sorting list...");
			// The list is sorted without a comparator, so the order comes from EnrichedGo's own
			// comparison.
			Collections.sort(results);

			Console.println("Generate SeqID lists...");
			// Runs after filtering, so IDs are attached only to terms that passed the cutoff.
			addSeqIdsToResults(results, testSet, refSet);

			// Without a GUI the results are computed but not shown.
			if (aProg.getGui() != null)
				aProg.getGui().setFisherResultFrame("Fisher's Exact Test Results (Gossip)", testSetfile, results);
		} else
			Console.println("No results obtained from WebServer!");
		
		// Cleared on every path past the read step, including when the service gave no result.
		aProg.setWaitWindow(false);

	}//end of run


	/**adds the ids of the test and reference sequences to the enriched terms*/
	private void addSeqIdsToResults(LinkedList results, ArrayList testSet, ArrayList refSet) {

		int count = -1;
		aProg.setProgressVisible(true, "Fisher's Test");

		int total = aProg.getProject().getSequences().size();

		Enumeration seqs = aProg.getProject().getSequences().elements();

		while (seqs.hasMoreElements()) {

			// The value is count/(total/100) with count post-incremented from -1; e.g. with 200
			// sequences, when count is 50 the bar shows 50/2.0 = 25.
			aProg.setProgressBarValue((int) (count++ / (total / 100.0)), "Fisher's Test");

			LightSequence temp = (LightSequence) seqs.nextElement();

			// A sequence in either list is expanded once; serachResultAndAddSeq decides which list
			// of a term it joins.
			if (testSet.contains(temp.getName())) {
				goThroughSeqs(results, temp);
			} else if (refSet.contains(temp.getName())) {
				goThroughSeqs(results, temp);
			}
		}

		aProg.setProgressVisible(false, "");
	}


	/**check the parents of goacc and add to the seqlist*/
	private void goThroughSeqs(LinkedList results, LightSequence temp) {

		// Each goacc term is expanded through aProg.getPadres, and the sequence is attached to
		// every kept result whose accession is among the returned terms.
		Vector annot = (Vector) temp.getAnnotr().getDetails("goacc");

		Enumeration goEnum = annot.elements();

		String go = "";

		Vector padres = new Vector();

		while (goEnum.hasMoreElements()) {
			go = (String) goEnum.nextElement();

			padres = aProg.getPadres(go);

			Enumeration enumerPadres = padres.elements();

			while (enumerPadres.hasMoreElements()) {

				String aParent = (String) enumerPadres.nextElement();
				serachResultAndAddSeq(results, aParent, temp.getName());
			}
		}
	}


	/**add seq to List*/
	private void serachResultAndAddSeq(LinkedList results, String aParent, String seqName) {

		// A linear scan over all kept terms runs for each parent, with accessions matched
		// case-insensitively; a test-set sequence joins only the test list, otherwise the
		// reference list, and never twice the same list.
		Iterator i = results.iterator();
		while (i.hasNext()) {

			EnrichedGo ego = (EnrichedGo) i.next();
			if (ego.getGoacc().equalsIgnoreCase(aParent)) {

				if (testSet.contains(seqName)) {
					List<String> seqlist = ego.getSeqsTestSet();

					if (!seqlist.contains(seqName)) {
						seqlist.add(seqName);
						ego.setSeqsTestSet(seqlist);
					}
				} else if (refSet.contains(seqName)) {
					List<String> seqlist = ego.getSeqsRefSet();
					if (!seqlist.contains(seqName)) {
						seqlist.add(seqName);
						ego.setSeqsRefSet(seqlist);
					}
				}
			}
		}
	}


	/**
	 * Produces one line per ID with the constant label "S phase" as second column, e.g. [a, b]
	 * gives "a\tS phase\nb\tS phase\n"; an empty list gives an empty string.
	 */
	private String convertToString(ArrayList testset) {

		StringBuffer sub = new StringBuffer();

		Iterator iter = testset.iterator();

		while (iter.hasNext()) {
			sub.append(iter.next() + "\t" + "S phase" + "\n");
		}
		return sub.toString();
	}


	/**
	 * Parses the Gossip result lines and adds the terms that pass the cutoff
	 * to the list
	 */
	private Vector addEntriesToGossipResult(LinkedList list, String result, String type, double cutOff) {

		// Collects the accessions of kept terms as the return value; run does not read it.
		Vector gos = new Vector();

		StringTokenizer lines = new StringTokenizer(result, "\n");

		StringTokenizer fields = null;

		String line = "";
		String goacc = "";
		EnrichedGo ego = null;
		while (lines.hasMoreElements()) {
			line = lines.nextToken();

			// Expected columns are GO number, name, FDR, FWER, p-value, two counts, two rates that
			// are skipped and two non-annotated counts; a short line makes nextToken throw
			// NoSuchElementException.
			fields = new StringTokenizer(line, "\t");
			if (fields.hasMoreTokens()) {
				goacc = fields.nextToken();
				int j = 0;
				// Pads the numeric ID to seven digits, e.g. "8150" becomes "0008150" and then
				// "GO:0008150".
				while (goacc.length() < 7) {
					goacc = "0" + goacc;
					j++;
				}

				ego = new EnrichedGo("GO:" + goacc);
				ego.setName(fields.nextToken());
				String fdr = fields.nextToken();
				ego.setFdr(Double.parseDouble(fdr));

				ego.setFwer(Double.parseDouble(fields.nextToken()));

				ego.setPvalue(Double.parseDouble(fields.nextToken()));
				// For "under" the service got the sets swapped, so the first count belongs to the
				// reference set and the second to the test set; the non-annotated counts swap the
				// same way.
				if (type.equalsIgnoreCase("under")) {

					ego.setNrRef(Integer.parseInt(fields.nextToken()));
					ego.setNrTest(Integer.parseInt(fields.nextToken()));
					fields.nextToken();//rate1
					fields.nextToken();//rate2
					ego.setNonAnnotRef(Integer.parseInt(fields.nextToken()));
					ego.setNonAnnotTest(Integer.parseInt(fields.nextToken()));


				} else {
					ego.setNrTest(Integer.parseInt(fields.nextToken()));
					ego.setNrRef(Integer.parseInt(fields.nextToken()));
					fields.nextToken();//rate1
					fields.nextToken();//rate2
					ego.setNonAnnotTest(Integer.parseInt(fields.nextToken()));
					ego.setNonAnnotRef(Integer.parseInt(fields.nextToken()));

				}

				ego.setType(type);


				// The comparison is strict, so a term whose statistic equals the cutoff is
				// dropped.
				if (mode.equalsIgnoreCase("FDR") && ego.getFdr() < cutOff) {
					list.add(ego);
					gos.add(ego.getGoacc());
				} else if (mode.equalsIgnoreCase("FWER") && ego.getFwer() < cutOff) {
					list.add(ego);
					gos.add(ego.getGoacc());
				} else if (mode.equalsIgnoreCase("P-VALUE") && ego.getPvalue() < cutOff) {
					list.add(ego);
					gos.add(ego.getGoacc());
				}

			}
		}
		return gos;

	}


	private String obtainAnnotation() {

		String go = "";
		StringBuffer annotation = new StringBuffer();
		String allgo = "";
		int annotsCount = 0;
		Vector goList = new Vector();
		Enumeration seqs = aProg.getProject().getSequences().elements();

		// The header line comes first, then one "ID\tterm,term" line per annotated sequence.
		annotation.append("GoStat IDs Format Version 1.0" + "\n");

		while (seqs.hasMoreElements()) {

			LightSequence aSeq = (LightSequence) seqs.nextElement();

			goList.clear();
			allgo = "";

			// Only sequences in either ID list are sent.
			if (!testSet.contains(aSeq.getName()) && !refSet.contains(aSeq.getName())) {
				continue;
			}

			Vector annot = null;

			// goslimgos terms are used when present and non-empty; otherwise goacc is used, and a
			// sequence with neither is skipped.
			if (aSeq.getAnnotr().getDetails("goslimgos") != null && ((Vector) aSeq.getAnnotr().getDetails("goslimgos")).size() > 0) {
				annot = (Vector) aSeq.getAnnotr().getDetails("goslimgos");
			} else if (((Vector) aSeq.getAnnotr().getDetails("goacc")).size() > 0) {
				annot = (Vector) aSeq.getAnnotr().getDetails("goacc");
			}

			if (annot == null)
				continue;

			Enumeration goEnum = annot.elements();

			while (goEnum.hasMoreElements()) {
				go = (String) goEnum.nextElement();

				// Drops the first three characters and then the leading zeros, so "GO:0008150" is
				// sent as "8150", the form addEntriesToGossipResult pads back.
				go = (String) go.subSequence(3, go.length());
				while (go.charAt(0) == '0')
					go = (String) go.subSequence(1, go.length());
				// A term repeated within one sequence is sent once; goList and allgo are reset for
				// each sequence.
				if (!goList.contains(go)) {
					goList.add("" + go);
					allgo = allgo + go + ",";

				}
			}

			if (goList.size() != 0) {
				annotation.append(aSeq.getName() + "\t");
				// Removes the trailing comma, e.g. "8150,5575," becomes "8150,5575".
				annotation.append(allgo.substring(0, allgo.length() - 1) + "\n");

				annotsCount++;

			}

		}
		Console.println(annotsCount + " annotated sequences available for the Fisher's Exact Test.");

		return annotation.toString();
	}


	// test set and reference set
	public static String getGossipResults(String annotation, String subset, String refset) {

		String s = "";

		Options opts = new Options();

		// Enables chunked transfer; the timeout below is one hour (1000*60*60 ms).
		opts.setProperty("__CHUNKED__", Boolean.TRUE);

		opts.setTimeOutInMilliSeconds(1000 * 60 * 60);

		// The endpoint is the Webservice.url property with "/services/Gossip" appended.
		opts.setTo(new EndpointReference(PropManager.read("Webservice.url") + "/services/Gossip"));//the global variable for the web service

		OMElement payLoad = createPayLoad(annotation, subset, refset);

		ServiceClient client = null;
		try {
			client = new ServiceClient();
			
			

			client.setOptions(opts);

			OMElement result = client.sendReceive(payLoad);

			return getResult(result);

		} catch (AxisFault e) {
			// A fault is reported and mapped to an empty string, which run treats as no result.
			Console.println("Gossip Webservice not avalible: " + e.getMessage());
			Console.println("" + e.getStackTrace());
			return "";
		} finally {
			// Runs on both the success and the fault path, so the client is released either way.
			Utilities.releaseClient(client);
		}
	}


	// test set only
	public static String getGossipResults(String annotation, String subset) {

		String s = "";

		

		Options opts = new Options();

		opts.setProperty("__CHUNKED__", Boolean.TRUE);

		opts.setTimeOutInMilliSeconds(1000 * 60 * 60);

		opts.setTo(new EndpointReference(PropManager.read("Webservice.url") + "/services/Gossip"));//the global variable for the web service

		// Same call set-up as the three-argument version, but the payload carries no reference
		// set.
		OMElement payLoad = createPayLoad(annotation, subset);

		ServiceClient client = null;
		try {
			client = new ServiceClient();
			
			

			client.setOptions(opts);

			OMElement result = client.sendReceive(payLoad);

			return getResult(result);

		} catch (AxisFault e) {
			Console.println("Gossip Webservice not avalible: " + e.getMessage());
			Console.println("" + e.getStackTrace());
			return "";
		} finally {
			Utilities.releaseClient(client);
		}
	}


	/**
	 * Builds a getGossipSetOnly request with arg1 holding the annotation text and arg2 the subset.
	 */
	public static OMElement createPayLoad(String arg1Text, String arg2Text) {

		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace omNs = fac.createOMNamespace("http://webservices.b2gws/xsd", "getGossipSetOnly");
		OMElement method = fac.createOMElement("getGossipSetOnly", omNs);
		OMElement arg1 = fac.createOMElement("arg1", omNs);
		arg1.setText(arg1Text);
		method.addChild(arg1);
		OMElement arg2 = fac.createOMElement("arg2", omNs);
		arg2.setText(arg2Text);
		method.addChild(arg2);
		return method;
	}


	/**
	 * Builds a getGossipSetRef request whose children are arg1 annotation, arg2 subset and arg3
	 * reference set, in that order.
	 */
	public static OMElement createPayLoad(String arg1Text, String arg2Text, String arg3Text) {
		
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace omNs = fac.createOMNamespace("http://webservices.b2gws/xsd", "getGossipSetRef");
		OMElement method = fac.createOMElement("getGossipSetRef", omNs);
		OMElement arg1 = fac.createOMElement("arg1", omNs);
		arg1.setText(arg1Text);
		method.addChild(arg1);
		OMElement arg2 = fac.createOMElement("arg2", omNs);
		arg2.setText(arg2Text);
		method.addChild(arg2);
		OMElement arg3 = fac.createOMElement("arg3", omNs);
		arg3.setText(arg3Text);
		method.addChild(arg3);
		return method;
	}


	private static String getResult(OMElement result) {
		
		// The reply text is taken from the first child of the response element.
		return result.getFirstElement().getText();
	}


	/**
	 * returns the ids of annotated sequences that are not in refList, read
	 * from an inputfile or, if no file is given, taken from the project
	 * 
	 * @param aFile
	 * @param refList
	 * @return the list of selected sequence ids
	 */
	public ArrayList getIDlist(String aFile, ArrayList refList) {

		// First collects the trimmed names of every project sequence with a non-null goacc detail;
		// only these can be selected.
		BufferedReader br = null;
		LightSequence seq = null;
		ArrayList annotatedSeqs = new ArrayList();

		Enumeration seqs = aProg.getProject().getSequences().elements();

		while (seqs.hasMoreElements()) {

			seq = (LightSequence) seqs.nextElement();
			if (seq.getAnnotr() == null)
				continue;

			if (seq.getAnnotr().getDetails("goacc") != null)
				annotatedSeqs.add(seq.getName().trim());
		}

		String temp = "";
		ArrayList idlist = new ArrayList();
		int count = 0;

		// Without a file, every annotated sequence not in refList is taken.
		if (aFile == null) {
			for (Object aSeq : annotatedSeqs.toArray()) {
				if (!refList.contains("" + aSeq)) {
					idlist.add("" + aSeq);
					++count;
				}
			}
		} else {
			try {

				br = new BufferedReader(new FileReader(new File(aFile)));

				while ((temp = br.readLine()) != null) {

					// Lines are trimmed and must match an annotated name exactly; duplicates and
					// IDs in refList are dropped, e.g. lines "s1", " s1", "s2" with s2 in refList
					// yield [s1].
					temp = temp.trim();
					if (annotatedSeqs.contains(temp)) {
						if (!idlist.contains(temp) && !refList.contains(temp)) {
							idlist.add(temp);
							++count;

						}
					}

				}

				Console.println(count + " sequences selected.");

			} catch (IOException e) {
				// A read error is only reported, and the IDs read so far are still returned.
				Console.println("Error while reading file: " + e.getMessage());
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException e) {
				}
			}
		}

		
		return idlist;
	}

}
