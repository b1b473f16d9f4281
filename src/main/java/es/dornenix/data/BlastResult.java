package es.dornenix.data;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/*
 * The BLAST result of one sequence: run details and its hits, best first.
 */
public class BlastResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Hashtable<String, String> details = new Hashtable<String, String>();
	private Vector hits = new Vector();

	public String getDetails(String key) {
		return details.get(key);
	}

	public void setDetails(String key, String value) {
		if (value == null) {
			details.remove(key);
		} else {
			details.put(key, value);
		}
	}

	public Vector getHits() {
		return hits;
	}

	/** Appends one hit. */
	public void setHits(Hit hit) {
		hits.add(hit);
	}
}
