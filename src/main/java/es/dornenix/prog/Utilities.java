/*
 * Static helpers that keep no state of their own apart from the public EC weight table, used by
 * other parts of the program. They write files, read a deduplicated id list, close streams and
 * release Axis2 clients. They also parse BLAST hit text: getAllAccessions splits each entry of the
 * "hsp" detail returned by getHspVector on '|'. GO, enzyme and InterProScan data from result
 * objects are rendered as "; "-joined lines, HTML tables or tab-separated export lines;
 * getGoDescriptions picks one id list and passes it to getGOsInfoHtml, falling back to
 * getMappingGos for BLAST results. EC weights are read and rewritten through PropManager for every
 * EC_ field of NameDef, and the converECs overloads move weights between Hashtables and String
 * arrays.
 */
package es.dornenix.prog;

import es.dornenix.data.AnnotationResult;
import es.dornenix.data.BlastResult;
import es.dornenix.data.Hit;
import es.dornenix.data.InterProScanResult;
import es.dornenix.data.LightSequence;
import es.dornenix.data.OneGO;
import es.dornenix.data.Project;
import es.dornenix.prog.util.NameDef;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;

/**
 * 
 * A class with static helper methods which are used by several parts of the program
 *
 **/
public class Utilities {
   
	 /**
	  * Table of 22 fixed weights, each between 0.0 and 1, held as one static array shared by every
	  * caller of this class.
	  */
	 public final static double[] default_EC_Values = {1, 1, 1, 1, 1, 1, 0.8, 0.8, 0.8, 0.8, 0.8, 0.8, 0.8, 0.8, 0.7, 0.9, 0.9, 0.8, 0.9, 0.5, 0.7, 0.0};
	
	


