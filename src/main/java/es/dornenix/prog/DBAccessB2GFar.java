/*
 * Creates, drops and fills a table whose columns hold a name, taxon id, lineage, group id,
 * sequence count and four file sizes. connect() takes a connection from the pool and stores it in
 * con, which every other method uses, and close() hands it back, so work has to sit between those
 * two calls. A typical run calls dropTable, then createTable, then the ten-argument insertIntoDb
 * for each row. SQL errors are printed to the console and stderr rather than thrown, so callers
 * cannot tell whether a statement failed.
 */
package es.dornenix.prog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class DBAccessB2GFar 
{
	
	/**
	 * Connection Pool to dorneNix database 
	 */
	private ConnectionPool conPool = null;
	
	/**
	 * An open Connection into the dornenix database
	 */
	private Connection con = null;
	
	/**
	 * Constructs a DBAccessB2GFar object
	 */
	public DBAccessB2GFar(ConnectionPool cp)
	{
		conPool = cp;
	}
	
	/**
	 * Establishes a Connection
	 * @return true if a connection could be obtained
	 */
	public boolean connect()
	{
		// Stores the pooled connection in con, which every other method reads, so this must
		// succeed before any insert, drop or create; the result only reports whether the pool
		// returned a non-null connection.
		con = conPool.getConnection();
		if (con != null) return true;
		return false;
	}
	
	/**
	 * Closes the Connection
	 */
	public void close()
	{
		// Passes con back to the pool but leaves the field holding the same reference, so
		// connect() must be called again before further work.
		conPool.closeConnection(con);
	}
	
	/**
	 * Inserts the value into the given column of the table named by the pool's database name
	 * @param column the column to insert into
	 * @param value the value to insert
	 */
	public void insertIntoDb(String column, String value)
	{
		
		try
		{
			// The table name comes from conPool.getDBName() and the column name is spliced into
			// the SQL text, while only the value goes through a bind parameter.
			String sqlq = "INSERT INTO "+ conPool.getDBName()+" ("+column
			+") VALUES (?);";
			
			PreparedStatement stmt = con.prepareStatement(sqlq);
			try
			{
				stmt.setString(1, value);
				stmt.executeUpdate();
			}finally
			{
				// Runs in finally so the statement is closed even when executeUpdate throws; that
				// SQLException still reaches the catch below, which only prints it.
				stmt.close();
			}
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
            
	}
	
	public void insertIntoDb(String table, String name, int taxaId, String lineage , String group,
			int sequenceNumbers,String file1, String file2, String file3, String file4)
	{
		
		try
		{
			// The nine placeholders follow the column order of createTable: file1 to file4 go to
			// annotFileSize, annotFileZipSize, goslimFileSize and goslimFileZipSize, bound as
			// strings into DECIMAL columns.
			String sqlq = "INSERT INTO "+ table +" (name,taxaid,taxalinage,groupid,seqnr,"
			+"annotFileSize,annotFileZipSize,goslimFileSize,goslimFileZipSize) "
			+"VALUES (?,?,?,?,?,?,?,?,?);";
			PreparedStatement stmt = con.prepareStatement(sqlq);
			try
			{
			System.out.println("--- Intert into table("+table+"):"+name+" - "+taxaId+" - "+group+" - "+sequenceNumbers+" - "+file1+" - "+file2+" - "+file3+" - "+file4+" - "+lineage);
			
			// Single quotes in name and lineage are replaced by spaces, so "O'x" is stored as "O
			// x"; group and the file values are bound unchanged.
			stmt.setString(1, name.replace("'", " "));
			stmt.setInt(2, taxaId);
			stmt.setString(3, lineage.replace("'", " "));
			stmt.setString(4, group);
			stmt.setInt(5, sequenceNumbers);
			stmt.setString(6, file1);
			stmt.setString(7, file2);
			stmt.setString(8, file3);
			stmt.setString(9, file4);
			stmt.executeUpdate();
			}finally
			{
				stmt.close();
			}
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
            
	}
	
	public void dropTable(String name)
	{
		try
		{
			Statement stmt = con.createStatement();

			// IF EXISTS turns a missing table into a no-op instead of an error, so this can run
			// before createTable on a fresh database.
			String sqlq = "drop table if exists `"+ name +"`";
			System.out.println(sqlq);
			stmt.executeUpdate(sqlq);
			stmt.close();
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
	}
	
	public void createTable(String name)
	{
		try
		{
			Statement stmt = con.createStatement();

			// Builds the layout that the ten-argument insertIntoDb fills, with indexes on name and
			// taxaid; an existing table of the same name makes this statement fail, so dropTable
			// normally runs first.
			String sqlq = "CREATE TABLE `"+ name +"` ( "
			+ "`name` varchar(200) NOT NULL default '', "
		  + "`taxaid` int(11) NOT NULL default '0', "
		  + "`taxalinage` TEXT NOT NULL default '',  "
		  + "`groupid` varchar(16) NOT NULL default '',  "
		  + "`seqnr` int(11) NOT NULL default '0',  "
		  + "`annotFileSize` DECIMAL NOT NULL default '0', "
		  + "`annotFileZipSize` DECIMAL NOT NULL default '0', "
		  + "`goslimFileSize` DECIMAL NOT NULL default '0', "
		  + "`goslimFileZipSize` DECIMAL NOT NULL default '0', "
		  + "KEY `index name` (`name`), "
		  + "KEY `index taxaid` (`taxaid`) "
			+ ") ENGINE=MyISAM;";
			System.out.println(sqlq);
			stmt.executeUpdate(sqlq);
			stmt.close();
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
	}
	
}
