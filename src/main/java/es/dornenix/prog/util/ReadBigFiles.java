/*
 * Indexes a text file by the byte offset where each line starts, so getLine can seek straight to
 * one line; offsets are ints, capping files at Integer.MAX_VALUE bytes.
 */
package es.dornenix.prog.util;

import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ReadBigFiles {
	

	
	public ReadBigFiles () {
		
		
	}
		
		
	
	
	public static String getLine( String file, ArrayList<Integer> index, int line) throws Exception {
		
	
		
		String temp = null;
		// line is 1-based; outside the index, null is returned without opening the file.
		if (line > 0 && line <= index.size() ) {
			RandomAccessFile raf =  new RandomAccessFile( file , "r");
			
			
			raf.seek(index.get(line - 1));
			// RandomAccessFile.readLine turns each byte into one char, so multi-byte text is not
			// decoded.
			temp = raf.readLine();
			raf.close();
		}

		return temp;
		
	}

	public static ArrayList<Integer> createIndex(String in) throws Exception {

		RandomAccessFile raf = null;
		ArrayList<Integer> lines = new ArrayList<Integer>();
		 	
		raf = new RandomAccessFile(in, "r");
	
	
		// A too-large file is reported on standard output and yields an empty list.
		if (Integer.MAX_VALUE < raf.length()) {
			
			System.out.println("File too big (" + raf.length() + " bytes but only " + Integer.MAX_VALUE + " allowed");
			
		} else {
			
			Integer position = 0;
			
			while (position < raf.length()) {
										
				lines.add(position);
				raf.readLine();
				position = (int) raf.getFilePointer();
			}	
		}
		
		if (raf != null) raf.close();	
		System.out.println(lines.size() + " lines");				

		return lines;
		
	}
	
	
	public static ArrayList<Integer> createIndex(String in, int from, int to) throws Exception {

		RandomAccessFile raf = null;
		Integer position = 0;
		ArrayList<Integer> lines = new ArrayList<Integer>();
		int count = 0;
	
		raf = new RandomAccessFile(in, "r");
		

		if (Integer.MAX_VALUE < raf.length()) {
					
			System.out.println("File too big (" + raf.length() + " bytes but only " + Integer.MAX_VALUE + " allowed");
				
		} else {
					
			while (position < raf.length() && count <= to) {
				count++;

							
				if(count>=from && count <=to) {
					lines.add(position);
				}
				raf.readLine();
				position = (int) raf.getFilePointer();

			}	
		}
			
		if (raf != null) raf.close();
		System.out.println(lines.size() + " lines");		
			
		return lines;
			
	}

}
