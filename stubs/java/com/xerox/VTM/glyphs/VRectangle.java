/*
 * Stand-in for ZVTM's VRectangle: only the members DorneNix calls.
 */
package com.xerox.VTM.glyphs;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/** A rectangle centred on (vx, vy); width and height are half sizes. */
public class VRectangle extends ClosedShape {
	long vw;
	long vh;

	public VRectangle(long x, long y, int z, long w, long h, Color c) {
		super(x, y, c);
		vw = w;
		vh = h;
	}

	public void setWidth(long w) {
		vw = w;
		changed();
	}

	public void setHeight(long h) {
		vh = h;
		changed();
	}

	public Shape getShape() {
		return new Rectangle2D.Double(vx - vw, vy - vh, 2 * vw, 2 * vh);
	}
}
