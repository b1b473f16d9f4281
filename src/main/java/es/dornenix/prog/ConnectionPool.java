package es.dornenix.prog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * this class handles a Vector of connections and avoids the duplicate usage of connections
 * 
 */
public class ConnectionPool {
	/**
	 * 200 tries of 50 ms each give a wait of about 10 seconds, both for a new connection and for
	 * checkAlive().
	 */
	public static int numberOfTries = 200;
	public static int waitingTimeInMS = 50;
	private Vector<PoolConnection> vPool;
	private CreateNewConnection newConMaker;
	private Connection aNewCon;
	/**
	 * Shared by all checkAlive() calls: -1 while pending, 0 when alive, 1 on SQL error.
	 */
	public static int connectionStatus = -1;
	private String host;
	private String db;
	private String user;
	private String passwd;
	private boolean debug = true;

	public ConnectionPool() {
		host = null;
		db = null;
		user = null;
		passwd = null;
		vPool = new Vector<PoolConnection>();
		aNewCon = null;
		newConMaker = null;
	}

	public ConnectionPool(String h, String d, String u, String p, boolean dbug) {
		host = h;
		db = d;
		user = u;
		passwd = p;
		vPool = new Vector<PoolConnection>();
		aNewCon = null;
		newConMaker = null;
		debug = dbug;
	}

	/**
	 * this method returns a free connection to be used; if there is no 
	 * connection available, a thread is launched creating a new one
	 */
	public Connection getConnection() {
		PoolConnection poolCon = null;
		//traverse the vector
		for (int c = 0; c < vPool.size(); c++) {
			poolCon = (PoolConnection) vPool.elementAt(c);
			try {
				//if connection is closed, remove from vector
				if (poolCon.con.isClosed() || !checkAlive(poolCon.con)) {
					vPool.remove(poolCon);
					// Stepping back after the removal makes the loop visit the element that moved
					// into this index.
					c--;
					poolCon.con.close();
				} else if (poolCon.fInUse == false) {
					poolCon.fInUse = true;
					return poolCon.con;
				}
			} catch (SQLException e) {
				System.out.println("Problem in ConnectionPool: "
						+ e.getMessage());
			}
		}

		// no free connection has been found: reset and make a new one
		if (aNewCon != null)
			vPool.addElement(new PoolConnection(aNewCon, false));
		aNewCon = null;
		// Explicit credentials are used only when all four are set. Otherwise the connection
		// thread reads them from properties.
		if (host != null && db != null && user != null && passwd != null) {
			newConMaker = new CreateNewConnection(this, host, db, user, passwd,
					debug);
		} else {
			newConMaker = new CreateNewConnection(this);
		}
		 newConMaker.start();
		for (int i = 0; i < numberOfTries; i++) {
			if (aNewCon != null) {
				poolCon = new PoolConnection(aNewCon, true);
				aNewCon = null;
				vPool.addElement(poolCon);
				// Only a warning is printed. The pool size has no cap.
				if (vPool.size() > 20)
					System.out
							.println("Warning: More than 20 open MySql connections: " + vPool.size());
				return poolCon.con;
			}

			try {
				Thread.sleep(waitingTimeInMS);
			} catch (InterruptedException e) {
				System.out.println("Problem in connection pool: "
						+ e.getMessage());
			}
		}
		if (host == null) {
			host = PropManager.read(	"Dbacces.dbhost");
		}
		System.out
				.println("Database or network connection (timeout) error for: "
						+ host);
		Console
				.println("Database or network connection (timeout) error for: "
						+ host);

		// After a timeout this returns whatever the connection thread has set by then, usually
		// null, and adds it to the pool when it is set.
		if (aNewCon != null) {
			poolCon = new PoolConnection(aNewCon, true);
			aNewCon = null;
			vPool.addElement(poolCon);
			return poolCon.con;
		}
		return aNewCon;
	}

	/**
	 * sets a new connection which was made by a thread as an
	 * active connection
	 * @param neuc new connection
	 */
	public void setNewCon(Connection neuc) {
		aNewCon = neuc;
	}

	/**
	 * marks the given connection as no longer in use
	 */
	public void closeConnection(Connection con) {
		// Marks the connection as free but leaves it open, so it can be reused. The connection
		// is ignored when it is not in the pool.
		int c = 0;
		if (vPool.size() > 0) {
			while (c < vPool.size() && !((PoolConnection) vPool.elementAt(c)).con.equals(con))
				c++;
			if (c < vPool.size())
				((PoolConnection) vPool.elementAt(c)).fInUse = false;
		} else {
			System.out
					.println("Sorry but there is no DB connection in the connection pool which could be closed!");
		}
	}

	/**
	 * method closes all open connections
	 */
	public void closeAll() {

		int counter = 0;
		// Tries at most 100 rounds with a 100 ms pause each, about 10 seconds in total. A
		// connection that stays open keeps index 0.
		while (vPool.size() > 0 && counter < 100) {
			counter++;
			try {
				Connection con = ((PoolConnection) vPool.elementAt(0)).con;
				if (con.isClosed() == false)
					con.close();
				if (con.isClosed() == true) {
					vPool.remove(0);
				}
			} catch (SQLException e) {
				System.out.println("Problem closing DB connections: "
						+ e.getMessage());
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				System.out.println("Problem closing DB connections: "
						+ e1.getMessage());
			}
		}

		System.out.println("All database connections are now closed");
	}

	/**
	 * Runs the query on a low-priority thread and gives up after about 10 seconds. The thread may
	 * still be running when false is returned.
	 */
	public static boolean checkAlive(Connection con) {
		final Connection connection = con;
		final int[] status = { -1 };
		connectionStatus = -1;

		Thread t = new Thread() {
			public void run() {
				Statement stmt = null;
				ResultSet rs;
				try {
					stmt = connection.createStatement();
					rs = stmt.executeQuery("select 1 from dual");

					if (rs.next() && (rs.getInt(1) == 1)) {
						status[0] = 0;
						connectionStatus = 0;
					}
				} catch (SQLException e) {
					System.out
							.println("Warning: Database connection was interrupted. Please try again.");
					status[0] = 1;
					connectionStatus = 1;
				} finally {
					try {
						if (stmt != null)
							stmt.close();
					} catch (SQLException e) {
					}
				}
			}
		};
		t.setPriority(Thread.MIN_PRIORITY);

		t.start();

		for (int i = 0; i < numberOfTries; i++) {
			if (status[0] == 0) {
				return true;
			}
			if (status[0] == 1) {
				return false;
			}
			try {
				Thread.sleep(waitingTimeInMS);
			} catch (InterruptedException e1) {
			}
		}
		return false;
	}

	public String getDBName() {
		return db;
	}

}
