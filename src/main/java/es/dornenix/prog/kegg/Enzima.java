package es.dornenix.prog.kegg;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An EC entry keyed by its name, plus the names of every sequence annotated with it. Two-argument
 * construction means it always starts with one sequence.
 */
public class Enzima implements Serializable {
   
    private static final long serialVersionUID = -1L;
        
    private String nombre;
    private String desc;
    private final Vector<String> secuencias;
    
    /**
     * Constructor
     * @param nombre String nombre de la enzima "x.x.x.x"
     */
    public Enzima(String nombre, String secuencia){
        super();
        this.nombre="";
        this.desc="";
        this.secuencias = new Vector<String>();
        this.nombre=nombre;
        // The description falls back to the name, so it is never empty before KEGG supplies a real
        // one.
        this.desc = nombre;
        secuencias.add(secuencia);
    }
    
    /**
     * Retorna el nombe de la Enzima
     * return String nombre de la enzima
     */
    public String getNombre() {
        return nombre;
    }
    
    /**
     * Devuelve la secuencia i-esima
     * @param i int posicion de la secuencia
     * @return String secuncia
     */
    public String getSecuencia(int i){
        // Appending "" turns a null element into the text "null". An index out of range throws.
        return secuencias.get(i)+"";
    }
    
    /**
     * añade una secuencia a la enzima
     * @param aSeq String nombre de la secuncia
     */
    public void addSecuencia(String aSeq){
        secuencias.add(aSeq);
    }
    public String getSecuenciaString(){
        String seqs = "";
        // Names are joined with ", " and no trailing separator. With no sequences the result is
        // "".
        for(Enumeration<String> enumSeqs=secuencias.elements() ; enumSeqs.hasMoreElements() ;){
            seqs += enumSeqs.nextElement();
            if(enumSeqs.hasMoreElements()) seqs += ", ";
        }
        return seqs;
    }
    
    public void setDescription(String enzymeName){
        desc = enzymeName;
    }
    
    public String getDescription(){
        return desc;
    }
    
    public Vector getSecuencias(){
        // This returns the field itself, so callers share and can change the list.
        return secuencias;
    }
}
