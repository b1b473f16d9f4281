package es.dornenix.data;

import java.io.Serializable;

/*
 * A GO term mapped to a BLAST hit, with its ontology (1 process, 2 function,
 * 3 component, 0 unknown), evidence code and source database.
 */
public class OneGO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String acc;
	private String name;
	private int type;
	private String ec;
	private String db;

	public OneGO(String acc, String name, int type, String ec, String db) {
		this.acc = acc;
		this.name = name;
		this.type = type;
		this.ec = ec;
		this.db = db;
	}

	public String getAcc() {
		return acc;
	}

	public String getEc() {
		return ec;
	}

	public int getType() {
		return type;
	}

	public String getDb() {
		return db;
	}
}
