package es.dornenix.prog.blast;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.util.DornenixMessageListener;
import es.dornenix.prog.util.DornenixMessageSender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>for sending and receiving requests and writing results to the harddisk.</p> 
 *
 */

public class BlastRequest implements Runnable, DornenixMessageSender{

	/**
	 * Static, so one flag covers result-file writes from all request instances. It is a plain
	 * boolean; result-file writes are serialized on the class monitor.
	 */
	private static boolean locked = false;
	private final Vector<DornenixMessageListener> listeners = new Vector();
	protected LightSequence aMySequence;
	protected MainProg aProg = null;
	private String putUrl = "";
	protected String waitingString = "WAITING";
	private String webUrl = "";
	
	/**
     * the request thread  
     */
	private Thread aThread = null;

	/**
	 * the constructor
	 * 
	 *
	 */
	public BlastRequest() {}

	public BlastRequest(MainProg aProg) {
		this.aProg = aProg;
	}
	
	/**
	 * Sets the aBlastRequestThread
	 *      <p>
	 * @param aThread [Thread] the request thread
	 */
	public void setBlastRequestThread(Thread aThread)
	{
		this.aThread = aThread;
		
	}
	
	/**
	 * Gets the aBlastRequestThread
	 *      <p>
	 */
	public Thread getBlastRequestThread()
	{
		return aThread;
	}

	/**
	 * Sleeps the current thread for a certain amount of time.
	 *      <p>
	 * @param miliseconds [int] the ammount of time in miliseconds
	 */
	protected void sleep(int miliseconds){
		try{
			Thread.sleep(miliseconds);
		}	catch(InterruptedException e){
				Console.println("SleepError:"+e.getMessage());
		}
	}

	/**
	 * add a part of the String to the UR for PUT
	 * BlastRequests
	 *      <p>
	 * @param string
	 */
	protected void addtoPutUrl(String string)
	{
		// Parts are only appended, never cleared, so the URL grows with every call on the same
		// instance.
		putUrl += string;
	}
	
	/**
	 * add a part of the String to the UR for POST
	 * BlastRequests
	 *      <p>
	 * @param string
	 */
	protected void addtoWebUrl(String string)
	{
		webUrl += string;
	}
	
	/**
	 * Gets the URL for confirmation of BLAST search.
	 *      <p>
	 */
	protected String getPutUrl()
	{
		return putUrl;
	}
	
	/**
	 * Gets the URL to submit BLAST sequences to.
	 *      <p>
	 */
	protected String getWebUrl()
	{
		return webUrl;
	}

	/*************************************************************************
     * Print Messages on MessageSender 
     ************************************************************************/

    /**
     * Attaches a listener to this class.
     *      <p>
     * @param l [DornenixMessageListener] the listener
     */
    public void attachListener(DornenixMessageListener l) {

      listeners.add(l);

    }

    /**
     * Detaches a listener to this class
     *      <p>
     * @param l [DornenixMessageListener] the listener to be detached
     */
    public void detachListener(DornenixMessageListener l) {

      listeners.remove(l);
    }

    /**
     * Notifies listeners that a message has to be printed.
     *      <p>
     * @param m [String] the message
     */
    public void sendMessage(String m) {

      Enumeration<DornenixMessageListener> e = listeners.elements();
      while(e.hasMoreElements()) {
        (e.nextElement()).receiveMessage(m);
      }
    }

    /**
     * Notifies listeners that a message has to be printed.
     *      <p>
     * @param m [String] the message
     */
    public void sendMessageln(String m) {

      Enumeration<DornenixMessageListener> e = listeners.elements();
      while(e.hasMoreElements()) {
        (e.nextElement()).receiveMessageln(m);
      }
    }

    /************************************************************************
     * the run function for the thread
     *************************************************************************/
    public void run()
    {
    	
    }
    
	
	/**
	 * Checks wether it is not in the waiting status
	 * in the output of the http connection and returns the result.
	 *      <p>
	 * @param in [InputStream] the input of the connection
	 * @param waitingString [String] the line that marks the waiting status
	 * @return boolean false if the waiting line was found
	 */
	public boolean checkOutputforString(InputStream in, String waitingString)	{

       	// Reads the whole stream. It returns false at the first line equal to the waiting marker,
       	// ignoring case; a line that only contains the marker does not match.
       	InputStreamReader isr = new InputStreamReader(in);
		BufferedReader aBufferedReader = new BufferedReader(isr);

		String c;
		try {
			while ((c = aBufferedReader.readLine()) != null)	{
				if(c.equalsIgnoreCase(waitingString))
					return false;
			}
		}
		catch (IOException e) {
       		// On a read error the queue is stopped and true is returned, the same value as when no
       		// waiting line was found.
       		Console.println(e.getMessage());
       		aProg.stopBlastQueue();
       		aProg.showMessageDialog("Problem while connecting to Blast-Server","Connection Error");
		}

		return true;
	}
	
