/*
 * Opens one MySQL JDBC connection on its own thread and hands it to a ConnectionPool through
 * setNewCon, which the pool polls for. Credentials come either from the Dbacces.* properties or
 * from the explicit constructor arguments. On failure nothing is handed over, so the pool's wait
 * runs out, and the error is printed only when debug is set. Log lines mask the password.
 */
package es.dornenix.prog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class CreateNewConnection extends Thread {
	public final static String driverName = "com.mysql.jdbc.Driver";

	private String serverName = "";
	private String mydatabase = "";
	private String username = "";
	private String password = "";
	private boolean debug = true;

	private ConnectionPool connectionPool;

	/**
	 * With this constructor, debug keeps its default of true.
	 */
	public CreateNewConnection(ConnectionPool pool) {
		connectionPool = pool;
		password = PropManager.read("Dbacces.dbpasswd");
		username = PropManager.read("Dbacces.dbuser");
		mydatabase = PropManager.read("Dbacces.dbname");
		serverName = PropManager.read("Dbacces.dbhost");
	}

	public CreateNewConnection(ConnectionPool pool, String host, String db,
			String user, String password, boolean debug) {
		this.debug = debug;
		connectionPool = pool;
		this.password = password;
		username = user;
		mydatabase = db;
		serverName = host;
	}

	public void run() {
		String originalserverName = serverName;
		String stars = "";
		// This yields length minus 3 stars. With the "***" prefix added in the logs, an
		// 8-character password shows as 8 asterisks, and any password of 3 characters or fewer
		// shows as 3.
		for (int i = 0; i < password.length() - 3; i++)
			stars = stars + "*";
		Connection con = null; //standard Java Database Connection

		try {
			// The driver class is loaded by name so that DriverManager can find it. If the driver
			// is not on the classpath, this throws ClassNotFoundException.
			Class.forName(driverName).newInstance();

			// suppress the driver manager log output
			DriverManager.setLogWriter(null);

			con = DriverManager.getConnection("jdbc:mysql://" + serverName + "/"
					+ mydatabase + "?" + "user=" + username + "&password="
					+ password);
			// The connection is handed over before any logging, so the pool's polling loop can
			// pick it up as early as possible.
			connectionPool.setNewCon(con);
			
			if(debug){
				System.out.println("Open database connection to database "
					+ mydatabase + " on " + originalserverName + " as "
					+ username + " with password starts with "
					+ "***" + stars);
			}

			if(debug){
				Console
					.println("Open database connection to database "
							+ mydatabase + " on " + originalserverName + " as "
							+ username + " with password starts with "
							+ "***" + stars);
			}
		} catch (SQLException e) {
			if(debug){
			System.out.println("Problem connecting to database " + mydatabase
					+ " on " + originalserverName + " as " + username
					+ " with password starts with " + "***"
					+ stars + ": " + e.getMessage());
			}
		} catch (InstantiationException e) {
			if(debug){
			System.out.println("Problem connecting to database " + mydatabase
					+ " on " + originalserverName + " as " + username
					+ " with password starts with " + "***"
					+ stars + ": " + e.getMessage());
			}
		} catch (IllegalAccessException e) {
			if(debug){System.out.println("Problem connecting to database " + mydatabase
					+ " on " + originalserverName + " as " + username
					+ " with password starts with " + "***"
					+ stars + ": " + e.getMessage());
			}
		} catch (ClassNotFoundException e) {
			if(debug){
			System.out.println("Problem connecting to database " + mydatabase
					+ " on " + originalserverName + " as " + username
					+ " with password starts with " + "***"
					+ stars + ": " + e.getMessage());
			}
		}
	}
}
