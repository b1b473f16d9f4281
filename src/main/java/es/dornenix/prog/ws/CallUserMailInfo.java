/*
 * Sends one text value to a remote web service on a background thread. run forwards the
 * constructor's string to runSendUserInfo, which builds a getUserMailInfo request and posts it
 * with a 6 second timeout and chunked encoding turned off. Any AxisFault is discarded, so callers
 * get no signal of whether delivery worked.
 */
package es.dornenix.prog.ws;

import es.dornenix.prog.PropManager;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

public class CallUserMailInfo extends Thread {

    private String reg = "";

    public CallUserMailInfo(String reg) {
        this.reg = reg;

    }

    @Override
    public void run() {
        runSendUserInfo(reg);
    }

    public static void runSendUserInfo(String text) {

        Options opts = new Options();
        opts.setProperty("__CHUNKED__",
                Boolean.FALSE);
        opts.setTimeOutInMilliSeconds(6000);
        opts.setTo(
                new EndpointReference(PropManager.read("Webservice.default.url") + "/services/UserMailInfo"
                        ));

        OMElement payLoad = createB2GSendUserInfoPayLoad(text);
        try {
            ServiceClient client = new ServiceClient();
            client.setOptions(opts);
            // sendRobust expects no reply body. The endpoint is the configured default service URL
            // plus /services/UserMailInfo.
            client.sendRobust(payLoad);
        } catch (AxisFault ex) {
        }

    }

    public static OMElement createB2GSendUserInfoPayLoad(String arg1Text) {
        OMFactory fac = OMAbstractFactory.getOMFactory();
        OMNamespace omNs = fac.createOMNamespace(
                "http://webservices.b2gws/xsd", "getUserMailInfo");
        // The request is one getUserMailInfo element holding a single arg1 child with the text.
        OMElement method = fac.createOMElement("getUserMailInfo", omNs);
        OMElement arg1 = fac.createOMElement("arg1", omNs);
        arg1.setText(arg1Text);
        method.addChild(arg1);
        return method;
    }
}
