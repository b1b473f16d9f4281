/*
 * Stand-in for ZVTM's AnimationListener: only the members DorneNix calls.
 */
package net.claribole.zvtm.engine;

/** Told after a camera has moved. */
public interface AnimationListener {

	void cameraMoved();
}
