package es.dornenix.gui.zgr;

import com.xerox.VTM.engine.LongPoint;
import com.xerox.VTM.engine.View;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import net.claribole.zvtm.engine.ViewEventHandler;

/**
 * Mouse on the overview: the observed region follows the mouse while dragged (grabbed inside
 * it), a click centres the graph view on the point clicked, the wheel zooms the graph view.
 */
class RadarEvtHdlr implements ViewEventHandler {

	ZGRViewer app;

	/** Offset of the mouse from the observed region's centre; null unless it was grabbed. */
	LongPoint grab;

	RadarEvtHdlr(ZGRViewer app) {
		this.app = app;
	}

	public void press(View v, MouseEvent e) {
		LongPoint p = v.getVirtualPoint(e.getX(), e.getY());
		grab = ZGRViewer.observedRegionGlyph.coordInside(p.x, p.y) ? new LongPoint(p.x
				- ZGRViewer.observedRegionGlyph.vx, p.y - ZGRViewer.observedRegionGlyph.vy) : null;
	}

	public void mouseDragged(View v, MouseEvent e) {
		if (grab != null) {
			LongPoint p = v.getVirtualPoint(e.getX(), e.getY());
			moveRegion(p.x - grab.x, p.y - grab.y);
		}
	}

	public void click(View v, MouseEvent e) {
		LongPoint p = v.getVirtualPoint(e.getX(), e.getY());
		moveRegion(p.x, p.y);
	}

	/** Centres the observed region, and so the graph view, on (x, y). */
	void moveRegion(long x, long y) {
		ZGRViewer.observedRegionGlyph.moveTo(x, y);
		app.updateMainViewFromRadar();
		app.cameraMoved();
		ZGRViewer.vsm.repaintNow();
	}

	public void mouseWheelMoved(View v, MouseWheelEvent e) {
		if (e.getWheelRotation() < 0) {
			app.getLowerView();
		} else {
			app.getHigherView();
		}
	}

	public void keyPressed(View v, KeyEvent e) {
	}

	public void viewActivated(View v) {
	}

	public void viewClosing(View v) {
		app.destroyOverview(false);
	}
}
