package es.dornenix.data;

import java.io.Serializable;
import java.util.Hashtable;

/*
 * The annotation of one sequence (goacc, enzyme, goslimgos, manual...).
 * Values are stored by reference: callers fill a list after attaching it.
 */
public class AnnotationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Hashtable details = new Hashtable();

	public Hashtable getDetails() {
		return details;
	}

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
}
