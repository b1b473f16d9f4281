package es.dornenix.prog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Lazily loaded static map from GO id to "type:term".
 */
public class GoTermAndIdHash {
	static String filename = "go_terms_and_ids_may10.txt";
	static Hashtable goTermsAndIds = null;

	/**
	 * Here the hash containing all GO ids and their associated terms is created.
	 * Each value holds the subontology type and the term, separated by ':'.
	 * @return the map from GO id to "type:term"
	 */
	private static Hashtable createGoTermHash() {
		Hashtable newHash = new Hashtable();
		StringTokenizer st = null ;
		BufferedReader br = null ;
		String temp = "";
		try {
			String gotermid = PropManager.read("GO.Term.Id.file");

			// The file named by GO.Term.Id.file is used when it exists. Otherwise the bundled
			// resource is loaded relative to PropManager's class.
			if (gotermid!=null && new File(gotermid).exists()) {
				br = new BufferedReader(
						new FileReader(
								new File(gotermid)
						)
				);
			} else {
				br = new BufferedReader(
						new InputStreamReader (
								PropManager.class
								.getResource(filename)
								.openStream()
						)
				);
			}

			while ((temp = br.readLine()) != null) {
				// Lines starting with "!" are skipped, as are lines with fewer than three
				// tab-separated fields.
				if (!temp.startsWith("!")) {
					st = new StringTokenizer(temp, "\t");
					if (st.hasMoreTokens()) {
						String go = st.nextToken();			//get the go acc
						if (st.hasMoreTokens()) {
							String term = st.nextToken();	//get the go term
							if (st.hasMoreTokens()) {
								String type = st.nextToken();//get the go type
								// When an id appears more than once, the first occurrence is kept.
								if (!newHash.containsKey(go)) {
									newHash.put(go, type + ":" + term);	//INSERT INTO MAP GO_ACC: GO_TYPE:GO_TERM e.g. [GO:0012345, "F:spider silk"]
								}
							} // if more
						} // if more
					} // if more
				} // if starts with
			} // while
			br.close();

			Console.println(
					newHash.size()
					+" GO-Terms loaded."
			);
		} catch (IOException e1) {Console.println("Error while creating \"GoTermAndIdHash\".");}
		return newHash;
	}

	/**
	 * @return
	 * 		The Hash containing all GO ids and their terms
	 */
	private static Hashtable<String,String> getGoTermsAndIds(){
		if(goTermsAndIds == null) {
			goTermsAndIds = createGoTermHash();
		}
		return goTermsAndIds;
	}

	/**
	 * Returns the upper-case first letter of the GO type, or "N" if the id is unknown.
	 */
	public static String getGoType(String go){
		if(getGoTermsAndIds().get(go) != null){
			return ((String) goTermsAndIds.get(go)).toUpperCase().charAt(0)+"";
		}else{
			return "N";
		}
	}

	public static String getGoName(String go) {
		if(getGoTermsAndIds().get(go)!=null){
			// Returns the whole stored value including the type prefix, e.g. "F:spider silk".
			return ((String) getGoTermsAndIds().get(go)).trim()+"";
		}else{
			return "";
		}
	}

	public static String getJustGoName(String go) {
		String name = (String) getGoTermsAndIds().get(go);
		if (name != null && name.length() > 2) {
			// Dropping two characters assumes a one-letter type followed by ':', so "F:spider
			// silk" gives "spider silk".
			return name.trim().substring(2)+"";
		} else {
			return "";
		}
	}

	/**
	 * Linear scan comparing the term case-insensitively. If several ids share a term, the first
	 * one enumerated wins.
	 */
	public static String getGoAcc(String term){
		String goacc = "";
		String goterm = "";
		Enumeration<String> enumer = getGoTermsAndIds().keys();
		do {
			if(enumer.hasMoreElements()){
				goacc = enumer.nextElement();
				goterm = (String)getGoTermsAndIds().get(goacc);
				goterm = goterm.substring( goterm.indexOf(":")+1 );
			}else{
				System.out.println(term+" not found");
				return "";
			}
		}while(!goterm.equalsIgnoreCase( term ));
		return goacc;
	}

}
