/*
 * Serves SIMAP-to-GO annotation work against a relational database, using the connection `con`
 * inherited from `DBAccess`. Lookup methods build SQL text, bind user-supplied value lists through
 * `parseValueList`, `placeholders` and `bindValues`, and return a live `ResultSet` that the caller
 * reads and must release. Worker methods share a status table: `getNextFreeMD5` picks a random
 * pending row and claims it with a named database lock via `getMD5Lock`, then `addSimapAnnotation`
 * and `setSeqStatus` record the outcome. The counting methods read GO term statistics;
 * `getRelations` and `getAllRelations` write each term's count as a fraction of its ontology
 * root's count to a file. Most failures print a warning and yield null, 0 or an empty collection
 * rather than throwing.
 */
package es.dornenix.prog;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DBAccessSimap extends DBAccess {
	
	public DBAccessSimap(ConnectionPool cp){
		super(cp);
	}
	
	/**
	 * Returns one row per distinct combination of gene symbol, cross-reference, GO accession, term
	 * type and evidence code for sequences whose checksum equals the argument; the statement is
	 * left open because the returned result set depends on it, and null is returned after an SQL
	 * error.
	 */
	public ResultSet getGOsByMd5(String md5) {
		ResultSet rs = null;
		PreparedStatement stmt;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT DISTINCT ");
			sb.append(" gene_product.symbol, dbxref.xref_key, dbxref.xref_dbname, term.acc, term.term_type, evidence.code ");
			sb.append("FROM ");
			sb.append("  gene_product ");
			sb.append("INNER JOIN");
			sb.append(" dbxref ON (gene_product.dbxref_id=dbxref.id) ");
			sb.append("INNER JOIN");
			sb.append(" gene_product_seq ON (gene_product.id=gene_product_seq.gene_product_id) ");
			sb.append("INNER JOIN");
			sb.append(" seq ON (gene_product_seq.seq_id=seq.id) ");
			sb.append("INNER JOIN");
			sb.append(" species ON (gene_product.species_id=species.id) ");
			sb.append("INNER JOIN");
			sb.append(" association ON (gene_product.id=association.gene_product_id) ");
			sb.append("INNER JOIN");
			sb.append(" evidence ON (association.id=evidence.association_id) ");
			sb.append("INNER JOIN");
			sb.append(" term ON (association.term_id=term.id) ");
			sb.append("WHERE seq.md5checksum=?");
			stmt = con.prepareStatement(sb.toString());
			stmt.setString(1, md5);
			rs = stmt.executeQuery();
		} catch (SQLException e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
			return null;
		}
		return rs;
	}
	
	
	/**
	 * Same join as `getGOsByMd5`, but also selects the checksum column so rows from several inputs
	 * can be told apart; the argument is one string holding a comma-separated, optionally quoted
	 * list that is split by `parseValueList`.
	 */
	public ResultSet getMultipleGOsByMd5(String md5s) {
		ResultSet rs = null;
		PreparedStatement stmt;
		try {
			List<String> values = parseValueList(md5s);
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT DISTINCT ");
			sb.append(" seq.md5checksum, gene_product.symbol, dbxref.xref_key, dbxref.xref_dbname, term.acc, term.term_type, evidence.code ");
			sb.append("FROM ");
			sb.append("  gene_product ");
			sb.append("INNER JOIN");
			sb.append(" dbxref ON (gene_product.dbxref_id=dbxref.id) ");
			sb.append("INNER JOIN");
			sb.append(" gene_product_seq ON (gene_product.id=gene_product_seq.gene_product_id) ");
			sb.append("INNER JOIN");
			sb.append(" seq ON (gene_product_seq.seq_id=seq.id) ");
			sb.append("INNER JOIN");
			sb.append(" species ON (gene_product.species_id=species.id) ");
			sb.append("INNER JOIN");
			sb.append(" association ON (gene_product.id=association.gene_product_id) ");
			sb.append("INNER JOIN");
			sb.append(" evidence ON (association.id=evidence.association_id) ");
			sb.append("INNER JOIN");
			sb.append(" term ON (association.term_id=term.id) ");
			// One `?` is emitted per parsed value so every checksum is bound as a parameter rather
			// than pasted into the SQL.
			sb.append("WHERE seq.md5checksum in (").append(placeholders(values.size())).append(")");
			stmt = con.prepareStatement(sb.toString());
			bindValues(stmt, values, 0);
			rs = stmt.executeQuery();
		} catch (SQLException e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
			return null;
		}
		return rs;
	}

