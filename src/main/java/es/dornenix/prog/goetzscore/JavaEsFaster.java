/*
 * Static helpers that write batch shell command lines or reformat text files, plus a constructor
 * that sums two columns of a tab-separated file. main runs writeCmapCommandsGsea on fixed
 * directories. The other methods each read their input and write their output in a single pass,
 * with no shared state.
 */
package es.dornenix.prog.goetzscore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class JavaEsFaster {
	
	public static void main(String[] args) {
		try{
			writeCmapCommandsGsea("/home/jdoe/home/blast2go/projUpv/gsea/xls/gos",
					"/home/jdoe/home/dornenix/projUpv/gsea/commandsGsea.txt");
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * For each file, the flag turns on once the inner loop reaches the same name, so each
	 * unordered pair of files is written once and no file is paired with itself. A pair is written
	 * only when both names contain "pos" or both contain "neg".
	 */
	private static void writeCmapCommandsGsea(String farmacos, String output)throws IOException {
		String base = "/home/asmith/home/projUpv/";
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(output)));
		// If the path is not a directory, listFiles returns null and the loop throws
		// NullPointerException.
		File [] drugList = new File(farmacos).listFiles();
		boolean write;
		for(File drug1:drugList){
			write = false;
			for(File drug2:drugList){
				if(write){
					if((drug2.getName().contains("pos") && drug1.getName().contains("pos")) || 
							(drug2.getName().contains("neg") && drug1.getName().contains("neg"))){
						// Paths are built from the fixed base directory, and each run's output is
						// redirected to a file named after both inputs.
						bw.write("/home/asmith/java/jre1.6.0_05/bin/java -jar "+base+
								"goetzscore.jar "+base+"gsea/gos/"+drug1.getName()+" "+base+"gsea/gos/"+
								drug2.getName()+" "+"192.168.0.57 b2g_may asmith DB_PASSWORD "+base+
								"minDist "+base+"GO_terms_and_ids "+"false "+"> "+base+
								"gsea/gos/gsresults/"+drug1.getName()+"_"+drug2.getName()+".txt");
						bw.newLine();
					}
				}
				if(drug1.getName().equalsIgnoreCase(drug2.getName())){
					write = true;
				}	
			}
		}
		bw.close();
	}
	
	/**
	 * Uses the same triangular pairing as writeCmapCommandsGsea, but over names read one per line
	 * from a file and with no pos/neg filter. The flag turns on at the first entry equal to the
	 * current one, ignoring case.
	 */
	private static void writeCmapCommands(String farmacos, String output)throws IOException {
		String base = "/home/asmith/home/projUpv/";
		BufferedReader br  = new BufferedReader(new FileReader(farmacos));
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(output)));
		Vector fram = new Vector();
		while(br.ready()){
			fram.add(br.readLine());
		}
		boolean write;
		for(Iterator<String> first = fram.iterator();first.hasNext();){
			String firstEntry = first.next();
			write = false;
			for(Iterator<String> second = fram.iterator();second.hasNext();){
				String secondEntry = second.next();
				if(write){
					bw.write("/home/asmith/java/jre1.6.0_05/bin/java -jar "+base+
							"goetzscore.jar "+base+"go_result_ajustado_bp/go_result_"+firstEntry+" "+base+"go_result_ajustado_bp/go_result_"+secondEntry+" "+
							"192.168.0.57 b2g_may asmith DB_PASSWORD "+base+"minDist "+base+"GO_terms_and_ids "+
							"false "+"> "+base+"results_ajustados/result_"+firstEntry+"_"+secondEntry+".txt");
					bw.newLine();
				}
				if(firstEntry.equalsIgnoreCase(secondEntry)){
					write = true;
				}
			}
		}
		bw.close();
		br.close();
	}
	
	/**
	 * Writes file+".txt" with one output line per input line. The first field loses its
	 * underscores and quotes, and a trailing number after "w" or "m" is padded to two digits, so
	 * x-y-w3 becomes x-y-w03. The remaining fields are copied with commas turned into dots, so 1,5
	 * becomes 1.5.
	 */
	private static void svensFile(String file) throws IOException{
		BufferedReader br  = new BufferedReader(new FileReader(file));
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(file+".txt")));
		String [] temp = new String[20];
		String [] ids = new String[5];
		int i;
		String newId="";
		while(br.ready()){
			temp=br.readLine().split(";");
			ids = temp[0].replace("_", "").replace("\"", "").split("-");
			if(ids.length==3 && ids[2].contains("w")){
				newId=ids[0]+"-"+ids[1]+"-"+ids[2].substring( 0, ids[2].indexOf("w")+1);
				String number = ids[2].substring(ids[2].indexOf("w")+1, ids[2].length());
				if(number.length()==1){
					newId+="0"+number;
				}else{
					newId+=number; 
				}
				bw.write(newId);
			}else if(ids.length==2 && ids[1].contains("m")){
				newId=ids[0]+"-"+ids[1].substring( 0, ids[1].indexOf("m")+1);
				String number = ids[1].substring(ids[1].indexOf("m")+1, ids[1].length());
				if(number.length()==1){
					newId+="0"+number;
				}else{
					newId+=number; 
				}
				bw.write(newId);
			}else{
				// This fallback removes only underscores, so quotes are kept.
				bw.write(temp[0].replace("_", ""));
			}
			i=0;
			for(String field:temp){
				// Index 0 was already written as the identifier above.
				if(!(i==0)){
					bw.write(";"+field.replace(",", "."));
				}
				i++;
			}
			bw.newLine();
		}
		bw.close();
		br.close();
	}
	

	/**
	 * Writes one command per batch for three ontology blocks. Batch i covers records i*10000+1 to
	 * (i+1)*10000, so batch 0 covers 1 to 10000. The bound is inclusive, so the blocks get 837,
	 * 257 and 193 lines.
	 */
	private static void writeMartaCommands(String file)throws IOException{
		String java1 = "/home/asmith/java/jre1.6.0_05/bin/java -cp /home/asmith/home/proj2/dornenix_fat.jar es.dornenix.prog.goetzscore.Marta ";
		String base= "/home/asmith/home/proj2/";
		BufferedWriter bw  = new BufferedWriter(new FileWriter(new File(file)));
		int packagesize = 10000;
		int count = 836;
		for(int i=0;i<=count;i++){
			bw.write(java1+
					base+"bp/resultsBP.txt "+
					base+"bp/CitrusChipBP.annot "+
					base+"bp/results/goetzScoreBP"+i+".txt "+
					(i*packagesize+1)+" "+
					(i+1)*packagesize+" "+
					"1.0"+" > "+
					base+"bp/results/outputBP"+i+".txt");
			bw.newLine();	
		}
		count = 256;
		for(int i=0;i<=count;i++){
			bw.write(java1+
					base+"mf/resultsMF.txt "+
					base+"mf/CitrusChipMF.annot "+
					base+"mf/results/goetzScoreMF"+i+".txt "+
					(i*packagesize+1)+" "+
					(i+1)*packagesize+" "+
					"1.0"+" > "+
					base+"mf/results/outputMF"+i+".txt");
			bw.newLine();	
		}
		count = 192;
		for(int i=0;i<=count;i++){
			bw.write(java1+
					base+"cc/resultsCC.txt "+
					base+"cc/CitrusChipCC.annot "+
					base+"cc/results/goetzScoreCC"+i+".txt "+
					(i*packagesize+1)+" "+
					(i+1)*packagesize+" "+
					"1.0"+" > "+
					base+"cc/results/outputCC"+i+".txt");
			bw.newLine();	
		}
		bw.close();
	}
	
	/**
	 * Sums the fourth and fifth fields of every tab-separated line and prints the total. A line
	 * with fewer than five fields throws.
	 */
	public JavaEsFaster(String file) throws Exception{
		BufferedReader br  = new BufferedReader(new FileReader(file));
		String [] temp = new String[5];
		double total = 0;
		while(br.ready()){
			temp = br.readLine().split("\t");
			total=total+(Double.parseDouble(temp[3])+Double.parseDouble(temp[4]));
		}
		br.close();
		System.out.println(total);
	}
	
	/**
	 * Writes an iCalendar file whose name is the input name up to its first dot plus ".ics", with
	 * one yearly event for each distinct first field. The second field is read as day.month, so
	 * 5.3 gives BYMONTHDAY=5;BYMONTH=3.
	 */
	public static void createCalender(String file) throws Exception{
		Hashtable<String,String> seenKeys = new Hashtable<String,String>();
		double total = 0;
		BufferedReader br  = new BufferedReader(new FileReader(file));
		// A name without a dot makes indexOf return -1, and substring then throws.
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(file.substring(0,file.indexOf("."))+".ics")));
		bw.write("BEGIN:VCALENDAR\n");
		bw.write("VERSION:2.0\n");
		bw.newLine();
		String [] temp = new String[2];
		while(br.ready()){
			temp = br.readLine().split("\t");
			String text = temp[0];
			// A repeated name keeps only the date from its first line.
			if(!seenKeys.containsKey(text)){
				seenKeys.put(text, "");
				String [] date1 = temp[1].split("\\.");
				String date = "2008"+date1[1]+date1[0];
				
				bw.write("BEGIN:VEVENT\n");
				bw.write("SUMMARY:"+text+"\n");
				bw.write("ORGANIZER;CN=jdoe:MAILTO:jdoe@mail.example\n");
				bw.write("CATEGORIES:Birthday\n");
				bw.write("RRULE:FREQ=YEARLY;BYMONTHDAY="+date1[0]+";BYMONTH="+date1[1]+"\n");
				bw.write("DTSTART;VALUE=DATE:"+date+"\n");
				bw.write("TRANSP:OPAQUE\n");
				bw.write("BEGIN:VALARM\n");
				bw.write("DESCRIPTION:\n");
				bw.write("ACTION:DISPLAY\n");
				bw.write("TRIGGER;VALUE=DURATION:-PT0S\n");
				bw.write("REPEAT:12\n");
				bw.write("DURATION:PT2H\n");
				bw.write("END:VALARM\n");
				bw.newLine();
				bw.write("END:VEVENT\n");
				bw.newLine();
				bw.newLine();
			}
		}
		bw.write("END:VCALENDAR\n");
		bw.close();
		br.close();
	}
}
