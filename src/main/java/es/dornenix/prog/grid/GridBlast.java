/*
 * Runnable whose run method performs no work when a thread executes it.
 */
package es.dornenix.prog.grid;

public class GridBlast implements Runnable{

	@Override
	public void run() {
	
	}
		
}
