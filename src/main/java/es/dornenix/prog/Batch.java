/*
 * Runs a batch pipeline on a background thread. For each input file it loads DNA or protein
 * sequences. If a project results, it runs a BLAST stage, then mapping and annotation, and saves
 * the project next to the input with a ".dat" suffix. Each stage runs on its own thread and is
 * polled once a second, so the stages run strictly in order. The current stage worker sits in a
 * volatile field, so stopBatch, called from another thread, can stop it and clear the running flag
 * that guards the file loop.
 */
package es.dornenix.prog;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.blast.BlastQueue;
import es.dornenix.prog.blast.LocalBlast;

import java.io.File;
import java.util.Enumeration;

public class Batch implements Runnable {
	private File[] files;
	private String type;
	private MainProg aProg;
	public Thread aThread;
	private volatile boolean running = true;
	private volatile LocalBlast aLocalBlast = null;
	private volatile BlastQueue aBlastQueue = null;
	private volatile MakeMapping makeMapping = null;
	private volatile MakeAnnotation makeAnnot = null;

	public Batch(MainProg prog, File[] files, String type) {
		// The array is cloned, so later changes to the caller's array do not alter the list of
		// files processed.
		this.files = (File[]) files.clone();
		this.type = type;
		aProg = prog;
		// These start as the program's own workers, so stopBatch called before the first stage
		// begins still stops them.
		aBlastQueue = prog.aBlastQueue;
		aLocalBlast = prog.aLocalBlast;
		makeMapping = prog.makeMapping;
		makeAnnot = prog.makeAnnot;
	}

	private void sleepabit(int sek) {
		try {
			Thread.sleep(sek * 1000);
		} catch (InterruptedException e) {
			Console
					.println("BatchJob: " + e.getMessage());

		}
	}

	/**
	 * This only clears the flag, so a stage already running finishes. It returns false when the
	 * batch was already stopped.
	 */
	public boolean stopQueueThread() {
		if (!running) {
			return false;
		}
		running = false;
		return true;
	}

	public void stopBatch() {
		if (aBlastQueue != null) {
			aBlastQueue.stopQueueThread();
			aBlastQueue = null;
		}
		if (aLocalBlast != null) {
			aLocalBlast.stopThread();
			aLocalBlast = null;
		}
		if (makeMapping != null) {
			makeMapping.stopMappingThread();
			makeMapping = null;
		}
		if (makeAnnot != null) {
			makeAnnot.stopAnnotThread();
			makeAnnot = null;
		}
		running = false;
	}

	public void run() {
		File aFile = null;
		double seqsWithBlast = 1.0;
		// The running flag is checked before each file, so a stop takes effect at the next file
		// boundary.
		for (int i = 0; i < files.length && running; i++) {
			aFile = files[i];
			aProg.setTitle("DorneNix BatchMode -  " + aFile.getName());
			aProg.sendMessage("loading file: " + aFile.getName());
			if ("dna".equals(type)) {
				FileLoadAndSave flas = new FileLoadAndSave("dna", aProg, aFile
						.getPath());
				flas.start();
				while (!flas.isFinished()) {
					sleepabit(1);
				}
			} else if ("protein".equals(type)) {
				FileLoadAndSave flas = new FileLoadAndSave("protein", aProg, aFile
						.getPath());
				flas.start();
				while (!flas.isFinished()) {
					sleepabit(1);
				}
			}
			// If loading left no project, for example because the type was neither "dna" nor
			// "protein", every processing stage is skipped for this file.
			if (aProg.getProject() != null) {
				aProg.getProject().setDetails("saveblastxml",
						aFile.getPath() + ".blast.xml");
				// Any mode other than "WWW-Blast" falls through to the QBlast retry loop below.
				if (PropManager.read("Blast.modo").equalsIgnoreCase(
						"WWW-Blast")) {
					aProg.sendMessage("blasting file (WWW-Blast): "
							+ aFile.getName());
					LocalBlast localBlast = new LocalBlast(aProg, 0);
					aLocalBlast = localBlast;
					localBlast.setBlastRequestThread(new Thread(localBlast));
					localBlast.getBlastRequestThread().start();
					while (localBlast.getBlastRequestThread().isAlive()) {
						sleepabit(1);
					}
				} else {
					seqsWithBlast = 1.0;
					int count = 0;
					double seqs = aProg.getProject().getSequences().size();
					// Up to 4 rounds run while fewer than 90% of sequences have a BLAST result.
					// With 200 sequences the threshold is 180, so 150 hits trigger another round.
					// seqsWithBlast starts at 1.0, so with zero sequences no round runs.
					while ((seqsWithBlast < (seqs / 100.0) * 90.0)
							&& (count < 4) && running) {
						aProg.sendMessage("blasting file (NCBI-QBlast): "
								+ aFile.getName());
						// Results are reset before each round, so a retry starts from a clean
						// mapping state.
						aProg.resetMappingResults();
						BlastQueue blastQueue = new BlastQueue(aProg);
						aBlastQueue = blastQueue;
						blastQueue.aThread = new Thread(blastQueue);
						blastQueue.aThread.start();
						count++;
						while (blastQueue.aThread.isAlive()) {
							sleepabit(1);
						}
						// The count is rebuilt from zero after each round by checking every
						// sequence for a non-null result.
						seqsWithBlast = 0;
						Enumeration sequences = aProg.getProject()
								.getSequences().elements();
						while (sequences.hasMoreElements()) {
							LightSequence aSeq = (LightSequence) sequences
									.nextElement();
							if (aSeq.getBlastr() != null)
								seqsWithBlast++;
						}
					}
				}
				aProg.sendMessage("mapping file: " + aFile.getName());
				MakeMapping mapping = new MakeMapping(aProg);
				makeMapping = mapping;
				mapping.aThread = new Thread(mapping);
				mapping.aThread.start();
				while (mapping.aThread.isAlive()) {
					sleepabit(1);
				}
				aProg.sendMessage("annotation file: " + aFile.getName());
				MakeAnnotation annot = new MakeAnnotation(aProg, null);
				makeAnnot = annot;
				annot.aThread = new Thread(annot);
				annot.aThread.start();
				while (annot.aThread.isAlive()) {
					sleepabit(1);
				}
				aProg.sendMessage("saving file: " + aFile.getName() + " as "
						+ aFile.getPath() + ".dat");
				FileLoadAndSave aSaveFile = new FileLoadAndSave("batchSaveDat",
						aProg, aFile.getPath() + ".dat");
				aSaveFile.start();
				while (aSaveFile.isAlive()) {
					sleepabit(1);
				}
			}
			// The reset is skipped after the last file, so its project stays loaded when
			// batchFinished is called.
			if (i != files.length - 1)
				aProg.resetProject();
		}
		aProg.batchFinished();
	}
}
