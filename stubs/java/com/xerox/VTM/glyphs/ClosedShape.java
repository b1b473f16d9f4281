/*
 * Stand-in for ZVTM's ClosedShape: only the members DorneNix calls.
 */
package com.xerox.VTM.glyphs;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/** A shape filled with the glyph colour and outlined with the border colour (null: none). */
public abstract class ClosedShape extends Glyph {
	Color borderColor = Color.black;
	boolean filled = true;
	float alpha = 1f;

	ClosedShape(long x, long y, Color c) {
		super(x, y, c);
	}

	/** The outline in virtual space. */
	public abstract Shape getShape();

	public void setBorderColor(Color c) {
		borderColor = c;
		changed();
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setFill(boolean b) {
		filled = b;
		changed();
	}

	public boolean isFilled() {
		return filled;
	}

	/** 0 (invisible) to 1 (opaque). */
	public void setTranslucencyValue(float a) {
		alpha = a;
		changed();
	}

	public float getTranslucencyValue() {
		return alpha;
	}

	public Rectangle2D getBounds() {
		return getShape().getBounds2D();
	}

	public boolean coordInside(long x, long y) {
		return getShape().contains(x, y);
	}

	public void draw(Graphics2D g, int vW, int vH, int i, Stroke stdS, AffineTransform stdT) {
		paint(g, projection(i).createTransformedShape(getShape()));
	}

	void paint(Graphics2D g, Shape s) {
		Composite c = g.getComposite();
		if (alpha < 1f) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		}
		if (filled && color != null) {
			g.setColor(color);
			g.fill(s);
		}
		if (borderColor != null) {
			g.setColor(mouseInside && vs.getMouseInsideGlyphColor() != null ? vs
					.getMouseInsideGlyphColor() : borderColor);
			g.draw(s);
		}
		g.setComposite(c);
	}
}
