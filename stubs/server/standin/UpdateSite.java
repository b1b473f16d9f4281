/*
 * Stand-in for the program's update site (.../webstart/ext/): the update list jarfiles.txt, which
 * the start probes and hands to VersionChecker. It lists no files (there are no updates), so the
 * check downloads nothing and the program starts as it is.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import es.dornenix.prog.PropManager;

public class UpdateSite {

	static final String PATH = "/webstart/ext/";

	public static void register(HttpServer server) {
		server.createContext(PATH + "jarfiles.txt", ex -> Soap.send(ex, 200, "text/plain", ""));
	}

	public static void pointSettings(String base) {
		PropManager.write("Update.url", base + PATH);
	}
}
