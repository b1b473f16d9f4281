package es.dornenix.data;

/*
 * A web-service server profile as the account server sends it: one record of eight
 * fields, the profile name first and the web-service address second.
 */
public class B2GServer {

	private String[] fields;

	public B2GServer(String profileName, String wsurl, String f2, String f3, String f4, String f5, String f6, String f7) {
		fields = new String[] { profileName, wsurl, f2, f3, f4, f5, f6, f7 };
	}

	public String getProfileName() {
		return fields[0];
	}

	public String getWsurl() {
		return fields[1];
	}

	public String toString() {
		return getProfileName();
	}
}
