/*
 * Reads text mapping files, from a classpath resource, a file path or an open reader, into one
 * Hashtable of string keys to Vector lists that the instance keeps. Only lines that do not start
 * with "!" and contain both ">" and ";" are read. The text before the first ">" is the source
 * identifier, and the text after the first ";" is a GO term. parse keys the table by GO term and
 * collects EC entries, while parseLeftToRight keys it by an identifier with a chosen prefix and
 * collects GO terms. Every call adds to the same table, so a separate mapping needs a new
 * instance.
 */
package es.dornenix.prog.data;

import es.dornenix.prog.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class parses files with mapping information for annotation. 
 * Writes to a hashtable.
 */
public class GoMappingParser {

	/** Hashtable with the mapping */
	private Hashtable<String, Vector<String>> hash = null;
	/**
	 * Association count from the latest parseLeftToRight(BufferedReader) call; the File and
	 * resource overloads read it right after that call to log the total.
	 */
	private int counts;


	/**
	 * Constructor 
	 */
	public GoMappingParser() {
		hash = new Hashtable<String, Vector<String>>();
	}


	/**
	 * Class.getResource resolves the name relative to this class's package, or from the classpath
	 * root when it starts with "/". On an IOException this returns null instead of the table,
	 * which still holds whatever earlier calls added.
	 */
	public Hashtable<String, Vector<String>> parseFromJar(String name, String type) {
		try {
			BufferedReader br = new BufferedReader( new InputStreamReader( GoMappingParser.class.getResource(name).openStream()) );
			try { return parse(br,name,type); } finally { br.close(); }
		} catch (IOException e1) {
			Console.println("Error while executing \"GoMappingParser\" for resource "+name+" of type "+type+".");
			System.out.println("Error while executing \"GoMappingParser\" for resource "+name+" of type "+type+".");
			return null;
		}
	}

	/**
	 * Parses a file.
	 * @param file
	 * @return
	 */
	public Hashtable<String, Vector<String>> parseFromFile(String file, String type) {
		// Same flow as parseFromJar but for a filesystem path, with null on an IOException.
		try {
			BufferedReader br = new BufferedReader( new FileReader( new File(file) ) );
			try { return parse(br,file,type); } finally { br.close(); }
		} catch (IOException e1) {
			Console.println("Error while executing \"GoMappingParser\" for resource "+file+" of type "+type+".");
			System.out.println("Error while executing \"GoMappingParser\" for resource "+file+" of type "+type+".");
			return null;
		}
	}

	public Hashtable<String, Vector<String>> parse(BufferedReader br, String name, String type) throws IOException {
		int i = 0;

		String temp ="";
		String go ="";
		String ec ="";
		Vector<String> ecs = null;
		
		// reading file
		while ((temp = br.readLine()) != null) {
			// Lines starting with "!" are skipped as headers or comments; the others need both
			// separators, because the two splits below index into them.
			if(	((!temp.startsWith("!"))&&(temp.contains(">") && (temp.contains(";") )))	){
				ec = temp.split(">")[0].trim();
				go = temp.split(";")[1].trim();
				if(ec.length()>0 && ec.contains("EC:") && go.length()>0 && go.contains("GO:") ){
					// i counts every accepted line, including those whose EC is already listed for
					// the term, so the logged total can exceed the number of stored pairs.
					i++;
					ecs = null;
					if(hash.containsKey(go))
						ecs = hash.get(go);
					else{
						ecs = new Vector<String>();
						hash.put(go, ecs);
					}
					// Keeps each term's EC list free of repeats, in first-seen order.
					if(!ecs.contains(ec))
						ecs.add(ec);
				}
			}
		}

		Console.println("Hash for resource "+ name +" of type "+type+" created. " + i + " associations loaded.");

		return hash;
	}


	/**
	 * Unlike parseFromJar, both parseLeftToRight wrappers return the table even after an
	 * IOException, with whatever lines were read before it.
	 */
	public Hashtable<String, Vector<String>> parseLeftToRight(File aFile, String type, String typeId) {
		try {
			BufferedReader br = new BufferedReader( new FileReader( aFile ) );

			try { parseLeftToRight(br,type, typeId); } finally { br.close(); }


			Console.println("Hash for resource "+ aFile.getPath() +" of type "+type+" created. " + counts + " associations loaded.");
			System.out.println("Hash for resource "+ aFile.getPath() +" of type "+type+" created. " + counts + " associations loaded.");

		} catch (IOException e1) {
			Console.println("Error while executing \"GoMappingParser\" for resource "+aFile.getPath()+" of type "+type+".");
			System.out.println("Error while executing \"GoMappingParser\" for resource "+aFile.getPath()+" of type "+type+".");
		}
		return hash;
	}

	public Hashtable<String, Vector<String>> parseLeftToRight(String name, String type, String typeId) {
		try {
			BufferedReader br = new BufferedReader( new InputStreamReader( GoMappingParser.class.getResource(name).openStream()) );

			try { parseLeftToRight(br,type, typeId); } finally { br.close(); }


			Console.println("Hash for resource "+ name +" of type "+type+" created. " + counts + " associations loaded.");
			System.out.println("Hash for resource "+ name +" of type "+type+" created. " + counts + " associations loaded.");

		} catch (IOException e1) {
			Console.println("Error while executing \"GoMappingParser\" for resource "+name+" of type "+type+".");
			System.out.println("Error while executing \"GoMappingParser\" for resource "+name+" of type "+type+".");
		}
		return hash;
	}
	
	public Hashtable<String, Vector<String>> parseLeftToRight(BufferedReader br, String type, String typeId) throws IOException {
		int i = 0;

		String temp ="";
		String go ="";
		String id ="";
		Vector<String> gos = null;
		
		// reading file
		while ((temp = br.readLine()) != null) {
			if	(	((!temp.startsWith("!")) && (temp.contains(">") && (temp.contains(";") )))	){
				id = temp.split(">")[0].trim();
				go = temp.split(";")[1].trim();
				// The prefix test appends ":" to typeId, so typeId "KEGG" accepts identifiers
				// containing "KEGG:".
				if(id.length()>0 && id.contains(typeId+":") && go.length()>0 && go.contains("GO:") ){
					// Removes every occurrence of the prefix and keeps the first space-separated
					// token, so "KEGG:K00001 alcohol dehydrogenase" becomes the key "K00001".
					id = id.replace(typeId+":", "").split(" ")[0].trim();
					i++;
					gos = null;
					if(hash.containsKey(id))
						gos = hash.get(id);
					else{
						gos = new Vector<String>();
						hash.put(id, gos);
					}
					if(!gos.contains(go))
						gos.add(go);
				}
			}
		}

		// Kept in the field because this overload returns the table, and the wrappers need the
		// count for their log line.
		counts = i;
		return hash;
	}


}
