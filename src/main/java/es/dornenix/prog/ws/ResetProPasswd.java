/*
 * Asks the remote SendAccountDetails service to send account details for a user name and returns
 * the text of the reply's first child element, or a fixed message when Axis2 reports a fault.
 */
package es.dornenix.prog.ws;

import es.dornenix.prog.PropManager;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;

public class ResetProPasswd {

	public static String sendPasswordResetRequest(String user_name){
		
		try {
			RPCServiceClient client = new RPCServiceClient();
			Options opts = new Options();  
			opts.setAction("ns:sendAccountDetails");
			opts.setTo(new EndpointReference(PropManager.read("Webservice.default.url")+"/services/SendAccountDetails"));  
			client.setOptions(opts);
			Object[] parameters = new Object[]{user_name};

			OMElement result = client.invokeBlocking(new QName("http://webservices.b2gws/xsd","sendAccountDetails"), parameters);

			// The first child element's text is taken as the service's message to the user.
			String message = result.getFirstElement().getText();
			
			return message;

		} catch (AxisFault e) {
			// An Axis2 fault is printed and replaced by a fixed string, so callers get a
			// displayable message instead of an exception.
			e.printStackTrace();
			return "Problem sending mail.";
		}
		
	}
	
}
