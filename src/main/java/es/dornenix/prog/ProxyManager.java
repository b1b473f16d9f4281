/*
 * Sets or clears the JVM proxy properties. HTTPS reuses the HTTP host and port.
 */
package es.dornenix.prog;

/**
 * Applies the proxy settings of the ProxyConfigDialog to the JVM's network properties.
 */
public class ProxyManager {

	/**
	 * The seven properties setProxySettings writes, so reset and print cover them all.
	 */
	private static final String[] KEYS = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
			"http.nonProxyHosts", "socksProxyHost", "socksProxyPort" };

	public static void setProxySettings(String httpHost, String httpPort, String nonProxyHosts, String socksHost,
			String socksPort) {
		set("http.proxyHost", httpHost);
		set("http.proxyPort", httpPort);
		set("https.proxyHost", httpHost);
		set("https.proxyPort", httpPort);
		set("http.nonProxyHosts", nonProxyHosts);
		set("socksProxyHost", socksHost);
		set("socksProxyPort", socksPort);
	}

	public static void resetProxySettings() {
		for (String key : KEYS) {
			System.clearProperty(key);
		}
	}

	public static void printProxySettings() {
		for (String key : KEYS) {
			Console.println(key + ": " + System.getProperty(key, ""));
		}
	}

	/**
	 * A blank field clears the property rather than leaving an earlier proxy in place. Values are
	 * trimmed.
	 */
	private static void set(String key, String value) {
		if (value == null || value.trim().length() == 0) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value.trim());
		}
	}
}
