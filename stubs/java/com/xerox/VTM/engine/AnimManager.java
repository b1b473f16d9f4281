/*
 * Stand-in for ZVTM's AnimManager: only the members DorneNix calls.
 */
package com.xerox.VTM.engine;

import net.claribole.zvtm.engine.AnimationListener;

/** Animations are not played: each one goes straight to its end state. */
public class AnimManager {
	/** Camera translation by a LongPoint. */
	public static final short CA_TRANS_SIG = 2;
	/** Camera altitude change by a Float. */
	public static final short CA_ALT_SIG = 5;

	VirtualSpaceManager vsm;
	AnimationListener listener;

	AnimManager(VirtualSpaceManager vsm) {
		this.vsm = vsm;
	}

	public void setAnimationListener(AnimationListener l) {
		listener = l;
	}

	public void createCameraAnimation(long duration, short type, Object data, Integer cameraID) {
		Camera c = (Camera) vsm.cameras.get(cameraID.intValue());
		if (type == CA_TRANS_SIG) {
			c.posx += ((LongPoint) data).x;
			c.posy += ((LongPoint) data).y;
		} else if (type == CA_ALT_SIG) {
			c.altitude = Math.max(vsm.zoomLimit, c.altitude + ((Float) data).floatValue());
		}
		cameraMoved();
	}

	/**
	 * The lens draws undistorted, so a change of magnification shows nothing; removeAfter takes
	 * the lens off its view.
	 */
	public void createLensAnimation(long duration, short type, Object data, Integer lensID,
			boolean removeAfter) {
		Object[] vs = vsm.views.toArray();
		for (int i = 0; i < vs.length; i++) {
			View v = (View) vs[i];
			if (removeAfter && v.lens != null && v.lens.getID().equals(lensID)) {
				v.setLens(null);
			}
		}
	}

	void cameraMoved() {
		vsm.repaintNow();
		if (listener != null) {
			listener.cameraMoved();
		}
	}
}
