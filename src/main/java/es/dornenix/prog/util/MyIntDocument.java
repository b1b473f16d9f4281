package es.dornenix.prog.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that takes only digits; its subclasses widen the set of
 * characters. An insert with any other character is rejected whole.
 */
public class MyIntDocument extends PlainDocument {
	private final String allowed;

	public MyIntDocument() {
		this("0123456789");
	}

	protected MyIntDocument(String allowed) {
		this.allowed = allowed;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		for (int i = 0; i < str.length(); i++) {
			if (allowed.indexOf(str.charAt(i)) < 0) {
				return;
			}
		}
		super.insertString(offs, str, a);
	}
}
