/*
 * Turns an InterProScan xml result into an InterProScanResult. parseFile builds a JDOM document
 * from a reader, and createIpstResult walks protein, interpro, classification and match elements
 * into nested Vectors stored under the key interpros. parseXmlFromFile chains the two for a file
 * on disk, and IprScanWS calls them on xml text it has downloaded. Open and parse errors are
 * printed to the Console and end in a null result.
 */
package es.dornenix.prog.interpro;

import es.dornenix.data.InterProScanResult;
import es.dornenix.prog.Console;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ParseIprXml {

	
	/**
	 * Parses one fixed local file, so its entries are printed through createIpstResult.
	 */
	public static void main(String[] args){
		parseXmlFromFile("/home/jdoe/Desktop/test_ips/Diatrea-Contig_9.xml");
	}
	
	/**
	 * Returns null if the file cannot be opened or its xml cannot be parsed; the reader is closed
	 * in the finally block before the result is built.
	 */
	public static InterProScanResult parseXmlFromFile(String path){
		BufferedReader br=null;
		try {
			br = new BufferedReader(new FileReader(path));
		} catch (FileNotFoundException e) {
			Console.println("Error: "+e.getMessage()); 
			return null;
		}
		Document doc;
		try {
			doc = parseFile(br);
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				Console.println("Error: "+e.getMessage());
			}
		}
		return createIpstResult(doc);
	}
	
	/**
	 * Returns null after printing the message on JDOMException or IOException, so callers must
	 * handle a null document.
	 */
	static Document parseFile(Reader xml){
		SAXBuilder builder = new SAXBuilder(); 
		Document doc=null;
		
		try {
			// Validation is off, so a declared DTD is not enforced.
			builder.setValidation(false);
			//do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    doc = builder.build(xml);
		}catch (JDOMException jde) { 			
			Console.println("Problem with parsing (JDOMException): "+jde.getMessage());
			return null;
		}
		catch (IOException ioe) {
			Console.println("Problem with parsing (IOException): "+ioe.getMessage());
			return null;
		}
		return doc;
	}

	/**
	 * Each interpro element yields one Vector of six entries in fixed order: id, name, type, the
	 * enclosing protein id, a Vector of GO ids and a Vector of match strings. Entries from all
	 * proteins go into one list under interpros; a null document or root gives null, while a
	 * document without interpro elements gives an empty list.
	 */
	public static InterProScanResult createIpstResult(Document aDocument){
		Vector gos = null;
		Vector match = null;
		Vector motifs = null;
		Vector results = new Vector();
		InterProScanResult ipsResult = null;
		
		if (aDocument != null && aDocument.getRootElement() != null){
			ipsResult=new InterProScanResult();
			Console.println("--------------------");
			Console.println("InterProScan Result:");

			ListIterator iter = aDocument.getRootElement().getChild("interpro_matches", null).getChildren("protein", null).listIterator();
			while (iter != null && iter.hasNext()){
				Element protein = (Element) iter.next();
				String proteinSeqs = protein.getAttributeValue("id"); 

				//for each interpro entry of the protein
				ListIterator iter3 = protein.getChildren("interpro",null).listIterator();
				while (iter3.hasNext()){
					motifs = new Vector();
					Element interpro = (Element) iter3.next();

					Console.println("InterProId: "+interpro.getAttributeValue("id"));
					Console.println("InterProName: "+interpro.getAttributeValue("name"));
					Console.println("InterProType: "+interpro.getAttributeValue("type"));
					motifs.add(interpro.getAttributeValue("id"));
					motifs.add(interpro.getAttributeValue("name"));
					motifs.add(interpro.getAttributeValue("type"));
					motifs.add(proteinSeqs);
					
					//iterate the goterm synonyms in the current-motivgroup
					gos = new Vector();
					ListIterator iter2 = interpro.getChildren("classification", null).listIterator();
					while (iter2.hasNext()){
						Element classification = (Element) iter2.next();
						// Only classifications whose class_type equals GO, ignoring case, add
						// their id to the GO list.
						if (classification.getAttributeValue("class_type").equalsIgnoreCase("GO")){
							Console.println("\t"+ classification.getAttributeValue("id"));
							gos.add(classification.getAttributeValue("id"));
						}
					}	
					motifs.add(gos);
					
					match = new Vector();
					ListIterator iter4 = interpro.getChildren("match", null).listIterator();
					while (iter4.hasNext()) {
						Element classification = (Element)iter4.next();
						// Formats id and database, e.g. id PF00001 with dbname PFAM becomes
						// "PF00001 (PFAM)".
						match.add(classification.getAttributeValue("id") + " "
								+ "(" + classification.getAttributeValue("dbname") + ")");
						Console.println("\tDB-Name: "+classification.getAttributeValue("dbname")+" - "+classification.getAttributeValue("id"));
					}
					motifs.add(match);
					results.add(motifs);
				}
			}
			ipsResult.setDetails("interpros", results);
		}
		return ipsResult;
	}
	
	private static void printChildren(Element rootElement){
		Iterator itera = rootElement.getChildren().iterator();
		while(itera.hasNext()){
			System.out.println(itera.next());
		}
	}
}
