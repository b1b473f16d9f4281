package es.dornenix.prog;

public class DBAccessBDA extends DBAccess
{
	
	/**
	 * Constructs a DBAccessBDA object
	 */
	public DBAccessBDA(ConnectionPool cp)
	{
		super(cp);
	}
}
