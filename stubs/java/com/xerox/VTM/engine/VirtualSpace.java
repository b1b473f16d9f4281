/*
 * Stand-in for ZVTM's VirtualSpace: only the members DorneNix calls.
 */
package com.xerox.VTM.engine;

import java.awt.Color;
import java.util.Vector;

/** A named space of glyphs, looked at by its cameras; glyphs are drawn in the order added. */
public class VirtualSpace {
	public String spaceName;

	VirtualSpaceManager vsm;
	Vector cameras = new Vector();
	Vector glyphs = new Vector();

	VirtualSpace(String name, VirtualSpaceManager vsm) {
		spaceName = name;
		this.vsm = vsm;
	}

	public String getName() {
		return spaceName;
	}

	/** Null if the space has no camera i. */
	public Camera getCamera(int i) {
		return i < cameras.size() ? (Camera) cameras.get(i) : null;
	}

	public Vector getAllGlyphs() {
		return glyphs;
	}

	/** Called by glyphs that changed. */
	public void repaint() {
		vsm.repaintNow();
	}

	public Color getMouseInsideGlyphColor() {
		return vsm.mouseInsideColor;
	}
}
