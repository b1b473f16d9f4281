/*
 * Stand-in for the licence server GetSubscription: it knows no accounts, so checkSubscriptionInfo
 * always refuses (-1: no subscription, which the program answers with its login error message and
 * stays in its free mode), and getUserData and getB2GServers give nothing.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

public class GetSubscription {

	public static void register(HttpServer server) {
		Soap.service(server, "GetSubscription", op -> op.getLocalName().equals("checkSubscriptionInfo") ? "-1" : "");
	}
}
