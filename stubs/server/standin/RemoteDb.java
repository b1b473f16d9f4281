/*
 * Stand-in for the program's remote database web services, run against the GO stand-in database
 * (MariaDB, 127.0.0.1:3306, database dornenix, user dornenix, no password; see stubs/start):
 * - GetResultSet (getResultSet): runs the SQL it gets (arg0; arg1, the data source name, is not
 *   needed: there is one database) and answers the rows as a serialized CachedRowSet.
 * - MapSeq (mapSeq): maps the serialized LightSequence it gets (arg0) with the program's own
 *   MakeMapping, weighting the evidence codes (item1) with the weights (item2), and answers the
 *   mapped sequence serialized.
 */
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.DBAccessMapping;
import es.dornenix.prog.MakeMapping;

public class RemoteDb {

	public static void register(HttpServer server) {
		Soap.service(server, "GetResultSet", op -> resultSet(Soap.arg(op, "arg0")));
		Soap.service(server, "MapSeq", op -> mapSeq(op));
	}

	/** A connection to the stand-in database; column names are the labels (AS ...), which the program reads. */
	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/dornenix?user=dornenix&password=&useSSL=false&useOldAliasMetadataBehavior=true");
	}

	static byte[] resultSet(String sql) throws Exception {
		try (Connection con = connect()) {
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(con.createStatement().executeQuery(sql));
			return MakeMapping.getBytes(rows);
		}
	}

	static byte[] mapSeq(Element op) throws Exception {
		LightSequence seq = (LightSequence) MakeMapping.getObject(Base64.getMimeDecoder().decode(Soap.arg(op, "arg0")));
		try (Connection con = connect()) {
			DBAccessMapping db = new DBAccessMapping(null);
			db.forceOverwriteConnection(con);
			return MakeMapping.getBytes(new MakeMapping(texts(op, "item1"), texts(op, "item2")).mapOneSeqWithoutAProg(seq, db));
		}
	}

	static String[] texts(Element op, String name) {
		List<String> list = new ArrayList<String>();
		for (Element e : Soap.children(op, name)) list.add(e.getTextContent());
		return list.toArray(new String[0]);
	}
}
