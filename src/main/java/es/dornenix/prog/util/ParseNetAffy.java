/*
 * Reads a quoted CSV table and writes one "id TAB GO:nnnnnnn" line per term found in columns 30 to
 * 32. The constructor does the whole job, calling getColumnInfo per column and convertNumberToGO
 * per term; the writer and output flag are static, shared by all instances.
 */
package es.dornenix.prog.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ParseNetAffy {
 public static BufferedWriter bw = null;
 private static boolean writeFile = false;
 private static String outputFile = "";

public ParseNetAffy (String path, String outputFile_) {

writeFile = true;
ParseNetAffy.outputFile = outputFile_;
	   BufferedReader br = null;
	   try {
		   String line = "";
                 String[] temp;
		   br = new BufferedReader(new FileReader(new File(path)));

		   if (writeFile) {
		   bw = new BufferedWriter( new FileWriter( new File( outputFile ) ));
		   }

                 int i = 0;
                 // Discards the first line; later lines starting with # are skipped in the loop.
                 br.readLine();
                 while(br.ready()) {
                     line = br.readLine();
                      if (!line.startsWith("#")) {
                            i++;
                            // Splitting on quote-comma-quote leaves stray quotes only on the first
                            // and last fields; a row with fewer than 33 fields throws, and the
                            // catch stops the whole read.
                            temp = line.split("\",\"");
                            String id = temp[0].replace("\"", "");
                            getColumnInfo (30, id, temp);
                            getColumnInfo (31, id, temp);
                            getColumnInfo (32, id, temp);

                      }

                 }



		   if (writeFile) {
                       bw.close();
                   }

	   } catch (Exception e) { System.out.println(e.getMessage()); }
	   finally {
		   try { if (br != null) br.close(); } catch (IOException e) { }
		   try { if (writeFile && bw != null) bw.close(); } catch (IOException e) { }
	   }
}

	public static void main (String[] args) throws Exception {
          writeFile = true;
          outputFile = "/home/user/Desktop/aChicken.na27.annot.csv.annot";
		ParseNetAffy pna = new ParseNetAffy("/home/user/Desktop/aChicken.na27.annot.csv", outputFile );

	}

public static void getColumnInfo (int c, String id, String[] temp) throws IOException {

    String go = "";
          
    // Entries are separated by ///, only the part before the first // is kept, and entries equal
    // to "---" in any case are skipped.
    String[] temp1 = temp[c].split("///");
    for (String entry: temp1) {
        String[] temp2 = entry.split("//");
        go = temp2[0].trim();
        if (!go.equalsIgnoreCase("---")) {
        if (writeFile)
        bw.write(id+"\t"+convertNumberToGO(go)+"\n");
    }
 }



}

public static String convertNumberToGO (String i) {

    // Left-pads with zeros to seven characters: "123" becomes "GO:0000123", and a longer input is
    // kept whole.
    String goacc = i+"";
    int j=0;
    while (goacc.length() < 7) {
        goacc="0"+goacc;
        j++;
        }
    
    return "GO:"+goacc;
}
}
