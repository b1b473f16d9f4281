/*
 * Tracks a job's progress and task label, writing "percent TAB task" to WORKDIR+fileName for
 * loadStatus to read back; the path is plain concatenation, so WORKDIR needs its trailing
 * separator. STEPPING derives percent from step and nsteps, PERCENTING takes it as set, and with
 * autoreport on next and setPercent save each call.
 */
package es.dornenix.prog.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StatusManager {

	public static final int STEPPING = 1;
	public static final int PERCENTING = 2;
		
	private static final String INITIAL_TASK = "Starting";
			
	NumberFormat pformat= new DecimalFormat("##.##");
	
	private String WORKDIR;
	private double percent;
	private String task;
	private int step;
	private int nsteps;
	private String fileName;
	private int mode;
	
	boolean autoreport=true;
	
	public StatusManager(String WORKDIR){
		init();
		setParams(WORKDIR, 100, PERCENTING);
	}
	public StatusManager(String WORKDIR, int mode){
		init();
		// nsteps is the field init just set to 100, so init must run first.
		setParams(WORKDIR,nsteps, mode);		
	}
	
	private void init(){
		step = 0;
		percent = 0;
		nsteps = 100;
		fileName = "status";
		task = INITIAL_TASK;	
	}
	
	private void setParams(String WORKDIR, int nsteps, int mode){
		this.WORKDIR = WORKDIR;
		this.nsteps = nsteps;
		this.mode = mode;
	}
	
	public void next(){
		// Unlike next(int), percent is not recomputed here; with autoreport off it stays stale.
		step++;
		if(autoreport)
			saveStatus();
	}
	
	public void next(int inc){
		step+=inc;
		updatePercent();
		if(autoreport)
			saveStatus();
	}
	
	public void saveStatus(){
		CommonTools ctool = new CommonTools();
		updatePercent();
		String content = ""+percent+"\t"+task;
		ctool.str2File(content, WORKDIR+fileName);
		System.err.println(""+pformat.format(percent)+"\t"+task);
	}
	public int loadStatus(){
		return loadStatus(WORKDIR);
	}
	public int loadStatus(String workdir){
		CommonTools ctool = new CommonTools();
		// -1 flags failure: a missing file or content without a tab returns -1, and a non-numeric
		// first field throws NumberFormatException.
		percent = -1;
		task = "Running";
		if(new File(workdir+fileName).exists()){
			String statusCad = ctool.file2Str(workdir+fileName);
			if(statusCad.contains("\t")){
				String[] fields = statusCad.split("\t");
				percent = Double.parseDouble(fields[0]);
				task = fields[1];
			}
		}	
		if(percent==-1)
			return -1;
		else
			return 0;
	}
	
	public void killStatus(){
		File f = new File(WORKDIR+fileName);
		f.delete();
	}
	
	public int getTotalSteps() {
		return nsteps;
	}
	
	public void setTotalSteps(int nsteps) {
		this.nsteps = nsteps; 
		updatePercent();
	}
	
	public int getStep() {
		return step;
	}
	
	public void setStep(int step) {
		this.step = step;
		updatePercent();
	}
	
	public double getPercent() {
		return percent;
	}
	
	/**
	 * In STEPPING mode saveStatus recomputes percent from the steps, overwriting this value.
	 */
	public void setPercent(double percent) {
		this.percent = percent;
		if(autoreport)
			saveStatus();
	}
	
	private void updatePercent(){
		if(mode==STEPPING){
			if(nsteps==0)
				percent = 0;
			else
				percent = ((double)step/nsteps)*100;
		}
		if(percent > 100) percent = 100;
	}
	
	
	public String getWorkDir() {
		return WORKDIR;
	}
	
	public void setWorkDir(String workdir) {
		this.WORKDIR = workdir;
	}
	
	public String getTask() {
		return task;
	}
	
	public void setTask(String task) {
		this.task = task;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public boolean isAutoreport() {
		return autoreport;
	}
	public void setAutoreport(boolean autoreport) {
		this.autoreport = autoreport;
	}
	
	
	
}
