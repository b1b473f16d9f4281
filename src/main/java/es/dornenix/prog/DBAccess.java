/*
 * Looks up GO terms, their definitions, ancestor graphs, shared ancestors and path distances.
 * Queries go either straight to the database over JDBC or to a remote web service that runs the
 * SQL text and returns a serialized row set. Each lookup has a static entry point taking a
 * MainProg. When useWS() is true it reads Webservice.url from the project properties and calls the
 * *WS method. Otherwise it builds a DBAccess from the program's connection pool, calls connect(),
 * runs the *DB instance method and then close(). Failures are printed and turned into a default
 * result ("", "NA", empty collections or 100000) instead of being thrown.
 */
package es.dornenix.prog;

import com.sun.rowset.CachedRowSetImpl;

import es.dornenix.data.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axiom.attachments.utils.DataHandlerUtils;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.OMText;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;

/**
 * Each instance wraps one JDBC connection. The *DB instance methods use con directly without
 * checking it, so the caller must first succeed with connect() or hand over a connection through
 * forceOverwriteConnection().
 */
public class DBAccess {

	/**
	 * When null, the only way to get a connection is forceOverwriteConnection().
	 */
	private ConnectionPool conPool = null;
	/**
	 * Shared by every instance query method. It is replaced on each pooled connect().
	 */
	protected Connection con = null;

	/**
	 * getGraph compares its type argument to these keys ignoring case, so "ACC" also selects
	 * getGraphSql.
	 */
	public static final String GRAPHTYPE_ACC = "acc";
	public static final String GRAPHTYPE_ISA = "isaandpartof";

	// JNDI prefix of the data source name sent to the web service
	private static String wsurl = "java:comp/env/jdbc/";

	// data source name sent to the web service, built from the active profile
	private static String WSDBDEF = "";

	// packages whose classes make up a serialized row set and its column values
	private static final String[] ROWSET_PACKAGES = { "java.lang", "java.util",
			"java.math", "java.sql", "javax.sql", "javax.sql.rowset",
			"javax.sql.rowset.serial", "javax.sql.rowset.spi", "com.sun.rowset",
			"com.sun.rowset.internal", "com.sun.rowset.providers" };

	/**
	 * '%%%' marks where the value goes. The local methods replace the quoted token '%%%' with a
	 * bare ? parameter. The remote methods replace only %%%, so the quotes stay around the escaped
	 * value; for example GO:0008150 becomes WHERE p.acc = 'GO:0008150'.
	 */
	private static final String getGODescSql = "SELECT term_definition.term_definition FROM term_definition INNER JOIN term AS p ON (p.id = term_definition.term_id ) WHERE p.acc = '%%%'";
	public static final String getGONameSql = "SELECT name FROM term WHERE acc='%%%'";

	/**
	 * Callers read only the release_name column of the first row.
	 */
	public static final String getGOVersion = "SELECT * FROM instance_data;";

	// build the graph (topology) for a given acc from table graph_path
	public static final String getGraphSql = "SELECT p.name AS son, p.acc AS sonacc, x.name AS father, x.acc AS fatheracc, "
			+ "s.relationship_type_id AS relation, graph_path.distance AS dist "
			+ "FROM graph_path "
			+ "INNER JOIN term AS t ON (t.id = graph_path.term2_id ) "
			+ "INNER JOIN term AS p ON (p.id = graph_path.term1_id) "
			+ "INNER JOIN term2term AS s ON (p.id = s.term2_id) " 
			+ "INNER JOIN term AS x ON (x.id = s.term1_id) "
			+ "WHERE t.acc = '%%%';";

