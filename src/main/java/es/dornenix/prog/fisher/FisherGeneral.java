package es.dornenix.prog.fisher;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Base thread for the Fisher's exact test, providing the selection of
 * sequence IDs
 *  
 */
public class FisherGeneral extends Thread
{
	protected MainProg aProg;

	/**
	 * Constructor
	 * @param aProg
	 */
	public FisherGeneral(MainProg aProg)
	{
		this.aProg = aProg;
	}
	
	/**
	 * Get list of annotated sequence IDs read from the given file, or of all
	 * annotated sequences if no file is given. IDs contained in the reference
	 * list are left out.
	 */
	public ArrayList getIDlist(String aFile, ArrayList refList)
	{
		String temp;
		BufferedReader br = null;
		LightSequence mys = null;
		ArrayList annotatedSeqs = new ArrayList();
		// Only sequences whose annotation holds a "goacc" detail are candidates; names are trimmed
		// so they match trimmed file lines.
		Enumeration enumeration = aProg.getProject().getSequences().elements();
		while (enumeration.hasMoreElements())
		{
			mys = (LightSequence) enumeration.nextElement();
			if (mys.getAnnotr() != null)
			{
				if (mys.getAnnotr().getDetails("goacc") != null)
					annotatedSeqs.add(mys.getName().trim());
			}
		}
		
		ArrayList idlist = new ArrayList();
		int count = 0;

		//add all seqs if no file was selected
		if (aFile == null)
		{
			// Without a file, every annotated name not in refList is returned, with no duplicate
			// check and no count printed. refList must not be null in either branch.
			for (Object aSeq:annotatedSeqs.toArray())
				if (!refList.contains(aSeq+""))
				{
					idlist.add(aSeq+"");
					count++;
				}
			return idlist;
		}

		//filter list (with refIDs) -> only unique IDs
		try
		{
			br = new BufferedReader(new FileReader(new File(aFile)));
			// Unknown names, repeats and reference IDs are skipped; each ArrayList lookup is
			// linear in the list size.
			while ((temp = br.readLine()) != null)
			{
				temp = temp.trim();
				//check if name is valid (sequence exists in database)
				//and check if name was not already added
				//and check if name is not in referenceIDs
				if (annotatedSeqs.contains(temp) && !idlist.contains(temp)
						&& !refList.contains(temp))
				{
					idlist.add(temp);
					count++;
				}
			}
			Console.println(count + " sequences selected.");
		}
		catch (IOException e)
		{
			// On a read error, the IDs collected so far are still returned.
			Console.println("Error while reading file: " + e.getMessage());
		}
		finally
		{
			try{if(br != null) br.close();} catch (IOException ioe){}
		}

		return idlist;
	}
	
}
