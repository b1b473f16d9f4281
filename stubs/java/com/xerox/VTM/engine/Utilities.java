/*
 * Stand-in for ZVTM's Utilities: only the members DorneNix calls.
 */
package com.xerox.VTM.engine;

public class Utilities {

	public static boolean osIsWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	public static boolean osIsMacOS() {
		return System.getProperty("os.name").startsWith("Mac");
	}
}