	/**
	 * Same columns as getGraphSql, but the start terms are reached through gene products with the
	 * given symbol. A symbol associated with several terms returns the graph rows of each of those
	 * terms.
	 */
	public static final String getGraphSymbolSql = "SELECT p.name AS son, p.acc AS sonacc, x.name AS father, x.acc AS fatheracc, "
			+ "s.relationship_type_id AS relation, graph_path.distance AS dist "
			+ "FROM graph_path "
			+ "INNER JOIN term AS t ON (t.id = graph_path.term2_id ) "
			+ "INNER JOIN term AS p ON (p.id = graph_path.term1_id) "
			+ "INNER JOIN term2term AS s ON (p.id = s.term2_id) "
			+ "INNER JOIN term AS x ON (x.id = s.term1_id) "
			+ "INNER JOIN association AS a ON (a.term_id = t.id) "
			+ "INNER JOIN gene_product AS g ON (g.id = a.gene_product_id) "
			+ "WHERE g.symbol = '%%%';";

	/**
	 * Selects the start term by its name rather than its accession.
	 */
	public static final String getGraphByNameSql = "SELECT p.name AS son, p.acc AS sonacc, x.name AS father, x.acc AS fatheracc, "
			+ "s.relationship_type_id AS relation, graph_path.distance AS dist "
			+ "FROM graph_path "
			+ "INNER JOIN term AS t ON (t.id = graph_path.term2_id ) "
			+ "INNER JOIN term AS p ON (p.id = graph_path.term1_id) "
			+ "INNER JOIN term2term AS s ON (p.id = s.term2_id) "
			+ "INNER JOIN term AS x ON (x.id = s.term1_id) "
			+ "WHERE t.name = '%%%';";

	/**
	 * Keeps only term2term links whose relationship_type_id is '2'.
	 */
	public static final String getGraphOnlyIsAandPartOfSql = "SELECT p.name AS son, p.acc AS sonacc, x.name AS father, x.acc AS fatheracc, "
			+ "s.relationship_type_id AS relation, graph_path.distance AS dist "
			+ "FROM graph_path "
			+ "INNER JOIN term AS t ON (t.id = graph_path.term2_id ) "
			+ "INNER JOIN term AS p ON (p.id = graph_path.term1_id) "
			+ "INNER JOIN term2term AS s ON (p.id = s.term2_id) "
			+ "INNER JOIN term AS x ON (x.id = s.term1_id) "
			+ "WHERE s.relationship_type_id='2' and t.acc = '%%%';";

	// get all ancestors of a GO acc
	public static final String getPadresSql = "SELECT DISTINCT p.acc "
			+ "FROM graph_path "
			+ "INNER JOIN term AS t ON (t.id = graph_path.term2_id) "
			+ "INNER JOIN term AS p ON (p.id = graph_path.term1_id) "
			+ "WHERE t.acc = '%%%'";

	// get the distance between two GO accs
	public static final String getTermDistSql = "SELECT min(graph_path1.distance + graph_path2.distance) AS dist "
			+ "FROM graph_path AS graph_path1, graph_path AS graph_path2, term AS t1, term AS t2 "
			+ "WHERE t1.acc = '%%%' and t2.acc = '$$$' and graph_path1.term2_id = t1.id and graph_path2.term2_id = t2.id and graph_path1.term1_id = graph_path2.term1_id";

	// get shared parents between 2 nodes
	public static final String getAllCommonPadresSql = "SELECT  distinct(tp.acc), p2.distance "
			+ "FROM term AS t1 INNER JOIN graph_path AS p1 ON (t1.id=p1.term2_id) INNER JOIN term AS tp "
			+ "      ON (p1.term1_id=tp.id) INNER JOIN graph_path AS p2 ON (tp.id=p2.term1_id) INNER JOIN term AS t2 "
			+ "      ON (t2.id=p2.term2_id) "
			+ "WHERE  t1.acc = '%%%'  AND  t2.acc = '$$$' AND tp.is_root = 0  "
			+ "ORDER BY p2.distance";

	/**
	 * Only stores the pool; no connection is taken until connect().
	 */
	public DBAccess(ConnectionPool cp) {
		conPool = cp;
		
	}

