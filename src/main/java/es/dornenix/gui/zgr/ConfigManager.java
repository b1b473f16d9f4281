package es.dornenix.gui.zgr;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Sizes and colours of the graph views. Listens to the graph frames: when one is resized the
 * overview's observed region is brought up to date.
 */
class ConfigManager implements ComponentListener {

	/** Size of a new graph view. */
	static int mainViewW = 800;
	static int mainViewH = 600;

	/** Size of the overview. */
	static int rdW = 300;
	static int rdH = 200;

	/** Duration of camera moves, in ms. */
	static int ANIM_MOVE_LENGTH = 300;

	static Color backgroundColor = Color.white;

	static Color OBSERVED_REGION_COLOR = new Color(186, 135, 186);
	static Color OBSERVED_REGION_BORDER_COLOR = new Color(115, 83, 115);

	ZGRViewer app;

	ConfigManager(ZGRViewer app) {
		this.app = app;
	}

	public void componentResized(ComponentEvent e) {
		app.cameraMoved();
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}
}
