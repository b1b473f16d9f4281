/*
 * Stand-in for ZVTM's VRectangleST: only the members DorneNix calls.
 */
package com.xerox.VTM.glyphs;

import java.awt.Color;

/** A half transparent VRectangle. */
public class VRectangleST extends VRectangle {

	public VRectangleST(long x, long y, int z, long w, long h, Color c) {
		super(x, y, z, w, h, c);
		alpha = 0.5f;
	}
}
