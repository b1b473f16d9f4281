package es.dornenix.prog.bda;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This object is used by the BLAST description algorithm (BDA) as data
 * structure for BLAST descriptions.
 *
 */
public class Desc {

    /**
     * The BLAST description occurence count.
     */
    private int count;
    /**
     * The BLAST description text.
     */
    private String desc;
    /**
     * The BLAST genes table.
     */
    private Hashtable genes;
    /**
     * The BLAST GO-term vector.
     */
    private Vector goTerm;
    /**
     * The BLAST description score calculated by BDA.
     */
    private int score;

    /**
     * Creates a description with an occurence count of one and
     * empty gene/GO-term collections.
     *
     * @param desc The new BLAST description.
     */
    public Desc(String desc) {
        // Starts at 1 because creating a Desc records its first occurrence.
        count = 0;
        this.desc = "";
        genes = new Hashtable();
        goTerm = new Vector();
        this.desc = desc;
        count = 1;
    }

    /**
     * Returns the description occurence count.
     *
     * @return Returns the description occurence count.
     */
    public int getCount() {
        return count;
    }

    /**
     * Compares the given string with the given BLAST description.
     * <br>
     * If the comparation is successful the <code>count</code> is incremented
     * and <i>true</i> returned. Otherwise the method returns <i>false</i>.
     *
     * @param desc The description which is Used for comparation.
     * @return Returns <i>true</i> if <i>desc</i> equals the given description. Otherwise <i>false</i>.
     */
    public boolean compareDesc(String desc) {
        // Besides comparing, this counts an occurrence, so calling it for a pure lookup changes
        // the score.
        if (this.desc.equalsIgnoreCase(desc.trim())) {
            count++;
            return true;
        }

        return false;
    }

    /**
     * Returns the gene table.
     *
     * @return The gene table.
     */
    public Hashtable getGenes() {
        return genes;
    }

    /**
     * Updates the gene table.
     *
     * @param genes The new gene table.
     */
    public void setGenes(Hashtable genes) {
        this.genes = genes;
    }

    /**
     * Returns the goTerm vector.
     *
     * @return The goTerm vector.
     */
    public Vector getGoTerm() {
        return goTerm;
    }

    /**
     * Updates the goTerm vector.
     *
     * @param goTerm The new GO term vector.
     */
    public void setGoTerm(Vector goTerm) {
        this.goTerm = goTerm;
    }

    /**
     * Returns the BLAST description.
     *
     * @return The BLAST description.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Adds a new gene to the description.
     *
     * @param name The gene name.
     * @param desc The gene description.
     */
    public void addGene(String name, String desc) {
        genes.put(name, desc);
    }

    /**
     * Adds a GO-term to the vector.
     *
     * @param name The GO-term.
     */
    public void addGo(String name) {
        goTerm.add(name);
    }

    /**
     * Updates the description text; an empty or blank text becomes "---NA---".
     *
     * @param desc The new description.
     */
    public void setDesc(String desc) {
        // Only the exact strings "" and " " become "---NA---". Other blank text is stored as
        // given.
        if (!desc.equalsIgnoreCase("") && !desc.equalsIgnoreCase(" ")) {
            this.desc = desc;
        } else {
            this.desc = "---NA---";
        }
    }

    /**
     * Calculates the description score.
     */
    public void calculateScore() {
        // For example, count 4, one gene and two GO terms give 4 + 2 + 10 = 16. A description with
        // no space in it loses 5 and ends at 11.
        score = (int) count + 2 * genes.size() + 5 * goTerm.size();
        if (desc.split(" ").length < 2) {
            score -= 5;
        }
    }

    public int getScore() {
        // Recomputed on every call, so it follows count changes made by compareDesc.
        calculateScore();
        return score;
    }
}
