/*
 * Stand-in for ZVTM's FSInverseCosineLens: only the members DorneNix calls.
 */
package net.claribole.zvtm.lens;

/**
 * A plain stand-in for the fisheye lens: the view draws undistorted, so it only carries its
 * ID.
 */
public class FSInverseCosineLens {
	private static int count = 0;

	private Integer id;

	public FSInverseCosineLens(float magnification, int outerRadius, int innerRadius) {
		id = Integer.valueOf(count++);
	}

	public Integer getID() {
		return id;
	}
}
