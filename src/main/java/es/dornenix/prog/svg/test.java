/*
 * Parses a decimal string and discards its truncated long value.
 */
package es.dornenix.prog.svg;

public class test {
	public static void main(String[] args) {
		Double tempParsedDouble = Double.valueOf("60.811");
		tempParsedDouble.longValue();
	}
}
