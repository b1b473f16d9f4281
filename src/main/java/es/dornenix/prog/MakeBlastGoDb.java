/*
 * Writes a FASTA file, path plus _go_db, holding only those sequences of the FASTA file at path
 * whose names map to at least one GO term in the database. Runs on its own thread behind a wait
 * window, and stopGoDbThread clears the running flag to end the loop between sequences. Each
 * sequence name is wrapped in a Hit and mapped by MakeMapping over one DBAccessMapping connection.
 * Counts of sequences read and matched are printed at the end.
 */
package es.dornenix.prog;

import es.dornenix.data.Hit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.SequenceIterator;
import org.biojava.bio.seq.io.SeqIOTools;

/**
 * This class makes the simple fasta-file that has a BLAST-goannotation for at least one blast-entry
 */
public class MakeBlastGoDb implements Runnable{

	private MainProg aProg;
	protected Thread aThread=null;
	private volatile boolean running=true;
	private String path;
		
	public MakeBlastGoDb(MainProg aProg,String path){
		this.aProg=aProg;
		this.path=path;
	}
	
	public boolean  stopGoDbThread(){
		if (running==false) return false;
		running=false;
		return true;
	}
	
	public void run(){
		aProg.setWaitWindow(true);
		makeGoDB();
		aProg.setWaitWindow(false);
	}

	private void makeGoDB(){
		int found=0;
		int read=0;

		SequenceIterator iter = null;
		DBAccessMapping aDbacces=new DBAccessMapping(aProg.getConnectionPool());
		FileOutputStream fos = null;
		BufferedReader br = null;
		BufferedReader br2 = null;

		try{
			fos = new FileOutputStream(new File(path+"_go_db"));		
			br = new BufferedReader(new FileReader(path));
			iter = SeqIOTools.readFastaProtein(br);
			// Opens a second reader and tries DNA parsing only when the protein reader returned
			// null.
			if(iter == null){
				br2 = new BufferedReader(new FileReader(path));
				iter = SeqIOTools.readFastaDNA(br2);
			}
			if(aDbacces.connect()&& iter != null){
				Sequence seq=null;
				Hit aHit=null;
				while (iter.hasNext()&& running){
					try {
						seq=iter.nextSequence();
						read++;
					}
					catch(NoSuchElementException e){
						System.out.println("NoSuchElementException: Check fasta file: "+e.getMessage());
						break;
					}
					catch(BioException e){
						System.out.println("BioException: Check fasta file: "+e.getMessage());
						break;
					}
					aHit=new Hit();
					// The sequence name is the only detail set, and the mapping lookup works from
					// it.
					aHit.setDetails("hsp",seq.getName());

					MakeMapping mm=new MakeMapping(aProg);

					Vector gos = mm.mappingHit(aHit,aDbacces,true);
					aHit.setDetails("gos",gos);
					// Only sequences with a non-empty GO list are counted and written.
					if (aHit.getDetails("gos") != null && ((Vector)aHit.getDetails("gos")).size()>0){
						found++;
						Console.println(""+found+": ("+seq.getName()+") has "+gos.size()+" terms");
						try{
							SeqIOTools.writeFasta(fos,seq);
						}catch(IOException e){System.out.println("WriteFasta: "+e.getMessage());}

					}
				}
			}
			else{
				// Also reached when no sequence iterator could be created, not only on a failed
				// connection.
				aProg.couldNotConnectToDB();
			}
		}catch(FileNotFoundException e){
			System.out.println("FileNotFoundException: "+e.getMessage());
		}
		// Runs after a FileNotFoundException as well, closing whichever streams were opened.
		try{
			if(fos != null)
				fos.close();
		}catch(IOException e){
			System.out.println("IOException: "+e.getMessage());
		}
		try{
			if(br != null)
				br.close();
			if(br2 != null)
				br2.close();
		}catch(IOException e){
			System.out.println("IOException: "+e.getMessage());
		}
		Console.println("Sequences read: "+read);
		Console.println("Annotions found: "+found);
		// The dialog is closed and completion reported even when reading or connecting failed.
		aProg.closeGoDbDialog();
		aProg.goDbFinished();
	}
	
}
