/*
 * Counts position-by-position matches between two vectors of Integers or Strings, and turns that
 * count into a fraction of the first vector's size.
 */
package es.dornenix.prog.bda;

import java.util.Vector;

public class Stats {

	public static int getAciertos(Vector calculado, Vector predicho) {
		int counter = 0;
		// The first element alone decides the comparison type, so calculado must be non-empty and
		// predicho at least as long.
		if (calculado.get(0) instanceof Integer) {
			for (int i = 0; i < calculado.size(); i++) {
				if (((Integer) calculado.get(i)).intValue() == ((Integer) predicho
						.get(i)).intValue())
					counter++;
			}
			return counter;
		} else {
			for (int i = 0; i < calculado.size(); i++) {
				if (((String)calculado.get(i)).compareTo(((String)predicho.get(i))) == 0)
					counter++;
			}
			return counter;
		}
		
	}
	
	public static double getPercent(Vector calculado, Vector predicho){
		// For example, 3 matches among 4 elements give 0.75.
		return ((double) Stats.getAciertos(calculado, predicho)/calculado.size());
	}
}
