package es.dornenix.prog.blast;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.util.DornenixMessageListener;
import es.dornenix.prog.util.DornenixMessageSender;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Organizes the sending of BLAST requests. </p> 
 *
 */

public class BlastQueue implements Runnable, DornenixMessageSender, DornenixMessageListener {
	
	//this is the separate thread 
	public Thread aThread = null;

	// true if thread is running
	private volatile boolean running = true;

	// the listeners to the console
	private Vector listeners = new Vector();
	private MainProg aProg;

	/**
	 * At most five BLAST requests run at once; the wait below blocks while five or more threads
	 * are in the table.
	 */
	private static final int NUMBER_OF_SIMULTANIOUS_BLAST_SEARCHES = 5;


	/**
	 * Stops the queue.
	 *      <p>
	 * @return false if the queue was not running
	 */
	public boolean stopQueueThread(){
		// This only clears the flag. run() sees it at its next loop check, stops starting requests
		// and stops waiting for the running ones.
		if(!running)
			return false;
		else{
			running = false;
			return true;
		}
	}


	/**
	 * Constructor
	 *      <p>
	 * @param aMainProg [MainProg] the main program that is notified after queue is done
	 */
	public BlastQueue(MainProg aMainProg)
	{
		aProg = aMainProg;
	}


	/**
	 * An interrupt is logged and swallowed, so the caller keeps going as if the full time had
	 * passed.
	 */
	protected void sleep(int miliseconds){
		try{
			Thread.sleep(miliseconds);
		}	catch(InterruptedException e){
			Console.println("SleepError:"+e.getMessage());

		}
	}

	
	public void run()
	{
		//this Hashtable contains the running threads
		Hashtable<String,Thread> runningThreads = new Hashtable<String,Thread>();
		// the sequences of the running threads, under the same keys
		Hashtable<String,LightSequence> runningSeqs = new Hashtable<String,LightSequence>();

		String sequencetype = PropManager.read(aProg.getProject(),"project.sequencetype");
		String temp = PropManager.read(aProg.getProject(),"Blast.maxSeqLength");
		// Used when the property is missing, not a number, or only one character long, so a
		// one-digit setting keeps 8000.
		int maxSeqLenght = 8000;
		try {
			if(temp != null && temp.length()>1)
				maxSeqLenght = Integer.parseInt(temp);
		} catch (java.lang.NumberFormatException e){
			maxSeqLenght = 8000;
		}
               
     
		Enumeration enumerationeration;

    	//temporal variables                
        double countStarted = 1;                                              
		
		running = true;
		Thread request = null;

		LightSequence aSeq = null;

		int total = 0;
		// Counts finished requests from 1 for the progress bar: with total 200, the 50th finished
		// request shows (int)(50/2.0) = 25.
		int zhler = 1;
		// Starts at -1 so the first increment gives 0. It is the sequence's position in the
		// project list and the key of its thread.
		int row = -1;

		// count the selected sequences that still have no BLAST result
		enumerationeration = aProg.getProject().getSequences().elements();
                       
		while(enumerationeration.hasMoreElements())
		{
			aSeq = (LightSequence) enumerationeration.nextElement();
			if(aSeq.isSelected() && aSeq.getBlastr()==null) {
				total++;
			}
		}
              
      Enumeration enumerationWaiting = aProg.getProject().getSequences().elements();
        	// immer bis alle abgearbeitet sind
            while(enumerationWaiting.hasMoreElements() && running)                                  
            {
            	row++;
            	// erst Request erzeugen
				aSeq = (LightSequence)enumerationWaiting.nextElement();
				// Only sequences shorter than the limit are sent; one exactly at the limit goes to
				// the too-long branch.
				if(aSeq.getBlastr()==null && aSeq.isSelected()  && aSeq.getSeqString().length()<maxSeqLenght) 
				{
	            	//put a new request when the number of simultaneous searches are below the maximum     
	                if(runningThreads.size()>(NUMBER_OF_SIMULTANIOUS_BLAST_SEARCHES-1) )
			        {
			       		//test for finished threads
			       		while(runningThreads.size()>(NUMBER_OF_SIMULTANIOUS_BLAST_SEARCHES-1) && running)
			       		{
			       			sleep(1000);
			       			enumerationeration = runningThreads.keys();
			       			int actRow;   
			        	       		                                      
					        //search if a thread is not more alive                                             
					        while(enumerationeration.hasMoreElements() && running) 
					        {                                
						       // Keys are row indices stored as strings, so each one is parsed and
						       // turned back into the same string for the lookup.
						       actRow = Integer.parseInt(enumerationeration.nextElement()+"");
						       request = (Thread) runningThreads.get(actRow+"");
						       if(!request.isAlive()) {
							        aProg.updateRow(runningSeqs.get(actRow+""));
							        aProg.setProgressBarValue((int) (zhler++/(total/100.0)),"Blasting");
							        sendMessage("--------------request removed");
							        runningThreads.remove(actRow+"");
							        request=null;
						       }                                                       
					        }   
			       		}
			       		                        
			    	}
			        // Runs before every submission, so new requests start at most once per second.
			        sleep(1000);
						if(aSeq.getBlastr()==null) {
				        	// send it to blast
							NCBIBlast aNCBIRequest = new NCBIBlast(aSeq,aProg);                                    
				          	// Messages from the request come back through receiveMessage and are
				          	// passed on to this queue's listeners.
				          	aNCBIRequest.attachListener(this);
				            // The request holds its own thread, so the queue can later poll
				            // isAlive() through getBlastRequestThread().
				            aNCBIRequest.setBlastRequestThread(new Thread(aNCBIRequest));
				            aNCBIRequest.getBlastRequestThread().start();                                                
				            sendMessage(countStarted +"--------------new NCBI request started");
						
						// put the request into the queue
						runningThreads.put(row+"", aNCBIRequest.getBlastRequestThread());
						runningSeqs.put(row+"", aSeq);
						}
							
						countStarted++;                       			              
			
				} else if (aSeq.getSeqString().length() >= maxSeqLenght) {
						// Printed for every sequence at or over the limit, whether or not it is
						// selected or already has a result.
						Console.println(aSeq.getName()+" is too long (>"+maxSeqLenght+") to be send to NCBI-Blast.");
				}
           }
          
		   // if there are some requests left
		   while(runningThreads.size() != 0 && running)    {
					   int actRow;
				       enumerationeration = runningThreads.keys();
				                       
				       // search for the finnished threads
				       while(enumerationeration.hasMoreElements() && running)
				       {                                
					    	actRow = Integer.parseInt(enumerationeration.nextElement()+"");
					    	request = (Thread) runningThreads.get(actRow+""); 
					    	if(!request.isAlive()) 
					    	{                               
							   aProg.updateRow(runningSeqs.get(actRow+""));
							   aProg.setProgressBarValue((int) (zhler++/(total/100.0)),"Blasting");
							   sendMessage("--------------request removed");
						   	   runningThreads.remove(actRow+"");
						   	   request=null;
						   	}      
						   	else
				    		{
				        		// Sleeps one second for each thread still alive, so one pass over
				        		// several running requests takes several seconds.
				        		sleep(1000);              
				    		}                                                    
				       }
			} // the last has to be finally waited
        
		// blastQueueFinished is called both after a normal finish and after a stop.
		running = false;  
    	//inform the Mainprogram to update the buttons and the console
		aProg.blastQueueFinished();

	}
       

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

          Enumeration e = listeners.elements();
          while(e.hasMoreElements()) {
            ((DornenixMessageListener)e.nextElement()).receiveMessage(m);
          }
        }

        /**
         * Notifies listeners that a message has to be printed.
         *      <p>
         * @param m [String] the message
         */
        public void sendMessageln(String m) {

          Enumeration e = listeners.elements();
          while(e.hasMoreElements()) {
        	  ((DornenixMessageListener)e.nextElement()).receiveMessageln(m);
          }
        }

        public void receiveMessage (String message) {
        	sendMessage(message);
        }

        /**
         * Forwarded through sendMessage, so listeners get receiveMessage for both kinds of
         * message.
         */
        public void receiveMessageln (String message) {
        	sendMessage(message);
        }

        
}
