/*
 * Stand-in for ZVTM's VEllipse: only the members DorneNix calls.
 */
package com.xerox.VTM.glyphs;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/** An ellipse centred on (vx, vy) with radii sx, sy. */
public class VEllipse extends ClosedShape {
	long vw;
	long vh;

	public VEllipse(long x, long y, int z, long sx, long sy, Color c) {
		super(x, y, c);
		vw = sx;
		vh = sy;
	}

	public Shape getShape() {
		return new Ellipse2D.Double(vx - vw, vy - vh, 2 * vw, 2 * vh);
	}
}
