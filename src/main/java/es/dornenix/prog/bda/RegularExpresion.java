package es.dornenix.prog.bda;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cleans free-text sequence descriptions. It drops uninformative ones, strips qualifier words and
 * punctuated tokens, then turns slashes and doubled spaces into single spaces.
 */
public class RegularExpresion {

	/**
	 * Each key maps to a Vector of description Strings. The result has the same keys, each with
	 * its own new Vector, which may end up empty; the input Vectors are only read.
	 */
	public static Hashtable regExDelete(Hashtable datos) {
		Vector descripciones_validas = new Vector();
		String deletePatron = "";
		// Expresion regular para cambiar las / y los espacios dobles por un espacio
		String barraPatron = "\\s?/\\s?|\\s\\s";
		// regular expresion empleada para quitar los terminos que no sean descritos por una sola palabra.
		String patron = "\\s?[A-Z][a-z]+[A-Z]+\\s?|\\s?\\w*\\.\\w*\\s?|\\s?\\w*\\,\\w*\\s?|\\s?\\[.*\\]\\s?|\\s?\\{.*\\}\\s?|\\s?\\(\\w*\\)\\s?|'|;|\\s?[Pp]utative\\s?|\\s?[Pp]rotein\\s?-\\s?like\\s?|\\s?[Pp]rotein\\s?-\\s?related\\s?|\\s?[Cc]ontains\\s?similarity\\s?to\\s?|\\s?[Ss]imilar\\s?to\\s?|PREDICTED\\:?\\s?|[Pp]redicted\\:?\\s?";
		//Expresiones regulares
		Pattern pattern = Pattern.compile("\\s?[A-Z][a-z]+[A-Z]+\\s?|\\s?\\w*\\.\\w*\\s?|\\s?\\w*\\,\\w*\\s?|\\s?\\[.*\\]\\s?|\\s?\\{.*\\}\\s?|\\s?\\(\\w*\\)\\s?|'|;|\\s?[Pp]utative\\s?|\\s?[Pp]rotein\\s?-\\s?like\\s?|\\s?[Pp]rotein\\s?-\\s?related\\s?|\\s?[Cc]ontains\\s?similarity\\s?to\\s?|\\s?[Ss]imilar\\s?to\\s?|PREDICTED\\:?\\s?|[Pp]redicted\\:?\\s?");
		Pattern barraPattern = Pattern.compile("\\s?/\\s?|\\s\\s");

		deletePatron = ".*[Hh]ypothetical\\s?[Pp]rotein.*|.*[Uu]nnamed\\s?[Pp]rotein\\s?[Pp]roduct.*|.*[Uu]nknown.*|.*UNKNOWN.*|.*[Ee]xpressed\\s?[Pp]rotein.*";
		Pattern deletePattern = Pattern.compile(deletePatron);

		Hashtable cleanHash= new Hashtable();
		String[] cadenas;
		String tratada = new String();
		Enumeration keys=datos.keys();
		while(keys.hasMoreElements()){			
			String key=(String)keys.nextElement();

			// Eliminación de descripciones según deletePatron
			Vector str=(Vector)datos.get(key);
			for (int i = 0; i < str.size(); i++) {
				String seqname = (String) str.get(i);
				Matcher m = deletePattern.matcher(seqname);
				// matches() needs the whole string, so the surrounding .* make this a "contains"
				// test. Because . does not match line breaks, a keyword on a later line of a
				// multi-line description is not caught.
				if (!m.matches()) {
					descripciones_validas.add(seqname);
				}
			}
			
			//quitando articulos etc...
			
			for (int i = 0; i < descripciones_validas.size(); i++) {
				// Pieces are glued with no separator, so "Putative kinase" becomes "kinase", but
				// the spaces around a removed token inside a phrase are lost too.
				cadenas = pattern.split((String) descripciones_validas.get(i));
				tratada = "";
				for (String element : cadenas) {
					tratada += element;
				}

				if (tratada.length() != 0) {
					descripciones_validas.set(i, tratada);
					// More than one piece means something was removed, so the same index is
					// scanned again. Each such pass removes at least one non-space character, so
					// the rescan ends. A description matched in full splits into no pieces and is
					// removed below.
					if (cadenas.length > 1) {
						i--;
					}
				} else {
					descripciones_validas.remove(i);
					i--;
				}
				tratada = new String();
			}

			// CAMBIA LAS / POR ESPACIOS EN BLANCO Y DE PASO A LOS ESPACIOS
			// DOBLES LOS DEJA DE UNO SOLO
			for (int i = 0; i < descripciones_validas.size(); i++) {
				// Example: "kinase / phosphatase" becomes "kinase phosphatase"; a run of three
				// spaces needs two passes.
				cadenas = barraPattern.split((String)descripciones_validas.get(i));
				tratada = "";
				for (int j = 0; j < cadenas.length; j++) {
					if (j != 0)
						tratada = tratada + " " + cadenas[j];
					else
						tratada = cadenas[j];
				}
				if (tratada.length() != 0) {
					descripciones_validas.set(i, tratada);
					// Rescan until no slash or double space is left. A leading slash leaves one
					// leading space, since no pattern matches a single space.
					if (cadenas.length > 1) {
						i--;
					}
				} else {
					descripciones_validas.remove(i);
					i--;
				}
				tratada = new String();
			}
			// cleanHash keeps this Vector, so a new one must be started for the next key or every
			// key would share one list.
			cleanHash.put(key, descripciones_validas);
			descripciones_validas=new Vector();
	}
		return cleanHash;
	}



