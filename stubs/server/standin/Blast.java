/*
 * Stand-in for NCBI's BLAST servers, at one address (the setting Blast.url serves both modes), on a
 * port of its own: blast.NCBIBlast sends the query's '>' unencoded in the URL, which
 * com.sun.net.httpserver refuses, so this reads the requests itself (one a connection).
 * - GET: the QBlast URL API as blast.NCBIBlast speaks it: CMD=Put (QUERY, DATABASE, HITLIST_SIZE,
 *   FILTER, EXPECT, PROGRAM) answers the RID and RTOE in a QBlastInfo block and runs the search in
 *   the background; CMD=Get&FORMAT_OBJECT=SearchInfo answers Status=WAITING|READY|FAILED|UNKNOWN;
 *   CMD=Get&FORMAT_TYPE=XML|Text|HTML formats the stored result; CMD=delete drops it.
 * - POST: the wwwblast blast.cgi form (SEQUENCE, DATALIB, DESCRIPTIONS, EXPECT, PROGRAM, FILTER,
 *   ALIGNMENT_VIEW=7 for XML, else an HTML report) as LocalBlast and LocalBlastWithQueue send it,
 *   answered when the search is done.
 * Searches run Debian's ncbi-blast+ (blastp, blastx, blastn, tblastx as PROGRAM says) against two
 * databases built at start in a temp dir: "proteins" from stubs/blast/proteins.fasta (any protein
 * DATABASE name), and "cds" from the CDS of the example sequences (10seqs.fasta), each named after
 * the protein it encodes, for blastn and tblastx.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import es.dornenix.prog.PropManager;

public class Blast {

	private static final String CODONS = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
	private final File dir;
	/** RID -> WAITING, READY or FAILED */
	private final Map<String, String> status = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> showGis = new ConcurrentHashMap<String, Boolean>();
	private final AtomicInteger count = new AtomicInteger();
	/** The address of the last one started. */
	private static String url;

	/** Starts on a free port beside the server. */
	public static void register(HttpServer server) throws Exception {
		Blast blast = new Blast();
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		url = "http://127.0.0.1:" + socket.getLocalPort() + "/cgi-bin/blast.cgi";
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket s = socket.accept();
					new Thread(() -> blast.serve(s)).start();
				} catch (java.io.IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public static void pointSettings(String base) {
		PropManager.write("Blast.url", url);
		PropManager.write("Blast.urls", url);
		PropManager.write("B2GBlastPipe.url", url);
	}

	private Blast() throws Exception {
		dir = Files.createTempDirectory("standin-blast").toFile();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}));
		String proteins = new String(Files.readAllBytes(new File("stubs/blast/proteins.fasta").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(dir, "proteins.fasta").toPath(), proteins.getBytes(StandardCharsets.UTF_8));
		// the protein deflines by sequence, to name each CDS after the protein it translates to
		Map<String, String> deflines = new HashMap<String, String>();
		for (String entry : proteins.split(">")) {
			if (entry.trim().length() > 0)
				deflines.put(entry.substring(entry.indexOf('\n')).replaceAll("\\s", ""), entry.substring(0, entry.indexOf('\n')));
		}
		StringBuffer cds = new StringBuffer();
		InputStream in = PropManager.class.getResourceAsStream("10seqs.fasta");
		for (String entry : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(">")) {
			if (entry.trim().length() == 0)
				continue;
			String seq = entry.substring(entry.indexOf('\n')).replaceAll("\\s", "");
			String protein = translate(seq).replaceAll("\\*$", "");
			if (deflines.containsKey(protein))
				cds.append(">" + deflines.get(protein) + "\n" + seq + "\n");
		}
		in.close();
		Files.write(new File(dir, "cds.fasta").toPath(), cds.toString().getBytes(StandardCharsets.UTF_8));
		exec("makeblastdb.err", Arrays.asList("makeblastdb", "-in", "proteins.fasta", "-dbtype", "prot", "-parse_seqids", "-out", "proteins", "-title", "DorneNix stand-in proteins"));
		exec("makeblastdb.err", Arrays.asList("makeblastdb", "-in", "cds.fasta", "-dbtype", "nucl", "-parse_seqids", "-out", "cds", "-title", "DorneNix stand-in CDS"));
	}

	/** Frame 1 of a DNA sequence, standard code; X for codons with other letters. */
	static String translate(String dna) {
		String bases = "TCAG";
		dna = dna.toUpperCase().replace('U', 'T');
		StringBuffer p = new StringBuffer();
		for (int i = 0; i + 3 <= dna.length(); i += 3) {
			int a = bases.indexOf(dna.charAt(i)), b = bases.indexOf(dna.charAt(i + 1)), c = bases.indexOf(dna.charAt(i + 2));
			p.append(a < 0 || b < 0 || c < 0 ? 'X' : CODONS.charAt(a * 16 + b * 4 + c));
		}
		return p.toString();
	}

	/** Answers one HTTP request (a GET, or a POST with Content-Length) and closes the connection. */
	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] request = line(in).split(" ");
			int length = 0;
			for (String header = line(in); header.length() > 0; header = line(in))
				if (header.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(header.substring(15).trim());
			String query = request[0].equals("POST") ? new String(in.readNBytes(length), StandardCharsets.UTF_8)
					: request[1].indexOf('?') < 0 ? null : request[1].substring(request[1].indexOf('?') + 1);
			String status = "200 OK";
			String[] reply;
			try {
				reply = request[0].equals("POST") ? wwwblast(params(query)) : qblast(params(query));
			} catch (Exception e) {
				status = "500 Internal Server Error";
				reply = new String[] { "text/plain", "BLAST stand-in: " + e.getMessage() };
			}
			byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + reply[0] + "; charset=utf-8\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			// headers and body in one write, so the client's first read holds the status line too
			OutputStream o = s.getOutputStream();
			o.write(out.toByteArray());
			o.flush();
		} catch (Exception e) {
			System.err.println("BLAST stand-in: " + e);
		}
	}

	private static String line(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read())
			if (c != '\r')
				line.write(c);
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private String[] wwwblast(Map<String, String> p) throws Exception {
		String id = "www" + count.incrementAndGet();
		writeQuery(id, p.get("SEQUENCE"));
		String program = p.get("PROGRAM");
		boolean xml = "7".equals(p.get("ALIGNMENT_VIEW"));
		List<String> cmd = search(program, id, p.get("EXPECT"), p.get("DESCRIPTIONS"), "L".equals(p.get("FILTER")));
		cmd.addAll(Arrays.asList("-outfmt", xml ? "5" : "0"));
		if (!xml)
			cmd.add("-html");
		String out = exec(id + ".err", cmd);
		for (String ext : new String[] { ".fa", ".err" })
			new File(dir, id + ext).delete();
		return new String[] { xml ? "text/xml" : "text/html", xml ? version(out) : out };
	}

	private String[] qblast(Map<String, String> p) throws Exception {
		String command = p.get("CMD"), rid = p.get("RID");
		if ("Put".equals(command)) {
			rid = String.format("%08X%03d", System.currentTimeMillis() / 1000, count.incrementAndGet() % 1000);
			writeQuery(rid, p.get("QUERY"));
			status.put(rid, "WAITING");
			showGis.put(rid, "on".equals(p.get("NCBI_GI")));
			final String id = rid;
			final List<String> run = search(p.get("PROGRAM"), rid, p.get("EXPECT"), p.get("HITLIST_SIZE"), !"F".equals(p.get("FILTER")));
			run.addAll(Arrays.asList("-outfmt", "11", "-out", rid + ".asn"));
			Thread t = new Thread(() -> {
				try {
					exec(id + ".err", run);
					status.replace(id, "READY");
				} catch (Exception e) {
					status.replace(id, "FAILED");
				}
			});
			t.setDaemon(true);
			t.start();
			return new String[] { "text/html", "<html><body>\n<!--QBlastInfoBegin\n    RID = " + rid + "\n    RTOE = 2\nQBlastInfoEnd\n-->\n</body></html>\n" };
		} else if ("delete".equals(command)) {
			if (rid != null && status.remove(rid) != null)
				for (String ext : new String[] { ".fa", ".asn", ".err" })
					new File(dir, rid + ext).delete();
			return new String[] { "text/html", "<html><body>Deleted</body></html>\n" };
		} else if ("Get".equals(command) && "READY".equals(status.get(rid)) && p.get("FORMAT_TYPE") != null) {
			String type = p.get("FORMAT_TYPE");
			List<String> cmd = new ArrayList<String>(Arrays.asList("blast_formatter", "-archive", rid + ".asn", "-outfmt", type.equals("XML") ? "5" : "0"));
			if (type.equals("HTML"))
				cmd.add("-html");
			if (showGis.get(rid) && !type.equals("XML"))
				cmd.add("-show_gis");
			String out = exec(rid + ".err", cmd);
			return new String[] { type.equals("XML") ? "text/xml" : type.equals("HTML") ? "text/html" : "text/plain", type.equals("XML") ? version(out) : out };
		} else {
			// SearchInfo, and any Get of a search that is not ready
			String s = rid == null || !status.containsKey(rid) ? "UNKNOWN" : status.get(rid);
			return new String[] { "text/html", "<html><body>\n<!--QBlastInfoBegin\n\tStatus=" + s + "\nQBlastInfoEnd\n-->\n</body></html>\n" };
		}
	}

	/** The search command: the program against the database it needs, low-complexity filter on or off. */
	private static List<String> search(String program, String id, String expect, String hits, boolean filter) throws Exception {
		if (!Arrays.asList("blastp", "blastx", "blastn", "tblastx").contains(program))
			throw new Exception("unknown PROGRAM " + program);
		boolean nucleotides = program.equals("blastn") || program.equals("tblastx");
		return new ArrayList<String>(Arrays.asList(program, "-query", id + ".fa", "-db", nucleotides ? "cds" : "proteins",
				"-evalue", expect, "-max_target_seqs", hits, program.equals("blastn") ? "-dust" : "-seg", filter ? "yes" : "no"));
	}

	/**
	 * ParseBlastXml reads only BLAST 2.2.x output: BLAST+ 2.2.31 was the last of these and wrote the
	 * XML as today's -outfmt 5 does, so the reply names it, with the version that ran in brackets.
	 */
	private static String version(String xml) {
		return xml.replaceFirst("<BlastOutput_version>(\\S+) (\\S+)</BlastOutput_version>", "<BlastOutput_version>$1 2.2.31+ (run by BLAST $2)</BlastOutput_version>");
	}

	private void writeQuery(String id, String fasta) throws Exception {
		Files.write(new File(dir, id + ".fa").toPath(), (fasta.replace("\r", "") + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** Runs a program in the database dir and returns its output; a failure throws with its messages. */
	private String exec(String errFile, List<String> command) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(command).directory(dir);
		File err = new File(dir, errFile);
		pb.redirectError(err);
		Process proc = pb.start();
		String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (proc.waitFor() != 0)
			throw new Exception(command.get(0) + ": " + new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8).trim());
		return out;
	}

	/** Parameters of a query string or form body, %-decoded. */
	static Map<String, String> params(String query) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.indexOf('=') > 0)
					p.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		return p;
	}
}
