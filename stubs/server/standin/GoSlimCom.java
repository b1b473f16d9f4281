/*
 * Stand-in for the program's GO-Slim web service GoSlimCom (getGoSlimResult), the server side of
 * map2slim: arg1 holds one annotation line per sequence and GO term (TAB-separated, the GO term in
 * the fifth field), arg2 names the GO-Slim set, an obo file among the program's resources (e.g.
 * goslim_generic.obo). Each line is answered once for every term of the set that is one of its
 * nearest ancestors in the GO stand-in database (graph_path, the term itself included): an
 * ancestor in the set with no other ancestor in the set below it. "Error: ..." on failure.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

import es.dornenix.prog.PropManager;

public class GoSlimCom {

	public static void register(HttpServer server) {
		Soap.service(server, "GoSlimCom", op -> {
			try {
				return map(Soap.arg(op, "arg1"), Soap.arg(op, "arg2"));
			} catch (Exception e) {
				return "Error: " + e;
			}
		});
	}

	static String map(String annotation, String slimName) throws Exception {
		Set<String> slim = slimTerms(slimName);
		Set<String> lines = new LinkedHashSet<String>();
		try (Connection con = RemoteDb.connect()) {
			Map<String, Set<String>> ancestors = new HashMap<String, Set<String>>();
			for (String line : annotation.split("\n")) {
				if (line.trim().length() == 0) continue;
				String[] fields = line.split("\t");
				Set<String> found = new HashSet<String>(ancestors(con, ancestors, fields[4]));
				found.retainAll(slim);
				for (String go : found) {
					boolean nearest = true;
					for (String other : found) {
						if (!other.equals(go) && ancestors(con, ancestors, other).contains(go)) nearest = false;
					}
					if (nearest) {
						fields[4] = go;
						lines.add(String.join("\t", fields));
					}
				}
			}
		}
		return String.join("\n", lines);
	}

	/** The ids of the terms of the obo file. */
	static Set<String> slimTerms(String name) throws Exception {
		Set<String> terms = new HashSet<String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(PropManager.class.getResourceAsStream(name), "UTF-8"))) {
			boolean term = false;
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("[")) term = line.equals("[Term]");
				else if (term && line.startsWith("id: ")) terms.add(line.substring(4).trim());
			}
		}
		return terms;
	}

	/** The accessions of the term and all its ancestors, from graph_path. */
	static Set<String> ancestors(Connection con, Map<String, Set<String>> cache, String acc) throws Exception {
		if (!cache.containsKey(acc)) {
			Set<String> set = new HashSet<String>();
			PreparedStatement st = con.prepareStatement("SELECT p.acc FROM graph_path INNER JOIN term AS t ON (t.id = graph_path.term2_id) INNER JOIN term AS p ON (p.id = graph_path.term1_id) WHERE t.acc = ?");
			st.setString(1, acc);
			ResultSet rs = st.executeQuery();
			while (rs.next()) set.add(rs.getString(1));
			cache.put(acc, set);
		}
		return cache.get(acc);
	}
}