	/**
	 * Same cleaning for a single list. Unlike the Hashtable form, the pieces left by the pattern
	 * are trimmed and joined with one space.
	 */
	public static Vector regExDelete(Vector datos) {

		Vector descripciones_validas = new Vector();
		String deletePatron = "";
		// Expresion regular para cambiar las / y los espacios dobles por un
		// espacio
		String barraPatron = "\\s?/\\s?|\\s\\s";
		// regular expresion empleada para quitar los terminos que no sean
		// descritos por una sola palabra.
		String patron = "\\s?[A-Z][a-z]+[A-Z]+\\s?|\\s?\\w*\\.\\w*\\s?|\\s?\\w*\\,\\w*\\s?|\\s?\\[.*\\]\\s?|\\s?\\{.*\\}\\s?|\\s?\\(\\w*\\)\\s?|'|;|\\s?[Pp]utative\\s?|\\s?[Pp]rotein\\s?-\\s?like\\s?|\\s?[Pp]rotein\\s?-\\s?related\\s?|\\s?[Cc]ontains\\s?similarity\\s?to\\s?|\\s?[Ss]imilar\\s?to\\s?|PREDICTED\\:?\\s?|[Pp]redicted\\:?\\s?";


		
		//Expresiones regulares
		Pattern pattern = Pattern
				.compile("\\s?[A-Z][a-z]+[A-Z]+\\s?|\\s?\\w*\\.\\w*\\s?|\\s?\\w*\\,\\w*\\s?|\\s?\\[.*\\]\\s?|\\s?\\{.*\\}\\s?|\\s?\\(\\w*\\)\\s?|'|;|\\s?[Pp]utative\\s?|\\s?[Pp]rotein\\s?-\\s?like\\s?|\\s?[Pp]rotein\\s?-\\s?related\\s?|\\s?[Cc]ontains\\s?similarity\\s?to\\s?|\\s?[Ss]imilar\\s?to\\s?|PREDICTED\\:?\\s?|[Pp]redicted\\:?\\s?");
		Pattern barraPattern = Pattern.compile("\\s?/\\s?|\\s\\s");

		deletePatron = ".*[Hh]ypothetical\\s?[Pp]rotein.*|.*[Uu]nnamed\\s?[Pp]rotein\\s?[Pp]roduct.*|.*[Uu]nknown.*|.*UNKNOWN.*|.*[Ee]xpressed\\s?[Pp]rotein.*";
		Pattern deletePattern = Pattern.compile(deletePatron);

		String[] cadenas;
		String tratada = new String();

		// Eliminación de descripciones según deletePatron
		for (int i = 0; i < datos.size(); i++) {
			String seqname = (String) datos.get(i);
			Matcher m = deletePattern.matcher(seqname);
			if (!m.matches()) {
				descripciones_validas.add(seqname);
			}
		}

		//quitando articulos etc...
		
		for (int i = 0; i < descripciones_validas.size(); i++) {
			cadenas = pattern.split((String) descripciones_validas.get(i));
			tratada = "";
			for (String element : cadenas) {
				// Starting from "" puts a space before the first piece, so the joined result is
				// trimmed once more after the loop. It is empty when the split gave no pieces or
				// only blank ones.
				tratada = tratada.trim() + " " + element.trim();
			}
			tratada = tratada.trim();

			if (tratada.length() != 0) {
				descripciones_validas.set(i, tratada);
				if (cadenas.length > 1) {
					i--;
				}
			} else {
				descripciones_validas.remove(i);
				i--;
			}
			tratada = new String();
		}

		// CAMBIA LAS / POR ESPACIOS EN BLANCO Y DE PASO A LOS ESPACIOS DOBLES
		// LOS DEJA DE UNO SOLO
		for (int i = 0; i < descripciones_validas.size(); i++) {
			cadenas = barraPattern.split((String)descripciones_validas.get(i));
			tratada = "";
			for (int j = 0; j < cadenas.length; j++) {
				if (j != 0)
					tratada = tratada + " " + cadenas[j];
				else
					tratada = cadenas[j];
			}
			if (tratada.length() != 0) {
				descripciones_validas.set(i, tratada);
				if (cadenas.length > 1) {
					i--;
				}
			} else {
				descripciones_validas.remove(i);
				i--;
			}
			tratada = new String();
		}
		return descripciones_validas;
	}

	public static void loadProhibited(String string) {
		
		Vector Prohibido=new Vector();
		
		try {
			// Leer el archivo de prohibidos se debe indicar el fichero de
			// entrada
			// y su ruta.
			FileInputStream fin = new FileInputStream(string);
			BufferedReader myInput = new BufferedReader(new InputStreamReader(
					fin));

			String thisLine;
			// coges el archivo y lo cargas
			while ((thisLine = myInput.readLine()) != null) {
				Prohibido.add(thisLine);
			}
			fin.close();
		} catch (IOException e) {
			// Any read failure, including a missing file, ends the whole program with status -1.
			System.err.println("Unable to read from file");
			System.exit(-1);
		}
	}
}
