/*
 * Stand-in for the KEGG SOAP API's service locator (Axis 1 WSDL2Java): only the members DorneNix
 * calls. The endpoint is the one given (KeggWsCom passes the setting "Kegg.url"), else KEGG's public
 * address (service description http://soap.genome.jp/KEGG.wsdl).
 */
package keggapi;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

public class KEGGLocator {
	public static final String DEFAULT_ADDRESS = "http://soap.genome.jp/keggapi/request_v6.2.cgi";

	public KEGGPortType getKEGGPort() throws ServiceException {
		try {
			return getKEGGPort(new URL(DEFAULT_ADDRESS));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	public KEGGPortType getKEGGPort(URL portAddress) throws ServiceException {
		return new KEGGBindingStub(portAddress);
	}
}
