/*
 * Scores tabular hit lines against known GO annotations and writes the scored rows to a file. The
 * constructor does all the work. It first loads a sequence-to-GO map from the annotation file,
 * then opens a database connection and indexes the requested line range of the input. For each
 * qualifying line it asks ClusterValidation for a dissimilarity between the hit in column 1 and
 * the query's GO list. main only parses the six arguments and turns any exception into exit code
 * -1.
 */
package es.dornenix.prog.goetzscore;

import es.dornenix.prog.ConnectionPool;
import es.dornenix.prog.DBAccessSimap;
import es.dornenix.prog.Statistics;
import es.dornenix.prog.simap.ClusterValidation;
import es.dornenix.prog.util.ReadBigFiles;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class Marta {

	/**
	 * Counts every line visited by the loop, whether or not it is written.
	 */
	private int linecount;

	
	public Marta(String infile, String annots, String outFile, int from, int to, double cutoff) throws Exception {
		
		System.out.println("Start processing data");
		System.out.print("Read original annotations...");
		Hashtable<String, ArrayList<String>> annotList = readAnnots(annots);
		System.out.println("DONE ("+annotList.size()+")");
		
		DBAccessSimap dbConnection = new DBAccessSimap(new ConnectionPool("192.168.0.57", "b2g_may", "dbuser", "DB_PASSWORD", true));
		if (dbConnection.connect()) {
			ClusterValidation cv = new ClusterValidation(dbConnection, false, true, true, Statistics.createDistanceHash(true, "max"));
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outFile)));
			System.out.print("Creating Index for line "+from+" to "+to+" .... ");
			// An empty index skips the loop, so only an empty output file is produced.
			ArrayList<Integer> lines = ReadBigFiles.createIndex(infile, from, to);
		
			String[] temp = new String[5];
			if (lines.size()>0) {
				// Walks index positions 1 to to-from+1; for from=10 and to=19 that is ten lines.
				for (int i = 1; i<=to-from+1;i++) {
					linecount++;
					temp = ReadBigFiles.getLine(infile, lines, new Integer(i)).split("\t");
					// Length is checked before parsing, so lines without five fields are skipped
					// rather than failing, but a non-numeric fifth field still throws
					// NumberFormatException. Only lines whose column 4 is strictly below the
					// cutoff and whose query has at least one GO term are scored.
					if (temp != null && temp.length==5 && Double.parseDouble(temp[4])<cutoff && annotList.get(temp[0])!=null && annotList.get(temp[0]).size()>0) {
						ArrayList<String> golist = annotList.get(temp[0]);
						double goetzScore = cv.calculateDissimilarity(temp[1], golist.toArray(new String[golist.size()]));
						// Keeps query and hit, inserts the score, then the remaining three input
						// columns and the distance-hash entry for the hit.
						bw.write(temp[0]+"\t"+temp[1]+"\t"+goetzScore+"\t"+temp[2]+"\t"+temp[3]+"\t"+temp[4]+"\t"+cv.getDistatanceHash().get(temp[1])+"\n");
					}
				}
			}
			dbConnection.close();
			bw.close();
			System.out.println("finished sucessfully!");
		} else {
			System.out.println("finished with error!");
			System.exit(-1);
		}
	}
	
	/**
	 * Each line must hold at least two tab-separated fields, sequence then GO. A GO term repeated
	 * for the same sequence is kept once, in first-seen order.
	 */
	private Hashtable<String, ArrayList<String>> readAnnots(String annots) throws IOException {
		Hashtable<String, ArrayList<String>> list = new Hashtable<String, ArrayList<String>>();
		
		BufferedReader br = new BufferedReader (new InputStreamReader(new FileInputStream(annots)));
		String temp = "";
		String go = "";
		String seq = "";
		ArrayList<String> gos = null;
		while (br.ready()) {
			temp = br.readLine();
			seq = temp.split("\t")[0];
			go = temp.split("\t")[1];
			if (list.containsKey(seq))
				gos = list.get(seq);
			else {
				gos = new ArrayList<String>();
				list.put(seq, gos);
			}
			if (!gos.contains(go))
				gos.add(go);
		}
		br.close();
		return list;
	}
	
	public static void main(String[] args) {
		try {
			Marta marta = new Marta(args[0], args[1], args[2], Integer.parseInt(args[3]), Integer.parseInt(args[4]), Double.parseDouble(args[5]));
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.exit(-1);
		}
		System.exit(0);
	}

}
