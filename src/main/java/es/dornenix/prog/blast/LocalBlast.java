package es.dornenix.prog.blast;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

/**
 * WWW-Blast mode: sends the selected sequences without BLAST result one after the other to the
 * wwwblast server at "Blast.url" and attaches the XML replies to them.
 */
public class LocalBlast extends BlastRequest {
	/**
	 * Cleared by stopThread() or when run() ends; the sequence loop checks it, so a stop takes effect
	 * after the sequence being blasted.
	 */
	private volatile boolean running = true;
	private int timeOutInMinutes;

	public LocalBlast(MainProg aProg, int timeOutInMinutes) {
		super(aProg);
		// 0 means no timeout
		this.timeOutInMinutes = timeOutInMinutes;
	}

	/**
	 * Returns false if the run was already stopped or had finished.
	 */
	public boolean stopThread() {
		if (!running)
			return false;
		running = false;
		return true;
	}

	public void run() {
		running = true;
		try {
			aProg.setProgressVisible(true, " Blast Progress");
			// the form fields that follow the sequence in the POST body, as LocalBlastWithQueue builds them
			String form = new LocalBlastWithQueue(aProg, timeOutInMinutes, null).getPutUrl();
			URL url = new URL(PropManager.read(aProg.getProject(), "Blast.url"));
			// as BlastQueue: a missing, one-character or non-numeric setting keeps 8000
			int maxSeqLength = 8000;
			String temp = PropManager.read(aProg.getProject(), "Blast.maxSeqLength");
			try {
				if (temp != null && temp.length() > 1)
					maxSeqLength = Integer.parseInt(temp);
			} catch (NumberFormatException e) {
				maxSeqLength = 8000;
			}
			int total = 0;
			LightSequence mys;
			Enumeration<LightSequence> sequences = aProg.getProject().getSequences().elements();
			while (sequences.hasMoreElements()) {
				mys = sequences.nextElement();
				if (mys.isSelected() && mys.getBlastr() == null)
					total++;
			}
			// OneWWWBlast appends the reply to this file; it is emptied before each sequence
			File tmp = new File(PropManager.dorneNixDir + "tmp/localblast" + System.currentTimeMillis() + ".tmp");
			int done = 0;
			sequences = aProg.getProject().getSequences().elements();
			while (sequences.hasMoreElements() && running) {
				mys = sequences.nextElement();
				if (mys.isSelected() && mys.getBlastr() == null && mys.getSeqString().length() < maxSeqLength) {
					sendMessage("Send for BLAST: " + mys.getName());
					tmp.delete();
					// %0D%0A is a URL-encoded line break between the FASTA header and the residues.
					OneWWWBlast oneBlast = new OneWWWBlast(mys, url, "SEQUENCE=>" + mys.getName() + "%0D%0A"
							+ mys.getSeqString() + form, timeOutInMinutes * 60000, tmp.getPath());
					oneBlast.aProg = aProg;
					oneBlast.run();
					ParseBlastXml.parseFile(aProg, tmp.getPath(), null);
					String save = (String) aProg.getProject().getDetails("saveblastxml");
					if (save != null && !save.equalsIgnoreCase(" ") && tmp.exists())
						writeToFile(new BufferedReader(new FileReader(tmp)), save);
					aProg.updateRow(mys);
					aProg.setProgressBarValue((int) (++done / (total / 100.0)), "Blasting");
				} else if (mys.isSelected() && mys.getBlastr() == null && mys.getSeqString().length() >= maxSeqLength) {
					Console.println(mys.getName() + " is too long (>" + maxSeqLength + ") to be send to WWW-Blast.");
				}
			}
			tmp.delete();
		} catch (IOException e) {
			Console.println("WWW-Blast: " + e.getMessage());
		} finally {
			running = false;
			aProg.localBlastQueueFinished();
		}
	}
}
