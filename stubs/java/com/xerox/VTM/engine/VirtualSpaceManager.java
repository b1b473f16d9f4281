/*
 * Stand-in for ZVTM's VirtualSpaceManager: only the members DorneNix calls.
 */
package com.xerox.VTM.engine;

import com.xerox.VTM.glyphs.Glyph;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

/** Holds the virtual spaces, their cameras and the views that show them. */
public class VirtualSpaceManager {
	public AnimManager animator = new AnimManager(this);

	Hashtable spaces = new Hashtable();
	/** All cameras; a camera's ID is its index here. */
	Vector cameras = new Vector();
	Vector views = new Vector();
	/** Lowest altitude a camera may take. */
	float zoomLimit = 0;
	/** Border colour of the glyphs under the mouse. */
	Color mouseInsideColor;

	public VirtualSpace addVirtualSpace(String name) {
		VirtualSpace vs = new VirtualSpace(name, this);
		spaces.put(name, vs);
		return vs;
	}

	public VirtualSpace getVirtualSpace(String name) {
		return (VirtualSpace) spaces.get(name);
	}

	public void destroyVirtualSpace(String name) {
		spaces.remove(name);
	}

	public void destroyGlyphsInSpace(String name) {
		getVirtualSpace(name).glyphs.clear();
		repaintNow();
	}

	public Camera addCamera(String spaceName) {
		Camera c = new Camera(Integer.valueOf(cameras.size()), getVirtualSpace(spaceName));
		cameras.add(c);
		c.owner.cameras.add(c);
		return c;
	}

	/**
	 * Opens a view of the cameras (one layer each, the first drawn first) in a JInternalFrame of
	 * w x h. The views DorneNix opens have no status bar (bar is false). parent, if not null,
	 * gets the frame; layer is the frame's layer in its desktop.
	 */
	public IView addInternalView(Vector cameras, String name, int w, int h, boolean bar,
			boolean visible, Container parent, Integer layer) {
		IView v = new IView(cameras, name, w, h, this);
		v.frame.setLayer(layer);
		views.add(v);
		if (parent != null) {
			parent.add(v.frame);
		}
		v.setVisible(visible);
		return v;
	}

	/** The latest open view of that name. */
	public View getView(String name) {
		for (int i = views.size() - 1; i >= 0; i--) {
			if (((View) views.get(i)).name.equals(name)) {
				return (View) views.get(i);
			}
		}
		return null;
	}

	public Glyph addGlyph(Glyph g, VirtualSpace vs) {
		g.setOwningSpace(vs);
		vs.glyphs.add(g);
		repaintNow();
		return g;
	}

	public Glyph addGlyph(Glyph g, String spaceName) {
		return addGlyph(g, getVirtualSpace(spaceName));
	}

	/** g moves along whenever target moves. */
	public void stickToGlyph(Glyph g, Glyph target) {
		target.stick(g);
	}

	public void setZoomLimit(int minAltitude) {
		zoomLimit = minAltitude;
	}

	public void setMouseInsideGlyphColor(Color c) {
		mouseInsideColor = c;
	}

	/**
	 * Centres the camera on all glyphs of its space and sets its altitude so they fill the view
	 * that shows it. Like every camera animation here, it goes straight to the end state.
	 */
	public void getGlobalView(Camera c, int duration) {
		Rectangle2D r = null;
		Object[] gs = c.owner.glyphs.toArray();
		for (int i = 0; i < gs.length; i++) {
			Rectangle2D b = ((Glyph) gs[i]).getBounds();
			r = (r == null) ? b : r.createUnion(b);
		}
		if (r == null || c.view == null) {
			return;
		}
		Dimension d = c.view.getPanelSize();
		// 5% margin, so that the outermost borders stay inside the view
		double s = Math.min(d.width / r.getWidth(), d.height / r.getHeight()) / 1.05;
		c.posx = Math.round(r.getCenterX());
		c.posy = Math.round(r.getCenterY());
		c.altitude = Math.max(zoomLimit, (float) (c.focal / s - c.focal));
		animator.cameraMoved();
	}

	/** Redraws all views. */
	public void repaintNow() {
		Object[] vs = views.toArray();
		for (int i = 0; i < vs.length; i++) {
			((View) vs[i]).panel.repaint();
		}
	}
}
