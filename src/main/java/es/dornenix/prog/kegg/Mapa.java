/*
 * Holds one KEGG pathway map: its name, the enzymes that led to it, a local image path and a
 * definition text, all filled in by KeggWsCom as it works through the map table. The enzyme list
 * starts with the enzyme that first returned the map and grows as other enzymes return it. Its
 * names feed the image coloring request, and its sequences feed getNumberOfSeqs.
 */
package es.dornenix.prog.kegg;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Map kegg
 */
public class Mapa implements Serializable {
    
    private static final long serialVersionUID = -1L;
    
    private final Vector enzimas;
    private String nombre;
    private String fileName;
    private String definicion;
    
    /** Creates a new instance of Map */
    public Mapa(String name,Enzima aEnzima) {
        // fileName stays empty until an image is saved, and definicion stays NA until definitions
        // are assigned.
        this.enzimas = new Vector();
        this.nombre = "NA";
        this.fileName = "";
        this.definicion = "NA";
        this.nombre = name;
        this.enzimas.add(aEnzima);
    }
    
    public Vector getEnzimas() {
        return this.enzimas;
    }
    
    public Enzima getEnzima(int i){
        return (Enzima)this.enzimas.get(i);
    }
    
    public void addEnzima(Enzima aEnzima) {
        this.enzimas.add(aEnzima);
    }
    
    public int tamanyoEnzimas(){
        return this.enzimas.size();
    }
    
    /**
     * One name per enzyme entry, in list order, as sent to the service that colors the map.
     */
    public String[] getStringArrayEnzimas(){
        String[] returned = new String[getEnzimas().size()];
        for(int i=0 ; i<getEnzimas().size() ; i++){
            returned[i] = ((Enzima)getEnzimas().get(i)).getNombre();
        }
        return returned;
    }
    
    public String getNombre() {
        return this.nombre;
    }
    
    public String getDefinicion(){
        return definicion;
    }
    public void setDefinicion(String aDef){
        definicion=aDef;
    }
    
    public void setFileName(String aFileName){
        fileName = aFileName;
    }
    
    public String getFileName(){
        return fileName;
    }
    
    /**
     * Counts distinct sequence names over all enzymes: with one enzyme holding s1 and s2 and
     * another holding s2 and s3, the result is 3. The contains check scans the list each time, so
     * the cost grows with the square of the sequence count.
     */
    public int getNumberOfSeqs() {
        Vector seqs = new Vector();
        for(Enumeration enumEnz=this.enzimas.elements() ; enumEnz.hasMoreElements();){
            Enzima aEnzima = (Enzima)enumEnz.nextElement();
            for(Iterator iter=aEnzima.getSecuencias().iterator() ; iter.hasNext();){
                String seq = (String)iter.next();
                if(!seqs.contains(seq))
                    seqs.add(seq);
            }
        }
        return seqs.size();
    }
}
