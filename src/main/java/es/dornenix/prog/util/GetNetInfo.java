/*
 * Walks the interfaces NetworkInterface reports: getIP returns the first site-local address,
 * getMac the first non-empty hardware address as uppercase hex from getHex. Both swallow every
 * error; getIP returns an empty string when nothing matches.
 */
package es.dornenix.prog.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GetNetInfo {
	public static void main(String[] args) {		
			System.out.println(getMac());
			System.out.println(getIP());
	}

	// returns the first site-local address found
	public static String getIP() {
		String ip = "";
		try {
			try {
				Enumeration<NetworkInterface> enumer = NetworkInterface.getNetworkInterfaces();
				while (enumer.hasMoreElements()) {
					NetworkInterface ni = enumer.nextElement();
					if (ni != null) {					
						Enumeration<InetAddress> enumer1 = ni.getInetAddresses();
						while (enumer1.hasMoreElements()) {
							InetAddress ia = enumer1.nextElement();
							if (ia.isSiteLocalAddress()) {
								ip = ia.getHostAddress();
								return ip;
							}
						}
					}
				}
			} catch (Exception e) {				
			}
		} catch (Throwable e) {
			// do nothing - not a big deal
		}
		return ip;
	}

	public static String getMac() {
		String macString = "";		
		try {
			try {
				Enumeration<NetworkInterface> enumer = NetworkInterface.getNetworkInterfaces();
				while (enumer.hasMoreElements()) {
					NetworkInterface ni = enumer.nextElement();
					if (ni != null) {
						byte[] mac = ni.getHardwareAddress();
						// macString keeps the latest result, so when no interface has a hardware
						// address the method returns getHex's null, not an empty string.
						macString = getHex(mac);
						if (macString != null && macString.length() > 0) {
							return macString;
						}
					}
				}
			} catch (Exception e) {				
			}
		} catch (Throwable e) {
			// do nothing - not a big deal
		}
		return macString;
	}

	static final String HEXES = "0123456789ABCDEF";

	public static String getHex(byte[] raw) {
		if (raw == null) {
			return null;
		}
		final StringBuilder hex = new StringBuilder(2 * raw.length);
		for (final byte b : raw) {
			// Masking before shifting keeps negative bytes in range: byte -1 gives digits 15 and
			// 15, "FF"; six bytes give 12 characters.
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
		}
		return hex.toString();
	}

}
