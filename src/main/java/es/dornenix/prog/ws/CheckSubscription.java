/*
 * Queries a remote subscription service through SOAP calls that all target the GetSubscription
 * endpoint under the default service URL, each returning the text of the reply's first child.
 * Every call first checks that the service host is reachable. If it is not, or an AxisFault
 * occurs, the call returns the fixed text "Error 9999". As a thread, run performs one subscription
 * check, stores a numeric answer for getStatus, and then idles until setRunning(false).
 */
package es.dornenix.prog.ws;

import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.util.GetNetInfo;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

public class CheckSubscription extends Thread {

    private static String connectionProblem = "Due to some reason DorneNix could not obtain the online data. Please try again.";
    private String userid = "";
    private String passwd = "";
    private String appData;
    /**
     * Stays -10000 until run parses a numeric reply.
     */
    private int status = -10000;
    private boolean running;

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getStatus() {
        return status;
    }

    public static void main(String[] args) {
        System.out.println(CheckSubscription.runCheckSubscriptionInfo("USER_PLACEHOLDER", "PASSWORD_PLACEHOLDER", GetNetInfo.getIP() + "", GetNetInfo.getMac() + ""));
    }

    /**
     * Credentials are trimmed here. The no-argument constructor leaves them empty, which makes run
     * return at once.
     */
    public CheckSubscription(String userid, String passwd, String appData) {
        this.userid = userid.trim();
        this.passwd = passwd.trim();
        this.appData = appData;

    }

    public CheckSubscription() {
    }

    /**
     * Takes the text of the reply's first child element, which the reply is expected to contain.
     */
    private static String getResult(OMElement result) {
        return result.getFirstElement().getText();
    }

    /**
     * Creates one named child in the shared namespace with value as its text.
     */
    private static OMElement makeOMElement(OMFactory fac, OMNamespace omNs, String name, String value) {
        OMElement arg = fac.createOMElement(name, omNs);
        arg.setText(value);
        return arg;
    }

