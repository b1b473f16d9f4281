/*
 * An ObjectOutputStream carrying a progress counter and total, both starting at 1; callers set the
 * total, then call riseCounter as work advances to push a percentage to MainProg's progress bar
 * when one was given.
 */
package es.dornenix.prog.util;

import es.dornenix.prog.MainProg;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class MyObjectOutputStream extends ObjectOutputStream {
	private int counter = 1;
	private int total = 1;
	private MainProg aProg;

	public MyObjectOutputStream(OutputStream out, MainProg aProg)
			throws IOException {
		super(out);
		this.aProg = aProg;
		this.counter = 1;
		this.total = 1;
	}

	public MyObjectOutputStream(OutputStream out) throws IOException {
		super(out);
		this.counter = 1;
		this.total = 1;
	}

	protected MyObjectOutputStream() throws IOException, SecurityException {
		this.counter = 1;
		this.total = 1;
	}

	public int getCounter() {
		return this.counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	// increments the counter and shows the progress as a percentage of total
	public void riseCounter() {
		this.counter++;
		// total / 100.0 is items per percent: counter 50 of total 200 gives 50 / 2.0 = 25.
		if (aProg != null)
			aProg.setProgressBarValue((int) ((double) this.counter / (total / 100.0)), "");
	}

	public void setTotal(int i) {
		total = i;
	}
}
