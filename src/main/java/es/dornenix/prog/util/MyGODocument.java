package es.dornenix.prog.util;

/**
 * A text document that takes only GO ids (GO:0008150) separated by commas or blanks.
 */
public class MyGODocument extends MyIntDocument {

	public MyGODocument() {
		super("GO:0123456789, \n\r\t");
	}
}
