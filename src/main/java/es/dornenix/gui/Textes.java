/*
 * Holds the program's information texts in a table from key to text, filled by load from a
 * class-path resource whose path comes from the Dornenix.textes property. Keys are stored and
 * looked up in lower case, so lookups ignore case. get wraps a text for display, and
 * getOriginalFormat turns each "*" into a line break. load must run before either lookup.
 */
package es.dornenix.gui;

import es.dornenix.prog.Console;
import es.dornenix.prog.PropManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p>
 * This class is responsible for loading,managing and giving the information texts of dorneNix
 * 
 */
public class Textes
{

	/**
	 * Unwrapped texts with "*" paragraph markers, keyed by lower-case ID; null before load.
	 */
	private Hashtable textes = null;

	//======================================================================================
	/**
	 * Loads texts from file
	 * 
	 * @return true if load was sucessful
	 */
	public boolean load()
	{

		// A fresh table is created on each call, so reloading drops earlier entries.
		textes = new Hashtable();
		BufferedReader br = null;
		try
		{
			// A missing resource is not an error: load still returns true, with an empty table.
			if (getClass().getResource(PropManager.read("Dornenix.textes")) != null)
			{
				br = new BufferedReader(new InputStreamReader(getClass().getResource(PropManager.read("Dornenix.textes")).openStream()));
				String temp;
				StringTokenizer st;
				String temp1;
				String temp2;
				while ((temp = br.readLine()) != null)
				{
					// StringTokenizer skips empty tokens, and only the first two tokens are used:
					// "a=b=c" stores b under key a, and "=b" stores NA under key b.
					st = new StringTokenizer(temp, "=");
					temp1 = "NA";
					temp2 = "NA";
					if (st.hasMoreTokens()) temp1 = st.nextToken();
					if (st.hasMoreTokens()) temp2 = st.nextToken();
					textes.put(temp1.toLowerCase(), temp2);
				}
			}
			return true;
		}
		catch (IOException e1)
		{
			Console.println("Error while opening file " + PropManager.read("Dornenix.textes"));
			Console.println(e1.getMessage());
			return false;
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e2)
				{
				}
			}
		}
	}

	//======================================================================================
	/**
	 * Returns texts corresponding to ID
	 * 
	 * @param s
	 *          ID
	 * @return text
	 */
	public String get(String s)
	{
		// An unknown ID reaches linebreak as null, so get returns NA.
		return linebreak((String) textes.get(s.toLowerCase()), "\n", 50);
	}
	//======================================================================================
	/**
	 * Returns texts corresponding to ID
	 * 
	 * @param s
	 *          ID
	 * @return text
	 */
	public String getOriginalFormat(String s)
	{
		return ((String) textes.get(s.toLowerCase())).replace("*", "\n");
	}


	//========================================================================================
	// "*" separates paragraphs; words are wrapped once a line exceeds linelength characters
	private String linebreak(String line, String delim, int linelength)
	{
		if ((line == "") || (line == null)) return "NA";
		// Texts shorter than linelength come back unchanged, including any "*" markers.
		if (line.length() < linelength)
		{
			return line;
		}
		else
		{
			String neu = "";
			StringTokenizer st = new StringTokenizer(line, "*");
			StringTokenizer st2;
			String line2;
			String temp2 = "";
			String temp = "";
			int linebreak = 0;
			while (st.hasMoreTokens())
			{
				line2 = st.nextToken();
				temp = "";
				temp2 = "";
				linebreak = 0;
				st2=new StringTokenizer(line2," ");
				while (st2.hasMoreTokens())
				{
					temp2 = st2.nextToken();
					// Only word lengths are summed, not spaces. Once the sum passes linelength,
					// the word starts a new line and the count restarts at 0, not at that word's
					// length. With a limit of 50, ten 6-letter words break before the ninth word.
					linebreak += temp2.length();
					if (linebreak > linelength)
					{
						temp = temp + delim + temp2 + " ";
						linebreak = 0;
					}
					else
					{
						temp = temp + temp2 + " ";
					}
				}
				// Every paragraph ends with delim, and each word keeps a trailing space.
				neu = neu + temp + delim;
			}
			return neu;
		}
	}
}
