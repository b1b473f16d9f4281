/*
 * Stand-in for ZVTM's VText: only the members DorneNix calls.
 */
package com.xerox.VTM.glyphs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A line of text whose baseline is at vy; the anchor says whether vx is its start, middle or
 * end. The font size is in virtual units, so the text zooms with the camera.
 */
public class VText extends Glyph {
	public static final short TEXT_ANCHOR_START = 0;
	public static final short TEXT_ANCHOR_MIDDLE = 1;
	public static final short TEXT_ANCHOR_END = 2;

	static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	String text;
	short anchor;
	Font font = new Font("Dialog", Font.PLAIN, 12);

	public VText(long x, long y, int z, Color c, String t, short anchor) {
		super(x, y, c);
		text = t;
		this.anchor = anchor;
	}

	public String getText() {
		return text;
	}

	public short getTextAnchor() {
		return anchor;
	}

	public void setSpecialFont(Font f) {
		font = f;
		changed();
	}

	public Font getFont() {
		return font;
	}

	/** How far the start of the text lies left of vx, for a text w wide. */
	double shift(double w) {
		return anchor == TEXT_ANCHOR_MIDDLE ? w / 2 : anchor == TEXT_ANCHOR_END ? w : 0;
	}

	public Rectangle2D getBounds() {
		Rectangle2D b = font.getStringBounds(text, FRC);
		return new Rectangle2D.Double(vx - shift(b.getWidth()), vy - b.getMaxY(), b.getWidth(), b
				.getHeight());
	}

	public void draw(Graphics2D g, int vW, int vH, int i, Stroke stdS, AffineTransform stdT) {
		AffineTransform p = projection(i);
		Point2D sp = p.transform(new Point2D.Double(vx, vy), null);
		g.setFont(font.deriveFont((float) (font.getSize2D() * p.getScaleX())));
		double w = g.getFont().getStringBounds(text, g.getFontRenderContext()).getWidth();
		g.setColor(color);
		g.drawString(text, (float) (sp.getX() - shift(w)), (float) sp.getY());
	}
}
