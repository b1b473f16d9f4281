/*
 * Stand-in for ZVTM's Glyph: only the members DorneNix calls.
 */
package com.xerox.VTM.glyphs;

import com.xerox.VTM.engine.VirtualSpace;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/** A graphical object at (vx, vy) of a virtual space (y up). */
public abstract class Glyph {
	public long vx;
	public long vy;

	Color color;
	Object owner;
	boolean sensitive = true;
	/** Set by the view while the mouse is over this glyph. */
	public boolean mouseInside;
	VirtualSpace vs;
	/** Glyphs that move along with this one. */
	Vector sticked = new Vector();

	/** Glyphs are drawn in the order they were added, so there is no z. */
	Glyph(long x, long y, Color c) {
		vx = x;
		vy = y;
		color = c;
	}

	/**
	 * Draws the glyph as camera i of its space saw it when a view last drew that camera, so
	 * another Graphics2D (e.g. a PDF page) gets the same picture. vW, vH, stdS and stdT are
	 * not needed for that.
	 */
	public abstract void draw(Graphics2D g, int vW, int vH, int i, Stroke stdS, AffineTransform stdT);

	/** Bounds in virtual space. */
	public abstract Rectangle2D getBounds();

	public boolean coordInside(long x, long y) {
		return getBounds().contains(x, y);
	}

	public void moveTo(long x, long y) {
		move(x - vx, y - vy);
	}

	public void move(long dx, long dy) {
		vx += dx;
		vy += dy;
		for (int i = 0; i < sticked.size(); i++) {
			((Glyph) sticked.get(i)).move(dx, dy);
		}
		changed();
	}

	public void stick(Glyph g) {
		sticked.add(g);
	}

	public void setOwner(Object o) {
		owner = o;
	}

	public Object getOwner() {
		return owner;
	}

	public void setSensitivity(boolean b) {
		sensitive = b;
	}

	public boolean isSensitive() {
		return sensitive;
	}

	public void setColor(Color c) {
		color = c;
		changed();
	}

	public Color getColor() {
		return color;
	}

	public void setOwningSpace(VirtualSpace s) {
		vs = s;
	}

	AffineTransform projection(int i) {
		return vs.getCamera(i).getProjection();
	}

	void changed() {
		if (vs != null) {
			vs.repaint();
		}
	}
}
