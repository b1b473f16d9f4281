package es.dornenix.prog.kegg;

import es.dornenix.data.LightSequence;
import es.dornenix.data.Project;
import es.dornenix.gui.FileChooser;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * La clase KeggProg dispara el proceso que consulta los Web-Services de Kegg para construir el dibujo con las enzimas y las secuencias que pueden aparecer en los mapas de Kegg.
 */
public class KeggProg implements Runnable{
    
		/** Variable que controla el thread */
    private Thread aThread;
		/** El programa padre */
    private MainProg aProg;
		/** contenedor de las enzimas y de los mapas */
    private Hashtable<String,Enzima> enzimas;
    private Hashtable<String,Mapa> mapas;
    
    /**
     * Checked before each web-service step and in the step loops.
     */
    private volatile boolean running = true;
    
    /** Creates a new instance of KeggProg */
    public KeggProg(MainProg aProg) {
        this.aThread = null;
        this.aProg = aProg;
        this.enzimas = new Hashtable<String,Enzima>();
        this.mapas = new Hashtable<String,Mapa>();
    }
    
    /**
     * Metodo principal que dispara el programa de Kegg
     */
    public void run() {
        // Maps must be gathered first, because the URL and definition steps only walk the maps
        // that obtenerMapas adds.
        String path;
        // the one KeggProg serves every run: a stop ends only the run it was pressed in
        running = true;
				//asignamos el directorio en el que se guardaran los mapas
        path = new FileChooser(aProg.getGui()).getDirectory("KEGG-Map images");
        // A null directory means the chooser was cancelled. Then nothing runs, no results callback
        // fires, and the progress bar is not hidden.
        if(path!=null){
            //enlazamos con el WebService
            KeggWsCom kegg = new KeggWsCom(this);
            // Even when connecting fails, the results callback and progress hiding still run, so
            // the GUI reaches an end state.
            if(kegg.connect()){
                //obtenemos los mapas
                this.aProg.setProgressVisible(true,"Get Kegg Maps");
                if(running)
                    kegg.obtenerMapas();
                // Each step reports its own 0 to 100 percentage, so the bar is reset between
                // steps.
                this.aProg.setProgressBarValue(0,"");
                this.aProg.setProgressVisible(true,"Get Maps URLs");
                if(running)
                    kegg.obtenerURLDeMapas(path);
                this.aProg.setProgressBarValue(0,"");
                this.aProg.setProgressVisible(true,"Get maps definition");
                if(running)
                    kegg.obtenerDefinitionsDeMapas();
            }
            aProg.keggWSResultsObtained();
            aProg.setProgressVisible(false,"");
        }
    }
    
    /**
     * This installs new tables instead of clearing the old ones. Tables handed out earlier by
     * getEnzimas or getMapas keep their contents.
     */
    public void cleanKeggProg(){
        this.enzimas = new Hashtable<String,Enzima>();
        this.mapas = new Hashtable<String,Mapa>();
    }
		/**
		 * asigna un nuevo Thread
		 * @param aThread Thread thread asignado
		 */
    public void setKeggThread(Thread aThread) {
        this.aThread=aThread;
    }
    
		/**
		 * Devuelve el thread
		 * @return Thread
		 */
    public Thread getKeggThread() {
        return this.aThread;
    }
    
		/**
		 * Para el thread por N milisegundos
		 * @param wait int milisegundos para el sleep
		 */
    protected void sleep(int wait) {
        // An interrupt only cuts the sleep short and is logged.
        try {
            Thread.sleep(wait);
        } catch (InterruptedException e){
            Console.println("SleepError:"+e.getMessage());
        }
    }
    
    /**
     *Borra la enzima requerida
     *@param name String nombre
     */
    public void borrarEnzima(String name){
        this.enzimas.remove(name);
    }
    
    /**
     * Para determinar si esta ya la enzima
     * @param name String dnombre
     * @return boolean true o false
     */
    public boolean contieneClaveEnzima(String name){
        boolean returned = false;
        returned = this.enzimas.containsKey(name);
        return returned;
    }
    
