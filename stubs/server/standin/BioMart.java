/*
 * Stand-in for a BioMart martservice (GET, replies in text), answered from stubs/biomart/datasets.tsv
 * and genes.tsv: type=registry lists the marts (MartURLLocation lines pointing at this server);
 * type=datasets&mart= their datasets (TableSet lines); type=filters&dataset= the id_list filters;
 * query=<Query XML, formatter TSV> the rows of the Dataset whose Filter column holds one of the
 * comma-separated values, with the Attribute columns asked for: one row per GO term when go_id is
 * one of them, and a sequence attribute (peptide, coding) put first, as BioMart's sequence
 * queries do.
 */
package standin;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import es.dornenix.prog.PropManager;

public class BioMart implements HttpHandler {

	/** mart, mart display name, dataset, dataset display name */
	private final List<String[]> datasets = new ArrayList<String[]>();
	private List<String> columns;
	private final List<String[]> genes = new ArrayList<String[]>();

	public static void register(HttpServer server) throws Exception {
		server.createContext("/biomart/martservice", new BioMart());
	}

	public static void pointSettings(String base) {
		PropManager.write("BioMart.url", base + "/biomart/martservice");
	}

	private BioMart() throws Exception {
		for (String line : Files.readAllLines(new File("stubs/biomart/datasets.tsv").toPath()))
			if (!line.startsWith("#"))
				datasets.add(line.split("\t"));
		for (String line : Files.readAllLines(new File("stubs/biomart/genes.tsv").toPath()))
			if (line.startsWith("dataset\t"))
				columns = Arrays.asList(line.split("\t"));
			else if (!line.startsWith("#"))
				genes.add(line.split("\t"));
	}

	public void handle(HttpExchange ex) throws java.io.IOException {
		try {
			Map<String, String> p = Blast.params(ex.getRequestURI().getRawQuery());
			StringBuffer out = new StringBuffer();
			if (p.containsKey("query")) {
				query(p.get("query"), out);
			} else if ("registry".equals(p.get("type"))) {
				String[] host = ex.getRequestHeaders().getFirst("Host").split(":");
				Map<String, String> marts = new LinkedHashMap<String, String>();
				for (String[] d : datasets)
					marts.put(d[0], d[1]);
				out.append("<MartRegistry>\n");
				// the attributes in this order: AccessBioMart takes the 3rd value as name shown, the 7th as mart
				for (Map.Entry<String, String> m : marts.entrySet())
					out.append("<MartURLLocation database=\"" + m.getKey() + "_mart\" default=\"1\" displayName=\"" + m.getValue()
							+ "\" host=\"" + host[0] + "\" includeDatasets=\"\" martUser=\"\" name=\"" + m.getKey()
							+ "\" path=\"/biomart/martservice\" port=\"" + (host.length > 1 ? host[1] : "80")
							+ "\" serverVirtualSchema=\"default\" visible=\"1\" />\n");
				out.append("</MartRegistry>\n");
			} else if ("datasets".equals(p.get("type"))) {
				out.append("\n");
				for (String[] d : datasets)
					if (d[0].equals(p.get("mart")))
						out.append("TableSet\t" + d[2] + "\t" + d[3] + "\t1\t\t200\t50000\tdefault\t\n");
			} else if ("filters".equals(p.get("type"))) {
				for (String filter : columns.subList(1, 3))
					out.append(filter + "\t" + filter.replace('_', ' ') + " ID(s)\t[]\t\tfilters\tid_list\t=,in\n");
			} else {
				throw new Exception("no such request");
			}
			Soap.send(ex, 200, "text/plain; charset=utf-8", out.toString());
		} catch (Exception e) {
			Soap.send(ex, 400, "text/plain; charset=utf-8", "Query ERROR: " + e.getMessage());
		}
	}

	private void query(String xml, StringBuffer out) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		Element dataset = (Element) dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("Dataset").item(0);
		List<Integer> attributes = new ArrayList<Integer>();
		NodeList a = dataset.getElementsByTagName("Attribute");
		for (int i = 0; i < a.getLength(); i++) {
			int column = columns.indexOf(((Element) a.item(i)).getAttribute("name"));
			if (column < 1)
				throw new Exception("Attribute " + ((Element) a.item(i)).getAttribute("name") + " NOT FOUND");
			// sequences first
			attributes.add(column >= columns.indexOf("peptide") ? 0 : attributes.size(), column);
		}
		Element filter = (Element) dataset.getElementsByTagName("Filter").item(0);
		int filterColumn = filter == null ? -1 : columns.indexOf(filter.getAttribute("name"));
		if (filter != null && filterColumn < 1)
			throw new Exception("Filter " + filter.getAttribute("name") + " NOT FOUND");
		List<String> values = filter == null ? null : Arrays.asList(filter.getAttribute("value").split(","));
		for (String[] gene : genes) {
			if (!gene[0].equals(dataset.getAttribute("name")) || (values != null && !values.contains(gene[filterColumn])))
				continue;
			int go = columns.indexOf("go_id");
			for (String term : attributes.contains(go) ? gene[go].split(" ") : new String[] { "" }) {
				List<String> row = new ArrayList<String>();
				for (int column : attributes)
					row.add(column == go ? term : gene[column]);
				out.append(String.join("\t", row) + "\n");
			}
		}
	}
}
