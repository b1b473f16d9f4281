/*
 * Stand-in for ZVTM's IView: only the members DorneNix calls.
 */
package com.xerox.VTM.engine;

import java.util.Vector;

/** A view in a JInternalFrame (see View). */
public class IView extends View {

	IView(Vector cameras, String name, int w, int h, VirtualSpaceManager vsm) {
		super(cameras, name, w, h, vsm);
	}
}
