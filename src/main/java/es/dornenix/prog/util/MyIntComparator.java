package es.dornenix.prog.util;

import java.util.Comparator;
import java.util.Hashtable;

/**
 * This class is simply a comparator. It converts the hashtable values of the
 * keys to int and compares them in descending order.
 * 
 *  
 */

public class MyIntComparator implements Comparator {
	private Hashtable hash = null;

	public MyIntComparator(Hashtable hash) {
		this.hash = hash;
	}

	public int compare(Object a, Object b) {
		// Looks up b before a, so larger values sort first; every key must map to a String holding
		// an int.
		return ((Integer.parseInt((String) hash.get(b))) - (Integer
				.parseInt((String) hash.get(a))));

	}

	public boolean equals(Object that) {
		if (that instanceof MyIntComparator) {
			return true;
		} else
			return false;
	}
}
