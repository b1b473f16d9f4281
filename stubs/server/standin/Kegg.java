/*
 * Stand-in for the KEGG SOAP API (the rpc/encoded wire format the client stub keggapi.KEGGBindingStub
 * states) and for KEGG's pathway images, answered from stubs/kegg/enzymes.tsv and pathways.tsv:
 * bfind("enzyme <words>") lists the enzymes whose id or names hold every word; get_pathways_by_enzymes
 * the reference pathways holding all the given enzymes; list_pathways("map") the reference pathways
 * with their titles; color_pathway_by_objects / mark_pathway_by_objects draw the map (Java2D, PNG):
 * a box for each enzyme of the pathway, the given ones in their colours, and answer the image's URL.
 */
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import es.dornenix.prog.PropManager;

public class Kegg implements HttpHandler {

	/** enzyme -> {pathways, names} */
	private final Map<String, String[]> enzymes = new LinkedHashMap<String, String[]>();
	/** pathway -> title */
	private final Map<String, String> pathways = new LinkedHashMap<String, String>();
	/** the drawn maps by path */
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final AtomicInteger count = new AtomicInteger();

	public static void register(HttpServer server) throws Exception {
		Kegg kegg = new Kegg();
		server.createContext("/keggapi/request_v6.2.cgi", kegg);
		server.createContext("/kegg/tmp/", ex -> {
			byte[] png = kegg.images.get(ex.getRequestURI().getPath());
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
			if (png != null)
				ex.getResponseBody().write(png);
			ex.close();
		});
	}

	public static void pointSettings(String base) {
		PropManager.write("Kegg.url", base + "/keggapi/request_v6.2.cgi");
	}

	private Kegg() throws Exception {
		for (String[] e : table("stubs/kegg/enzymes.tsv"))
			enzymes.put(e[0], new String[] { e[1], e[2] });
		for (String[] p : table("stubs/kegg/pathways.tsv"))
			pathways.put(p[0], p[1]);
	}

