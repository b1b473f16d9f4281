package es.dornenix;

import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

/**
 * The start of the desktop program: the main program with its window.
 */
public class DorneNix {

	public static String title = "DorneNix V." + PropManager.getCodeVersion();
	public static String subtitle = "PRO";

	public static void main(String[] args) {
		new MainProg(true, null, null);
	}
}