	/**
	 * Write to a file specified by a path
	 * @param content The data to be written to the file
	 * @param path The final path of the file
	 * @return The newly created file. Null if a error occours
	 */
	public static File writeFile(String content,String path) {
		
		// Creating a FileWriter on this path replaces any existing file of that name, so a second
		// call with the same path keeps only the newest content.
		File afile = new File(path);
		BufferedWriter bw = null;

		try {
			bw = new BufferedWriter(new FileWriter(afile));
			bw.write(content);
			// The file object is returned only after write succeeds; the finally block still runs
			// afterwards and closes the writer, which flushes the buffered text into the file.
			return afile;
		} catch (IOException ex) {
			// A failure to open or write is reported on standard output and becomes a null result,
			// so callers test for null rather than catch an exception.
			System.out.println(ex.getMessage()+" ("+path+")");
			return null;
		} finally {
			// bw stays null when the FileWriter constructor fails, so closing is skipped in that
			// case; an error while closing is ignored.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException ex) {

				}
			}
		}

	}

	/**
	 * Closes a stream, reader or writer if it was opened. A failure to close is only printed.
	 */
	public static void close(Closeable c) {
		// Passing null does nothing, which lets a finally block hand over a stream that may never
		// have been opened; only IOException is caught, so runtime exceptions from close still
		// propagate.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Releases the transport and the resources of a web-service client, if one was made. A
	 * failure is only printed.
	 */
	public static void releaseClient(ServiceClient client) {
		// A null client means none was created, so there is nothing to release.
		if (client == null) {
			return;
		}
		try {
			// The transport of the last call is released first, then the client's own resources;
			// if the first step throws AxisFault the second is not reached and the fault is only
			// printed.
			client.cleanupTransport();
			client.cleanup();
		} catch (AxisFault e) {
			System.out.println("Web-service client cleanup failed: " + e.getMessage());
		}
	}

	/*---------------------------------------------------*/

	/**
	 * Read the ids in a file, one id per line. Duplicated ids are skipped.
	 *
	 * @param filePath The path of the file
	 * @return List with the ids
	 */
	public static ArrayList readIDFile(String filePath) {

		// Raw list of String ids in first-seen file order; it is returned empty, never null, when
		// the file is missing, unreadable or has no lines.
		ArrayList queryids = new ArrayList();
		String id = null;
		// Null, empty, missing and unreadable paths are all caught here, so those cases print one
		// message and never open a reader.
		if ((filePath != null) && (filePath.length() > 0) && ((new File(filePath)).exists()) && ((new File(filePath)).canRead())) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(new File(filePath)));
				while ((id = br.readLine()) != null) {
					// Lines are trimmed before the duplicate check, so " A1 " and "A1" count as
					// the same id, and a blank line becomes the empty string, kept once.
					id = id.trim();
					// contains scans the whole list, so the cost grows with the square of the
					// number of ids; lines a, a, b and a blank line give [a, b, ""].
					if (!queryids.contains(id)) {
						queryids.add(id);
					}
				}
			} catch (FileNotFoundException e) {
				System.out.println("File can not be found or read: " + filePath + " - " + e.getMessage());
			} catch (IOException e) {
				System.out.println("File can not be found or read: " + filePath + " - " + e.getMessage());
			} finally {
				// br is null if opening failed, in which case there is nothing to close.
				if (br != null) {
					try {
						br.close();
					} catch (IOException ex) {

					}
				}
			}
		} else {
			System.out.println("File can not be found or read: " + filePath);
		}
		return queryids;
	}

	/*---------------------------------------------------*/
	/**
	 * Join a list of strings using a separator
	 * @param s The list of strings
	 * @param delimiter The separator
	 * @return The strings joined by the separator
	 */
	public static String join(Collection s, String delimiter) {
		// A null collection yields the empty string, the same result as an empty one.
		if(s == null) return "";
		StringBuffer buffer = new StringBuffer("");
		Iterator iter = s.iterator();
		// The delimiter goes only between items: [x, y, z] with "," gives "x,y,z" with no trailing
		// comma, and a null item is appended as the text null.
		while (iter.hasNext()) {
			buffer.append(iter.next());
			if (iter.hasNext()) {
				buffer.append(delimiter);
			}
		}
		return buffer.toString();
	}

	/*-------------------------------------------------------*/

	/**
	 * Get the Hsps from a Blast hit
	 *
	 * @param aHit The Blast hit
	 * @return The Vector with the Hsps
	 */
	public static Vector<String> getHspVector(Hit aHit) {
		// A hit's "hsp" detail holds all HSP descriptions in one String, each introduced by '>';
		// splitting on that character gives one entry per HSP.
		Vector<String> hsps = new Vector<String>();
		// A missing detail or one that is not a String gives null instead of an empty vector, so
		// callers must test for null.
		if (aHit.getDetails("hsp") != null && aHit.getDetails("hsp") instanceof String) {

			// StringTokenizer drops empty tokens, so a leading '>' or two in a row add no blank
			// entries: ">a|b>c|d" gives ["a|b", "c|d"].
			StringTokenizer stok = new StringTokenizer((String) aHit.getDetails("hsp"), ">");
			while (stok.hasMoreTokens()) {
				hsps.add(stok.nextToken());
			}
		} else {
			return null;
		}
		return hsps;
	}

	/**
	 * Get the accessions of all Hsps of a Blast hit
	 * @param hit The Blast hit
	 * @param seperator The separator appended after each accession
	 * @return The accessions, each one followed by the separator
	 */
	public static String getAllAccessions(Hit hit, String seperator) {
		// A hit without a usable "hsp" detail gives null here, which is turned into an empty
		// string just below.
		Vector hsps = getHspVector(hit);
		String accs = "";
		if (hsps == null) {
			return accs;
		}
		for (Enumeration enumeration = hsps.elements(); enumeration.hasMoreElements();) {
			String oneDesc = (String) enumeration.nextElement();
			// Each HSP description is split on '|'; empty fields between two bars are skipped by
			// StringTokenizer, which shifts the positions counted by i.
			StringTokenizer st = new StringTokenizer(oneDesc, "|");
			int i = 0;
			// with a leading "gi" field the accession is the fourth field, otherwise the second
			int get = 1;
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// Only the first field can switch the target index, so a "gi" later in the
				// description has no effect.
				if (i == 0 && token.equalsIgnoreCase("gi")) {
					get = 3;
				}
				// For "gi|123|ref|AB1|" the tokens are gi, 123, ref, AB1, so get is 3 and "AB1"
				// plus the separator is added; for "sp|P1|X" get stays 1 and "P1" is taken.
				if (i == get) {
					accs += token + seperator;
					// Moving get far past any realistic field index stops further matches, so each
					// HSP adds at most one accession, and every accession, the last included, is
					// followed by the separator.
					get = 1000;
				}
				i++;
			}
		}
		return accs;
	}

	/*------------------------------------------------------*/
	/**
	 * Check whether the hit description contains a gi|number field
	 * @param name String with de description
	 * @return The GI number if present, otherwise null
	 */
	public static String cutId(String name) {
		String field;
		// The pattern must match the whole name; the .* on both sides let "gi|" plus a digit
		// appear anywhere, but '.' does not match line breaks, so a name containing one never
		// matches.
		Pattern patron = Pattern.compile(".*gi\\|\\d.*");
		Matcher encaja = patron.matcher(name);
		if (encaja.matches()) {
			String gi = "";
			// The regex only shows the text is present; the loop then needs a field equal to "gi",
			// ignoring case. "gi|12345|emb|X" returns "12345", while "xgi|5|a" passes the regex
			// but has no "gi" field and returns null.
			StringTokenizer st = new StringTokenizer(name, "|");
			while (st.hasMoreElements()) {
				field = st.nextToken();
				if (field.equalsIgnoreCase("gi")) {
					// The token right after the first "gi" field is returned trimmed; any later gi
					// fields are not looked at.
					gi = st.nextToken();
					return gi.trim();
				}
			}
		}
		return null;

	}

	/**
	 * Get the GO infromation in HTML form for a given set of GOs
	 * @param goVec The set of GO-IDs as vector
	 * @param aProg The main program reference
	 * @return
	 * HTML table with GO related information (amigo link, term, type, definition, GO graph link). 
	 */
	public static String getGOsInfoHtml(Vector goVec, MainProg aProg) {		
		
		String go="";
		String html="";
		
		// The access object is built from the program's connection pool; if connect fails no HTML
		// is produced and the empty string is returned.
		DBAccess aDbacces = new DBAccess(aProg.getConnectionPool());
		if (aDbacces.connect()) {		
			html = "<HTML>"
				+ "<HEAD>"
				+ "<TITLE></TITLE>"
				+ "</HEAD>"
				+ "<BODY BGCOLOR=\"#EEEEEE\" LINK=\"#0000FF\" VLINK=\"#660099\" ALINK=\"#660099\">";
			// Each element of goVec must be a String id; it gets its own 600-pixel table with a
			// link to its AmiGO page, its term name and type from GoTermAndIdHash and its
			// definition looked up through DBAccess.
			for (Enumeration enumeration = goVec.elements(); enumeration.hasMoreElements();) {
				go=(String)enumeration.nextElement();					                                								
				// The graph cell's link target is the text showDAG followed by the id, not a web
				// address.
				html+= "<table BGCOLOR=\"#FFFFFF\" border=\"1\" WIDTH=\"600\">"
					+ "<tr><td WIDTH=\"180\">ID (linked to Amigo)</td><td><b><a href=\"http://www.godatabase.org/cgi-bin/amigo/go.cgi?view=details&show_associations=direct&search_constraint=terms&depth=0&query=" + go + "\">" + go + "</a></td></tr>"
					+ "<tr><td WIDTH=\"180\">Term</td><td>" + GoTermAndIdHash.getJustGoName(go) + "</td></tr>"
					+ "<tr><td WIDTH=\"180\" >Type</td><td>" + GoTermAndIdHash.getGoType(go) + "</td></tr>"
 					+ "<tr><td WIDTH=\"180\">Definition</td><td>" + DBAccess.getGoDes(go,aProg) + "</td></tr>"
					+ "<tr><td WIDTH=\"180\" >GO Graph (DAG)</td><td><b><a href=\"showDAG" + go + "\">show</a></b></td></tr></table>"
					+ "<br>";
			
			}
			// The closing tags and the connection close are reached only on the connected path; an
			// empty goVec still gives a page with a body and no tables.
			html += "</body></html>";			
			aDbacces.close();
		}
		return html;
	}
	
	

	/**
	 * Chooses one GO id list for a sequence and renders it with getGOsInfoHtml. An annotation
	 * result, when present, decides alone, so if its lists are empty the result is the empty
	 * string even when BLAST results exist.
	 */
	public static String getGoDescriptions(LightSequence mys, MainProg aProg) {
		String html="";
		if (mys.getAnnotr()!=null) {						
			// GO-slim ids are preferred; the full "goacc" list is used only when the slim list is
			// missing or empty.
			if (mys.getAnnotr().getDetails("goslimgos") != null && ((Vector)mys.getAnnotr().getDetails("goslimgos")).size()>0) {
				html = Utilities.getGOsInfoHtml((Vector)mys.getAnnotr().getDetails("goslimgos"),aProg);
			} else {
				if (mys.getAnnotr().getDetails("goacc") != null && ((Vector)mys.getAnnotr().getDetails("goacc")).size()>0) {
					html = Utilities.getGOsInfoHtml((Vector)mys.getAnnotr().getDetails("goacc"),aProg);
				}
			}				
		} else { //Make sure is showing some info.
			// Without an annotation result the BLAST mapping GOs are used unless the "gonum"
			// detail is missing or "0"; gonum "3", for example, renders the distinct ids collected
			// by getMappingGos.
			if (mys.getBlastr()!=null && mys.getBlastr().getDetails("gonum") != null && !(mys.getBlastr().getDetails("gonum").equalsIgnoreCase("0"))) { //fall back to the mapping GOs of the Blast result
				html = getGOsInfoHtml(Utilities.getMappingGos(mys.getBlastr()),aProg);
			}
		}
		return html;
	}


	/* *************************************************************
	 * 
	 * 				ENZYME COMMISSION RELATED METHODS 
	 * 
	 * *************************************************************/
	
	public static Hashtable<String, Double> getECweights(Project p) {
		// Maps each EC code to the weight stored for it in the project settings. The codes come by
		// reflection from every NameDef field whose name starts with EC_; each field's static
		// String value is both the map key and the property name passed to PropManager.read.
		Hashtable<String, Double> ec = new Hashtable<String, Double>();
		for (Field aEC : NameDef.class.getDeclaredFields()) {
			if (aEC.getName().startsWith("EC_")) {
				// setAccessible lets the loop read fields that are not public, and get(null) reads
				// them as static fields.
				aEC.setAccessible(true);
				try {
					// A stored value that is not a number makes parseDouble throw
					// NumberFormatException, a kind of IllegalArgumentException, so it is caught
					// below: the trace is printed and only that code is left out of the map.
					ec.put((String)aEC.get(null),new Double(Double.parseDouble(PropManager.read(p,(String)aEC.get(null)))));
				} catch (IllegalArgumentException e) {				 
					e.printStackTrace();
				} catch (IllegalAccessException e) {					
					e.printStackTrace();
				}
			}
		}
		return ec;
	}

	/**
	 * Walks the same EC_ fields of NameDef as getECweights and, for each key, passes to
	 * PropManager.write the value PropManager.read returns for it, so every EC property is stored
	 * with whatever read yields.
	 */
	public static void setECweights(Project p) {		
		for (Field aEC : NameDef.class.getDeclaredFields()) {
			if (aEC.getName().startsWith("EC_")) {
				aEC.setAccessible(true);
				try {
					PropManager.write(p,(String)aEC.get(null),PropManager.read(p,(String)aEC.get(null)));
				} catch (IllegalArgumentException e) {				 
					e.printStackTrace();
				} catch (IllegalAccessException e) {					
					e.printStackTrace();
				}
			}
		}
	}

	public static void printECCodes(Hashtable<String, Double> ecValues) {
		String key;
		int i=0;
		// Prints one numbered line per entry, counting from 1, as "n: code - weight"; the
		// numbering follows the Hashtable's enumeration order, which is neither sorted nor
		// insertion order.
		for (Enumeration enumer = ecValues.keys(); enumer.hasMoreElements();) {
				key=(String)enumer.nextElement();                                
				System.out.println(++i+": " + key + " - " +ecValues.get(key));
		}
	}	

	
	
	/**
	 * Rows of [code, weight text] become map entries; only the first two columns are read, a
	 * repeated code keeps the weight of its last row, and non-numeric text throws
	 * NumberFormatException. {{"a","0.8"},{"a","1"}} gives a=1.0.
	 */
	public static Hashtable<String, Double> converECs(String[][] ecarray) {
		Hashtable<String, Double> ec = new Hashtable<String, Double>();
		for (String[] ecvalue : ecarray) {
			ec.put(ecvalue[0], Double.parseDouble(ecvalue[1]));
		}
		return ec;
	}
	
	
	/**
	 * Pairs codes and weight texts by position, eccodes[i] with ecvalues[i]; ecvalues must be at
	 * least as long as eccodes or an ArrayIndexOutOfBoundsException is thrown, and extra values
	 * are ignored.
	 */
	public static Hashtable<String, Double> converECs(String[] eccodes, String[] ecvalues) {
		Hashtable<String, Double> ec = new Hashtable<String, Double>();
		int i=0;
		for (String code : eccodes) {
			ec.put(code, Double.parseDouble(ecvalues[i]));
			i++;
		}		
		return ec;
	}
	
	
	
	/**
	 * Inverse of the String[][] overload: one row per entry, code in column 0 and Double.toString
	 * of the weight in column 1, so 1 becomes "1.0" and 0.8 stays "0.8"; rows follow the
	 * Hashtable's enumeration order.
	 */
	public static String[][] converECs(Hashtable<String, Double> ecValues) {

		String key;
		// The array is sized from the map before the loop, so each row is filled exactly once.
		String ecarray[][] = new String[ecValues.size()][2];
		int k=0;
		for (Enumeration enumer = ecValues.keys(); enumer.hasMoreElements();) {
			key=(String)enumer.nextElement();
			ecarray[k][0]=key;
			ecarray[k][1]=ecValues.get(key).toString();
			k++;
		}
		return ecarray;
	}
	
	
	
	
	/**
	 * Collects the distinct GO accessions of all hits of a BLAST result and renders them as one ";
	 * "-separated line.
	 */
	public static String getGoIds(BlastResult blastResult,MainProg aProg,boolean showGoNames) {

		
		ArrayList<String> goList = new ArrayList();
		String go="";

		OneGO goObject=null;
		Hit hit=null;
		Enumeration e2=null;
		for (Enumeration e1 = blastResult.getHits().elements(); e1.hasMoreElements();) {

			hit = (Hit) e1.nextElement();
			// A hit's "gos" detail is a Vector of OneGO objects; hits without it, or with an empty
			// one, add nothing.
			if (((Vector) hit.getDetails("gos")) != null  && ((Vector)hit.getDetails("gos")).size()>0) {
				for (e2 = (((Vector) hit.getDetails("gos"))).elements(); e2.hasMoreElements();) {

					goObject = (OneGO) e2.nextElement();
					go = goObject.getAcc();
					// Duplicates are removed on the accession, keeping first-seen order across
					// hits; with showGoNames two different ids sharing a name therefore both
					// appear.
					if (!goList.contains(go)) {
						goList.add(go);
					}
				}
			}
		}

		// When no hit has any GO the result is "-" instead of an empty string.
		if (goList.size() == 0) {
			return "-";
		}

		StringBuilder sb=new StringBuilder();
		
		for (String s : goList) {
			if (showGoNames) {
				sb.append(GoTermAndIdHash.getGoName(s)+"; ");
			} else {				
				// Without names each id is written as its type, a colon and the id, so two ids
				// with types t1 and t2 give "t1:id1; t2:id2".
				sb.append(GoTermAndIdHash.getGoType(s)+":"+s+"; ");
			}
		}		
		// Each item ends in "; ", so dropping the last two characters removes only the final
		// separator; the list is non-empty here, so the cut is always in range.
		return sb.toString().substring(0,sb.toString().length()-2);
	
	}

	
	
	public static String getEnzyme(AnnotationResult r) {
		
		StringBuffer enzymes=new StringBuffer();
		// The "enzyme" detail must be a Vector of Strings; an empty one gives "-", and [e1, e2]
		// gives "e1; e2" after the trailing separator is cut off.
		Object[] enz = ((Vector<String>)r.getDetails("enzyme")).toArray();
		if (enz.length == 0) {
			return "-";
		}
		for(Object e:enz) {
			enzymes.append((String)e+"; ");
		}
		return enzymes.toString().substring(0,enzymes.toString().length()-2);
	
	}



	public static String getGoIds(AnnotationResult annotationResult,MainProg aProg,boolean showGoNames) {
				
		Vector annotations=null;
		StringBuffer allAnnots = new StringBuffer("");
		// GO-slim ids win when that list is non-empty; otherwise "goacc" is used. Unlike the BLAST
		// overload, ids here are plain Strings and are not deduplicated.
		if (annotationResult.getDetails("goslimgos") != null && ((Vector)annotationResult.getDetails("goslimgos")).size()>0) {
			annotations=(Vector)annotationResult.getDetails("goslimgos");
		}else {
			annotations=(Vector)annotationResult.getDetails("goacc");			
		}
		Object[] annots=annotations.toArray();
		// An empty chosen list gives "-", so the substring cut below always has at least one "; "
		// to remove.
		if (annots.length==0) return "-";

		for(Object e:annots) {
			if (showGoNames) {
				allAnnots.append(GoTermAndIdHash.getGoName((String)e)+"; ");
			} else {				
				allAnnots.append(GoTermAndIdHash.getGoType((String)e)+":"+e+"; ");
			}
		}
		return allAnnots.toString().substring(0,allAnnots.length()-2);
		
	}
	
	
	/**
	 * Returns the distinct GO accessions of all hits as a raw Vector of Strings in first-seen
	 * order, empty when no hit has GO objects; getGoDescriptions feeds this into getGOsInfoHtml.
	 */
	public static Vector getMappingGos(BlastResult blastResult) {

		
		String go="";Vector gos=new Vector();
		OneGO goObject=null;
		Enumeration e2=null;
		Hit hit=null;
		for (Enumeration e1 = blastResult.getHits().elements(); e1.hasMoreElements();) {

			hit = (Hit) e1.nextElement();
			if (hit.getDetails("gos") != null) {

				if ((Vector) hit.getDetails("gos")==null) {
					return gos;
				}

				// Each element must be a OneGO; only its accession is stored, and Vector.contains
				// keeps an id that occurs in several hits at its first position only.
				for (e2 = (((Vector) hit.getDetails("gos"))).elements(); e2.hasMoreElements();) {					
					goObject = (OneGO) e2.nextElement();
					go = goObject.getAcc();
					if (!gos.contains(go)) {
						gos.add(go);
					}
				}
			}
		}
		return gos;
	
	}

	
	
	/**
	 * Get InterPro accessions (IPR) or Go mappings from a Interpro result object
	 * @param ipsr The interpro result object
	 * @param showAccs Whether to show accessions or Go mappings
	 * @param showGoNames Whether to show GO names instead of type and GO-ID
	 * @return String containing the data specified (accessions or GO mappings)
	 */
	
	public static String getInterPros(InterProScanResult ipsr,boolean showAccs, boolean showGoNames, MainProg aProg) {
		// A missing result or "interpros" detail gives "-", an empty match list "no IPS match"
		// and, in GO mode, no GO ids "no GO terms", so the three cases stay distinct in the
		// output.
		if (ipsr == null || ipsr.getDetails("interpros") == null) {
			return "-";
		}
	
		// Each match is a Vector read by position: element 0 is the InterPro accession or "noIPR",
		// and elements 4 and 5 are read as the GO and member-match Vectors.
		@SuppressWarnings("unchecked")
		Vector<Vector<Object>> matches = (Vector<Vector<Object>>) ipsr.getDetails("interpros");
		
		if(matches.size() == 0)
			return "no IPS match";
		
		Vector<Object> motifs = null;
		Vector submatches = null;
		Iterator matchIter = null;
		Enumeration results = matches.elements();		
		// The two modes share only the early returns above; each walks the same enumeration once.
		if (showAccs) {
			StringBuffer interproAcc = new StringBuffer("");
			while(results.hasMoreElements()) {
				motifs = (Vector<Object>) results.nextElement();
				if(motifs != null && motifs.size() > 0) {
					// An entry without an InterPro accession is shown by its member matches,
					// trimmed and joined with ", "; entries ["IPR1", ...] and ["noIPR", ..., [" m1
					// ", "m2"]] give "IPR1; m1, m2".
					if(((String) motifs.get(0)).equalsIgnoreCase("noIPR")) {
						submatches = (Vector) motifs.get(5);
						matchIter = submatches.iterator();
						while(matchIter.hasNext()) {
							interproAcc.append(((String)matchIter.next()).trim());
							if(matchIter.hasNext()) {
								interproAcc.append(", ");	
							}
						}
					} else {
						interproAcc.append(motifs.get(0));
					}
					// The "; " is added whenever another result follows, judged before that next
					// result is checked for null or emptiness.
					if(results.hasMoreElements()) {
						interproAcc.append("; ");
					}
				}
			}
			return interproAcc.toString();
			
		} else {
			
			String oneGo="";		
			// Holds rendered items, either names or "type:id" text, in first-seen order.
			ArrayList<String> gosList = new ArrayList();
			Enumeration gos=null;			
			while(results.hasMoreElements()) {				
				motifs = (Vector<Object>) results.nextElement();
		   		if(motifs != null) {		   			   		
		   			// Every non-null entry needs a Vector at position 4; duplicates are removed on
		   			// the rendered text, so two ids with the same name collapse into one item
		   			// here, unlike getGoIds.
		   			gos = ((Vector)motifs.get(4)).elements();		   			
		   			while (gos.hasMoreElements()) {
		   				oneGo = (String)gos.nextElement();
		   				if (showGoNames) {
		   					oneGo = GoTermAndIdHash.getGoName(oneGo);
		   					if (!gosList.contains(oneGo)) {
		   						gosList.add(oneGo);		   						
		   					}
		   				} else {		   					
		   					oneGo = GoTermAndIdHash.getGoType(oneGo)+":"+oneGo;
		   					if (!gosList.contains(oneGo)) {
		   						gosList.add(oneGo);
		   					}
		   				} 	
					}		   			 
		   		}	     
			}
			if (gosList.size()==0) {
				return ("no GO terms");
			}
			StringBuilder sb=new StringBuilder();
			for (String s : gosList) {
				sb.append(s+"; ");
			}		
			// The trailing "; " is cut; gosList is non-empty at this point, so the cut is always
			// in range.
			return sb.toString().substring(0,sb.toString().length()-2);
		}
	}
	
	
	/**
	 * Exports results from InterProScan.
	 * @param aSeq The sequence object with the interpro result 
	 * @return String containing the data in a line by match form, tab separated:
	 * sequence name and the entries 3, 0, 1 and 2 of each result, followed by a match or a GO-ID
	 */
	
	public static String exportInterPros(LightSequence aSeq) {
		
		StringBuffer interpro = new StringBuffer();			
		String tab = "\t";
		String lb ="\n";
		// A sequence without an InterProScan result or without its "interpros" detail exports
		// nothing.
		if (aSeq.getIpsr() == null || aSeq.getIpsr().getDetails("interpros") == null) {
			return interpro.toString();
		}
	

		@SuppressWarnings("unchecked")
		Vector<Vector<Object>> matches = (Vector<Vector<Object>>) aSeq.getIpsr().getDetails("interpros");
		
		if(matches.size() == 0)
			return interpro.toString();
					
		Enumeration results = matches.elements();		
		
		while(results.hasMoreElements()) {

			Vector motifs = (Vector<Object>) results.nextElement();
			//4: gos vector, 5: matches vector



			if(motifs != null && motifs.size() == 6) {
				// Only entries with exactly six elements are exported; any other size is skipped
				// without a line.
				Vector match = (Vector) motifs.get(5);
				Enumeration eumermatch = match.elements();
				
				while (eumermatch.hasMoreElements()) {
					String aMatch = (String) eumermatch.nextElement();
					// Each match string gets its own line repeating the same five leading columns.
					interpro.append(aSeq.getName()+tab+motifs.get(3)+tab+motifs.get(0)+tab+motifs.get(1)+tab+motifs.get(2)+tab+aMatch+lb);
				}
				// GO lines follow the match lines of the same entry; an entry with two matches and
				// one GO id gives three lines, the last ending in the GO id.
				Vector gos = (Vector) motifs.get(4);				
				Enumeration eumergos = gos.elements();
				while (eumergos.hasMoreElements()) {
					String oneGo = (String) eumergos.nextElement();
					interpro.append(aSeq.getName()+tab+motifs.get(3)+tab+motifs.get(0)+tab+motifs.get(1)+tab+motifs.get(2)+tab+oneGo+lb);
				}
				// With no GO ids one more line holding just the five leading columns is written,
				// even when match lines exist; two matches and no GOs give three lines, the third
				// shorter.
				if(gos.size() == 0) {
					interpro.append(aSeq.getName()+tab+motifs.get(3)+tab+motifs.get(0)+tab+motifs.get(1)+tab+motifs.get(2)+lb);
				}
	   		}	     
		}	
		return interpro.toString();
	}
	
	
	
	public static boolean isSequecneNucletide(String string) {
		
		// The text counts as nucleotide unless it contains one of these upper-case letters; the
		// test is case-sensitive, and an empty string returns true.
		if (string.contains("E") || string.contains("F") || string.contains("H") || string.contains("I") || string.contains("L") || string.contains("P") || string.contains("Q") || string.contains("U") || string.contains("Y") || string.contains("Z") || string.contains("X")) {
			return false;
		}
		return true;
		
		
	}

	

	
	/**
	 * Easter Egg
	 * @return HTML of the DorneNix egg
	 */
	public static String getegg() {
		
		// The row literals are joined into one constant string, each row ending in <br>, so every
		// call returns the same text with no work done per call.
		return	 "<html>NN8DDDNNND8D88OOOO88DDDD8DNNDD88888OOO88Z$$Z$7$$7$$$$7$$$$777777$$ZO8NDNNND8OOO8DDDNNNMMNNNMMMNDDNNNNDDDNDDDNDD8$Z???ZZOOOO8DDNMNDI:~,=I$$$77I?++==~,.7?=Z8MMMMMN8MMMMMMMMMMNMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNDDDDDDDDDDNN<br>"+
				 "DNNDDDNDNDDD88OOOZO88DDDD88ODNDDDDD88O8OOZZZZ$7777777I77$7$77777$$$$$OD88DND8OZOO8DNNNDNNNNNNNNNNND88D8DD8OOZI+++7+~=?7ZOZZZODNDDD+~?=++?II7777I?+=~:.?+~ZDMMMMMMNMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNDD88888888D8<br>"+
				 "DNNNDNDNNNDDDD888OOODDD8ND8DOO8DDDDD88Z$ZZZZ$$77IIII?I77$7$7777$777$7$8NDDNNOD88D8DDNNDNNNNNNNNNNDDOOZZ$Z7?+=~~~=~~I=+IZO88OOZ88OOZZ~+===+?IIIIII?+~: ??~ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMNNNDDD88888888DD<br>"+
				 "8DNNNDNNNNDDD8DDD888O8DDDNN888D88DDDNND8OZZOZ$7III7IIII$7I7II7I???II77$8DNDDND88DD8D8DD8DDDDDDDNDZ$I++==?=~~~~:::::~:==7OOO8DOOZZ$,:,:~~~~=?IIIIII?+,.I?.DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMDDDNNND888OO8OO88DD<br>"+
				 "8DDDNNNNNNNDNDDDDDDDD8O8DDDNOOO8888DD8DDD8O888O$7I?I?7IIII???++????II$ZO8DNNNNND8DDNDDDDDDD88DDDZ+=~~~:~~~~::,::::::::~=IIO888OZZ$~,...:~~=+??IIII+:..?~.8MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNN888DDDD88OOOO8888DN<br>"+
				 "D8DDDNNNNMNDNDD88888DD88DDDNNDOOO88O8DDD8ND88888Z$IIIII?+++==?+++?I7$O8DNMNNNNNDDO8DNNDD8D88DD$7~=~::,::,,:::,,::,,:,:~~=+7ZOODZZO?,,...~~=+??III?~:.:=~.8MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNDDOOOO8D8888888888DDN<br>"+
				 "D8D8DNNNNNNNNNDDD8D8O88DDDDDDDDOOOO88888DDDDD8DND8ZIII?+++++=+=+I7$O8DNNMNNNDDDDN8DDO88D8888Z?=~~::,,,,:,,,,,,,,,:,:,,,,:~=?7ZO8ZO8:.  .~~=?IIII?=,..?~,.8MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNDD8Z7ZZZOOZOZZ88888DDNN<br>"+
				 "DDDD8DDNNNNNNNNDDDDD8OO88D88DD8D8O88888OO888DDDDNDZI?+++=+?+?I7Z88DNNNNNNDD88OZOOZ$7ZOOD8$77+==~~==:::::,,,,,.,,,,,,,,,,,::~=I$O8ON+.....=?I$7I+=,..~?~,.DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNND8O$IIII$$$$$ZOO8DDDDNMM<br>"+
				 "8D888DDNNNNNNNNNDDDD8OO8O8888DDD8OOOO8D88OO8OO888O$II??++++?7O8DDDNNNNDDD8OOZ7?+77$$$$777II?+==+=~~~~~~::,,,,,,,,,,,,,,,,,::~=?ZZZD?.. .,??77I=:....?+:,.DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNDZOZI?+?I77$7$$ZOOODNNNMM<br>"+
				 "DDDDDDDDNNMNNNNNNDDDDDD88OOOOOODDDO8D8888D88OZZ777III?????OI$8DDDDD888O8OZ$7?+?????I$Z$$$Z7$77??++=====~::,,,,,,,,,,,.,.,,,.,:=??+?.... +I?~:,   ,+I?~:,.MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNND8OZ7+=++?I??I7$ZO88DNNMMM<br>"+
				 "88888888DNDNNNNNNMNNNNNNDDD8OOOO88DD88DD8OO$7III+?????II7$O$OD88O8ZZZ77IIIIIIIIZ8888OZZ$$7777$OZO$7?++==~::::,,..,,,..,,...,,,,~=~==. . 7I?~,. .,=+++~,. MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNND8Z$$$:~=I??7?I7$ZOO8NMMMMM<br>"+
				 "D8OOOZOOO8DDNNNMNNNNNNNNNDD8OOOOOO8D8O8OOZ$777I??+???I77$ZZ$O8OOZO$7II??IIII$DDDOO$Z777I?I??++==777I?+===~~::,,.,,..,,,.,,...,,:,~~~.  ,II?~,.  ,~++=:,..MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNDD8Z77?:~~+?I?+I7$ZO88NNMMMN<br>"+
				 "DD88D8O888D8DDDDNNNNDDD8OOZZOZ$$7$7ZODOOZ$$II?+????III$$ZZ$7Z$Z$II?+?=I7$DNDD8OODDNDDDDNDO$7????+???++++==~::,,,,...........,.,::===,..=I?=:.  ..++==:..?MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNDDO$I7+:+++++++?7ZZ88DNMMNNN<br>"+
				 "DDDDDNNDNNDNDD8DD8DD88OOZZZ$$$$777777$ZZ$7II??++??I77$7II77IIIII++?II$ZDDDO8DNMMMMMNDDNO+:?IOZOO7????+==~~~:,:,,............,.,:~==:,..~~~,......:=~:,. DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMND8O$I?~,~+++++?I7ZO8NDNNNDDD<br>"+
				 "DNNNNNNNNNDDD88DDNDDD88OOOZZ$$$$77II77$7II??????IIIII$$77????I?++?I7$ZDD88DDDMN87OZOOOO8I ..I$8OZ7?++==~~:::,:,,..............,,:==~:. .,. . .....,,,. .DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMN88Z$I?,:~=+???I77OO8DDDDDDD8<br>"+
				 "DNNNNMMNNNNDDD88DNNNN8DNDOOOZZZ77777III?II?I??????I???I?I?++===?77$$OD8DNN+=8N88NMM8OZ?Z:.. +7+~===~~~~:::::::,,..............,,:=++?..... ..  .. .....=MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMND8Z$II:+?=III+?7$ZO8DDNDD888<br>"+
				 "DDDDNNMMNNNDDDD88NNMNNNDDD8DOOZ$7$7I??I??II?+??I???++=++++==+?I77$$OD8D8Z=~~ID8888888OZ7..,~I=::~~~~:~:~:::,:,,,..............,,:=?I?,,,... .   ......,ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMND8O7II:++?I7II7IZOO88DN8888O<br>"+
				 "ZZZZZZZZ8DN88DD888NNNNNNDD88D8OZZ$7IIIIIIIII???????I?=======?77$$$O888ZI?=:::+8DDD88DN$.,?++~~~~~~::::::::::,,,,.,.........,,,,,:+?I7,,,,,.... ...,,. INMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNDDO$I+~+?I777II7$O8DDD8DD888<br>"+
				 "$$$$ZZZZ$$ZO8888888DDDDDD888O8OZZZZZ$7$$77III???++++++====+?I7$$$$ZZ$$777?~~~:.:?$$$II??+=+=~~:~:::::,,:,,,...............,,...,,=??Z?~,,:,... ...,,..8MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMND8O$II+I77$77777ZO88OO88888O<br>"+
				 "ZZ$$ZZOOOZ8D88888D8888O888888OO$ZZO$Z$Z$$7777I??++=====~~=+??77IIIOZZ$OOZZ$$77777II???+?7?++~~::::,,:::,,,,...............,,,,,,:+7+I7:.,,,,... ......8MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNDDZ$I+?77Z7777$$Z88D8D88O888<br>"+
				 "OO8DNNDDD8OOO8O88DD88NNNNDDD8OOOOZZZZ$Z$Z7$7II?++=~~~~::~~==+==?+?=$ZZZZ$$7$II77?7?$7$+?+++=~~::::::,,::,,,...............,,,,.,,=I7=+~,,.,..........,MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNN8Z7I+$Z$Z$Z$$OO88D88D88O88<br>"+
				 "8NNNDDDDDNNM888OONNDD8DNDDDDDDDDD8ZOOOZZ7IIIII??==~:::::::~==+=+??III77$$$Z$Z$$Z$777II+==+=~~:::~~~:::,,,.................,,,,,,,~I$7+=:..,.,........ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNN8Z$77ZO8OOOZO888DD88D888OO<br>"+
				 "NNDDDNNMMMNNNNDOODNN8888$O8DNN888888OZZ$7III++++==~::,:::,:~=+++++?$$$$$$$ZZ$$$7777I???+==~~~~~~==~~~~:,........... ......,,,,,,,~+IZ?+:.......... .,MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNDOZ$$OO8OO8ZOOODND8D8D888O<br>"+
				 "DDDNNMMZ$77$DDDDDDDNND88ZOO8NND8OO88O8Z$$II???++~=~:,,,,,,,,,:~~===+?77$$Z$$$$$$7II???++=+++++++==~~::,,....... . .. ......,,,,,,:++II+~,,..........NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNND8OZOD8D88888ODDDDDD88D8OO<br>"+
				 "DNMMMNDO77??7Z8DDDDDNDD8DDD8DDDOOO8DOOOZ77I?+++=~~:,,.,,::,,:::::::~=++??I7777$$777Z7IIII??++===~~~:::.............  ....,,,:,,,,::~~I?=~:::::,...DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNND8888DDDDDDD8DDDNNDDDDDD88<br>"+
				 "DNDDDDD8OZI???ZNNDDD88D888888OOOZO888ZOZZ$7?+++=~:,,.,,,,,,:,,,,:::::~===+++?++??+?+++++++++==~~~::,,,,... ...... . ......,,,,,,,,:~:~++=~=::,,.,DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNDD888DNNDDD8DDDNNDDDDDDDDD<br>"+
				 "OOZZZO888OOZZZOOOO88888DD88888OOZOOOZOOOO77??+=~~~,,,.:::,:::,,::::,,:::::~~~~~~~~~~~~~~~~~~~~::~,:,,,,.........  ........,::,,,,::::~~:~===~~ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMND8DDD8DNMNDDDDNNNNNNNNDNDD<br>"+
				 "$$$$$OOOO8DOOO88O8888D88888888OO8O8OZZOOZ7II?++==~:,.,,,,:,:,,,,,,,:::::::::~~~:::::~:~~~:~~:::::::,,,...,.. .............,,,,,,,:~:::::~~~~==?MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNDDDDNNNNNNNDNMNNNNMMMNNN<br>"+
				 "7$7$$ZOZ888OOOOOOOO888888888OOOOOOOZZZOZZ77I+++=~:,,,.,,,,,,,,,,,,,,::::::::~~:~:::~~~~~::~::::::,,,,,........  ..........,,,:,,,:::::::::~=~=?MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNDDD8DNNNNNNNNMMNNNNNNNMNN<br>"+
				 "77777$$ZZZZZOOZZZZOOOOO8888OZZZOOZZZZ$Z$$77I?++=~:,,,....,,,,,,,,,,,::~~~==~~~~=~~~~~~~::~~::::,,,................. .. ..,,,,,,:::::,,:~~~==~?MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNDDDNNNNMMNMMMMNMMMMMMNN<br>"+
				 "7777$$$Z$$$$OOZZOZZOOO8OOZZZZ$ZZ$ZZ$ZZ$$$77I?++=~::,..........,,..,,::~~=~==~~~==~~~~~~~~:~~~:~:,,,,...... ...............,,,,,,,:~:::,:::~~~=?MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMDDDNNNNMMMMMNNMMMMMMMMMM<br>"+
				 "I77$7$$$$Z$ZZZZZZOOOOOZZ$$$7777$$$Z$Z$$$77II?++=~~:,,...... ......,,,::~~~===~~=~~~=~=~~~=~~::::,,,.......... . ....,.....,,,,,::::::,::::~~~=+NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNDNNNMMMMMMMMMMMMMMMMMN<br>"+
				 "I77$77$$Z$ZZZZ$ZZOZZZ$77IIIII7777$$ZZ7777II??++==~:,,..............,,,::~~====~===~=~~~~~~~~~::::,,,,.....   ...:,........,,,,,,,::::,::~~~~~==DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNNMMMMMMMMMMMMMMMMMM<br>"+
				 "III77$7$$$$$Z$$$ZZ$7$7III?II?II77$$$$$777III??+=~~:,,,..............,,:~~==~~==~==~~::~:~~:~:::::,,,,,..........,.....,..,,,,,:,,:::,:::~~~~~~=8MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNMMMMMMMMMMMMMMMMMMMM<br>"+
				 "+??I?II7$$7777777III?????++?I?II7$$$$7777II?+++==~:,,,.......,,.,.,,.,:~~~============~:~~~~::::,,,,,,,..........,.,,,,...,,,,,,:::::~::~~~~~=~OMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNMMMMMMMMMMMMMMMMMMMM<br>"+
				 "+++??I?IIIII?I?????????????????77$$$77777II??++=~=:,,,......,,....,,.,:::~===+=+=====~~~~~~~::::,,,,,,..,......,,.,,,,,,...,,,,::::~~:~~~~~~~+~DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNMMMMMMMMMMMMMMMMMMMM<br>"+
				 "+?????IIII????????+++++++++???II77$$77777II??+++=~:,,,,,...,,,,,,,,,,:::::~==+++=======~~~~~::::,,,,,,.,,,,...,..,,,,......,,,:,::~:::~~~==~==~NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "=?+?+I??I?+???+++++++++?++++??III7$$7777III?+++=~~::,,,..,,,..,..,::::~::::~=++?+++====~~~==~::::,,,,,.,.,,..,,,,,,,,...,,..,,::,:~~:~~~=~~~==~MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNDDDDNNMMMMMMMMMMMMMMMMMMMM<br>"+
				 "+++?+???????++?++++++++++++?+?I7I77$$77IIII?+?==~~:::,,,,......,.,:::~~::,::~=+???++++=+====~~==:~:,,,,,,.,,,,,,,,,,.....,.,,,,,::~::~~~==~===+MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNDDDNMMMMMMMMMMMMMMMMMMMM<br>"+
				 "=+++??++????+++++++?++++?++???IIII77$777II???++==~~~:,,,,.....,.,,::::::,:,:+==+????+++++===~~~~~::::,:,,,:,::,,:,,....,,,.,,,::::~:~~~~=~~===7MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMMNNNDNMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "=+==+??++++++++++++++++++??I??III77$$77II???+??+==~~::::,......,,,::::::,,..:==++???I?++++====~~~:::::,:,,,,,::,,,,,,,,,,,,,,,,::::::~~===+===8MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMNMMNNNNNNMMMMMMMMMMMMMMMMMMMM<br>"+
				 "==+=++??++?+++++++++===+++???I?III$$$77I?+++??++++=~~:,,,,,......,,,:,,.....,~===+???????+=+?I=~~~~~:,,::,:::::,,,,,,...,,,,,,,:::~~~~~~~~====MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNMMMMMMMMMMMMMMMMMMMM<br>"+
				 "==++++++??++++++=+++++++++?????II7$$777I++=+??+?++=~~:,:,:.,.....,,,,........~~~====+++??++++=+=~~~:,,,,,,,,,,,.,,,,,....,,,,:,::~~~~=~~~====+MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNNMMMMMMMMMMMMMMMMMMM<br>"+
				 "++++??+??+?++++++=++++++++????II7$77I7I?==+???+++==:::,,,,...... ........  .,:::~~=====++++++===~~:::,,,.,,,,,:~:,,,..,,,,,,,::,:=~~~~~=====+ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMNMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "+++++????+++++++=+++++++?++?III777IIII??=++++++++==~::,,........ ...........,::::~~~~=====++++++=~~:,,,,.,,,,,,,,,,,...,,,,,,,,::~~~~==~===~?NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMMMMNMMMMMMMMMMMMMMMMMM<br>"+
				 "=+=++++?I?+++++++++++++++++I77$$$I++++++=++?+++++==::,,,,,.. .. .. ......:::::::::::~~~~:~~~=++++==~:,,,,.....,,,,,,,,,,,,,,::::~~~~~======+8MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNMMMMMMMMMMMMMMMM<br>"+
				 "?+?+?++?II???++=+++?++++???I7$$$$I+?+++?+??+++=====~::,,,,,.....    ..:~~:,,,,,:,,,:==~~~~:::~==~==~~:,,...,,,.,,,,,,,,:,,::,,:~~~~~========MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMMMMMMMMMMMMMMM<br>"+
				 "D=++++?I?I???+++=++++=+??II7$$777I???++++???++=~==:~~:,,,............:~:::,,,,,,,,:~::====:,.,::,,::::,,,....,,,,,,,,,,,::,::,:~~~~=~==~~~=?MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNMMMMMMMMMMMMMM<br>"+
				 "MI?++++I?I??+++=++=+++????I777777I?????+??+++=+====~~:::::,,.,....,,::,,,,,,,,.,.,,,,,~~~=~~,,::,,,,,,,,,,......,,,,,,,,,:,,:::~~~~~~==~==~DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNMMMMMMMMMMMMM<br>"+
				 "MM?????IIIII?++++++?+++?II77IIIIIII?+?++????+++=====~~:::::,,,::::::::,,,,.,,..,,,...,,,:===~~:::::,..........,,,,,,,,,,,:::::~~~~~=~~~~=++MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNDNNNMMMMMMMMMMMM<br>"+
				 "MM$??I??IIII??++++++?????IIIIII??I77III??+??+++=+=+===~~:~::::,::::~::,,,,,.,..,,..,..,,:=====~==~::.........,,,,,,,,,,,,::::~~==~==~=~~==OMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNDDDDNMMMMMMMMMMMM<br>"+
				 "MMMO??II?IIII?I?????????IIIIII?III77777$7III???++++++=~~~~:::::===~::,,,,,,,...........::=?I$$ZZ7+=~:,..........,,,,,,,,,:::~=~~~~~~~=====MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMND8DNMMMMMMMMMMMM<br>"+
				 "MMMM7II7II7IIIIII???II?II7II?IIII7777I777$$7777III?+++===~~:=I?+==~:,,,,,...,...,.....,,~O$7IZ$$7I?=~::,,....,,,,,,,,::::::~~=~~~~~~=====ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMMMMMMMMMND8DNNNMMMMMMMMM<br>"+
				 "MMMMN?IIIIIII7IIII?????I7III?II7II7777$77777$777III++++++==+I??+==~~:,,,,..............$87++I7$7I???==:,,,,,,,,,,,,,,:,:::~~~~~~~~==~~~=IMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNMNNNMMMMMNDDDNNNMMMMMMMMM<br>"+
				 "MMMMM8I?IIIIIIIIII???I777III7IIIII7I77III77IIIII?I???+?++++=++====~:::,,.,,,..... . :?$?+~:~=+++?++++=~:,,,,,,:::,:,::::::~=~~~~~~~~~~~~MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMNNMMMMMMNDDDDNMMMMMMMMM<br>"+
				 "MMMMMMM?I?7?IIIII?IIII77$77IIIIIII77I7I7777II?????++====~==~====~~~:::,,,....... ,:$+++~:,,:~====~~~===~::,:,::::::::::~~~~~=~~~~=~~~~~ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMMMMMMMNNNNDDNNMMMMMMMMM<br>"+
				 "MMMMMMMOIIIII?IIIIII?I777$77?I777777II77III77I?I??+====~~~~~~====~~:::,,,,,.....~$7~==~,,.,:~~=~::::~~=~~:::::,::::::::~~~~~~~~~~~~~~~:NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMNNNNMNNNMNDDNDMMMMMMMMM<br>"+
				 "MMMMMMMMZIII??IIIIIIIIIIII77I777$77IIIIII??????+++====~~~~~~~~~:::::,::,,,,,:=?Z?~~~~~,...::~::::,,,:::~~~~~~::::::~~~~==~~~~~~~~~~~=~ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNMNNMNNNDDDNMMMMMMMMM<br>"+
				 "MMMMMMMMMD?IIIIIII????II???7ZZ8DNZ7777IIII???+?++=======:::~::::::::::::::=+$8Z?=::~:,...,::::,,,.,,::~~::::::::::::::~==~~~~~~~~~~~=$MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNNNNMDDDDMMMMMMMMM<br>"+
				 "MMMMMMMMMMDII7IIIIII?II??+?7$ZO8888ZZ7III??I?+++==+==~~~~~~~~~:~~~~~==+??$$Z7+=~:::,......,,,,,,,..,,,::::::::::::::~=~~~~~~~~~=~=~~+MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMNNNNMNNNNNNDNMMMMMMMMM<br>"+
				 "MMMMMMMMMMMDII77IIIII?????I7$$$$ZZ$ZZ88O??I?I???++++++++==~~===+=+?III$$$7??==~~:,,......,,,,,:,,.,,,:,:::::,,::::::~=~~~~~~~~~=~~=~NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNNNMNNNNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMD$7777II???????77777$$777O88D8O$$7I7IIII??I?=?+++++III7$$77I?+===~:~:.........,,,,,,,...,,:::::,,::::~:~=~~~=~~==~=~===ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMNNNNNNMNNNNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMM87777II????II7I?III77777ZZOOO8DDD8888OOZZZZZZZZZZOZ$7I??+====+=::,..........,,,,..,..,,,,,:::,:::::~~~~~~~~~~====~=+NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNNNMNNNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMO7$7I???III7IIII??I77777ZZZOOOOOZZZZZZZ$$ZZ$7II?+++?+??+++=~:,,.........,,,,,,,,.,,,,,,,,,:,,:,::=~=~~~~~~~===~~~MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNDNNNNDNMNNNMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMM8$$77II?II777I????III7I7$$ZZZZZZ$$77777I?I+?+++???????++~:::,,,.........,,,,,:,,,,,,.,,::,,::::~~~~~~~~==~===~IDMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNNDDNDNMMNNMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMD7777777777III+???I77?II7$$$ZZZ$7$$77777I77II?II?++=~~::::,,.,,,.,,.,,,,,,,,,,:,,,,,,,,,,,:,:~~~=~~~~===~==ZMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMMMNNNDDDDDMMNNNMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMOZ$$777777III??IIIIIIII?II77777777I7I7III???++==~==~~~:,,,.,,,,..,,,,,:,,,,,,,,.,,,,,,:::~~~~=~=======~+MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNDNNNDNNMMMNMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMM$$$$$77777IIIIIIIIII???I?II???I++???+=++=++===~~~~~::::::,,,,,,,:,:,,,,,,,,,,,,,,,,:::~~==~~~=======$NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMNNDDD88DDDNMMNNMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMZZ$77777IIIIIIIIII??????II??????+?+++++==+==~~~~~::::::,::,:,,,,::::,,,,,,,,,,,,,,::~====~=====~?NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNMNNNDDDDDDDDNMMMNMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMZ$$7I$77IIIIIIII7II?????++++++=+++=+======+~=~~~~~:::::::::,,,::::,,,,.,,,:,,::::~=++===++?+7MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNDNDD88DDNMMMMNMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMM$$7I777I7III7IIIIII???+++++=+==+=+==~========~=~~~::::::::::,:::,,,,,,,,,,:,,,:~=+===+?++?OMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNNDDDD8DDDDNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMM$7777I7II7IIIIII?I?I???+?+?++++++=+++++++===~~~~~::~~::~:,,:,,,,,,,,,,,,,,::~+??+?+??IMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNDDD8888DDDNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM$777II7IIIIIIIIII??I???I??++?+?+++++=+====~~~~~~~::::::::,,,,,,.,,,,,:,:::~=?????IIOMMMMMM+::::::::MMM$::+MMMMMMMMMMMMMMMMMMMMMMMMM$:$MMMM::::::+MMMMM~::::::IMMMMM$::::::+DD888D8DDNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM7IIIIIIII77IIIIIIIII???????+?+?+++=+=====:~~~~::::::::::,,:,,,:,,,,,,,:~+?II?7OMMMMMMMMM+:::MM+:::MM$::+MMMMO+++7NMMMMM7++IMMMMZ=::+$MM:::MM+::$MM:::~OMM::+ZMM8:::8MM=:::I8DDD8DDNNMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM8II?IIII7I?II7IIIIIII???+??+++++========~~::~,,,,,,,,,:,,,,,,,,,,:,,::777NMMMMMMMMMMMMM+:::::::IMMM$::+MMI::~8O:::MM:::MM+7$MM7~::=+MMMMMM=:::MMM:::MMM:::::MM:::+MMMM7:::88888DNNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMO7I??III77IIIIIIIIIII?I+++++++++=====~~:~~:::,,,:,,,,:,:,,,,,,,,,::,8MMMMMMMMMMMMMMMMM+:::88+:::8M$::+MMMM87~::::MM=:::::+OMMM+::$MMMMMD:::=MMMM:::MMM:::::MM~::=MMMMI:::888D8DNNNMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMZ77I?IIIIIIII?III????++=+++==++=+===~~~:::::::,,,,,,,,::,,,,,:~,,MMMMMMMMMMMMMMMMMMM+:::++::::IM$::+MM:::MMM:::MM8Z$MM7::8MM+::7MMMZ:::$$$$ZMM+::::$7::::MMM+::~I7::::8DDD8DNNMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM87IIII?IIIIIIII????I?++++++========~~=~::::,,,:::::,:::,,:,:::8MMMMMMMMMMMMMMMMMMMM+::::::+$MMM$::+MMM:::=$=::NMMI::::INMMMM~:::MM::::::::+MMMMZ~:::~?MMMMMMM?::::=NNNDDDNNNMNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMI7IIIIIIIII?II??I???++++==+++======~::~::,,,::::,,:::::::::$MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNDNNNNNNNNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMZI7II7III77IIII?????+++=++??++===~~~~~::::::~~:::,,:::~,IMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNNDDNNNNNMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM77II77IIII7I?7III+++++=+??++=+====:~~::::~~~:::::::~:MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNMNNNNNMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM777777777I7II?I?++?++=+++==++====~~~~:~::~~~~::~~:IMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNNNMMMMMNMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMIII77777II7?II?+++?+=++++=+=++==~~~~~~~~~~~~~~:MMMMMMMMMMMMMMMMMM+:::::::8MMM+::MMMMMMMMMMMMMMMD::::MMMMMMMMMMMMMMMMMMMMMMMMMMMMMM=::::::::MMMMM8:MM:8MMMNN:::MMNNMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM8I777$$77IIIIII?I???+++++++=++===~~~~==~~~~=8MMMMMMMMMMMMMMMMMM?:::?DN8MMMM:::::$MMM$::::=ZMM::::::MMZ::::::MMM+::8:::~MMMMMMMMM:::=MMMOZDMMMMM$::::IMMM::::::NM:::::::8MMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNZ777777777II7?+++????+???++====~~~~~~~~:$MMMMMMMMMMMMMMMMMMMMMI::::::=MMM:::::$MM:::7$:::ZM::::::MM::=7+:::MM+:::::::IMMMMMMMM:::8MM+++++MMM:::77::=MM::::::MM+++=:::NMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMO$77777777777I??II?II?++??==~~==~~:+MMMMMMMMMMMMMMMMMMMMMMMMM8MMM+:::MMM:::MMM$:::::::::MM$::+MMM7:::::::MM+::$M$::+MMMMMMMM:::IMM:::::MM+::$MM$::+MM8:::MMMMZ:::MMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM8$777777II7II?II?I??I??+++==~~:$NMMMMMMMMMMMMMMMMMMMMMMMM:::=MMD:::MMM:::MMMD:::MMO88MMM$::+MMI::MMN:::MM+::$M$::+MMMMMMMM$:::IO8I~::MMZ::~MM~::ZMM8:::MMMI::~MMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMO$777IIII7III?I7II7++++DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM~::::~IMMMM$:::?MMM7::::~$MMM$::+MMM::::$:::MM+::$M$::+MMMMMMMMMMZ::::::ZMMMMM7::::7MMMMM~:::MM:::::::+MMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMNO$$OMMMMMMM8$$8MMMMMMMZ$$NMMMMMN888888DMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM~::::::$MMM~::::::IMMM+::::::DMMM=::::::+MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMZ+:+MM+::MM?::$MM:::NM:::MMM:::MMM:::M88MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM?:::MMM:::8MM+::$M:::MMM:::MMM:::+::::NMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM?:::~MMMM=::OMM+::$M:::MMM:::MMMMMMMM7::+MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM::::::::MMM:::8Z:::MM$::~Z?:::MMZ:::8?::~MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM$$$$$$$$$MMMMM7++$MMMMMMN?++ZMMMMMMZ7++$MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM<br>"+
				 "</html>";
	
	
	}
	



	
		
	

}