public ResultSet getSimapMappingByMd5(String md5s) {
		PreparedStatement stmt;
		try {
			List<String> values = parseValueList(md5s);
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM simap2go_mapping ");
			sb.append("WHERE md5checksum in (").append(placeholders(values.size())).append(")");
			stmt = con.prepareStatement(sb.toString());
			bindValues(stmt, values, 0);
			return stmt.executeQuery();
		} catch (SQLException e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
			return null;
		}
	}


	/**
	 * Each parsed ID is matched against both the symbol and the xref_key columns, so the list is
	 * bound twice.
	 */
	public ResultSet getSimapMappingByID(String IDs) {
		ResultSet rs = null;
		PreparedStatement stmt;
		try {
			List<String> values = parseValueList(IDs);
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM simap2go_id_mapping ");
			sb.append("WHERE symbol in (").append(placeholders(values.size())).append(") or ");
			sb.append("xref_key in (").append(placeholders(values.size())).append(")");
			stmt = con.prepareStatement(sb.toString());
			bindValues(stmt, values, 0);
			// Second binding starts after the first n parameters; with two IDs the symbol list
			// fills positions 1 and 2 and the xref_key list fills 3 and 4.
			bindValues(stmt, values, values.size());
			rs = stmt.executeQuery();
		} catch (SQLException e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
			return null;
		}
		return rs;
	}


	/**
	 * Splits a list on commas and whitespace into values. A value starting with ' or " runs to the
	 * matching quote: a backslash takes the next character literally, a doubled quote yields one
	 * quote, and text after the closing quote up to the next comma is dropped. Unquoted values run
	 * to the next comma and are trimmed, so inner spaces stay. Example: `'a''b', c d ,"x\"y"`
	 * gives a'b, c d and x"y. Null gives an empty list, and empty unquoted entries such as ",,"
	 * produce nothing.
	 */
	private static List<String> parseValueList(String list) {
		List<String> values = new ArrayList<String>();
		if (list == null) {
			return values;
		}
		int i = 0;
		int n = list.length();
		while (i < n) {
			char c = list.charAt(i);
			if (c == ',' || Character.isWhitespace(c)) {
				i++;
				continue;
			}
			StringBuilder value = new StringBuilder();
			if (c == '\'' || c == '"') {
				i++;
				while (i < n) {
					char d = list.charAt(i++);
					// The `i < n` check makes a trailing backslash at the very end fall through
					// and be appended as an ordinary character.
					if (d == '\\' && i < n) {
						value.append(list.charAt(i++));
					} else if (d == c) {
						// A quote followed directly by the same quote character is an escaped
						// quote, not the end of the value.
						if (i < n && list.charAt(i) == c) {
							value.append(c);
							i++;
						} else {
							break;
						}
					} else {
						value.append(d);
					}
				}
				// Skips any characters after the closing quote so that junk like 'a'xyz, is still
				// read as a.
				while (i < n && list.charAt(i) != ',') {
					i++;
				}
				values.add(value.toString());
			} else {
				while (i < n && list.charAt(i) != ',') {
					value.append(list.charAt(i++));
				}
				values.add(value.toString().trim());
			}
		}
		return values;
	}

	/**
	 * Builds the comma-separated parameter markers for an IN clause: 3 gives "?,?,?" and 0 gives
	 * an empty string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * JDBC parameters are 1-based, hence the +1; `offset` lets the same list be bound again after
	 * earlier parameters.
	 */
	private static void bindValues(PreparedStatement stmt, List<String> values, int offset) throws SQLException {
		for (int i = 0; i < values.size(); i++) {
			stmt.setString(offset + i + 1, values.get(i));
		}
	}


	/**
	 * Reads one page of distinct checksums using the `limit offset,count` form; results are
	 * collected in a set, so order is not kept, and whatever was read before an error is still
	 * returned.
	 */
	public Set<String> getDistinctMD5sFromSimapGoSeqs(int offset, int limit) {
		Set<String> md5Set = new HashSet<String>();
		Statement stmt;
		try {
			stmt = con.createStatement();
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT distinct md5 from simap_goseqs limit " ).append(offset).append(",").append(limit).append(";");
			ResultSet rs = stmt.executeQuery(sb.toString());
			while(rs.next()){
				md5Set.add(rs.getString(1));
			}
			stmt.close();
			stmt=null;
		} catch (SQLException e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return md5Set;
	}


	/**
	 * Copies every checksum and length from seq into simap_goseqs. The count is read only if
	 * `execute` reports a result set as the first result; otherwise the method returns 0.
	 */
	public int populateSimapSeqLengthTable() {
		try{
			Statement s = con.createStatement();
			ResultSet r = s.execute("INSERT INTO simap_goseqs (SELECT md5checksum, seq_len from seq);") ? s.getResultSet() : null;
			if(r!=null && r.next()){
				int result = r.getInt(1);
				s.close();s=null;
				return result;
			}
			s.close();s=null;
		} catch (Exception e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return 0;
	}

	/**
	 * Total of the len column over simap_goseqs; an empty table gives an SQL NULL, which `getInt`
	 * reports as 0.
	 */
	public int getSimapGoLength() {
		int length = 0;
		try{
			Statement s = con.createStatement();
			ResultSet r = s.executeQuery("SELECT sum(len) from simap_goseqs;");
			if(r!=null && r.next()){
				length = r.getInt(1);
			}
			s.close(); s=null;
		} catch (Exception e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return length;
	}

	/**
	 * The table name is inserted into the SQL text, while the three row values are bound as
	 * parameters in the table's column order; errors are printed to standard output only.
	 */
	public void addSimapAnnotation(String annotationTable,String seqid, String acc, String score){
		try{
			PreparedStatement s = con.prepareStatement("INSERT INTO " + annotationTable + " VALUES (?,?,?);");
			s.setString(1, seqid);
			s.setString(2, acc);
			s.setString(3, score);
			s.executeUpdate();
			s.close();s=null;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	public void setSeqStatus(String status_table_name, String seqid, int status){
		try{
			// The integer status is written into the SQL as a quoted literal, e.g. status 2
			// becomes status='2'.
			PreparedStatement s = con.prepareStatement("UPDATE " + status_table_name + " SET status='" + status + "' where seqid=?;");
			s.setString(1, seqid);
			s.executeUpdate();
			s.close();s=null;
		} catch (Exception e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Picks one row at random from the first `limit` rows with status '0' and tries to lock it by
	 * its seqid. Returns {seqid, md5} when the lock is won, null when the lock is held elsewhere
	 * or an error occurs, and {"finished","finished"} when no pending row is left, so callers must
	 * tell these three outcomes apart.
	 */
	public String[] getNextFreeMD5(String status_table_name, int limit){
		try{
			String[] seqIdAndMd5 = {"",""};
			Statement s = con.createStatement();
			// Taking a random row from a limited subset lets concurrent workers usually pick
			// different rows, and the lock below settles the rest.
			ResultSet r = s.executeQuery("select seqid,md5 from (select seqid,md5 from " + status_table_name + " where status='0' limit 0, "+limit+") as temp order by rand() limit 0,1;");
			if(r!=null && r.next()){
				seqIdAndMd5[0] = r.getString("seqid");
				seqIdAndMd5[1] = r.getString("md5");
				s.close();s=null;
				if( getMD5Lock(seqIdAndMd5[0]) ){
					return seqIdAndMd5;
				}else{
					System.err.println("Could not get a LOCK for this random MD5. Try again!");
					return null;
				}
			}
			System.err.println("Could not find any sequences with status=0. Seems like we are done!");
			seqIdAndMd5[0]="finished";
			seqIdAndMd5[1]="finished";
			s.close();s=null;
			return seqIdAndMd5;
		} catch (Exception e) {
			System.err.println("Some DB problem when fetching a new random MD5: " + e.getMessage());
		}
		return null;
	}


	/**
	 * Uses the database's named-lock function with a zero timeout, so it returns immediately: true
	 * only if this session obtained the lock named "simap2go_" plus the argument, false if another
	 * session holds it or on error.
	 */
	public boolean getMD5Lock(String md5){
		boolean lock = false;
		try{
			PreparedStatement s = con.prepareStatement("SELECT GET_LOCK(?,0);");
			s.setString(1, "simap2go_" + md5);
			ResultSet r = s.executeQuery();
			if(r!=null && r.next()){
				lock = r.getBoolean(1);
			}
			s.close();s=null;
		} catch (Exception e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return lock;
	}

	/**
	 * Counts the annotations first to size the array, then fills it; a count of zero or any error
	 * (including more rows appearing between the two queries) returns null.
	 */
	public int[] getSimap2GOAnnots(String annotationTable, int seqId){
		int i=0;
		int numberOfAnnotations = countSimap2GOAnnots(annotationTable,seqId);
		if(numberOfAnnotations>0){
			int[] annots = new int[numberOfAnnotations];
			try{
				Statement s = con.createStatement();
				ResultSet r = s.executeQuery("select go from " + annotationTable + " where seqid='" + seqId + "';");
				while(r!=null && r.next()){
					if(annots.length>0){
						// GO accessions are stored as "GO:" plus digits; dropping the first three
						// characters and parsing gives the number, e.g. "GO:0005575" becomes 5575.
						annots[i++] = Integer.parseInt(r.getString("go").substring(3));
					}else{
						break;
					}
				}
				s.close();s=null;
				return annots;
			} catch (Exception e) {
				Console.println("Warning: Database connection was interrupted. Please try again.");
				System.err.println(e.getMessage());
			}
		}
		return null;
	}

	  /**
	   * Same decoding as `getSimap2GOAnnots` but into a growing list, so no prior count is needed;
	   * an empty list means no rows or an error.
	   */
	  public List<Integer> getSimap2GOAnnotsArray(String annotationTable, int seqId){
	    List<Integer> result = new ArrayList<Integer>();
	    try{
	      Statement s = con.createStatement();
	      ResultSet r = s.executeQuery("select go from " + annotationTable + " where seqid='" + seqId + "';");
	      while(r!=null && r.next()){
	            result.add(Integer.parseInt(r.getString("go").substring(3)));
	      }
	      s.close();s=null;
	    } catch (Exception e) {
	      Console.println("Warning: Database connection was interrupted. Please try again.");
	      System.err.println(e.getMessage());
	    }
	    return result;
	  }

	  /**
	   * Fetches GO numbers for several sequence ids in one query and groups them into one list per
	   * id.
	   */
	  public ArrayList<ArrayList<Integer>> getSimap2GOAnnotsArrayMulti(String annotationTable, int[] seqs){
	    ArrayList<ArrayList<Integer>> clusterSeqs = new ArrayList();
	    ArrayList<String> res = new ArrayList();
	    for (int x: seqs)
	    {
	      // Each id is wrapped in double quotes for the IN clause.
	      res.add("\""+ x +"\"");
	    }
	    String seqList = Utilities.join(res, ",");
	    try{
	      Statement s = con.createStatement();
	      ResultSet r = s.executeQuery("select seqid,go from " + annotationTable + " where seqid in ("+seqList+");");
	      int seqId = 0;
	      int lastSeqId = 0;
	      int go = 0;
	      ArrayList<Integer> annots = new ArrayList<Integer>();
	      // a new list is started whenever the seqid changes; the previous one is stored
	      while(r!=null && r.next()){
	                   seqId = r.getInt("seqid");
	                   go = Integer.parseInt(r.getString("go").substring(3));
	                   // Grouping depends on rows for one seqid arriving consecutively. Rows
	                   // (5,GO:1), (5,GO:2), (7,GO:3) give [[1,2],[3]]; ids with no rows get no
	                   // list, so list positions need not match positions in `seqs`.
	                   if(seqId==lastSeqId || annots.isEmpty()){
	                     annots.add(go);
	                   }else{
	                     clusterSeqs.add((ArrayList<Integer>) annots.clone());
	                     annots = new ArrayList<Integer>();
	                     annots.add(go);
	                   }
	                   lastSeqId=seqId;
	                   }
	      // Stores the last group, which the loop only closes when a different seqid follows.
	      if(!annots.isEmpty()){
	        clusterSeqs.add(annots);
	      }
	      s.close();s=null;
	    } catch (Exception e) {
	      Console.println("Warning: Database connection was interrupted. Please try again.");
	      System.err.println(e.getMessage());
	    }
	    return clusterSeqs;
	  }


	/**
	 * Number of annotation rows for one sequence, used by `getSimap2GOAnnots` to size its array; 0
	 * on error.
	 */
	public int countSimap2GOAnnots(String annotationTable, int seqId){
		int count=0;
		try{
			Statement s = con.createStatement();
			ResultSet r = s.executeQuery("select count(*) as count from " + annotationTable + " where seqid='" + seqId + "';");
			if(r!=null && r.next()){
				count = r.getInt("count");
			}
			s.close();s=null;
		} catch (Exception e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return count;
	}
	
	//writes each GO term's gene product count relative to its ontology root
	public void getRelations(){
		// 0003674 MF root
		// 0005575 CC root
		// 0008150 BP root
		int mf = getGeneProductCount("GO:0003674");
		// These three root counts are the denominators for every term of the matching ontology.
		int cc = getGeneProductCount("GO:0005575");
		int bp = getGeneProductCount("GO:0008150");
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(
					  new OutputStreamWriter(new FileOutputStream("/home/users/someuser/Desktop/gorelations.txt")));
			Statement s = con.createStatement();
			ResultSet r = s.executeQuery("select acc, term_type from term;");
			while(r!=null && r.next()){
				int count = getGeneProductCount(r.getString("acc"));
				int all = 0;
				if(r.getString("term_type").equalsIgnoreCase("molecular_function")){
					all=mf;
				}else if(r.getString("term_type").equalsIgnoreCase("cellular_component")){
					all=cc;
				}else if(r.getString("term_type").equalsIgnoreCase("biological_process")){
					all=bp;
				}
				// if there is no GO:000xxxx ignore this term
				if(r.getString("acc").indexOf("GO:")!=-1){
					// Each line is the accession, a tab and count divided by the root count, e.g.
					// 50 of 1000 gives 0.05; a term type matching none of the three leaves the
					// denominator 0.
					bw.write(r.getString("acc")+"\t"+(((double)count)/((double)all)));
					bw.newLine();
				}
			}
			s.close();s=null;
			bw.close();
		} catch (Exception e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		} finally {
			// Runs after the explicit close as well, so the writer is also released when the loop
			// fails.
			Utilities.close(bw);
		}
		System.out.println("FINISHED");
	}
	
	
	//writes each GO term's gene product count (including descendants) relative to its ontology root
	public void getAllRelations(){
		// 0003674 MF root
		// 0005575 CC root
		// 0008150 BP root
		int mf = getGeneProductCountAll("GO:0003674");
		// Root counts here include gene products annotated to any descendant, matching the
		// per-term counts from `getGeneProductCountAll`.
		int cc = getGeneProductCountAll("GO:0005575");
		int bp = getGeneProductCountAll("GO:0008150");
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(
					  new OutputStreamWriter(new FileOutputStream("/home/users/someuser/Desktop/goAllRelations.txt")));
			Statement s = con.createStatement();
			ResultSet r = s.executeQuery("select acc, term_type from term;");
			while(r!=null && r.next()){
				int count = getGeneProductCountAll(r.getString("acc"));
				int all = 0;
				if(r.getString("term_type").equalsIgnoreCase("molecular_function")){
					all=mf;
				}else if(r.getString("term_type").equalsIgnoreCase("cellular_component")){
					all=cc;
				}else if(r.getString("term_type").equalsIgnoreCase("biological_process")){
					all=bp;
				}
				// if there is no GO:000xxxx ignore this term
				if(r.getString("acc").indexOf("GO:")!=-1){
					bw.write(r.getString("acc")+"\t"+(((double)count)/((double)all)));
					bw.newLine();
				}
			}
			s.close();s=null;
			bw.close();
		} catch (Exception e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		} finally {
			Utilities.close(bw);
		}
		System.out.println("FINISHED");
	}

	
	/**
	 * Sums the stored product_count values for one accession; no matching row yields SQL NULL,
	 * read as 0.
	 */
	public int getGeneProductCount(String acc) {
		try{
			PreparedStatement s = con.prepareStatement("select sum(product_count) as count from gene_product_count INNER JOIN term ON (term.id=gene_product_count.term_id) where term.acc=?;");
			s.setString(1, acc);
			ResultSet r = s.executeQuery();
			int count = 0;
			if(r!=null && r.next()){
				count = r.getInt("count");
			}
			s.close();s=null;
			return count;
		} catch (Exception e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return 0;
	}
	
	
	/**
	 * Follows graph_path from the term (term1) to each term below it (term2), then counts distinct
	 * gene products associated with any of those, so a product reached through several paths
	 * counts once.
	 */
	public int getGeneProductCountAll(String acc) {
		try{
			PreparedStatement s = con.prepareStatement("SELECT count(distinct gene_product.id) as count FROM term  INNER JOIN " +
					"graph_path ON (term.id=graph_path.term1_id) INNER JOIN association ON " +
					"(graph_path.term2_id=association.term_id) INNER JOIN gene_product ON " +
					"(association.gene_product_id=gene_product.id) WHERE term.acc =?;");
			s.setString(1, acc);
			ResultSet r = s.executeQuery();
			int count = 0;
			if(r!=null && r.next()){
				count = r.getInt("count");
			}
			s.close();s=null;
			return count;
		} catch (Exception e) {
			Console.println("Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return 0;
	}
	
}
