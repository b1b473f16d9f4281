/*
 * Stand-in for the Axis2 server that hosts the program's own web services at
 * http://<host>/b2gws_axis2/services/<Service> (namespace http://webservices.b2gws/xsd): the SOAP
 * part that they share. It reads the operation element of a SOAP request and answers
 * <opResponse><return>text</return></opResponse>, or, for a byte[] answer, the bytes in base64 one
 * element deeper (<return><data>base64</data></return>), which is where the program's RPC clients
 * read serialized objects. A GET of the base address answers too (the program probes it).
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import es.dornenix.prog.PropManager;

public class Soap {

	static final String BASE = "/b2gws_axis2";
	static final String NS = "http://webservices.b2gws/xsd";

	/** One web service: answers an operation element with a String or a byte[]. */
	interface Service {
		Object answer(Element op) throws Exception;
	}

	/** The base address, which the program GETs before its calls. */
	public static void register(HttpServer server) {
		server.createContext(BASE, ex -> send(ex, 200, "text/plain", "b2gws stand-in\n"));
	}

	public static void pointSettings(String base) {
		PropManager.write("Webservice.default.url", base + BASE);
		PropManager.write("Webservice.url", base + BASE);
	}

	static void service(HttpServer server, String name, Service service) {
		server.createContext(BASE + "/services/" + name, ex -> {
			String body;
			int code = 200;
			try {
				Element op = operation(ex);
				Object answer = service.answer(op);
				String text = answer instanceof byte[] ? "<data>" + Base64.getEncoder().encodeToString((byte[]) answer) + "</data>" : escape((String) answer);
				body = "<ns:" + op.getLocalName() + "Response xmlns:ns=\"" + NS + "\"><ns:return>" + text + "</ns:return></ns:" + op.getLocalName() + "Response>";
			} catch (Exception e) {
				code = 500;
				body = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soapenv:Fault>";
			}
			send(ex, code, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>");
		});
	}

	/** The operation element of a SOAP request: the first child of its Body. */
	static Element operation(HttpExchange ex) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
		return children(children(env, "Body").get(0), null).get(0);
	}

	/** The child elements of e with that local name (null: all), in order. */
	static List<Element> children(Element e, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) list.add((Element) n);
		}
		return list;
	}

	/** The text of the first child element of op with that local name. */
	static String arg(Element op, String name) {
		return children(op, name).get(0).getTextContent();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange ex, int code, String type, String text) throws java.io.IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getRequestBody().readAllBytes();
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