	private static List<String[]> table(String file) throws Exception {
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(file).toPath()))
			if (!line.startsWith("#") && line.trim().length() > 0)
				lines.add(line.split("\t"));
		return lines;
	}

	public void handle(HttpExchange ex) throws java.io.IOException {
		String content;
		try {
			Element call = Soap.operation(ex);
			// the arguments in order: a string, or a list of strings (the items)
			List<Object> args = new ArrayList<Object>();
			for (Element arg : Soap.children(call, null)) {
				List<String> items = new ArrayList<String>();
				for (Element item : Soap.children(arg, null))
					items.add(item.getTextContent());
				args.add(Soap.children(arg, null).isEmpty() && !"soapenc:Array".equals(arg.getAttribute("xsi:type")) ? arg.getTextContent() : items);
			}
			String method = call.getLocalName(), ret;
			if (method.equals("bfind")) {
				List<String> words = new ArrayList<String>(Arrays.asList(((String) args.get(0)).toLowerCase().split("\\s+")));
				// Only the enzyme database is searched here, under the name "enzyme" or "ec", and
				// any other name answers a SOAP fault, whereas KEGG's bfind searched its other
				// databases as well.
				if (!Arrays.asList("enzyme", "ec").contains(words.remove(0)))
					throw new Exception("bfind: no such database");
				StringBuffer found = new StringBuffer();
				for (Map.Entry<String, String[]> e : enzymes.entrySet()) {
					List<String> text = Arrays.asList((e.getKey() + " " + e.getKey().substring(3) + " " + e.getValue()[1]).toLowerCase().split("[\\s;,]+"));
					if (text.containsAll(words))
						found.append(e.getKey() + " " + e.getValue()[1] + "\n");
				}
				ret = string(found.toString());
			} else if (method.equals("get_pathways_by_enzymes")) {
				List<String> found = new ArrayList<String>(pathways.keySet());
				for (Object ec : (List) args.get(0))
					found.retainAll(Arrays.asList(enzymes.containsKey(ec) ? enzymes.get(ec)[0].split(" ") : new String[0]));
				ret = array(found, false);
			} else if (method.equals("list_pathways")) {
				List<String> found = new ArrayList<String>();
				for (Map.Entry<String, String> p : pathways.entrySet())
					if (args.get(0).equals("map"))
						found.add("<entry_id xsi:type=\"xsd:string\">" + p.getKey() + "</entry_id><definition xsi:type=\"xsd:string\">"
								+ p.getValue() + " - Reference pathway</definition>");
				ret = array(found, true);
			} else if (method.equals("color_pathway_by_objects") || method.equals("mark_pathway_by_objects")) {
				String path = (String) args.get(0);
				List<String> objects = (List<String>) args.get(1);
				List<String> fg = args.size() > 2 ? (List<String>) args.get(2) : Arrays.asList("#000000");
				List<String> bg = args.size() > 3 ? (List<String>) args.get(3) : Arrays.asList("#ff0000");
				if (pathways.containsKey(path)) {
					String name = "/kegg/tmp/" + count.incrementAndGet() + "/" + path.substring(5) + ".png";
					images.put(name, draw(path, objects, fg, bg));
					ret = string("http://" + ex.getRequestHeaders().getFirst("Host") + name);
				} else {
					ret = "<return xsi:nil=\"true\"/>";
				}
			} else {
				throw new Exception("no such method: " + method);
			}
			send(ex, 200, "<ns1:" + method + "Response xmlns:ns1=\"SOAP/KEGG\">" + ret + "</ns1:" + method + "Response>");
		} catch (Exception e) {
			send(ex, 500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + e.getMessage() + "</faultstring></SOAP-ENV:Fault>");
		}
	}

	/**
	 * The map: its title and a box for each of its enzymes, in a chain of rows; an object of the
	 * list is filled with its background colour and labelled in its foreground colour (the last
	 * colour of a shorter list serves the rest).
	 */
	private byte[] draw(String path, List<String> objects, List<String> fg, List<String> bg) throws Exception {
		List<String> boxes = new ArrayList<String>();
		for (Map.Entry<String, String[]> e : enzymes.entrySet())
			if (Arrays.asList(e.getValue()[0].split(" ")).contains(path))
				boxes.add(e.getKey());
		int perRow = 4, rows = (boxes.size() + perRow - 1) / perRow;
		BufferedImage img = new BufferedImage(40 + perRow * 150, 80 + rows * 70, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
		g.drawString(pathways.get(path) + " (" + path.substring(5) + ")", 20, 30);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		g.setStroke(new BasicStroke(1.5f));
		for (int i = 0; i < boxes.size(); i++) {
			int x = 20 + (i % perRow) * 150, y = 60 + (i / perRow) * 70;
			int o = objects.indexOf(boxes.get(i));
			g.setColor(o < 0 ? Color.WHITE : Color.decode(bg.get(Math.min(o, bg.size() - 1))));
			g.fillRect(x, y, 110, 30);
			g.setColor(Color.BLACK);
			g.drawRect(x, y, 110, 30);
			if (i + 1 < boxes.size() && (i + 1) % perRow != 0)
				g.drawLine(x + 110, y + 15, x + 150, y + 15);
			g.setColor(o < 0 ? Color.BLACK : Color.decode(fg.get(Math.min(o, fg.size() - 1))));
			g.drawString(boxes.get(i).substring(3), x + 8, y + 20);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	private static String string(String s) {
		return "<return xsi:type=\"xsd:string\">" + s.replace("&", "&amp;").replace("<", "&lt;") + "</return>";
	}

	private static String array(List<String> items, boolean definitions) {
		StringBuffer a = new StringBuffer("<return xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\""
				+ (definitions ? "ns1:Definition" : "xsd:string") + "[" + items.size() + "]\">");
		for (String item : items)
			a.append(definitions ? "<item xsi:type=\"ns1:Definition\">" + item + "</item>" : "<item xsi:type=\"xsd:string\">" + item + "</item>");
		return a + "</return>";
	}

	private static void send(HttpExchange ex, int code, String content) throws java.io.IOException {
		Soap.send(ex, code, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SOAP-ENV:Envelope"
				+ " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<SOAP-ENV:Body>" + content + "</SOAP-ENV:Body></SOAP-ENV:Envelope>\n");
	}
}
