package es.dornenix.gui.zgr;

import com.xerox.VTM.engine.View;

import es.dornenix.gui.FileChooser;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for the width of the image, draws what the selected graph view shows into an image of
 * that width and lets the user save it as PNG.
 */
class PNGExportWindow {

	/** w, h: size of the visible region in virtual units, the image's default size. */
	PNGExportWindow(long w, long h, ZGRViewer app) {
		View v = app.getActiveIView();
		JSpinner width = new JSpinner(new SpinnerNumberModel((int) w, 1, Integer.MAX_VALUE, 100));
		if (JOptionPane.showConfirmDialog(v.getFrame(), new Object[] {
				"Width of the image in pixels (the height follows):", width }, "Export PNG",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		int iw = ((Integer) width.getValue()).intValue();
		BufferedImage img = rasterize(v, iw, (int) Math.round(iw * (double) h / w));
		new FileChooser(app.getMainProg().getGui()).saveBufferedImageAsPng(img);
	}

	/** What the view shows, drawn into a w x h image. */
	static BufferedImage rasterize(View v, int w, int h) {
		Component p = v.getPanel();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.scale((double) w / p.getWidth(), (double) h / p.getHeight());
		p.printAll(g);
		g.dispose();
		return img;
	}
}