    @Override
    public void run() {
        // Both credentials need more than five characters, the same rule runCheckSubscriptionInfo
        // applies.
        if (userid == null || passwd == null ||
                userid.length() <= 5 || passwd.length() <= 5) {
            return;
        }

        // appData is passed in the mac position of the request.
        String subs = runCheckSubscriptionInfo(userid, passwd, GetNetInfo.getIP() + "", appData);
        if (subs.toLowerCase().trim().contains("error")) {
            System.out.println("Error while checking the subscription status.");
        }
        try {
            // replace is case-sensitive and removes only lowercase "error". A reply like "Error
            // 9999" therefore stays non-numeric, parsing fails, and status keeps its previous
            // value.
            status = Integer.parseInt(subs.replace("error", "").trim());
        } catch (NumberFormatException e) {
            //do nothing
        }

        // Polls every 10 ms while running is true. running starts false, so the loop ends at once
        // unless setRunning(true) was called before this point.
        while (running) {
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public static String runCheckSubscriptionInfo(String userid, String passwd, String ip, String mac) {


        // Credentials are checked after trimming, and all four values are trimmed again for the
        // payload, so surrounding spaces never reach the service. The call waits at most 1 second.
        if (MainProg.isInternetReachable(PropManager.read("Webservice.default.url")) && userid != null && passwd != null &&
                userid.trim().length() > 5 && passwd.trim().length() > 5) {
            try {

                Options opts = new Options();
                opts.setProperty("__CHUNKED__",
                        Boolean.FALSE);
                opts.setTimeOutInMilliSeconds(1000);
                opts.setTo(
                        new EndpointReference(PropManager.read("Webservice.default.url") + "/services/GetSubscription"
                                ));
                OMElement payLoad = createB2GProCheckSubscriptionInfoPayLoad(userid.trim(), passwd.trim(), ip.trim(), mac.trim());
                ServiceClient client = new ServiceClient();
                client.setOptions(opts);
                System.out.print("Trying to connect to DorneNix server");
                OMElement result = client.sendReceive(payLoad);
                System.out.println(" - Done");
                return getResult(result);
            } catch (AxisFault ex) {
                Console.println(connectionProblem);
                System.out.println(connectionProblem);
            }

            // Reached only after an AxisFault, which has been printed through Console.println and
            // System.out.
            return "Error 9999";
        } else {
            return "Error 9999";
        }


    }

    /**
     * Builds checkSubscriptionInfo with children arg1 to arg4 holding user id, password, IP and
     * the fourth value, in that order, all in one namespace.
     */
    public static OMElement createB2GProCheckSubscriptionInfoPayLoad(String arg1Text, String arg2Text, String arg3Text, String arg4Text) {
        OMFactory fac = OMAbstractFactory.getOMFactory();
        OMNamespace omNs = fac.createOMNamespace(
                "http://webservices.b2gws/xsd", "checkSubscriptionInfo");
        OMElement method = fac.createOMElement("checkSubscriptionInfo", omNs);
        method.addChild(makeOMElement(fac, omNs, "arg1", arg1Text));
        method.addChild(makeOMElement(fac, omNs, "arg2", arg2Text));
        method.addChild(makeOMElement(fac, omNs, "arg3", arg3Text));
        method.addChild(makeOMElement(fac, omNs, "arg4", arg4Text));
        return method;
    }


    public static String getUserData(String userid, String passwd) {
        if (MainProg.isInternetReachable(PropManager.read("Webservice.default.url"))) {

            try {

                Options opts = new Options();
                opts.setProperty("__CHUNKED__",
                        Boolean.FALSE);
                opts.setTimeOutInMilliSeconds(1000);
                opts.setTo(
                        new EndpointReference(PropManager.read("Webservice.default.url") + "/services/GetSubscription"
                                ));
                // Uses the same endpoint and options as the subscription check, but sends a
                // two-argument request whose operation name selects the data returned.
                OMElement payLoad = creategetUserDataPayLoad(userid, passwd, "getUserData");
                ServiceClient client = new ServiceClient();
                client.setOptions(opts);

                OMElement result = client.sendReceive(payLoad);
                return getResult(result);
            } catch (AxisFault ex) {
                Console.println(connectionProblem);
                System.out.println(connectionProblem);
            }

            return "Error 9999";
        } else {
            return "Error 9999";
        }
    }

    public static String getServerData(String userid, String passwd) {
        if (MainProg.isInternetReachable(PropManager.read("Webservice.default.url"))) {

            try {

                Options opts = new Options();
                opts.setProperty("__CHUNKED__",
                        Boolean.FALSE);
                opts.setTimeOutInMilliSeconds(1000);
                opts.setTo(
                        new EndpointReference(PropManager.read("Webservice.default.url") + "/services/GetSubscription"
                                ));
                // Identical to getUserData apart from the operation name placed in the request.
                OMElement payLoad = creategetUserDataPayLoad(userid, passwd, "getB2GServers");
                ServiceClient client = new ServiceClient();
                client.setOptions(opts);

                OMElement result = client.sendReceive(payLoad);
                return getResult(result);
            } catch (AxisFault ex) {
                Console.println(connectionProblem);
                System.out.println(connectionProblem);
            }

            return "Error 9999";
        } else {
            return "Error 9999";
        }
    }


    /**
     * wsmethod serves as both namespace prefix and element name, so one builder covers both
     * two-argument operations.
     */
    public static OMElement creategetUserDataPayLoad(String arg1Text, String arg2Text, String wsmethod) {
        OMFactory fac = OMAbstractFactory.getOMFactory();
        OMNamespace omNs = fac.createOMNamespace(
                "http://webservices.b2gws/xsd", wsmethod);
        OMElement method = fac.createOMElement(wsmethod, omNs);
        method.addChild(makeOMElement(fac, omNs, "arg1", arg1Text));
        method.addChild(makeOMElement(fac, omNs, "arg2", arg2Text));
        return method;
    }

}
