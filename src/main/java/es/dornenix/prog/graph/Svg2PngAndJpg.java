package es.dornenix.prog.graph;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;

/**
 * Converts SVG files to raster images with Batik, each call reading one file and writing one.
 */
public class Svg2PngAndJpg {
	
/**
 * Transforms a svg to a png file using the batik libaray
 */
public static void svg2Png(String infile, String outfile) throws TranscoderException, IOException {
        // Create a PNG transcoder
        PNGTranscoder t = new PNGTranscoder();
        // Set the transcoding hints.
        t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY,new Float(1.0));
        // Create the transcoder input.
        String svgURI = new File(infile).toURI().toString();
        // Input is passed as a file URI so Batik can resolve relative references in the SVG
        // against its location.
        TranscoderInput input = new TranscoderInput(svgURI);
        // Create the transcoder output.
        OutputStream ostream = new FileOutputStream(outfile);
        try {
            TranscoderOutput output = new TranscoderOutput(ostream);
            // Save the image.
            t.transcode(input, output);
            // Flush and close the stream.
            ostream.flush();
        } finally {
            // The output file exists before transcoding starts, so a failed transcode leaves it empty
            // or partial.
            ostream.close();
        }
    }

public static void svg2Jpg(String infile, String outfile, int width) throws TranscoderException, IOException {
    // Create a JPEG transcoder
    JPEGTranscoder t = new JPEGTranscoder();
    // Set the transcoding hints.
    t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY,new Float(1.0));
    // Only width is given, so the height follows the SVG's aspect ratio. Quality 1.0 is the JPEG
    // maximum.
    t.addTranscodingHint(JPEGTranscoder.KEY_WIDTH,new Float(width));
    // Create the transcoder input.
    String svgURI = new File(infile).toURI().toString();
    TranscoderInput input = new TranscoderInput(svgURI);
    // Create the transcoder output.
    OutputStream ostream = new FileOutputStream(outfile);
    try {
        TranscoderOutput output = new TranscoderOutput(ostream);
        // Save the image.
        t.transcode(input, output);
        // Flush and close the stream.
        ostream.flush();
    } finally {
        ostream.close();
    }
}


/**
 * Without a width hint, the image size comes from the SVG's own dimensions.
 */
public static void svg2Jpg(String infile, String outfile) throws TranscoderException, IOException {
	// Create a JPEG transcoder
	JPEGTranscoder t = new JPEGTranscoder();
	// Set the transcoding hints.
	t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY,new Float(1.0));
	// Create the transcoder input.
	String svgURI = new File(infile).toURI().toString();
	TranscoderInput input = new TranscoderInput(svgURI);
	// Create the transcoder output.
	OutputStream ostream = new FileOutputStream(outfile);
	try {
		TranscoderOutput output = new TranscoderOutput(ostream);
		// Save the image.
		t.transcode(input, output);
		// Flush and close the stream.
		ostream.flush();
	} finally {
		ostream.close();
	}
}

}
