/*
 * Stand-in for ZVTM's VPath: only the members DorneNix calls.
 */
package com.xerox.VTM.glyphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** An open path of lines and curves, stroked in the glyph colour; built at (0, 0). */
public class VPath extends Glyph {
	/** The path relative to (vx, vy). */
	Path2D.Double path = new Path2D.Double();

	public VPath() {
		super(0, 0, Color.black);
	}

	public void jump(double x, double y) {
		path.moveTo(x - vx, y - vy);
	}

	public void addSegment(double x, double y) {
		path.lineTo(x - vx, y - vy);
	}

	public void addQdCurve(double cx, double cy, double x, double y) {
		path.quadTo(cx - vx, cy - vy, x - vx, y - vy);
	}

	public void addCbCurve(double c1x, double c1y, double c2x, double c2y, double x, double y) {
		path.curveTo(c1x - vx, c1y - vy, c2x - vx, c2y - vy, x - vx, y - vy);
	}

	public void closePath() {
		path.closePath();
	}

	/** The path in virtual space. */
	public Shape getShape() {
		return AffineTransform.getTranslateInstance(vx, vy).createTransformedShape(path);
	}

	public Rectangle2D getBounds() {
		return getShape().getBounds2D();
	}

	/** A path is never under the mouse. */
	public boolean coordInside(long x, long y) {
		return false;
	}

	public void draw(Graphics2D g, int vW, int vH, int i, Stroke stdS, AffineTransform stdT) {
		g.setColor(color);
		g.draw(projection(i).createTransformedShape(getShape()));
	}
}
