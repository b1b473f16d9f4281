/*
 * Stand-in for ZVTM's SVGWriter: only the members DorneNix calls.
 */
package com.xerox.VTM.svg;

import com.xerox.VTM.engine.VirtualSpace;
import com.xerox.VTM.glyphs.ClosedShape;
import com.xerox.VTM.glyphs.Glyph;
import com.xerox.VTM.glyphs.VPath;
import com.xerox.VTM.glyphs.VText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Writes the glyphs of a virtual space as an SVG document. */
public class SVGWriter {
	static final String SVG_NS = "http://www.w3.org/2000/svg";

	/**
	 * Shapes become paths, texts text elements. The picture is moved so that the top left
	 * corner of all glyphs is at (0, 0), with y pointing down as SVG wants it. f, the file the
	 * document is meant for, is not needed: no glyph refers to another file.
	 */
	public Document exportVirtualSpace(VirtualSpace vs, DOMImplementation di, File f) {
		Document d = di.createDocument(SVG_NS, "svg", null);
		Element svg = d.getDocumentElement();
		Vector glyphs = vs.getAllGlyphs();
		Rectangle2D r = new Rectangle2D.Double();
		for (int i = 0; i < glyphs.size(); i++) {
			Rectangle2D b = ((Glyph) glyphs.get(i)).getBounds();
			r = (i == 0) ? b : r.createUnion(b);
		}
		svg.setAttribute("width", num(r.getWidth()));
		svg.setAttribute("height", num(r.getHeight()));
		svg.setAttribute("viewBox", "0 0 " + num(r.getWidth()) + " " + num(r.getHeight()));
		AffineTransform t = new AffineTransform(1, 0, 0, -1, -r.getMinX(), r.getMaxY());
		for (int i = 0; i < glyphs.size(); i++) {
			Glyph g = (Glyph) glyphs.get(i);
			Element e;
			if (g instanceof VText) {
				VText vt = (VText) g;
				Font font = vt.getFont();
				e = d.createElementNS(SVG_NS, "text");
				e.setAttribute("x", num(vt.vx - r.getMinX()));
				e.setAttribute("y", num(r.getMaxY() - vt.vy));
				e.setAttribute("text-anchor", new String[] { "start", "middle", "end" }[vt.getTextAnchor()]);
				e.setAttribute("font-family", font.getName());
				e.setAttribute("font-size", num(font.getSize2D()));
				e.setAttribute("font-weight", font.isBold() ? "bold" : "normal");
				e.setAttribute("fill", color(vt.getColor()));
				e.appendChild(d.createTextNode(vt.getText()));
			} else if (g instanceof ClosedShape) {
				ClosedShape cs = (ClosedShape) g;
				e = path(d, cs.getShape(), t);
				e.setAttribute("fill", cs.isFilled() ? color(cs.getColor()) : "none");
				e.setAttribute("stroke", color(cs.getBorderColor()));
				if (cs.getTranslucencyValue() < 1f) {
					e.setAttribute("opacity", num(cs.getTranslucencyValue()));
				}
			} else if (g instanceof VPath) {
				e = path(d, ((VPath) g).getShape(), t);
				e.setAttribute("fill", "none");
				e.setAttribute("stroke", color(g.getColor()));
			} else {
				continue;
			}
			svg.appendChild(e);
		}
		return d;
	}

	/** A path element of the shape as transformed by t. */
	static Element path(Document d, Shape s, AffineTransform t) {
		StringBuffer sb = new StringBuffer();
		double[] c = new double[6];
		for (PathIterator pi = s.getPathIterator(t); !pi.isDone(); pi.next()) {
			int type = pi.currentSegment(c);
			sb.append("MLQCZ".charAt(type));
			int n = new int[] { 2, 2, 4, 6, 0 }[type];
			for (int i = 0; i < n; i += 2) {
				sb.append(num(c[i])).append(',').append(num(c[i + 1])).append(' ');
			}
		}
		Element e = d.createElementNS(SVG_NS, "path");
		e.setAttribute("d", sb.toString().trim());
		return e;
	}

	static String color(Color c) {
		return c == null ? "none" : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	static String num(double v) {
		return String.valueOf(Math.round(v * 100) / 100.0);
	}
}
