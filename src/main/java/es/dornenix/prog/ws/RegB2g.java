/*
 * Sends a registration text to a remote RegCom service, either on its own thread through run or
 * directly through runB2GReg. runB2GReg first checks that the default service URL is reachable and
 * sends nothing otherwise. It then wraps the text in a getB2GReg element with a single arg1 child
 * and sends it one way with sendRobust.
 */
package es.dornenix.prog.ws;

import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.transport.http.HTTPConstants;

/**
 * Register a dornenix Version 
 */
public class RegB2g extends Thread{
    /**
     * Text sent when the thread runs; it is set once in the constructor.
     */
    private String reg="";
	
	public RegB2g (String reg){
		this.reg = reg;
	}
	
	public void run(){
		runB2GReg(reg);
	}
	
    /**
     * Any exception is swallowed here, so callers get no sign that registration failed.
     */
    public static void runB2GReg(String text){
    	if (MainProg.isInternetReachable(PropManager.read("Webservice.default.url"))) {
    	try{
	    	Options opts = new Options();
	        // Unchunked request with a one-second timeout, so an unresponsive server is given up
	        // on quickly.
	        opts.setProperty(HTTPConstants.CHUNKED, Boolean.FALSE);
	        opts.setTimeOutInMilliSeconds(1000);
	        opts.setTo(new EndpointReference(PropManager.read("Webservice.default.url") + "/services/RegCom"));
	        OMElement payLoad = createB2GRegPayLoad(text);
	        ServiceClient client = new ServiceClient();
	        client.setOptions(opts);
	        client.sendRobust(payLoad);
    	}catch (Exception e){
    		// registration failures are ignored
		}
    	}
    }
	
	/**
	 * Builds getB2GReg containing arg1 whose text is arg1Text, both in the service namespace with
	 * prefix "getB2GReg".
	 */
	public static OMElement createB2GRegPayLoad(String arg1Text){
		OMFactory fac =  OMAbstractFactory.getOMFactory();
        OMNamespace omNs = fac.createOMNamespace("http://webservices.b2gws/xsd","getB2GReg");
        OMElement method = fac.createOMElement("getB2GReg", omNs);
        OMElement arg1 = fac.createOMElement("arg1", omNs);
        arg1.setText(arg1Text);
        method.addChild(arg1);
        return method;
    }
	
}
