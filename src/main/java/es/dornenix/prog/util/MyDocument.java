package es.dornenix.prog.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class MyDocument extends PlainDocument {

	// accepts only numbers up to 1.0 with at most 4 characters
	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {

		boolean fehler = false;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != '.') {
				if ((str.charAt(i) < '0') || (str.charAt(i) > '9'))
					fehler = true;
			}
		}
		// At most four characters in total, e.g. "0.25".
		if (getLength() + str.length() > 4) {
			fehler = true;
		}
		try {
			// Validates the current text with str inserted at offs; a second '.' makes
			// parsing fail, so it is rejected.
			if (Double.parseDouble(getText(0, offs) + str
					+ getText(offs, getLength() - offs)) > 1.0) {
				fehler = true;
			}
		} catch (NumberFormatException e) {
			fehler = true;
		}
		if (fehler) {
			return;
		}
		super.insertString(offs, str, a);
	}
}
