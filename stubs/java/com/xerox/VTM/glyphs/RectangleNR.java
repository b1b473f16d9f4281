/*
 * Stand-in for ZVTM's RectangleNR: only the members DorneNix calls.
 */
package com.xerox.VTM.glyphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle outline in the glyph colour whose half sizes are pixels, whatever the zoom:
 * with a zero width or height it is a line.
 */
public class RectangleNR extends VRectangle {

	public RectangleNR(long x, long y, int z, long w, long h, Color c) {
		super(x, y, z, w, h, c);
	}

	public void draw(Graphics2D g, int vW, int vH, int i, Stroke stdS, AffineTransform stdT) {
		Point2D p = projection(i).transform(new Point2D.Double(vx, vy), null);
		g.setColor(color);
		g.draw(new Rectangle2D.Double(p.getX() - vw, p.getY() - vh, 2 * vw, 2 * vh));
	}
}