    /**
     * Enzymes are appended in Hashtable key order, which is unspecified.
     */
    public void arraylistEnzimas(ArrayList lista){
        for(Enumeration<String> claves = getEnzimas().keys() ; claves.hasMoreElements() ; ){
            lista.add(getEnzima(claves.nextElement()));
        }
    }
		/**
		 * Vacia el contenido de la hashtable
		 */
    public void vaciarEnzimas(){
        // This clears in place, unlike cleanKeggProg, so anyone holding this table sees it
        // emptied.
        this.getEnzimas().clear();
    }
    
		/**
		 * devuelve la enzima
		 * @param name String nombre
		 */
    public Enzima getEnzima(String name){
        return this.enzimas.get(name);
    }
    
		/**
		 * Añade la enzima
		 * @param aEnzima Enzima
		 */
    public void addEnzima(Enzima aEnzima) {
        // The key is the enzyme name. A second enzyme with the same name replaces the first, along
        // with its sequence list.
        this.enzimas.put(aEnzima.getNombre(),aEnzima);
    }
    
		/**
		 * Devuelve la hastable con las enzimas
		 * @return Hashatable
		 */
    public Hashtable getEnzimas() {
        return this.enzimas;
    }
    
		/**
		 * devuelve la map con el nombre name
		 * @param name String nombre
		 */
    public Mapa getMapa(String name) {
        return this.mapas.get(name);
    }
    
		/**
		 * Añade la map al contenedor
		 * @param aMapa Mapa
		 */
    public void addMapa(Mapa aMapa) {
        // The key is the map name. A map with an existing name replaces the stored one.
        this.mapas.put(aMapa.getNombre(),aMapa);
    }
    
		/**
		 * Determina si un mapa esta en la hastable
		 * @param name String
		 * @return boolean true or false
		 */
    public boolean contieneMapa(String name){
        return this.mapas.containsKey(name);
    }
    
    public Hashtable getMapas() {
        return this.mapas;
    }
    
		/**
		 * Añade enzimas a partir de un proyecto
		 * @param aProj Proyecto
		 */
    public void getEnzimasFromProject(Project aProj) {
        // A null project is ignored. Only selected sequences contribute enzymes.
        if (aProj!=null) {
            for(Enumeration<LightSequence> enumeration=aProj.getSequences().elements();enumeration.hasMoreElements();){
                LightSequence seq = enumeration.nextElement();
                if(seq.isSelected())
                    getEnzimasFromSeq(seq);
            }
        }
    }
    
    /**
     * Añade las enzimas a partir de una secuencia
     * @param aSeq LightSequence
     */
    public void getEnzimasFromSeq(LightSequence aSeq){
        // EC codes are lowercased so that case variants share one entry. If a sequence lists the
        // same code twice, it is added twice to that enzyme.
        if(aSeq.getAnnotr()!=null){
            if( aSeq.getAnnotr().getDetails("enzyme")!=null ){
                // The "enzyme" detail is cast to a Vector of code strings. Any other type throws
                // ClassCastException.
                Enumeration<String> ecs=((Vector<String>)aSeq.getAnnotr().getDetails("enzyme")).elements();
                while(ecs.hasMoreElements()){
                    String enzima = ecs.nextElement().toLowerCase();
                    if(contieneClaveEnzima(enzima))
                        getEnzima(enzima).addSecuencia(aSeq.getName());
                    else
                        addEnzima(new Enzima(enzima,aSeq.getName()));
                }
            }
        }
    }
    
    public void setEnzimes(Hashtable aEnzimes){
        this.enzimas = aEnzimes;
    }
    
    public void setMapes(Hashtable aMaps){
        this.mapas = aMaps;
    }

    public MainProg getAProg() {
        return aProg;
    }

    public void setAProg(MainProg aProg) {
        this.aProg = aProg;
    }

    /**
     * Loops in KeggWsCom stop at their next check. A web-service call already in progress is not
     * interrupted.
     */
    public void setRunning(boolean b) {
        this.running=b;
    }
    
    public boolean isRunning() {
        return this.running;
    }

}
