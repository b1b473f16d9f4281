/*
 * Looks up Gene Ontology terms, returning accession, name, term type, evidence code and
 * cross-reference database, plus related identifiers. It does this through joins over the term,
 * association, gene_product, dbxref, species and gene-mapping tables. The plain DB methods bind
 * their inputs on the connection con and return either a collected Vector or Hashtable or an open
 * ResultSet for the caller to read. The methods that take a MainProg pick a route. When the
 * program uses the web service, they send fully built SQL text to getResultSetRemote at the
 * project's Webservice.url. Otherwise they open a pooled connection, run the DB variant and close
 * the connection again. The shared query templates carry a quoted %%% placeholder that each route
 * fills in its own way.
 */
package es.dornenix.prog;

import com.sun.rowset.CachedRowSetImpl;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class DBAccessMapping extends DBAccess 
{

	/**
	 * The DB route replaces the whole quoted "%%%" with a bind parameter; the WS route replaces
	 * only %%% with the escaped id, keeping the surrounding double quotes.
	 */
	private static final String getGoFromXRefKeyQuery="SELECT DISTINCT term.acc, term.name, term.term_type, e.code, x.xref_dbname "+
		"FROM term INNER JOIN association AS a ON (a.term_id = term.id)" +
		" INNER JOIN gene_product AS g ON (g.id = a.gene_product_id)" +
		" INNER JOIN dbxref AS x ON (x.id = g.dbxref_id)" +
		" LEFT OUTER JOIN evidence AS e ON (e.association_id = a.id)" +
		" WHERE x.xref_key=\"%%%\"";
		
	/**
	 * Same placeholder scheme; it links gene products to gi numbers through gene_info and
	 * gene2accession and keeps only rows whose tax_id equals the species' ncbi_taxa_id.
	 */
	private static final String getGoFromGiQuery="SELECT DISTINCT term.acc, term.name, term.term_type, e.code, x.xref_dbname "+
 "FROM term  "+
"INNER JOIN association AS a ON (a.term_id = term.id)  "+
"INNER JOIN gene_product AS g ON (g.id = a.gene_product_id)  "+
"INNER JOIN dbxref AS x ON (x.id = g.dbxref_id)  "+
"INNER JOIN gene_info as gi ON (gi.Symbol=g.symbol)  "+
"INNER JOIN gene2accession as ga ON (ga.GeneID=gi.GeneID)  "+
"INNER JOIN species AS s ON (s.id = g.species_id)  "+
"LEFT OUTER JOIN evidence AS e ON (e.association_id = a.id)  "+
"WHERE ga.tax_id=s.ncbi_taxa_id and ga.protein_gi=\"%%%\"";      

/**
 * Shared SELECT with no WHERE clause; both symbol-plus-taxon variants append their own condition
 * to it.
 */
private static final String goFromGeneProductSymbolPlusTaxaDBselect="SELECT DISTINCT "
	+"term.acc, term.name, term.term_type, e.code, x.xref_dbname FROM term INNER JOIN association AS a ON (a.term_id = term.id)"+
" INNER JOIN gene_product AS g ON (g.id = a.gene_product_id)"+
" LEFT OUTER JOIN evidence AS e ON (e.association_id = a.id)"+
" INNER JOIN dbxref AS x ON (x.id = g.dbxref_id)"+
" INNER JOIN species AS s ON (s.id = g.species_id) ";
		
	public DBAccessMapping(ConnectionPool cp)
	{
		super(cp);
	}
	
	/**
	 * Backslashes are doubled before double quotes are escaped; the reverse order would double the
	 * backslash just added for each quote. Example: a"b\ becomes a\"b\\. Null passes through as
	 * null.
	 */
	private static String quoteEscape(String s)
	{
		return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	public Vector<String> getUniProtFromGI(String gi)
	{
		Vector<String> uniProts = new Vector<String>();
		
		try
		{
			String query="select uniprot from gi2uniprot where gi=?";
			
			PreparedStatement stmt = con.prepareStatement(query);
			// The looked-up gi value carries a "g" prefix, so "123" is searched as "g123".
			stmt.setString(1, "g"+gi);
			
			ResultSet rs = stmt.executeQuery();
			
			// Collects every matching row; on an SQLException the rows read so far are returned,
			// so an empty Vector means either no match or a failure.
			while(rs.next())
			{
				uniProts.add(rs.getString("uniprot"));
			}
			rs.close();
			stmt.close();
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return uniProts;
	}
	
	public  ResultSet getProtAccessionFromGI(String gi)
	{
		ResultSet rs = null;
		// The same gi is bound to all three columns, so a match on the protein, RNA or genomic gi
		// counts.
		String query="select distinct protein_accession from gene2accession where protein_gi"
			+"=? OR RNA_nucleotide_gi=? OR genomic_nucleotide_gi=?";
			
		try
		{
			PreparedStatement stmt = con.prepareStatement(query);
			stmt.setString(1, gi);
			stmt.setString(2, gi);
			stmt.setString(3, gi);
			
			// The ResultSet and its statement stay open for the caller to read and close; null
			// comes back when preparing or executing fails, as in the other ResultSet-returning
			// methods here.
			rs = stmt.executeQuery();
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return rs;
	}
	
	public ResultSet getGoFromGeneProductSynonymKey(String id)
	{
		ResultSet rs = null;
		// Matches the id against gene product synonyms rather than the dbxref key; the dbxref
		// alias is r here because x names the synonym table.
		String query = "SELECT DISTINCT "
	+"term.acc, term.name, term.term_type, e.code, r.xref_dbname "
	+"FROM term INNER JOIN association AS a ON (a.term_id = term.id) "
	+"INNER JOIN gene_product AS g ON (g.id = a.gene_product_id) "
	+"INNER JOIN dbxref AS r ON (r.id = g.dbxref_id) "
	+"INNER JOIN gene_product_synonym AS x ON (x.gene_product_id = g.id) "
	+"LEFT OUTER JOIN evidence AS e ON (e.association_id"
	+" = a.id)"
	+" WHERE x.product_synonym=?";
			
		try
		{
			PreparedStatement stmt = con.prepareStatement(query);
			stmt.setString(1, id);
			
			rs = stmt.executeQuery();
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return rs;
	}
	
	public ResultSet getGoFromGeneProductSynonymPlusTaxa(String id, String taxa)
	{
		ResultSet rs = null;
		// Same synonym lookup as getGoFromGeneProductSynonymKey plus a species join, so only
		// products of the given NCBI taxon id are kept.
		String query = "SELECT DISTINCT "
		+"term.acc, term.name, term.term_type, e.code, r.xref_dbname "
		+"FROM term INNER JOIN association AS a ON (a.term_id = term.id) "
		+"INNER JOIN gene_product AS g ON (g.id = a.gene_product_id) "
		+"INNER JOIN species AS s ON (s.id = g.species_id) "
		+"INNER JOIN dbxref AS r ON (r.id = g.dbxref_id) "
		+"INNER JOIN gene_product_synonym AS x ON (x.gene_product_id = g.id) "
		+"LEFT OUTER JOIN evidence AS e ON (e.association_id"
		+" = a.id)"
		+" WHERE x.product_synonym=?"
		+" AND s.ncbi_taxa_id=?"
		;
			
		try
		{
			PreparedStatement stmt = con.prepareStatement(query);
			stmt.setString(1, id);
			stmt.setString(2, taxa);
			
			rs = stmt.executeQuery();
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return rs;
	}
	
	public ResultSet getGoFromGeneNameThroughXRefPlusTaxa(String id, String taxa)
	{
		ResultSet rs = null;
		// Matches the id against dbxref.xref_key, restricted to one NCBI taxon id through the
		// species join.
		String query = "SELECT DISTINCT "
	+"term.acc, term.name, term.term_type, e.code, r.xref_dbname "
	+"FROM term INNER JOIN association AS a ON (a.term_id = term.id) "
	+"INNER JOIN gene_product AS g ON (g.id = a.gene_product_id) "
	+"INNER JOIN species AS s ON (s.id = g.species_id) "
	+"INNER JOIN dbxref AS r ON (r.id = g.dbxref_id) "
	+"LEFT OUTER JOIN evidence AS e ON (e.association_id"
	+" = a.id)"
	+" WHERE r.xref_key=?"
	+" AND s.ncbi_taxa_id=?"
	;
			
		try
		{
			PreparedStatement stmt = con.prepareStatement(query);
			stmt.setString(1, id);
			stmt.setString(2, taxa);
			
			rs = stmt.executeQuery();
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return rs;
	}
	
	public ResultSet  getGoFromXRefKey(MainProg aProg,String id)
	{
		ResultSet rs = null;
		// The null check lets callers without a MainProg take the database route.
		if((aProg!=null)&&aProg.useWS())
		{
			return getGoFromXRefKeyWS(PropManager.read(aProg.getProject(),"Webservice.url"),id);
		}
		else
		{
			// If the pool yields no connection, null is returned and no query runs.
			if(connect())
			{
				rs = getGoFromXRefKeyDB(id);
				// The connection goes back to the pool right after the query, so each call takes
				// and returns its own connection.
				close();
				return rs;
			}
			
			return rs;
		}
	}
	
	/**
	 * Expects con to be opened by connect() beforehand, which the getGoFromXRefKey wrapper does.
	 */
	public ResultSet  getGoFromXRefKeyDB(String id)
	{
		// the quoted placeholder becomes a bind parameter
		String query = getGoFromXRefKeyQuery.replace("\"%%%\"", "?");
		ResultSet rs = null;
		try
		{
			PreparedStatement stmt = con.prepareStatement(query);
			stmt.setString(1, id);
			rs = stmt.executeQuery();
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return rs;
	}
	
	private ResultSet getGoFromXRefKeyWS(String wsurl,String id) 
	{
		String query = getGoFromXRefKeyQuery;
		CachedRowSetImpl rs = null;
		try 
		{
			// The remote side receives SQL text rather than a bound value, so the id is passed
			// through quoteEscape before it lands between the template's double quotes; an
			// IOException is printed and null returned.
			rs = getResultSetRemote(wsurl,query.replace("%%%", quoteEscape(id)));
		} 
		catch (IOException e) 
		{
			System.out.println("Problem in getGoFromGiWS: "+e.getMessage());
		}
		return rs;
	}
		
		
	public ResultSet  getGoFromGi(MainProg aProg,String id)
	{
		ResultSet rs = null;
		if((aProg!=null)&&(aProg.useWS()))
		{
			return getGoFromGiWS(PropManager.read(aProg.getProject(),"Webservice.url"),id);
		}
		else
		{
			if(connect())
			{
				rs = getGoFromGiDB(id);			
				close();
				return rs;
			}
			return rs;
		}
	}
	
	private ResultSet getGoFromGiDB(String id) 
	{
		ResultSet rs = null;
		try
		{
			// the quoted placeholder becomes a bind parameter
			String query = getGoFromGiQuery.replace("\"%%%\"", "?");
			PreparedStatement stmt = con.prepareStatement(query);
			stmt.setString(1, id);
			rs = stmt.executeQuery();
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.out.println(e.getMessage());
		}
		return rs;
	}
	private ResultSet  getGoFromGiWS(String wsurl,String id) 
	{
		
		CachedRowSetImpl rs = null;
		
		try 
		{
			// Fills the gi template the same way as the xref-key WS route, with the escaped id
			// between the existing quotes.
			rs = getResultSetRemote(wsurl,getGoFromGiQuery.replace("%%%", quoteEscape(id)));
		} 
		catch (IOException e) 
		{
			System.out.println("Problem in getGoFromGiWS: "+e.getMessage());
		}
		return rs;
	}
	
	
	public ResultSet  getGoFromGeneProductSymbolPlusTaxa(MainProg aProg,String id, String taxa,boolean like)
	{
		ResultSet rs = null;
		if((aProg!=null)&&aProg.useWS())
		{
			return getGoFromGeneProductSymbolPlusTaxaWS(PropManager.read(aProg.getProject(),"Webservice.url"),id,taxa,like);
		}
		else
		{
			if(connect())
			{
				rs = getGoFromGeneProductSymbolPlusTaxaDB(id,taxa,like);
				close();
				return rs;
			}
			return rs;
		}
	}
	
	public ResultSet  getGoFromGeneProductSymbolPlusTaxaDB(String id, String taxa,boolean like)
	{
		ResultSet rs = null;
		String mysqlQuery=goFromGeneProductSymbolPlusTaxaDBselect;
		String symbol;
		// With like true the symbol must match exactly; with like false it becomes a LIKE pattern
		// with a dot suffix, so id "abc" turns into "abc.%", matching "abc.1" or "abc.12".
		if(like)
		{
			mysqlQuery+=" WHERE g.symbol=? and s.ncbi_taxa_id=?";
			symbol = id;
		}
		else
		{
			mysqlQuery+=" WHERE g.symbol like ? and s.ncbi_taxa_id=?";
			symbol = id + ".%";
		}
		PreparedStatement stmt =null;
		try
		{
			
			stmt = con.prepareStatement(mysqlQuery);
			stmt.setString(1, symbol);
			stmt.setString(2, taxa);
			rs = stmt.executeQuery();
			// && binds tighter than ||, so rs is returned when it has rows or when like is false;
			// only an empty exact-match result leads to the retry below, and that retry cannot
			// recurse again because it passes false.
			if((rs != null)&&(rs.isBeforeFirst())||(!like))
			{
				return rs;
			}
			else
			{
				// The empty first statement is closed before the retry prepares its own statement.
				stmt.close();
				return rs=getGoFromGeneProductSymbolPlusTaxaDB(id,taxa,false);
			}
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.out.println(e.getMessage());
		}
		return rs;
		
	}
	
	private  ResultSet getGoFromGeneProductSymbolPlusTaxaWS(String wsurl,String id, String taxa,boolean like) 
	{	
		String mysqlQuery= goFromGeneProductSymbolPlusTaxaDBselect;
		
		if(like)
		{
			// Same two conditions as the DB variant, but the escaped id and taxon are written into
			// double-quoted literals because the remote side receives SQL text.
			mysqlQuery += " WHERE g.symbol=\"" + quoteEscape(id) +"\" and s.ncbi_taxa_id=\""+quoteEscape(taxa)+"\"";
		}
		else
		{
			mysqlQuery += " WHERE g.symbol like \"" + quoteEscape(id) +".%\" and s.ncbi_taxa_id=\""+quoteEscape(taxa)+"\"";
		}
		CachedRowSetImpl rs = null;
		try
		{
			
			
			rs = getResultSetRemote(wsurl,mysqlQuery);
			// Same decision as the DB variant: the single retry with like false happens only when
			// the exact match came back empty, and the cast matches the CachedRowSetImpl type that
			// the retry assigns from getResultSetRemote.
			if((rs != null)&&(rs.isBeforeFirst())||(!like))
			{
				return rs;
			}
			else
			{
				return rs=(CachedRowSetImpl)getGoFromGeneProductSymbolPlusTaxaWS(wsurl,id,taxa, false);
			}
			
		}
		catch(SQLException e)
		{
			System.out.println("Problem in getGoDesRemote: "+e.getMessage());
		}
		catch (IOException e) 
		{
			System.out.println("Problem in getGoDesRemote: "+e.getMessage());
		}
			
		return rs;
	}
	
	public ResultSet  getGoFromGeneProductSymbol(String id)
	{
		ResultSet rs = null;
		String query="SELECT DISTINCT "
		+"term.acc, term.name, term.term_type, e.code, x.xref_dbname "
+"FROM term INNER JOIN association AS a ON (a.term_id = term.id)"
+" INNER JOIN gene_product AS g ON (g.id = a.gene_product_id)"
+" LEFT OUTER JOIN evidence AS e ON (e.association_id = a.id)"
+" INNER JOIN dbxref AS x ON (x.id = g.dbxref_id) ";
		
			// There is no species join here, unlike the PlusTaxa variant, so matches from every
			// species are returned.
			query+="WHERE g.symbol=?";
		
			
		try
		{
			PreparedStatement stmt = con.prepareStatement(query);
			stmt.setString(1, id);
			
			rs = stmt.executeQuery();
			
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return rs;
	}
	
	
	@SuppressWarnings("unchecked")
	public Hashtable getGeneNameFromProteinAccession(String acc)
	{
		Hashtable accession = new Hashtable();
		try
		{
			PreparedStatement stmt = con.prepareStatement("SELECT DISTINCT symbol, gene_info.tax_id as species " +
					"FROM gene_info INNER JOIN gene2accession AS g ON (g.GeneID = gene_info.GeneID ) " +
					"WHERE g.protein_accession = ?");
			// The query appends ".1", so "NP_1" is searched as "NP_1.1" and rows carrying other
			// version suffixes are not matched.
			stmt.setString(1, acc+".1");
			ResultSet rs = stmt.executeQuery();
			
					
			// Maps each symbol to its tax id, and a symbol seen twice keeps the last species read;
			// Hashtable accepts no null key or value, so each row needs a non-null symbol and
			// species.
			while(rs.next())
			{
				accession.put(rs.getString("symbol"), rs.getString("species"));
			}
			rs.close();
			stmt.close();
		
		}catch(SQLException e)
		{
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return accession;
	}
	
}
