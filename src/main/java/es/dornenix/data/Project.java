package es.dornenix.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * The sequences of one session with their results, project-wide details and the
 * project's own settings (read and written through PropManager), all saved with the project.
 */
public class Project extends Details {

	private static final long serialVersionUID = 1L;

	private Vector sequences = new Vector();
	private Hashtable properties;

	public Vector getSequences() {
		return sequences;
	}

	public void setSequences(Vector sequences) {
		this.sequences = sequences;
	}

	public LightSequence addOrGetSequence(String name, String seq) {
		if (name == null || name.length() == 0) {
			return null;
		}
		LightSequence mys = findSequence(name);
		if (mys == null) {
			mys = new LightSequence(name, seq);
			sequences.add(mys);
		}
		return mys;
	}

	public LightSequence findSequence(String name) {
		Enumeration e = sequences.elements();
		while (e.hasMoreElements()) {
			LightSequence mys = (LightSequence) e.nextElement();
			if (mys.getName().equals(name)) {
				return mys;
			}
		}
		return null;
	}

	/** The project's own settings, which override the global ones until the cache is cleared. */
	public Hashtable getProperties() {
		if (properties == null) {
			properties = new Hashtable();
		}
		return properties;
	}

	public void clearCache() {
		properties = null;
	}
}
