/*
 * Stand-in for ZVTM's VPolygon: only the members DorneNix calls.
 */
package com.xerox.VTM.glyphs;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Path2D;

/** A polygon; (vx, vy) is the centre of its bounds. */
public class VPolygon extends ClosedShape {
	/** Vertices relative to (vx, vy): x0, y0, x1, y1, ... */
	double[] xy;

	/** coords: the vertices in virtual space, x0, y0, x1, y1, ... */
	public VPolygon(double[] coords, Color c) {
		super(0, 0, c);
		xy = coords.clone();
		vx = Math.round(getShape().getBounds2D().getCenterX());
		vy = Math.round(getShape().getBounds2D().getCenterY());
		for (int i = 0; i < xy.length; i++) {
			xy[i] -= (i % 2 == 0) ? vx : vy;
		}
	}

	public Shape getShape() {
		Path2D.Double p = new Path2D.Double();
		p.moveTo(vx + xy[0], vy + xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			p.lineTo(vx + xy[i], vy + xy[i + 1]);
		}
		p.closePath();
		return p;
	}
}