	/**
	 * There are three cases. With no pool but a connection already set by
	 * forceOverwriteConnection, that connection is kept. With a pool, a fresh connection is
	 * borrowed and success depends on it being non-null. With neither, the result is false.
	 */
	public boolean connect() {
		if (this.conPool == null && this.con != null)
			return true;
		if (this.conPool != null) {
			this.con = this.conPool.getConnection();
			if (this.con != null)
				return true;
		}
		return false;
	}

	public void close() {
		// A forced connection without a pool is not closed here; it stays with whoever supplied
		// it.
		if (this.conPool != null)
			this.conPool.closeConnection(this.con);
	}

	// Lets an instance without a ConnectionPool use the instance query
	// methods by handing it a connection directly; connect() then keeps it.
	public void forceOverwriteConnection(Connection con) {
		this.con = con;
	}

	/**
	 * Data source name sent along with each remote query, built from the
	 * active profile on first use.
	 * 
	 * @return the data source name
	 */
	public static String getWSDBDEF() {
		// Runs only while the name is unset, so a value already written by updateWSDBDEF is kept.
		// Example: a profile of mysql_b2g_go becomes b2g_go, then b2ggo, giving
		// java:comp/env/jdbc/b2ggo.
		if (WSDBDEF == null || WSDBDEF.length() < 1) {
			String profile = PropManager.read("Dbacces.active.profile");
			profile = profile.substring(profile.indexOf("b2g_")).replace("_", "");
			WSDBDEF = wsurl + profile;
		}
		return WSDBDEF;
	}

	/**
	 * Overwrites unconditionally from the project's own property. The field is static, so every
	 * later remote call from any instance sends the new name.
	 */
	public static void updateWSDBDEF(Project p) {
		String profile = PropManager.read(p ,"Dbacces.active.profile");
		profile = profile.substring(profile.indexOf("b2g_")).replace("_", "");
		WSDBDEF = wsurl + profile;
	}

	public String getGoDesDB(String go) {
		try {
			// the accession is bound as a parameter instead of pasted into the query
			PreparedStatement stmt = this.con.prepareStatement(
					getGODescSql.replace("'%%%'", "?"));
			stmt.setString(1, go);
			ResultSet rs = stmt.executeQuery();
			String desc = "";
			// Only the first matching row is used; no match leaves the result "".
			if (rs.next())
				desc = rs.getString("term_definition");
			stmt.close();
			return desc;
		} catch (SQLException e) {
			Console.println(
					"Warning: Database connection was interrupted. Please try again.");
			System.out.println(e.getMessage());
			return "";
		}
	}

	// returns the definition of a GO term from the web service
	public static String getGoDesWS(String wsurl, String go) {
		try {
			// given query is constant, it gets go accession and returns a string
			CachedRowSetImpl rs = getResultSetRemote(wsurl,
					getGODescSql.replace("%%%", quoteValue(go)));
			if (rs.next())
				return rs.getString("term_definition");
			return "";
		} catch (SQLException e) {
			System.out.println("Problem in getGoDesRemote: " + e.getMessage());
			return "";
		} catch (IOException e) {
			System.out.println("Problem in getGoDesRemote: " + e.getMessage());
			return "";
		}
	}

	public static String getGoDes(String go, MainProg aProg) {
		String terms = "";
		if (aProg.useWS())
			return getGoDesWS(PropManager.read(aProg.getProject(), "Webservice.url"), go);
		// If no pooled connection is available, the empty default is returned without querying.
		DBAccess aDbaccess = new DBAccess(aProg.getConnectionPool());
		if (aDbaccess.connect()) {
			terms = aDbaccess.getGoDesDB(go);
			aDbaccess.close();
			return terms;
		}
		return terms;
	}

	public String getGoNameDB(String go) {
		try {
			PreparedStatement stmt = this.con.prepareStatement(
					getGONameSql.replace("'%%%'", "?"));
			stmt.setString(1, go);
			ResultSet rs = stmt.executeQuery();

			String name = "";
			if (rs.next())	{
				name = rs.getString("name");
			}
			stmt.close();
			return name;
		} catch (SQLException e) {
			Console.println(
					"Warning: Database connection was interrupted. Please try again.");
			System.out.println(e.getMessage());
			return "";
		}
	}

