package es.dornenix.data;

import java.util.Hashtable;
import java.util.Vector;

/*
 * One BLAST hit: its details (hsp, evalue, gos...) and its database identifiers.
 */
public class Hit extends Details {

	private static final long serialVersionUID = 1L;

	private Hashtable identifiers = new Hashtable();

	public Object getIdentifier(String key) {
		return identifiers.get(key);
	}

	public void setIdentifier(String key, Vector value) {
		if (value == null) {
			identifiers.remove(key);
		} else {
			identifiers.put(key, value);
		}
	}
}
