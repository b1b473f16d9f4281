package es.dornenix.data;

import java.io.Serializable;
import java.util.Hashtable;

/*
 * The InterProScan result of one sequence ("interpros": one Vector per match).
 */
public class InterProScanResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Hashtable details = new Hashtable();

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
