/*
 * Stand-in for ZVTM's LongPoint: only the members DorneNix calls.
 */
package com.xerox.VTM.engine;

/** A point in virtual space. */
public class LongPoint {
	public long x;
	public long y;

	public LongPoint(long x, long y) {
		this.x = x;
		this.y = y;
	}
}
