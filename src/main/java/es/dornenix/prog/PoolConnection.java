package es.dornenix.prog;

import java.sql.Connection;

/**
 * A connection of the ConnectionPool and whether it is lent out.
 */
public class PoolConnection {
	Connection con;
	boolean fInUse;

	public PoolConnection(Connection con, boolean inUse) {
		this.con = con;
		this.fInUse = inUse;
	}
}
