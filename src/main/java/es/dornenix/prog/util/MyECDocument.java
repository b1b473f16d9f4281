package es.dornenix.prog.util;

/**
 * A text document that takes only EC numbers (EC:1.2.3.4) separated by commas or blanks.
 */
public class MyECDocument extends MyIntDocument {

	public MyECDocument() {
		super("EC:0123456789.-, \n\r\t");
	}
}
