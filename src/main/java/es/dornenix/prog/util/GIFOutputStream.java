/*
 * Copies an AWT image into an RGB buffer and lets ImageIO encode that buffer as GIF on the given
 * stream.
 */
package es.dornenix.prog.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image as GIF.
 */
public class GIFOutputStream {

	public static void writeGIF(OutputStream out, Image img) throws IOException {
		// The buffer has no alpha channel, so transparent pixels are not kept.
		BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
		bi.getGraphics().drawImage(img, 0, 0, null);
		ImageIO.write(bi, "gif", out);
	}
}