	/**
	 * Gets the xml from the inputStream.
	 *      <p>
	 * @param stream InputStream from a http connection
	 * @return String
	 */
	protected String getBytes(InputStream stream)	{
	 		// Reads one character at a time. On an IO error it returns the characters read so far.
	 		String xml = "";
	 		int c = 0;
	       	InputStreamReader isr = new InputStreamReader(stream);
	   		BufferedReader aBufferedReader = new BufferedReader(isr);
	   		
	   		try	{
				while(c != -1)	{

					c = aBufferedReader.read();
					if(c == -1)
						break;
					// ASCII 26 (SUB) is not copied into the result
					if(c != 26)
						xml+=(char)c;
					else{
						/* TODO: Implement xml error handling */
						Console.println("FOUND CHAR\n"+xml);
					}
				}
			}
			catch (IOException e) {
	    		Console.println(e.getMessage());
	    		aProg.showMessageDialog("Problem while connecting to Blast-Server","Connection Error");
	    		aProg.stopBlastQueue();
			}


		Console.println("xml:\n"+xml);
		return xml;
	}

    /**
	 * Reads the InputStream to its end.
	 *      <p>
	 * @param in [InputStream] InputStream from a http connection
	 */
	public void printoutInputStream(InputStream in)
	{


	   // Drains the stream and discards what it reads. The reader is not closed here.
	   BufferedReader aBufferedReader = new BufferedReader(new InputStreamReader(in));
	   String c;
	   try {
	  		while ((c = aBufferedReader.readLine()) != null){
	  			c+=c;
	  		}
	   } catch (IOException e){
	   		Console.println("printoutInputStream Error: "+e.getMessage());
	   }
	}

	/**
	 * Writes a String to the storage
	 *      <p>
	 * @param xml String containing the result to save
	 * @param path the path were the file is stored.
	 */
	public void writeToFileString(String xml, String path)
	{

		StringReader is = new StringReader(xml);
		// When another write holds the lock, this waits 500 ms and then writes the string once
		// the lock is free.
		if(!locked) {

			writeToFileInputStream(new BufferedReader(is), path);

		} else {
			try{
			Thread.sleep(500);

			System.out.println("Write Blast: file locked");
			}
			catch(InterruptedException e)	{System.out.println("Write Blast: Error: "+e.getMessage());}
			writeToFileInputStream(new BufferedReader(is), path);

		}
	}
	
	/**
	 * Writes a BufferedReader to the storage
	 *      <p>
	 * @param br BufferedReader with the result to save
	 * @param path the path were the file is stored.
	 */
	public void writeToFile(BufferedReader br, String path)
	{
		if(!locked) {

			writeToFileInputStream(br, path);

		} else {
			try{
				Thread.sleep(500);
				System.out.println("Write BLAST results: file locked");
			} catch(InterruptedException e)	{
				System.out.println("Write BLAST results: Error: "+e.getMessage());}
			writeToFileInputStream(br, path);

		}
	}

