/*
 * Stand-in for the KEGG SOAP API's Axis 1 binding stub: a small SOAP 1.1 (rpc/encoded) client
 * written by hand. Wire format:
 * <pre>
 * request:  POST &lt;endpoint&gt;, Content-Type: text/xml; charset=utf-8, SOAPAction: "SOAP/KEGG#&lt;method&gt;"
 *   &lt;soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" (xsi, xsd, soapenc declared)&gt;
 *   &lt;soapenv:Body&gt;&lt;ns1:&lt;method&gt; xmlns:ns1="SOAP/KEGG" soapenv:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"&gt;
 *     one element per argument, named as in KEGGPortType, in that order:
 *     string:   &lt;string xsi:type="xsd:string"&gt;enzyme 3.1.3.11&lt;/string&gt;
 *     String[]: &lt;enzyme_id_list xsi:type="soapenc:Array" soapenc:arrayType="xsd:string[1]"&gt;&lt;item xsi:type="xsd:string"&gt;ec:3.1.3.11&lt;/item&gt;&lt;/enzyme_id_list&gt;
 *   &lt;/ns1:&lt;method&gt;&gt;&lt;/soapenv:Body&gt;&lt;/soapenv:Envelope&gt;
 * reply:    Body holds &lt;&lt;method&gt;Response&gt; (any namespace) whose first child element (e.g. &lt;return&gt;) is the value:
 *     string:       its text; xsi:nil="true" or no child means null
 *     String[]:     one child element (e.g. &lt;item&gt;) per string
 *     Definition[]: one child element per Definition, holding &lt;entry_id&gt; and &lt;definition&gt;
 *   a &lt;soapenv:Fault&gt; (HTTP 500) throws RemoteException(faultstring); multiRef/href is not understood.
 * </pre>
 */
package keggapi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class KEGGBindingStub implements KEGGPortType {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private final URL endpoint;

	public KEGGBindingStub(URL endpoint) {
		this.endpoint = endpoint;
	}

	public String bfind(String string) throws RemoteException {
		return text(call("bfind", new String[] { "string" }, new Object[] { string }));
	}

	public String[] get_pathways_by_enzymes(String[] enzyme_id_list) throws RemoteException {
		return strings(call("get_pathways_by_enzymes", new String[] { "enzyme_id_list" }, new Object[] { enzyme_id_list }));
	}

	public Definition[] list_pathways(String org) throws RemoteException {
		List<Element> items = children(call("list_pathways", new String[] { "org" }, new Object[] { org }));
		Definition[] defs = new Definition[items.size()];
		for (int i = 0; i < defs.length; i++)
			defs[i] = new Definition(text(child(items.get(i), "entry_id")), text(child(items.get(i), "definition")));
		return defs;
	}

	public String color_pathway_by_objects(String pathway_id, String[] object_id_list, String[] fg_color_list,
			String[] bg_color_list) throws RemoteException {
		return text(call("color_pathway_by_objects",
				new String[] { "pathway_id", "object_id_list", "fg_color_list", "bg_color_list" },
				new Object[] { pathway_id, object_id_list, fg_color_list, bg_color_list }));
	}

	public String mark_pathway_by_objects(String pathway_id, String[] object_id_list) throws RemoteException {
		return text(call("mark_pathway_by_objects", new String[] { "pathway_id", "object_id_list" },
				new Object[] { pathway_id, object_id_list }));
	}

	/**
	 * Sends one call and returns the return-value element of the reply, null if there is none.
	 * Arguments are String or String[].
	 */
	private Element call(String method, String[] names, Object[] values) throws RemoteException {
		StringBuffer body = new StringBuffer();
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		body.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"" + XSI + "\""
				+ " xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		body.append("<soapenv:Body><ns1:" + method + " xmlns:ns1=\"SOAP/KEGG\""
				+ " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		for (int i = 0; i < names.length; i++) {
			if (values[i] instanceof String[]) {
				String[] list = (String[]) values[i];
				body.append("<" + names[i] + " xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[" + list.length + "]\">");
				for (String s : list)
					body.append("<item xsi:type=\"xsd:string\">" + escape(s) + "</item>");
				body.append("</" + names[i] + ">");
			} else {
				body.append("<" + names[i] + " xsi:type=\"xsd:string\">" + escape((String) values[i]) + "</" + names[i] + ">");
			}
		}
		body.append("</ns1:" + method + "></soapenv:Body></soapenv:Envelope>");
		try {
			byte[] request = body.toString().getBytes("UTF-8");
			HttpURLConnection con = (HttpURLConnection) endpoint.openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"SOAP/KEGG#" + method + "\"");
			OutputStream out = con.getOutputStream();
			out.write(request);
			out.close();
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			if (in == null)
				throw new RemoteException("KEGG: HTTP " + con.getResponseCode());
			byte[] reply = in.readAllBytes();
			in.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// the reply comes from a remote service: no DOCTYPE, so no external entities
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element envelope = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
			Element response = children(child(envelope, "Body")).get(0);
			if (response.getLocalName().equals("Fault"))
				throw new RemoteException(text(child(response, "faultstring")));
			List<Element> ret = children(response);
			return ret.isEmpty() ? null : ret.get(0);
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException("KEGG " + method + ": " + e.getMessage(), e);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		if (e != null)
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					list.add((Element) n);
		return list;
	}

	private static Element child(Element e, String localName) {
		for (Element c : children(e))
			if (localName.equals(c.getLocalName()))
				return c;
		return null;
	}

	private static String text(Element e) {
		if (e == null || "true".equals(e.getAttributeNS(XSI, "nil")))
			return null;
		return e.getTextContent();
	}

	private static String[] strings(Element e) {
		List<Element> items = children(e);
		String[] list = new String[items.size()];
		for (int i = 0; i < list.length; i++)
			list[i] = text(items.get(i));
		return list;
	}
}
