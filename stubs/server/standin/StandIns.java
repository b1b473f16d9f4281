/*
 * Stand-in for the outside servers that DorneNix talks to and that can't be reached from here
 * (the program's own web services, BLAST, InterProScan, KEGG, BioMart, the update site): one
 * small HTTP server on this machine. Each handler class says what it stands in for.
 * Tests start it in-process; stubs/start runs it for the desktop program:
 *   java -cp target/dornenix.jar:target/test-classes standin.StandIns <port>
 */
package standin;

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class StandIns {

	/** Starts every stand-in on 127.0.0.1:port (0 = a free port) and returns the server. */
	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		// each stand-in registers its paths here
		Soap.register(server);
		GraphLayoutWs.register(server);
		GoSlimCom.register(server);
		GetSubscription.register(server);
		Registration.register(server);
		RemoteDb.register(server);
		UpdateSite.register(server);
		Blast.register(server);
		InterProScan.register(server);
		Kegg.register(server);
		BioMart.register(server);
		server.start();
		return server;
	}

	/**
	 * Points the program's settings (PropManager, global) at the stand-ins of a server started on
	 * base, e.g. "http://127.0.0.1:8080".
	 */
	public static void pointSettings(String base) {
		// each stand-in writes the settings that name its address here
		Soap.pointSettings(base);
		UpdateSite.pointSettings(base);
		Blast.pointSettings(base);
		InterProScan.pointSettings(base);
		Kegg.pointSettings(base);
		BioMart.pointSettings(base);
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args.length > 0 ? args[0] : "8080"));
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		pointSettings(base);
		System.out.println("Stand-ins listening on " + base);
	}
}
