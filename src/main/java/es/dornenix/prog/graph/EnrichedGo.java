package es.dornenix.prog.graph;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the enrichment figures and the sequence lists for one GO accession. Instances sort by FDR,
 * then by p-value.
 */
public class EnrichedGo implements Comparable {
    private String goacc;
    private String name = "";
    /**
     * The statistics start at 0 here, whereas EnrichedNode starts its statistics at 1.0.
     */
    private double fdr = 0;
    private double fwer = 0;
    private double pvalue = 0;
    /**
     * Number of sequences in test set including non annotated ones.
     */
    private int nrTest = 0;
    /**
     * Number of sequences in refset with the go and non annotated sequences
     */
    private int nrRef = 0;

    /**
     * Number of non annotated test sequences
     */
    private int nonAnnotTest = 0;

    /**
     * Number of non annotated ref. sequences
     */
    private int nonAnnotRef = 0;

    /**
     Type of the go (c,f,p)
     */
    private String type = "";

    /*Statistics variables*/
    /** List of sequences in test set which are annotated to the go**/
    private List<String> testSetSeqList;
    /**List of sequences in the reference set annotated to the go or non annotated**/
    private List<String> setSeqsRefSet;


    /**
     * Both lists start empty. The setters replace them by reference.
     */
    public EnrichedGo(String goacc) {
        this.goacc = goacc;
        this.testSetSeqList = new LinkedList<String>();
        this.setSeqsRefSet = new LinkedList<String>();
    }

    public double getFdr() {
        return fdr;
    }

    public void setFdr(double fdr) {
        this.fdr = fdr;
    }

    public String getGoacc() {
        return goacc;
    }

    public void setGoacc(String goacc) {
        this.goacc = goacc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNonAnnotRef() {
        return nonAnnotRef;
    }

    public void setNonAnnotRef(int nonAnnotRef) {
        this.nonAnnotRef = nonAnnotRef;
    }

    public int getNonAnnotTest() {
        return nonAnnotTest;
    }

    public void setNonAnnotTest(int nonAnnotTest) {
        this.nonAnnotTest = nonAnnotTest;
    }

    public int getNrRef() {
        return nrRef;
    }

    public void setNrRef(int nrRef) {
        this.nrRef = nrRef;
    }

    public int getNrTest() {
        return nrTest;
    }

    public void setNrTest(int nrTest) {
        this.nrTest = nrTest;
    }

    public double getPvalue() {
        return pvalue;
    }

    public void setPvalue(double pvalue) {
        this.pvalue = pvalue;
    }

    public double getFwer(){
        return fwer;
    }
    public void setFwer(double fwer){
        this.fwer = fwer;
    }
    /**
     * Orders by ascending FDR and breaks ties by ascending p-value. Equal FDR and p-value gives 0,
     * and any comparison involving NaN gives 1. An argument that is not an
     * EnrichedGo throws ClassCastException.
     */
    public int compareTo(Object o) {
        double fdr = ((EnrichedGo) o).getFdr();

        double myFrd = this.getFdr();

        double pv = ((EnrichedGo) o).getPvalue();

        double mypv = this.getPvalue();
        if (myFrd < fdr) {
            return -1;
        } else {
            if (myFrd == fdr) {
                if (mypv < pv) {
                    return -1;
                } else if (mypv == pv) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }
    }

    public String getType(){
        return this.type;
    }
    public void setType(String type){
        this.type = type;
    }

    /**
     * The list is stored as given, so later changes made by the caller show up here.
     */
    public void setSeqsTestSet(List<String> list) {
        this.testSetSeqList = list;
    }

    public void setSeqsRefSet(List<String> list) {
        this.setSeqsRefSet = list;
    }

    public List<String> getSeqsTestSet() {
        return this.testSetSeqList;
    }

    public List<String> getSeqsRefSet() {
        return this.setSeqsRefSet;
    }
}
