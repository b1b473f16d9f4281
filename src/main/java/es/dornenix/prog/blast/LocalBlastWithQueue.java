/*
 * Submits every sequence of the project to a web BLAST server, each in its own OneWWWBlast thread,
 * while holding back new submissions as long as more than seven of those threads are alive. The
 * constructor builds the shared parameter tail from project properties. run walks the sequences,
 * waits for a free slot, starts one thread per sequence, and then waits for the rest to finish.
 * done counts threads seen finished and is read through getCountResults; stopThread clears the
 * volatile running flag that every loop in run checks.
 */
package es.dornenix.prog.blast;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The version of the WWW Blast submitter which limits the number of simultaneously active server
 * connections.
 */
public class LocalBlastWithQueue extends BlastRequest implements Runnable {
	/**
	 * Set false by stopThread so run leaves its loops early; run sets it true on entry and false
	 * on exit, so stopThread returns false once run has finished.
	 */
	private volatile boolean running = true;
	/**
	 * Fixed form-parameter prefixes; the constructor appends them to the put URL, each followed by
	 * its property value where one is needed.
	 */
	private final String database = "&DATALIB=";
	private final String hitlist = "&DESCRIPTIONS=";
	private final String alignment = "&ALIGNMENTS=";
	private final String expect = "&EXPECT=";
	private final String program = "&PROGRAM=";
	private final String client = "&CLIENT=web";
	private final String service = "&SERVICE=plain";
	private final String ncbiGi = "&NCBI_GI=on";
	private final String page = "&PAGE=Nucleotides";
	private final String cmd = "&CMD=Put";
	private final String format = "&ALIGNMENT_VIEW=7";
	private final String filtro = "&FILTER=L";
	private int timeOutInMilliSeconds;
	private int done = 0;
	private String blastResultXml;

	public LocalBlastWithQueue(MainProg aProg, int timeOutInMinutes, String blastResultXml) {
		this.aProg = aProg;
		addtoWebUrl(PropManager.read(aProg.getProject(), "Blast.url"));
		addtoPutUrl(this.database + PropManager.read(aProg.getProject(), "Blast.blastdb"));
		addtoPutUrl(this.hitlist);
		addtoPutUrl(PropManager.read(aProg.getProject(), "Blast.hitlist"));
		addtoPutUrl(this.alignment);
		// Blast.hitlist supplies both the DESCRIPTIONS and the ALIGNMENTS count.
		addtoPutUrl(PropManager.read(aProg.getProject(), "Blast.hitlist"));
		addtoPutUrl(this.expect);
		addtoPutUrl(PropManager.read(aProg.getProject(), "Blast.expect"));
		addtoPutUrl(this.program);
		addtoPutUrl(PropManager.read(aProg.getProject(), "Blast.program"));
		addtoPutUrl(this.filtro);
		addtoPutUrl(this.client);
		addtoPutUrl(this.service);
		addtoPutUrl(this.ncbiGi);
		addtoPutUrl(this.page);
		addtoPutUrl(this.format);
		addtoPutUrl(this.cmd);
		// Minutes to milliseconds, e.g. 5 becomes 300000; each OneWWWBlast uses it as both connect
		// and read timeout.
		timeOutInMilliSeconds = timeOutInMinutes * 60000;

		this.blastResultXml = blastResultXml;

	}

	public boolean stopThread() {
		if (!running)
			return false;
		running = false;
		return true;
	}

	public void run() {

		running = true;
		// Keyed by the sequence's row index as a string, so each started thread has one entry
		// until it is seen dead and removed.
		Hashtable<String, Thread> runningThreads = new Hashtable<String, Thread>();
		Thread request = null;

		int row = -1;
		LightSequence mys = null;
		Enumeration<LightSequence> sequences = aProg.getProject().getSequences().elements();

		while (sequences.hasMoreElements() && running) {
			mys = (LightSequence) sequences.nextElement();
			row++;

			// if too much requests wait until it is possible sending next
			while (runningThreads.size() > 7 && running) {
				this.sleep(1000);
				// look which one has finished
				Enumeration enumerationRows = runningThreads.keys();
				while (enumerationRows.hasMoreElements() && running) {
					int actRow = Integer.parseInt("" + enumerationRows.nextElement());
					request = (Thread) runningThreads.get("" + actRow);
					// A dead thread frees its slot and counts towards done; live ones stay for the
					// next one-second poll.
					if (!request.isAlive()) {
						runningThreads.remove("" + actRow);
						request = null;
						done++;

					}
				}
			}
			// This one-second pause comes before every submission, even when no waiting for a slot
			// was needed.
			this.sleep(1000);

			// %0D%0A is a URL-encoded CR LF, so the server gets a FASTA header line >name, then
			// the sequence, then the parameter tail built in the constructor.
			String data = "SEQUENCE=>" + mys.getName() + "%0D%0A" + mys.getSeqString() + getPutUrl();

			URL url = null;
			try {
				url = new URL(PropManager.read(aProg.getProject(), "Blast.url"));
			} catch (MalformedURLException e) {
				System.out.println(e.getMessage());
			}

			// Each sequence gets its own OneWWWBlast, which POSTs data to url and writes the reply
			// to blastResultXml.
			OneWWWBlast oneBlast = new OneWWWBlast(mys, url, data, timeOutInMilliSeconds, blastResultXml);
			oneBlast.setBlastRequestThread(new Thread(oneBlast));
			oneBlast.getBlastRequestThread().start();
			runningThreads.put("" + row, oneBlast.getBlastRequestThread());
			System.out.println("Send for BLAST: " + mys.getName());

		}

		// Drains the remaining threads; each pass sleeps one second per thread still alive, and
		// the loop ends once all are removed or stopThread is called.
		while (runningThreads.size() != 0 && running) {

			Enumeration enumerationRows = runningThreads.keys();
			while (enumerationRows.hasMoreElements() && running) {
				int actRow = Integer.parseInt("" + enumerationRows.nextElement());
				request = (Thread) runningThreads.get("" + actRow);
				if (!request.isAlive()) {
					runningThreads.remove("" + actRow);
					request = null;
					done++;
				} else {
					this.sleep(1000);
				}
			}
		}

		running = false;
	}

	/**
	 * Counts only threads seen finished; threads still alive, or left behind after stopThread, are
	 * not included.
	 */
	public int getCountResults() {
		return done;
	}
}
