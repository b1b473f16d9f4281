package es.dornenix.prog.util;

/**
 * A text document that takes only digits and the signs of a decimal number.
 */
public class MyDoubleDocument extends MyIntDocument {

	public MyDoubleDocument() {
		super("0123456789.,Ee-+");
	}
}