	/**
	 * Writes a BufferedReader to the storage
	 *      <p>
	 * @param aBufferedReader BufferedReader with the result to save
	 * @param path the path were the file is stored.
	 */
	private static void writeToFileInputStream(BufferedReader aBufferedReader, String path)
	{
		try {

			StringBuffer c = new StringBuffer();
			String temp = "";
			int count;


			// For .txt paths, a line holding "<p><!--" is replaced: four lines are skipped, the
			// fifth is kept plus three newlines, two more are skipped and the eighth is appended.
			// If the stream ends early, the missing lines are written as empty text.
			while ((temp = aBufferedReader.readLine()) != null){
				if(temp.indexOf("<p><!--") !=-1 && path.endsWith("txt")) {
					aBufferedReader.readLine();
					aBufferedReader.readLine();
					aBufferedReader.readLine();
					aBufferedReader.readLine();
					temp = (orEmpty(aBufferedReader.readLine()) + "\n\n\n");
					aBufferedReader.readLine();
					aBufferedReader.readLine();
					temp += orEmpty(aBufferedReader.readLine());
				}
				// Every stored line is trimmed and ends in a single newline.
				c.append(temp.trim()+ "\n");
			}

			aBufferedReader.close();
	  		// Waits for the lock up to 20 × 500 ms = 10 s and then takes it anyway. An interrupt
	  		// also clears the lock.
	  		count=0;

	  		while(locked)
	  		{
				try {

			  		if(count<20)
			  		{
						Thread.sleep(500);
						count++;
			  		} else {
			  			locked = false;
			  		}

		  		}
		  		catch(InterruptedException e)
				{
		  			System.out.println("Write Blast: Error: "+e.getMessage()+". Unlocking file.");
		  			locked = false;
		  		}
	  		}

			synchronized (BlastRequest.class) {
			locked = true;

			// Opened in append mode, so each result is added after what the file already holds.
			FileWriter fw = new FileWriter(new File(path), true);
			try {
				fw.write(c.toString());
				fw.flush();
			} finally {
				fw.close();
			}
			fw=null;
			locked = false;
			}

		} catch (IOException e){
			Console.println("Error writing blast xml result (1): "+e.getMessage());
			locked = false;
		}
		finally
		{
			// The lock is released on every exit path, including write errors.
			locked = false;
		}

		locked = false;

	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Filters a String from all lines picked up by the stream reader
	 *      <p>
	 * @param line the String to filter, macencoding wether the MACOSX Mac roman encoding has been used.
	 */
	protected String filterLine(String line, boolean macencoding)	{

		// Lines holding an XML declaration or DOCTYPE become empty. With Mac Roman, any line
		// holding a character 0–31 or 127–255 (tabs included) also becomes empty.
		if(line.indexOf("<?xml")==-1 && line.indexOf("<!DOCTYPE")==-1) {

			if(macencoding) {

				boolean found = false;

				for(int i=0;i<=31;i++)	{
	            	if(line.indexOf((char)i)!=-1) {
	            		line.replace((char)i, ' ');
	            		found=true;
	            	}
	            }

				for(int i=127;i<=255;i++)	{
	            	if(line.indexOf((char)i)!=-1) {
	            		line.replace((char)i, ' ');
	            		found=true;
	            	}
	            }

				if(found){
					line="";
				}

			}

		} else {
			line="";
		}

		return line;
	}

	/**
	 * Filters the Reult XML from all lines picked up by the stream reader
	 *      <p>
	 * @param stream the InputStream
	 */
	protected String filterStream(InputStream stream)	{

		try	{
			// Failures are returned as text starting with "Error in Blast Result" in place of the
			// XML, so callers must check for that prefix.
			if(stream != null)	{

				StringBuffer xml = new StringBuffer();
				String c = "";
				int lineCount = 0;

		       	InputStreamReader isr = new InputStreamReader(stream);
		       	// with Mac Roman encoding, lines holding control or extended characters are dropped
		       	// because java cannot parse the xml if such a sign is in the lines
		       	boolean macencoding = isr.getEncoding().equalsIgnoreCase("macroman");

		       	BufferedReader aBufferedReader = new BufferedReader(isr);

		   		try {
		   			// Reading stops after 10000 lines, so longer results are cut off here.
		   			while((c = aBufferedReader.readLine()) != null && lineCount < 10000)	{
		   				xml.append(filterLine(c, macencoding)+"\n");
		   				lineCount++;
		   			}
		   			aBufferedReader.close();
		   		}
		   		catch (IOException e) {
		   			Console.println("Network Connection Problem"+e.getMessage());
		   			System.out.println("Network Connection Problem"+e.getMessage());
		   			aProg.showMessageDialog("Network Connection Problem","Network Connection Problem");
		   			aProg.stopBlastQueue();
		       	}

		   		// A result of 8000 or more lines returns the error text instead. For example, 9000
		   		// lines never reach the caller as XML.
		   		if(lineCount>=8000)	{
		    		Console.println("Error in Blast Result (XML has over 8000 lines)");
		    		System.out.println("Error in Blast Result (XML has over 8000 lines)");
		    		return "Error in Blast Result (XML has over 8000 lines)";
		   		} else return  xml.toString();

			} else {
				Console.println("Error in Blast Result (Stream empty)");
				System.out.println("Error in Blast Result (Stream empty)");
				return "Error in Blast Result (Stream empty)";
			}
		} catch(Exception e){
			Console.println("Error with Blast Result ("+e.getMessage()+")");
			System.out.println("Error in Blast Result ("+e.getMessage()+")");
			return "Error in Blast Result ("+e.getMessage()+")";
		}

}

}
