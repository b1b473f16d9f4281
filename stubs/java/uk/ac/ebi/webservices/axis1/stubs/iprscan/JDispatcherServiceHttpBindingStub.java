/*
 * Stand-in for EBI's JDispatcher "iprscan" Axis 1 binding stub: a small SOAP 1.1
 * (document/literal) client written by hand. Wire format:
 * <pre>
 * request:  POST &lt;endpoint&gt;, Content-Type: text/xml; charset=utf-8, SOAPAction: "urn:&lt;operation&gt;"
 *   &lt;soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"&gt;&lt;soapenv:Body&gt;
 *   &lt;ns:&lt;operation&gt; xmlns:ns="http://soap.jdispatcher.ebi.ac.uk"&gt; unqualified children &lt;/ns:&lt;operation&gt;&gt;
 *     run:            &lt;email/&gt;&lt;title/&gt;&lt;parameters&gt;&lt;sequence/&gt;&lt;goterms&gt;true|false&lt;/goterms&gt;&lt;nocrc&gt;true|false&lt;/nocrc&gt;
 *                     &lt;appl&gt;&lt;string&gt;hmmpfam&lt;/string&gt;...&lt;/appl&gt;&lt;/parameters&gt;
 *     getStatus:      &lt;jobId/&gt;
 *     getResultTypes: &lt;jobId/&gt;
 *     getResult:      &lt;jobId/&gt;&lt;type&gt;xml&lt;/type&gt;   (the output parameters are not sent)
 *   &lt;/soapenv:Body&gt;&lt;/soapenv:Envelope&gt;
 * reply:    Body holds &lt;&lt;operation&gt;Response&gt; (any namespace); values are read by local name anywhere below it:
 *     run: &lt;jobId&gt;; getStatus: &lt;status&gt; (NOT_FOUND for an unknown id, also ""); getResultTypes: one
 *     &lt;identifier&gt; per &lt;type&gt; in &lt;resultTypes&gt;; getResult: &lt;output&gt; = the result bytes in base64.
 *   a &lt;soapenv:Fault&gt; (HTTP 500) throws RemoteException(faultstring).
 * </pre>
 */
package uk.ac.ebi.webservices.axis1.stubs.iprscan;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JDispatcherServiceHttpBindingStub implements JDispatcherService_PortType {
	private final URL endpoint;

	public JDispatcherServiceHttpBindingStub(URL endpoint) {
		this.endpoint = endpoint;
	}

	public String run(String email, String title, InputParameters parameters) throws RemoteException {
		StringBuffer p = new StringBuffer();
		p.append(element("email", email) + element("title", title) + "<parameters>");
		p.append(element("sequence", parameters.getSequence()));
		p.append(element("goterms", "" + parameters.getGoterms()));
		p.append(element("nocrc", "" + parameters.getNocrc()));
		p.append("<appl>");
		for (String app : parameters.getAppl())
			p.append(element("string", app));
		p.append("</appl></parameters>");
		return value(call("run", p.toString()), "jobId");
	}

	public String getStatus(String jobId) throws RemoteException {
		return value(call("getStatus", element("jobId", jobId)), "status");
	}

	public WsResultType[] getResultTypes(String jobId) throws RemoteException {
		NodeList ids = call("getResultTypes", element("jobId", jobId)).getElementsByTagNameNS("*", "identifier");
		WsResultType[] types = new WsResultType[ids.getLength()];
		for (int i = 0; i < types.length; i++)
			types[i] = new WsResultType(ids.item(i).getTextContent());
		return types;
	}

	public byte[] getResult(String jobId, String type, WsRawOutputParameters parameters) throws RemoteException {
		String output = value(call("getResult", element("jobId", jobId) + element("type", type)), "output");
		return output == null ? null : Base64.getMimeDecoder().decode(output);
	}

	/**
	 * Sends one operation and returns the response element of the reply.
	 */
	private Element call(String operation, String children) throws RemoteException {
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ns:" + operation + " xmlns:ns=\"http://soap.jdispatcher.ebi.ac.uk\">" + children + "</ns:" + operation + ">"
				+ "</soapenv:Body></soapenv:Envelope>";
		try {
			HttpURLConnection con = (HttpURLConnection) endpoint.openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"urn:" + operation + "\"");
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			if (in == null)
				throw new RemoteException("iprscan: HTTP " + con.getResponseCode());
			byte[] reply = in.readAllBytes();
			in.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// the reply comes from a remote service: no DOCTYPE, so no external entities
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element envelope = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
			Element response = null;
			for (Node n = envelope.getElementsByTagNameNS("*", "Body").item(0).getFirstChild(); response == null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					response = (Element) n;
			if (response.getLocalName().equals("Fault"))
				throw new RemoteException(value(response, "faultstring"));
			return response;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException("iprscan " + operation + ": " + e.getMessage(), e);
		}
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	/** Text of the first element below e with this local name, null if there is none. */
	private static String value(Element e, String localName) {
		Node n = e.getElementsByTagNameNS("*", localName).item(0);
		return n == null ? null : n.getTextContent();
	}
}
