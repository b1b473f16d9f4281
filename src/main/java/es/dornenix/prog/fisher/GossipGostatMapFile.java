package es.dornenix.prog.fisher;

import es.dornenix.prog.PropManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * main function for creating default GO map for GOSSIP analysis
 */
public class GossipGostatMapFile
{

	/**
	 * init function
	 * @param args
	 */
	public static void main(String args[])
	{
		makeDafaultGoMap();
	}

	/**
	 * writes default GO acc number map, which can
	 * be used within Gossip as go map
	 * 		format (one line per term, tab separated):
	 * 		[GO acc]	[GO name]	[parent acc]	[relationship flag] ...
	 */
	public static void makeDafaultGoMap()
	{
		int i = 0;
		boolean failed = false;
		// Output goes to a fixed path, and FileWriter overwrites an existing file there.
		File afile = new File("/home/jdoe/Desktop/default.gomap.may.10");
		BufferedWriter bw = null;
		try
		{
			bw = new BufferedWriter(new FileWriter(afile));
			Hashtable<String, Vector> hash = null;

			hash = getGossipFormatParentsList();
			System.out.print("Number of terms: " + hash.size());

			// Hashtable key order is unspecified, so term lines come out in no fixed order.
			Enumeration enumer = hash.keys();

			// **** file writing part ****
			//first header line:
			bw.write("GoStat GO Format Version 1.0\n");

			//each go acc number is written as a number without the "GO:" prefix,
			// followed by its parents
			while (enumer.hasMoreElements())
			{
				i++;
				String key = (String) enumer.nextElement();
				// Keys look like "GO:0000123&&name". The accession is cut at the first "&&",
				// stripped of "GO:" and parsed, which drops leading zeros: "GO:0000123" becomes
				// 123. A non-numeric accession throws and stops the file.
				bw.write(Integer.parseInt(key.substring(0, key.indexOf("&&")).replace("GO:", ""))
						+ "");
				//write term name 
				bw.write("\t" + key.substring(key.indexOf("&&") + 2, key.length()));

				//check for relationship type id
				Vector<String> v = hash.get(key);
				Iterator iter = v.iterator();
				while (iter.hasNext())
				{
					// Ids 1 and 2 are written with flag 1 and ids 11 and 8 with flag 0. Parents
					// with any other id are left out, so a term line may carry only a name.
					String go = (String) iter.next();
					String rel = go.substring(go.indexOf("&&") + 2, go.length());

					// relationship type ids 1 and 2
					if (rel.equalsIgnoreCase("1") || rel.equalsIgnoreCase("2"))
					{
						//write parent acc with relationship flag 1
						bw.write("\t"
								+ Integer.parseInt(go.substring(0, go.indexOf("&&")).replace("GO:", ""))
								+ "");
						bw.write("\t1");
					}
					//write parent acc with relationship flag 0 for relationship type ids 11 and 8
					else
						if (rel.equalsIgnoreCase("11") || rel.equalsIgnoreCase("8"))
						{
							bw.write("\t"
									+ Integer.parseInt(go.substring(0, go.indexOf("&&")).replace("GO:", ""))
									+ "");
							bw.write("\t0");
						}
				}
				//make new line
				bw.write("\n");
			}
			//end loop
		}
		catch (Exception e)
		{
			// Any exception, including a parse failure, ends writing; the partial file is removed.
			System.out.print("File Error!");
			e.printStackTrace();
			failed = true;
		}
		finally
		{
			if (bw != null)
			{
				try
				{
					bw.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		if (failed)
		{
			afile.delete();
			return;
		}
		System.out.print("Number of lines: " + i);
	}

	
	
	/**
	 * it returns a hash table structure containing:
	 * 	- key: from format, term and term name (hash contents is separated by "&&")
	 * 	- Vector contains list: parent&&relationship type
	 */
	private static Hashtable getGossipFormatParentsList()
	{
		String serverName = PropManager.read("Dbacces.dbhost");
		String mydatabase = PropManager.read("Dbacces.dbname");
		String urlHeader = "jdbc:mysql://";
		String url = urlHeader + serverName + "/" + mydatabase;
		String username = PropManager.read("Dbacces.dbuser"); // MySQL user name
		String password = PropManager.read("Dbacces.dbpasswd"); // MySQL password
		Hashtable hash = new Hashtable();
		Connection c = null;
		try
		{
			Class.forName("com.mysql.jdbc.Driver");
			c = DriverManager.getConnection(url, username, password);
			Statement stmt = c.createStatement();
		
			// term2_id is the child, output as term, and term1_id is its parent. Only rows where
			// both accessions start with "GO:" are read, so a term with no parent row never
			// appears.
			String query = "SELECT t1.acc as term, t1.name, t2.acc as parent, tt.relationship_type_id as rel " 
						+ "FROM term2term as tt " 
						+ "INNER JOIN term as t1 ON (tt.term2_id=t1.id) " 
						+ "INNER JOIN term as t2 ON (tt.term1_id=t2.id) "
						+ "WHERE t1.acc like 'GO:%' and t2.acc like 'GO:%'";

			ResultSet rs = stmt.executeQuery(query);

			while (rs.next())
			{
				String term = rs.getString("term");
				String name = rs.getString("name");
				String parent = rs.getString("parent");
				String rel = rs.getString("rel");

				// The key joins accession and name with "&&"; each parent and relationship pair is
				// stored once per term.
				if (!hash.containsKey(term + "&&" + name)) //if term is not in hash
				{
					Vector v = new Vector();
					v.add(parent + "&&" + rel); //then add parent with relationship
					
					hash.put(term + "&&" + name, v);
				}
				else
				//if term is in hash
				{
					Vector p = (Vector) hash.get(term + "&&" + name);
					
					if (!p.contains(parent + "&&" + rel))
					{
						p.add(parent + "&&" + rel);
					}
				} //else
			} //while
			c.close();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();

		}
		catch (SQLException e)
		{
			// On an SQL error, no partial term table is returned.
			System.out.println(e.getMessage());
			throw new RuntimeException(e);
		}
		finally
		{
			if (c != null)
			{
				try
				{
					c.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}

		return hash;
	}

}
