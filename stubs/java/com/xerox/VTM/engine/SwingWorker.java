/*
 * Stand-in for ZVTM's SwingWorker (the classic pre-Java 6 form): only the members DorneNix calls.
 */
package com.xerox.VTM.engine;

import javax.swing.SwingUtilities;

/**
 * construct() runs on a thread of its own; finished() runs afterwards on the event dispatch
 * thread.
 */
public abstract class SwingWorker {

	public abstract Object construct();

	public void finished() {
	}

	public void start() {
		new Thread() {
			public void run() {
				construct();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		}.start();
	}
}
