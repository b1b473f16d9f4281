package es.dornenix.prog.util;

import org.apache.commons.codec.digest.DigestUtils;

public class CalculateMD5 {
	/**
	 * Calculates hash code for a given string
	 * 
	 * @param in
	 *            String to be hashed
	 * @return String containing hexadecimal hash code
	 */
	public static String calculateFastMd5(String in) {
		// Hashes the UTF-8 bytes of in; the result is 32 lowercase hex characters.
		return DigestUtils.md5Hex(in);
	}

}
