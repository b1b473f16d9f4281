/*
 * Stand-in for EBI's InterProScan 4 web service (JDispatcher SOAP "iprscan", the wire format the
 * client stub uk.ac.ebi.webservices.axis1.stubs.iprscan.JDispatcherServiceHttpBindingStub states):
 * run scans the sequence (a nucleotide one is first translated to its longest ORF of the six
 * frames) with the signatures of stubs/iprscan/signatures.tsv of the applications asked for (all
 * when none is), and keeps the result as InterProScan XML; getStatus answers FINISHED for a kept
 * job and NOT_FOUND otherwise; getResultTypes offers "xml"; getResult sends the XML in base64.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import es.dornenix.prog.PropManager;

public class InterProScan implements HttpHandler {

	/** The lines of the signature table, split at tabs. */
	private final List<String[]> signatures = new ArrayList<String[]>();
	private final Map<String, String> results = new ConcurrentHashMap<String, String>();
	private final AtomicInteger count = new AtomicInteger();

	public static void register(HttpServer server) throws Exception {
		server.createContext("/Tools/services/soap/iprscan", new InterProScan());
	}

	public static void pointSettings(String base) {
		PropManager.write("InterProScan.url", base + "/Tools/services/soap/iprscan");
	}

	private InterProScan() throws Exception {
		for (String line : Files.readAllLines(new File("stubs/iprscan/signatures.tsv").toPath()))
			if (!line.startsWith("#") && line.trim().length() > 0)
				signatures.add(line.split("\t"));
	}

	public void handle(HttpExchange ex) throws java.io.IOException {
		String reply;
		try {
			Element op = Soap.operation(ex);
			String name = op.getLocalName(), jobId = value(op, "jobId");
			if (name.equals("run")) {
				List<String> apps = new ArrayList<String>();
				NodeList appl = op.getElementsByTagNameNS("*", "string");
				for (int i = 0; i < appl.getLength(); i++)
					apps.add(appl.item(i).getTextContent().toLowerCase());
				jobId = String.format("iprscan-S%tY%<tm%<td-%<tH%<tM%<tS-%04d-standin", new java.util.Date(), count.incrementAndGet());
				// The scan runs inside run itself, so a job is already finished when its id is
				// returned; EBI's service runs jobs in the background and answers RUNNING or
				// PENDING until they end, which this stub never does.
				results.put(jobId, scan(value(op, "sequence"), apps));
				reply = "<jobId>" + jobId + "</jobId>";
			} else if (name.equals("getStatus")) {
				reply = "<status>" + (results.containsKey(jobId) ? "FINISHED" : "NOT_FOUND") + "</status>";
			} else if (name.equals("getResultTypes")) {
				// This is a fixed answer, the same for any jobId, known or not, with "xml" as the
				// only type; EBI's service lists several outputs of the job.
				reply = "<resultTypes><type><identifier>xml</identifier><label>XML</label><mediaType>application/xml</mediaType></type></resultTypes>";
			} else if (name.equals("getResult") && results.containsKey(jobId) && "xml".equals(value(op, "type"))) {
				reply = "<output>" + Base64.getEncoder().encodeToString(results.get(jobId).getBytes(StandardCharsets.UTF_8)) + "</output>";
			} else {
				throw new Exception(name + ": no such job or result type");
			}
			reply = "<" + name + "Response xmlns=\"http://soap.jdispatcher.ebi.ac.uk\">" + reply + "</" + name + "Response>";
			send(ex, 200, reply);
		} catch (Exception e) {
			send(ex, 500, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + e.getMessage() + "</faultstring></soap:Fault>");
		}
	}

	/** InterProScan XML of the signatures of these applications found in the sequence. */
	private String scan(String sequence, List<String> apps) {
		String id = "EMBOSS_001";
		if (sequence.startsWith(">")) {
			id = sequence.substring(1).split("\\s")[0];
			sequence = sequence.substring(sequence.indexOf('\n') + 1);
		}
		String protein = sequence.replaceAll("\\s", "").toUpperCase();
		if (protein.matches("[ACGTUN]+"))
			protein = longestOrf(protein);
		// InterPro entry -> its lines: the header, the matches, then the GO terms
		Map<String, List<String>> entries = new LinkedHashMap<String, List<String>>();
		for (String[] s : signatures) {
			// A signature is a regular expression found in the protein, with score "NA", unlike
			// InterProScan, which runs the member databases' models and reports their scores.
			Matcher m = Pattern.compile(s[4]).matcher(protein);
			if ((!apps.isEmpty() && !apps.contains(s[0])) || !m.find())
				continue;
			if (!entries.containsKey(s[5])) {
				List<String> lines = new ArrayList<String>();
				lines.add("   <interpro id=\"" + s[5] + "\" name=\"" + s[6] + "\" type=\"" + s[7] + "\">");
				for (String go : s[8].split(";")) {
					String[] t = go.split("\\|");
					lines.add("    <classification id=\"" + t[0] + "\" class_type=\"GO\">\n     <category>" + t[1]
							+ "</category>\n     <description>" + t[2] + "</description>\n    </classification>");
				}
				entries.put(s[5], lines);
			}
			StringBuffer match = new StringBuffer("    <match id=\"" + s[2] + "\" name=\"" + s[3] + "\" dbname=\"" + s[1] + "\">");
			do {
				match.append("\n     <location start=\"" + (m.start() + 1) + "\" end=\"" + m.end() + "\" score=\"NA\" status=\"T\" />");
			} while (m.find());
			entries.get(s[5]).add(1, match + "\n    </match>");
		}
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<EBIInterProScanResults xmlns=\"http://www.ebi.ac.uk/schema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:noNamespaceSchemaLocation=\"http://www.ebi.ac.uk/schema/InterProScanResult.xsd\">\n");
		xml.append(" <Header>\n  <program name=\"InterProScan\" version=\"4.8 (DorneNix stand-in)\" />\n  <parameters>\n"
				+ "   <sequences total=\"1\" />\n  </parameters>\n </Header>\n <interpro_matches>\n");
		xml.append("  <protein id=\"" + id + "\" length=\"" + protein.length() + "\">\n");
		for (List<String> lines : entries.values()) {
			for (String line : lines)
				xml.append(line + "\n");
			xml.append("   </interpro>\n");
		}
		xml.append("  </protein>\n </interpro_matches>\n</EBIInterProScanResults>\n");
		return xml.toString();
	}

	/** The longest stretch without stop codon of the six frames. */
	static String longestOrf(String dna) {
		String reverse = new StringBuffer(dna).reverse().toString().replace('A', 't').replace('T', 'a').replace('C', 'g').replace('G', 'c').toUpperCase();
		String best = "";
		for (String strand : new String[] { dna, reverse })
			for (int frame = 0; frame < 3; frame++)
				for (String orf : Blast.translate(strand.substring(frame)).split("\\*"))
					if (orf.length() > best.length())
						best = orf;
		return best;
	}

	private static String value(Element e, String localName) {
		Node n = e.getElementsByTagNameNS("*", localName).item(0);
		return n == null ? null : n.getTextContent();
	}

	private static void send(HttpExchange ex, int code, String content) throws java.io.IOException {
		Soap.send(ex, code, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + content + "</soap:Body></soap:Envelope>\n");
	}
}
