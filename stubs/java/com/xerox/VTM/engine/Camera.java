/*
 * Stand-in for ZVTM's Camera: only the members DorneNix calls.
 */
package com.xerox.VTM.engine;

import java.awt.geom.AffineTransform;

/**
 * Looks at its virtual space from (posx, posy). Zoom: scale = focal / (focal + altitude), so
 * altitude 0 shows one virtual unit per pixel and a higher camera shows the space smaller.
 * Virtual y points up, screen y down.
 */
public class Camera {
	public long posx;
	public long posy;
	public float focal = 100;
	public float altitude = 0;

	Integer id;
	VirtualSpace owner;
	/** The view showing this camera, if any. */
	View view;
	/** Virtual to screen transform of the last time a view drew this camera. */
	AffineTransform projection = new AffineTransform();

	Camera(Integer id, VirtualSpace owner) {
		this.id = id;
		this.owner = owner;
	}

	public float getAltitude() {
		return altitude;
	}

	public float getFocal() {
		return focal;
	}

	public Integer getID() {
		return id;
	}

	public VirtualSpace getOwningSpace() {
		return owner;
	}

	double getScale() {
		return focal / (focal + altitude);
	}

	/** Centres the camera in a w x h pixel area. */
	void project(int w, int h) {
		double s = getScale();
		projection.setTransform(s, 0, 0, -s, w / 2.0 - posx * s, h / 2.0 + posy * s);
	}

	/** Used by the glyphs to draw themselves as this camera last saw them. */
	public AffineTransform getProjection() {
		return projection;
	}
}
