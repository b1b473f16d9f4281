package es.dornenix.gui.zgr;

import com.xerox.VTM.engine.Camera;
import com.xerox.VTM.engine.LongPoint;
import com.xerox.VTM.engine.View;
import com.xerox.VTM.glyphs.Glyph;

import es.dornenix.prog.Utilities;
import es.dornenix.prog.graph.Nodo;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

import net.claribole.zvtm.engine.ViewEventHandler;

/**
 * Mouse and keys on a graph view: dragging moves the graph, the wheel and PageUp/PageDown
 * zoom, the arrows move the view, Home shows the whole graph, and a click on a node shows the
 * description of its GO term.
 */
class ZgrvEvtHdlr implements ViewEventHandler {

	ZGRViewer app;

	/** Mouse and camera position when the button went down; a drag moves from there. */
	int pressX, pressY;
	long camX, camY;

	ZgrvEvtHdlr(ZGRViewer app) {
		this.app = app;
	}

	public void press(View v, MouseEvent e) {
		Camera c = v.getCameraNumber(0);
		pressX = e.getX();
		pressY = e.getY();
		camX = c.posx;
		camY = c.posy;
	}

	/** The point under the mouse stays under it. */
	public void mouseDragged(View v, MouseEvent e) {
		Camera c = v.getCameraNumber(0);
		float s = c.focal / (c.focal + c.altitude);
		long x = camX - Math.round((e.getX() - pressX) / s);
		long y = camY + Math.round((e.getY() - pressY) / s);
		ZGRViewer.vsm.animator.createCameraAnimation(0, (short) 2, new LongPoint(x - c.posx, y
				- c.posy), c.getID());
	}

	public void click(View v, MouseEvent e) {
		Vector gs = v.getGlyphsAt(e.getX(), e.getY());
		for (int i = 0; i < gs.size(); i++) {
			Object o = ((Glyph) gs.get(i)).getOwner();
			if (o instanceof Nodo) {
				String go = ((Nodo) o).getAcc();
				Vector gos = new Vector();
				gos.add(go);
				String html = Utilities.getGOsInfoHtml(gos, app.getMainProg());
				app.getMainProg().getGui().setHtmlInBlastResultPane(html, "GO-Description: " + go);
				return;
			}
		}
	}

	public void mouseWheelMoved(View v, MouseWheelEvent e) {
		if (e.getWheelRotation() < 0) {
			app.getLowerView();
		} else {
			app.getHigherView();
		}
	}

	public void keyPressed(View v, KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_PAGE_UP:
			app.getLowerView();
			break;
		case KeyEvent.VK_PAGE_DOWN:
			app.getHigherView();
			break;
		case KeyEvent.VK_HOME:
			app.getGlobalView(v);
			break;
		case KeyEvent.VK_UP:
			app.translateView(ZGRViewer.MOVE_UP);
			break;
		case KeyEvent.VK_DOWN:
			app.translateView(ZGRViewer.MOVE_DOWN);
			break;
		case KeyEvent.VK_LEFT:
			app.translateView(ZGRViewer.MOVE_LEFT);
			break;
		case KeyEvent.VK_RIGHT:
			app.translateView(ZGRViewer.MOVE_RIGHT);
			break;
		}
	}

	public void viewActivated(View v) {
		app.updateSelectedView(v);
	}

	public void viewClosing(View v) {
		app.closeView(v);
	}
}
