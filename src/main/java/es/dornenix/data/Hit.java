package es.dornenix.data;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/*
 * One BLAST hit: its details (hsp, evalue, gos...) and its database identifiers.
 */
public class Hit implements Serializable {

	private static final long serialVersionUID = 1L;

	private Hashtable details = new Hashtable();
	private Hashtable identifiers = new Hashtable();

	public Object getDetails(String key) {
		return details.get(key);
	}

	public void setDetails(String key, Object value) {
		if (value == null) {
			details.remove(key);
		} else {
			details.put(key, value);
		}
	}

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
