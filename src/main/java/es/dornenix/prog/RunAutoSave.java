package es.dornenix.prog;

import es.dornenix.prog.util.CommonTools;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * This class saves the project in a certain interval. The file will be named
 * autosave_dornenix_{timestamp}.dat and be saved next to the workspace.
 */
public class RunAutoSave
{	
	/**
	 * minutesWaited restarts after every save attempt; totalMinutes keeps counting across saves
	 * and returns to 0 only when a save happens at 720 minutes (12 hours) or later.
	 */
	private int minutesWaited = 0, minutesToWait = 0, totalMinutes = 0;
	private volatile boolean active;
	private String path;
	private MainProg aProg;
	
	/**
	 * Creates the autosaver with the given interval.
	 * 
	 * @param min time to wait in minutes between two saves
	 */
	public RunAutoSave(int min)
	{
		this.minutesToWait = min;
	}
	
	/**
	 * Starts the autosave thread
	 * 
	 * @param aProg DORNENIX project to be save
	 */
	public void activate(MainProg aProg)
	{
		this.aProg = aProg;
		
		//Runnable to make the autosave
		Runnable saveProject = new Runnable()
		{
			public void run()
			{
				if(aProg.getProject() == null)
					return;
					
				// The previous file name is kept so that file can be deleted once the new save
				// exists. Before the first save it holds the name set when the wait thread
				// started.
				String oldPath = path;
				path = refreshPath();
				FileLoadAndSave flas = new FileLoadAndSave("autodat",aProg,path);
				flas.start();
				// This runs on the Swing thread through invokeAndWait, so the GUI stays blocked
				// until the save finishes. Interrupts are ignored and polling continues.
				while(flas.isAlive())
				{
					try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException e)
					{
						;
					}
				}
				//until 12 hours delete old file and create a new one.
				//After 12 hours create a new file (for user)
				if((new File(path)).exists())
					if(totalMinutes < 720)
						(new File(oldPath)).delete();
					else
						totalMinutes = 0;	//new back up every "12 hours" but the file will exist!
				
				//The program is saved, set the time counter back to zero
				minutesWaited = 0;
			}
		};

		//Runnable that waits until time for the next save.
		Runnable waitRunner = new Runnable()
		{
			public void run()
			{	
				try
				{
					path = refreshPath();		//If no autosave was performed before, share a path
				}
				catch(Exception e){;}
				while(active)
				{	
					try
					{	
						//While the time to wait is not "reached", sleep one minute.
						//at the end add one minute to the "time waited".
						if(minutesWaited < minutesToWait)
						{	
							Thread.sleep(60*1000);
							minutesWaited++;
							totalMinutes++;
						}
						else
						{
							//The saving is invoked in the GUI thread
							try
							{
								SwingUtilities.invokeAndWait(saveProject);
							}
							finally
							{
								// Also reset here because saveProject returns early without resetting
								// when no project is loaded.
								minutesWaited = 0;
							}
						}
					}
					catch(Exception e){;}
				}
			}
		};

		active = true;
		Thread autoSaveThread = new Thread(waitRunner, "AutoSave Thread");
		autoSaveThread.start();
	}

	public void stop()
	{
		// The loop checks this only between one-minute sleeps, so the thread can run for up to a
		// minute after stop().
		active = false;
	}
	
	/**
	 * Refresh the name under which the project will be saved
	 * The name will be autosave_dornenix_{timestamp}.dat and will be
	 * saved in the same folder as the workspace
	 * 
	 */
	private String refreshPath() 
	{	
		// The autosave goes into the parent folder of the workspace path, not into the workspace
		// itself.
		String path = PropManager.read(aProg.getProject(), "MainGui.Workspace");
		path = new File(path).getParent();
		if(!path.endsWith(System.getProperty("file.separator")))
			path += System.getProperty("file.separator");

		// Each call gives a new timestamped name, so every save writes a separate file.
		path += "autosave_dornenix_"+CommonTools.getTimeStamp()+".dat";

		return path;
	}
}
