package es.dornenix.gui.zgr;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Prints what the selected graph view shows: the picture, w x h pixels, is scaled to fit the
 * page. The printer is chosen in the print dialog; a failure is shown in a message.
 */
class PrintWindow {

	/** w, h: size of the visible region in virtual units. */
	PrintWindow(long w, long h, ZGRViewer app) {
		final BufferedImage img = PNGExportWindow.rasterize(app.getActiveIView(), (int) w, (int) h);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName("DorneNix graph");
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int page) {
				if (page > 0) {
					return NO_SUCH_PAGE;
				}
				double s = Math.min(pf.getImageableWidth() / img.getWidth(), pf.getImageableHeight()
						/ img.getHeight());
				Graphics2D g2 = (Graphics2D) g;
				g2.translate(pf.getImageableX(), pf.getImageableY());
				g2.scale(s, s);
				g2.drawImage(img, 0, 0, null);
				return PAGE_EXISTS;
			}
		});
		try {
			if (job.printDialog()) {
				job.print();
			}
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(app.getActiveIView().getFrame(), "The graph could not be printed: "
					+ e.getMessage());
		}
	}
}
