/*
 * Stand-in for NCBI's BLAST servers, at one address (the setting Blast.url serves both modes):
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

import java.io.File;
import java.io.InputStream;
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
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import es.dornenix.prog.PropManager;

public class Blast implements HttpHandler {

	private static final String CODONS = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
	private final File dir;
	/** RID -> WAITING, READY or FAILED */
	private final Map<String, String> status = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> showGis = new ConcurrentHashMap<String, Boolean>();
	private final AtomicInteger count = new AtomicInteger();

	public static void register(HttpServer server) throws Exception {
		server.createContext("/cgi-bin/blast.cgi", new Blast());
	}

	public static void pointSettings(String base) {
		PropManager.write("Blast.url", base + "/cgi-bin/blast.cgi");
		PropManager.write("Blast.urls", base + "/cgi-bin/blast.cgi");
		PropManager.write("B2GBlastPipe.url", base + "/cgi-bin/blast.cgi");
	}

	private Blast() throws Exception {
		dir = Files.createTempDirectory("standin-blast").toFile();
		dir.deleteOnExit();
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

	public void handle(HttpExchange ex) throws java.io.IOException {
		try {
			Map<String, String> p = params(ex.getRequestMethod().equals("POST")
					? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery());
			if (ex.getRequestMethod().equals("POST"))
				wwwblast(ex, p);
			else
				qblast(ex, p);
		} catch (Exception e) {
			reply(ex, 500, "text/plain", "BLAST stand-in: " + e.getMessage());
		}
	}

	private void wwwblast(HttpExchange ex, Map<String, String> p) throws Exception {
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
		reply(ex, 200, xml ? "text/xml" : "text/html", xml ? version(out) : out);
	}

	private void qblast(HttpExchange ex, Map<String, String> p) throws Exception {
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
			reply(ex, 200, "text/html", "<html><body>\n<!--QBlastInfoBegin\n    RID = " + rid + "\n    RTOE = 2\nQBlastInfoEnd\n-->\n</body></html>\n");
		} else if ("delete".equals(command)) {
			if (rid != null && status.remove(rid) != null)
				for (String ext : new String[] { ".fa", ".asn", ".err" })
					new File(dir, rid + ext).delete();
			reply(ex, 200, "text/html", "<html><body>Deleted</body></html>\n");
		} else if ("Get".equals(command) && "READY".equals(status.get(rid)) && p.get("FORMAT_TYPE") != null) {
			String type = p.get("FORMAT_TYPE");
			List<String> cmd = new ArrayList<String>(Arrays.asList("blast_formatter", "-archive", rid + ".asn", "-outfmt", type.equals("XML") ? "5" : "0"));
			if (type.equals("HTML"))
				cmd.add("-html");
			if (showGis.get(rid) && !type.equals("XML"))
				cmd.add("-show_gis");
			String out = exec(rid + ".err", cmd);
			reply(ex, 200, type.equals("XML") ? "text/xml" : type.equals("HTML") ? "text/html" : "text/plain", type.equals("XML") ? version(out) : out);
		} else {
			// SearchInfo, and any Get of a search that is not ready
			String s = rid == null || !status.containsKey(rid) ? "UNKNOWN" : status.get(rid);
			reply(ex, 200, "text/html", "<html><body>\n<!--QBlastInfoBegin\n\tStatus=" + s + "\nQBlastInfoEnd\n-->\n</body></html>\n");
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

	static void reply(HttpExchange ex, int code, String type, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
