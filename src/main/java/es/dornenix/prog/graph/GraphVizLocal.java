package es.dornenix.prog.graph;

import es.dornenix.prog.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Renders dot source with a local dot executable, using temp files created in dirTemp.
 */
public class GraphVizLocal {

  /**
   * Returns the rendered bytes, or null if the temp source file cannot be written or rendering
   * fails. A temp file that cannot be deleted only produces a warning.
   */
  public static byte[] getGraph(String dot, String type, String dotExe, String dirTemp) {

    byte[] imgStream = null;
    File dotFile;
    try {

      // open a temporary file for the dot source
      dotFile = File.createTempFile("graph_", ".dot.tmp", new File(dirTemp));
      FileWriter fout = new FileWriter(dotFile);

      // write the source to the file and close the stream
      fout.write(dot);
      fout.close();


    } catch (Exception e) {
      Console.println("Error: I/O error while writing the dot source to temp file!"+e.getMessage());
      return null;
    }

    // take the dot source temp file and call GraphViz
    // to convert it.
    // Then delete the dot-source temp file.
    if (dotFile != null) {
      imgStream = getImgStream(dotFile, type, dotExe, dirTemp);
      if (!dotFile.delete())
        Console.println("Warning: " + dotFile.getAbsolutePath() + " could not be deleted!");
      return imgStream;
    }
    return null;
  }

  /**
   * Helper method which calls the dot utility to generate a image stream from
   * DOT code.
   */
  private static byte[] getImgStream(File dot, String type, String dotExe, String dirTemp) {

    File img;
    byte[] imgStream = null;

    try {
      // The output temp file keeps this suffix whatever the requested type is. The format comes
      // only from the -T option.
      img = File.createTempFile("graph_", ".gif", new File(dirTemp));

      // start the external dot-programm
      String cmd = "";
      // When the dot temp path contains a space, both paths are wrapped in double quotes.
      // Otherwise they are passed bare.
      if (dot.getAbsolutePath().indexOf(" ") == -1)
        cmd = dotExe + " -T" + type + " " + dot.getAbsolutePath() + " -o" + img.getAbsolutePath();
      else
        cmd =
            dotExe + " -T" + type + " \"" + dot.getAbsolutePath() + "\" -o\"" +
                img.getAbsolutePath() + "\"";
      Process p = Runtime.getRuntime().exec(cmd);
      // Waits for dot to exit so the image file is complete before it is read.
      p.waitFor();

      // read in the converted image from the temp file in a byte stream
      FileInputStream in = new FileInputStream(img.getAbsolutePath());
      imgStream = new byte[in.available()];
      in.read(imgStream);
      // close the stream.
      in.close();

      // delete the image temp file
      if (!img.delete())
        Console.println("Warning: " + img.getAbsolutePath() + " could not be deleted!");

    } catch (IOException ioe) {
      Console.println("Error in I/O processing of tempfile in dir " + dirTemp + "\n");
      Console.println("or in calling external command: " + ioe.getMessage());
    } catch (InterruptedException ie) {
      Console.println("Error: the execution of the external program was interrupted: " + ie.getMessage());
    }

    return imgStream;
  }

}