	public static String getGoNameWS(String wsurl, String go) {
		try {
			CachedRowSetImpl rs = getResultSetRemote(wsurl,
					getGONameSql.replace("%%%", quoteValue(go)));
			if (rs.next())
				return rs.getString("name");
			return "";
		} catch (SQLException e) {
			System.out
					.println("Problem in getGoNameRemote: " + e.getMessage());
			return "";
		} catch (IOException e) {
			System.out
					.println("Problem in getGoNameRemote: " + e.getMessage());
			return "";
		}
	}

	public static String getGoName(String go, MainProg aProg) {
		String name = "";
		if (aProg.useWS()) {
			return getGoNameWS(PropManager.read(aProg.getProject(), "Webservice.url"), go);
		}
		DBAccess aDbaccess = new DBAccess(aProg.getConnectionPool());
		if (aDbaccess.connect()) {
			name = aDbaccess.getGoNameDB(go);
			aDbaccess.close();
			return name;
		}
		return name;
	}

	// Makes a remote call to a web service and returns the deserialized row set
	// of the query, using the given url and sql string
	public static CachedRowSetImpl getResultSetRemote(String wsurl, String sql)
			throws IOException {
		// A new RPC client is built on every call; nothing is cached between requests.
		RPCServiceClient client = new RPCServiceClient();

		// set up the connection and the RPC call
		Options opts = new Options();
		opts.setAction("ns:getResultSet");
		// The service is addressed at the base URL plus /services/GetResultSet, with action
		// ns:getResultSet.
		EndpointReference targetEPR = new EndpointReference(
				wsurl + "/services/GetResultSet");
				opts.setTo(targetEPR);
				client.setOptions(opts);

				QName opName = new QName("http://webservices.b2gws/xsd",
						"getResultSet");

		// This line is where the request is sent
		OMElement response = client.invokeBlocking(opName, new Object[] { sql,
			getWSDBDEF() });

		// convert the result
		OMNode aNode = response.getFirstElement().getFirstElement()
				.getFirstOMChild();
		OMText bin = (OMText) aNode;

		// Turns the node's text into a DataHandler whose stream yields the serialized object
		// bytes.
		DataHandler dataHandler = (DataHandler) DataHandlerUtils
				.getDataHandlerFromText(bin.getText(), null);
		InputStream stream = dataHandler.getInputStream();
		// Each class in the stream is checked before it is resolved. A name outside
		// ROWSET_PACKAGES raises InvalidClassException, an IOException, which reaches the caller's
		// IOException handler.
		ObjectInputStream ois = new ObjectInputStream(stream) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!isRowSetClass(desc.getName()))
					throw new InvalidClassException(desc.getName(),
							"unexpected class in row set");
				return super.resolveClass(desc);
			}
		};

		Object myObj = null;
		try {
			// A ClassNotFoundException is only printed, so myObj stays null and the method returns
			// null.
			myObj = ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		ois.close();
		stream.close();

		return (CachedRowSetImpl) myObj;
	}

	// escapes a value for use inside a quoted SQL string literal
	private static String quoteValue(String s) {
		// Backslashes are doubled and single quotes doubled. For example, a\b'c becomes a\\b''c.
		return s.replace("\\", "\\\\").replace("'", "''");
	}

	// tells whether a serialized class name belongs to a row set or its values
	private static boolean isRowSetClass(String name) {
		String n = name;
		while (n.startsWith("["))
			n = n.substring(1);
		// A single remaining character is a primitive type code from an array descriptor such as
		// [I, which is accepted.
		if (n.length() == 1)
			return true;
		// An object array element like Ljava.lang.String; is reduced to java.lang.String.
		if (n.startsWith("L") && n.endsWith(";"))
			n = n.substring(1, n.length() - 1);
		int dot = n.lastIndexOf('.');
		// A class with no package yields "", which matches none of the listed packages.
		String pkg = dot < 0 ? "" : n.substring(0, dot);
		for (String p : ROWSET_PACKAGES)
			if (p.equals(pkg))
				return true;
		return false;
	}

	/**
	 * Queries instance_data for the GO version, through the web service or the
	 * database.
	 * 
	 * @return String - of GO Version
	 */
	public static String getGOVersion(MainProg aProg) {
		// "NA" is the result both on a failed connect and when the table has no rows.
		String v = "NA";
		if (aProg.useWS()) {
			return getGOVersionWS(PropManager.read(aProg.getProject(), "Webservice.url"));
		}
		DBAccess aDbaccess = new DBAccess(aProg.getConnectionPool());
		if (aDbaccess.connect()) {
			v = aDbaccess.getGOVersionDB();
			aDbaccess.close();
			return v;
		}
		return v;
	}

	public static String getGOVersionWS(String wsurl) {
		try {
			CachedRowSetImpl r = getResultSetRemote(wsurl, getGOVersion);
			// getResultSetRemote returns null when a class cannot be found, so this check turns
			// that case into "NA".
			if (r == null)
				return "NA";
			if (!r.next())
				return "NA";
			return r.getString("release_name");
		} catch (Exception e) {
			Console.println(
					"Warning: Could not connect to web-service. Please try again.");
			System.err.println(e.getMessage());
			return "NA";
		}
	}

	/**
	 * use the connection to extract the release_name from the database
	 * 
	 * @return String - name of version.
	 */
	public String getGOVersionDB() {
		try {
			Statement s = this.con.createStatement();
			// The query has no parameters, so a plain Statement runs it as it is.
			ResultSet r = s.executeQuery(getGOVersion);
			if (r == null)
				return "NA";
			if (!r.next())
				return "NA";
			return r.getString("release_name");
		} catch (Exception e) {
			Console.println(
					"Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
			return "NA";
		}
	}

	public static Vector getGraph(String go, MainProg aProg, String type) {
		Vector terms = new Vector();
		// An unrecognised type matches no branch and leaves the empty vector.
		if( type.equalsIgnoreCase(DBAccess.GRAPHTYPE_ACC)) {
			terms = getGraphByType(go, aProg, getGraphSql);
		} else if( type.equalsIgnoreCase("name")) {
			terms = getGraphByType(go, aProg, getGraphByNameSql);
		} else if( type.equalsIgnoreCase("symbol")) {
			terms = getGraphByType(go, aProg, getGraphSymbolSql);
		} else if( type.equalsIgnoreCase(DBAccess.GRAPHTYPE_ISA)) {
			terms = getGraphByType(go, aProg, getGraphOnlyIsAandPartOfSql);
		}
		
		return terms;		
	}

	// get parents and relationships from a given go
	public static Vector getGraphByType(String go, MainProg aProg, String sql) {
		// Each row is collected into this one vector, which is reused across rows.
		Vector terms = new Vector();
		Vector<String> term = new Vector<String>();

		try {
			// Declared as Object so it can hold either the remote CachedRowSetImpl or the local
			// ResultSet before the common cast to ResultSet.
			Object rs = null;
			DBAccess aDbaccess = null;
			PreparedStatement stmt = null;
			if (aProg.useWS()) {
				rs = getResultSetRemote(PropManager.read(aProg.getProject(), "Webservice.url"),
						sql.replace("%%%", quoteValue(go)));
			} else {
				aDbaccess = new DBAccess(aProg.getConnectionPool());
				if (aDbaccess.connect()) {
					stmt = aDbaccess.con.prepareStatement(
							sql.replace("'%%%'", "?"));
					stmt.setString(1, go);
					rs = stmt.executeQuery();
				}
			}
			ResultSet rs1 = (ResultSet) rs;
			if (rs1 != null) {
				while (rs1.next()) {
					// Each row becomes six strings in a fixed order: son name, son acc, father
					// name, father acc, relation id, distance. The "" + turns a SQL NULL into
					// "null".
					term.add("" + rs1.getString("son")); // son
					term.add("" + rs1.getString("sonacc")); // son
					term.add("" + rs1.getString("father")); // father
					term.add("" + rs1.getString("fatheracc")); // father
					// (later serves to query remote repository)
					term.add("" + rs1.getString("relation")); // relation son
																// -> father
					term.add("" + rs1.getString("dist")); // distance
					// A clone is stored because term is cleared next. Storing term itself would
					// leave every entry pointing at the same emptied vector.
					terms.add(term.clone());
					term.clear();
				}
				// stmt is set only on the local path, so only there are the statement and the
				// borrowed connection closed.
				if (stmt != null) {
					stmt.close();
					aDbaccess.close();
				}
				return terms;
			}
		} catch (SQLException e) {
			Console.println(
					"Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
		// Reached after an exception, or when no connection could be taken and rs stayed null.
		return terms;
	}

	// get parents of a GO term from DB
	public Vector getPadresDB(String go) {
		Vector padres = new Vector();
		try {
			PreparedStatement stmt = con
					.prepareStatement(getPadresSql.replace("'%%%'", "?"));
			stmt.setString(1, go);
			ResultSet rs = stmt.executeQuery();
			// Every ancestor accession is collected; DISTINCT in the SQL removes duplicates.
			while (rs.next())
				padres.add(rs.getString("acc"));
			stmt.close();
			stmt = null;
			return padres;
		} catch (SQLException e) {
			Console.println(
					"Warning: Database connection was interrupted. Please try again.");
			System.out.println(e.getMessage());
			return padres;
		}
	}

	// get parents of a GO term from WS
	public static Vector getPadresWS(String wsurl, String go) {
		Vector padres = new Vector();
		try {
			CachedRowSetImpl rs = getResultSetRemote(wsurl,
					getPadresSql.replace("%%%", quoteValue(go)));
			while (rs.next())
				padres.add(rs.getString("acc"));
		} catch (SQLException e) {
			System.out.println("Problem in getPadresWS: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("Problem in getPadresWS: " + e.getMessage());
		}
		return padres;
	}

	public static Vector getPadres(String go, MainProg aProg) {
		Vector padres = new Vector();
		if (aProg.useWS())
			return getPadresWS(PropManager.read(aProg.getProject(), "Webservice.url"), go);
		DBAccess aDbaccess = new DBAccess(aProg.getConnectionPool());
		if (aDbaccess.connect()) {
			padres = aDbaccess.getPadresDB(go);
			aDbaccess.close();
			return padres;
		}
		return padres;
	}

	// get the closest distance beween 2 GO terms from DB
	public int getTermDistDB(String cgo, String tgo) {
		String dist = null;
		// 100000 is returned when no distance was read: no row, a NULL minimum because the terms
		// share no ancestor, or an SQL error.
		int r = 100000;
		try {
			PreparedStatement stmt = con.prepareStatement(
					getTermDistSql.replace("'%%%'", "?").replace("'$$$'", "?"));
			stmt.setString(1, cgo);
			stmt.setString(2, tgo);
			ResultSet rs = stmt.executeQuery();
			if (rs.next())
				dist = rs.getString("dist");
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			Console.println(
					"Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());

		}
		if (dist != null)
			return Integer.parseInt(dist);
		return r;
	}

	// get the closest distance between 2 GO terms from WS
	public static int getTermDistWS(String wsurl, String cgo, String tgo) {
		String dist = null;
		int r = 100000;
		try {
			CachedRowSetImpl rs = getResultSetRemote(wsurl,
					getTermDistSql.replace("%%%", quoteValue(cgo)).replace("$$$", quoteValue(tgo)));
			if (rs.next())
				dist = rs.getString("dist");
		} catch (SQLException e) {
			System.out.println("Problem in getTermDistWS: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("Problem in getTermDistWS: " + e.getMessage());
		}
		if (dist != null)
			return Integer.parseInt(dist);
		return r;
	}

	public static int getTermDist(String cgo, String tgo, MainProg aProg) {
		// Default returned unchanged if no pooled connection is available.
		int dist = 100000;
		if (aProg.useWS())
			return getTermDistWS(PropManager.read(aProg.getProject(), "Webservice.url"), cgo, tgo);
		DBAccess aDbaccess = new DBAccess(aProg.getConnectionPool());
		if (aDbaccess.connect()) {
			dist = aDbaccess.getTermDistDB(cgo, tgo);
			aDbaccess.close();
			return dist;
		}
		return dist;
	}

	public Hashtable getAllCommonPadresDB(String cgo, String tgo) {
		Hashtable<String, String> sharedParents = new Hashtable<String, String>();
		try {
			PreparedStatement stmt = this.con.prepareStatement(getAllCommonPadresSql
					.replace("'%%%'", "?").replace("'$$$'", "?"));
			stmt.setString(1, cgo);
			stmt.setString(2, tgo);
			ResultSet rs = stmt.executeQuery();
			
			// Rows come sorted by distance ascending. Keeping only the first occurrence of each
			// acc therefore maps every shared non-root ancestor to its smallest distance to tgo.
			while (rs.next()) {
				// associates to every shared parent, the distance from it to
				// the specified tgo term
				String acc = rs.getString("acc");
				if (!sharedParents.containsKey(acc))
					sharedParents.put(acc, rs.getString("distance"));
			}
			stmt.close();
		} catch (SQLException e) {
			Console.println(
					"Warning: Database connection was interrupted. Please try again.");
			System.err.println(e.getMessage());
		}
		return sharedParents;
	}

	public static Hashtable getAllCommonPadresWS(String wsurl,
			String cgo, String tgo) {
		Hashtable<String, String> sharedParents = new Hashtable<String, String>();
		try {
			CachedRowSetImpl rs = getResultSetRemote(wsurl, getAllCommonPadresSql
					.replace("%%%", quoteValue(cgo)).replace("$$$", quoteValue(tgo)));
			
			// The same first-occurrence rule as the local query keeps the smallest distance per
			// ancestor.
			while (rs.next()) {
				// associates to every shared parent, the distance from it to
				// the specified tgo term
				String acc = rs.getString("acc");
				if (!sharedParents.containsKey(acc))
					sharedParents.put(acc, rs.getString("distance"));
			}
		} catch (SQLException e) {
			System.out.println("Problem in getAllCommonPadresWS: "
					+ e.getMessage());
		} catch (IOException e) {
			System.out.println("Problem in getAllCommonPadresWS: "
					+ e.getMessage());
		}
		return sharedParents;
	}

	public static Hashtable getAllCommonPadres(String cgo, String tgo,
			MainProg aProg) {
		// Empty table returned when no pooled connection is available.
		Hashtable<String, String> sharedParents = new Hashtable<String, String>();
		if (aProg.useWS())
			return getAllCommonPadresWS(PropManager.read(aProg.getProject(), "Webservice.url"), cgo, tgo);
		DBAccess aDbaccess = new DBAccess(aProg.getConnectionPool());
		if (aDbaccess.connect()) {
			sharedParents = aDbaccess.getAllCommonPadresDB(cgo, tgo);
			aDbaccess.close();
			return sharedParents;
		}
		return sharedParents;
	}

	// stores the Uniprot accession for a given GI number
	public boolean writeGi2Uniprot(String gi, String uniprot) {
		// Returns false on any SQLException from preparing or executing the insert, and true
		// otherwise.
		try {
			PreparedStatement stmt = this.con.prepareStatement(
					"INSERT INTO gi2uniprot (gi,uniprot) VALUES (?,?);");
			stmt.setString(1, gi);
			stmt.setString(2, uniprot);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			return false;
		}
		return true;
	}
}
