/*
 * Stand-in for ZVTM's ViewEventHandler: only the members DorneNix calls.
 */
package net.claribole.zvtm.engine;

import com.xerox.VTM.engine.View;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/** Gets the Swing events of a view's panel and the activation and closing of its frame. */
public interface ViewEventHandler {

	void press(View v, MouseEvent e);

	void click(View v, MouseEvent e);

	void mouseDragged(View v, MouseEvent e);

	void mouseWheelMoved(View v, MouseWheelEvent e);

	void keyPressed(View v, KeyEvent e);

	void viewActivated(View v);

	void viewClosing(View v);
}
