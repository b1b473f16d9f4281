package es.dornenix.data;

import java.io.Serializable;
import java.util.Hashtable;

/*
 * The key/value details that a project, a hit and the results of a sequence keep. A null value
 * removes the key. Values are stored by reference: callers fill a list after attaching it.
 */
public class Details implements Serializable {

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
