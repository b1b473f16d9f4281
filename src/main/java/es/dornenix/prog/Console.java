package es.dornenix.prog;

import es.dornenix.prog.util.DornenixMessageListener;

public class Console {

	private static DornenixMessageListener ml;

	/**
	 * sets the listener that receives the console messages
	 */
	public static void setMainProgMessageListener(DornenixMessageListener ml) {
		Console.ml = ml;
	}

	/**
	 * adds a \n in the end of the message
	 */
	public static void println(String s) {
		// Messages go to the listener when one is set, otherwise to standard output.
		if (ml != null) {
			ml.receiveMessageln(s);
		} else {
			System.out.println(s);
		}
	}

	public static void print(String s) {
		if (ml != null) {
			ml.receiveMessage(s);
		}else{
			System.out.print(s);
		}
	}
}
