package es.dornenix.prog.svg;

import com.lowagie.text.html.WebColors;
import com.xerox.VTM.engine.VirtualSpaceManager;
import com.xerox.VTM.glyphs.ClosedShape;
import com.xerox.VTM.glyphs.VEllipse;
import com.xerox.VTM.glyphs.VPath;
import com.xerox.VTM.glyphs.VPolygon;
import com.xerox.VTM.glyphs.VText;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Turns the SVG elements Graphviz writes (polygon, text, path, ellipse) into glyphs. SVG's y
 * axis points down and the virtual space's up, so every y is negated.
 */
public class SVGReader {

	public static VPolygon createPolygon(Element e) {
		String[] p = e.getAttribute("points").trim().split("[\\s,]+");
		double[] coords = new double[p.length];
		for (int i = 0; i < p.length; i++) {
			coords[i] = (i % 2 == 0 ? 1 : -1) * Double.parseDouble(p[i]);
		}
		SVGStyle s = getStyle(e);
		VPolygon res = new VPolygon(coords, s.getFillColor());
		setStyle(res, s);
		return res;
	}

	public static VEllipse createEllipse(Element e) {
		SVGStyle s = getStyle(e);
		VEllipse res = new VEllipse(Math.round(num(e, "cx")), -Math.round(num(e, "cy")), 0,
				Math.round(num(e, "rx")), Math.round(num(e, "ry")), s.getFillColor());
		setStyle(res, s);
		return res;
	}

	/** vsm is not needed: the text gets the font of its element. */
	public static VText createText(Element e, VirtualSpaceManager vsm) {
		String a = e.getAttribute("text-anchor");
		short anchor = a.equals("middle") ? VText.TEXT_ANCHOR_MIDDLE
				: a.equals("end") ? VText.TEXT_ANCHOR_END : VText.TEXT_ANCHOR_START;
		VText res = new VText(Math.round(num(e, "x")), -Math.round(num(e, "y")), 0, getStyle(e)
				.getFillColor(), e.getTextContent(), anchor);
		// "Times,serif": the first family is taken; SVG's default size is 14
		String family = e.getAttribute("font-family").split(",")[0];
		float size = e.getAttribute("font-size").length() > 0 ? (float) num(e, "font-size") : 14;
		int style = e.getAttribute("font-weight").equals("bold") ? Font.BOLD : Font.PLAIN;
		res.setSpecialFont(new Font(family.length() > 0 ? family : "Dialog", style, 1).deriveFont(size));
		return res;
	}

	/**
	 * Reads the path data into ph: absolute moveto, lineto, quadratic and cubic curves and
	 * closepath (M L Q C Z), the commands Graphviz writes. The stroke is the path's colour.
	 */
	public static VPath createPath(Element e, VPath ph) {
		Matcher m = Pattern.compile("[MLQCZ]|-?[0-9.]+(?:[eE][-+]?[0-9]+)?").matcher(
				e.getAttribute("d"));
		Vector tokens = new Vector();
		while (m.find()) {
			tokens.add(m.group());
		}
		char cmd = 'M';
		for (int i = 0; i < tokens.size();) {
			String t = (String) tokens.get(i);
			if (Character.isLetter(t.charAt(0))) {
				cmd = t.charAt(0);
				i++;
				if (cmd == 'Z') {
					ph.closePath();
				}
				continue;
			}
			double[] c = new double[cmd == 'C' ? 6 : cmd == 'Q' ? 4 : 2];
			for (int j = 0; j < c.length; j++) {
				c[j] = (j % 2 == 0 ? 1 : -1) * Double.parseDouble((String) tokens.get(i++));
			}
			if (cmd == 'M') {
				ph.jump(c[0], c[1]);
				// further pairs after a moveto are linetos
				cmd = 'L';
			} else if (cmd == 'L') {
				ph.addSegment(c[0], c[1]);
			} else if (cmd == 'Q') {
				ph.addQdCurve(c[0], c[1], c[2], c[3]);
			} else {
				ph.addCbCurve(c[0], c[1], c[2], c[3], c[4], c[5]);
			}
		}
		Color stroke = getStyle(e).getBorderColor();
		ph.setColor(stroke != null ? stroke : Color.black);
		return ph;
	}

	static double num(Element e, String attr) {
		return Double.parseDouble(e.getAttribute(attr));
	}

	/**
	 * Colours from the fill, stroke and fill-opacity attributes, or from a style attribute
	 * ("fill:red;stroke:blue"), which wins. Without a fill attribute SVG fills black.
	 */
	static SVGStyle getStyle(Element e) {
		SVGStyle s = new SVGStyle(getColor(e.getAttribute("fill"), Color.black), getColor(e
				.getAttribute("stroke"), null));
		String[] decls = e.getAttribute("style").split(";");
		for (int i = 0; i < decls.length; i++) {
			String[] kv = decls[i].split(":");
			if (kv.length == 2 && kv[0].trim().equals("fill")) {
				s.setFillColor(getColor(kv[1].trim(), null));
			} else if (kv.length == 2 && kv[0].trim().equals("stroke")) {
				s.setBorderColor(getColor(kv[1].trim(), null));
			}
		}
		if (e.getAttribute("fill-opacity").length() > 0) {
			s.setAlphaTransparencyValue(Float.valueOf(e.getAttribute("fill-opacity")));
		}
		return s;
	}

	/** "none" and "transparent" give null; an empty value gives def. */
	static Color getColor(String v, Color def) {
		if (v.length() == 0) {
			return def;
		}
		if (v.equals("none") || v.equals("transparent")) {
			return null;
		}
		try {
			// WebColors leaves the alpha at 0: only the RGB part is taken
			return new Color(WebColors.getRGBColor(v).getRGB() & 0xffffff);
		} catch (IllegalArgumentException ex) {
			return def;
		}
	}

	static void setStyle(ClosedShape g, SVGStyle s) {
		g.setFill(s.getFillColor() != null);
		g.setBorderColor(s.getBorderColor());
		if (s.hasTransparencyInformation()) {
			g.setTranslucencyValue(s.getAlphaTransparencyValue());
		}
	}
}
