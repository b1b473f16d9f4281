package es.dornenix.prog.bda;

import es.dornenix.data.BlastResult;
import es.dornenix.data.Hit;
import es.dornenix.prog.Utilities;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Element;

/**
 * DORNENIX Descriptions Assistent (BDA) object. Use this
 * object to create a shared description for all blast hits of a
 * BlastResult.
 * <p>
 * Implements <code>runnable</code>
 *
 */
public class BdaProg
        implements Runnable {
    private BlastResult br;
    private Element interationHits;
    private Vector<String> descs = null;
    private String firstHitDesc = "";

    public BdaProg(BlastResult br) {
        this.br = br;
        this.descs = getDescs();
    }

    /**
     * Returns field number position (1-based) of the first HSP string of the first hit, split on
     * '|'. For example, position 5 reads fields[4]. The position must lie within the field count.
     * "---NA---" is returned when there is no hit or no HSP.
     */
    public static String getFirstDesc(BlastResult br, int position) {
        Hit ahit = null;
        String temp = "";
        Enumeration<Hit> iter = br.getHits().elements();
        if (iter.hasMoreElements()) {
            ahit = (Hit) iter.nextElement();
            if (Utilities.getHspVector(ahit) == null) return "---NA---";
            Enumeration hsps = Utilities.getHspVector(ahit).elements();
            if (hsps.hasMoreElements()) {
                temp = (String) hsps.nextElement();
                String[] fields = temp.split("\\|");
                return fields[position - 1];
            }
        }
        return "---NA---";
    }

    /**
     * Collects the fifth '|' token of every HSP string across all hits. StringTokenizer skips
     * empty tokens, so "a||b" counts as two tokens here, unlike split in getFirstDesc. Strings
     * with fewer than five tokens add nothing. firstHitDesc is the first description found, kept
     * raw before any cleaning.
     */
    private Vector getDescs() {
        Vector descs = new Vector();

        Hit ahit = null;
        String temp = "";
        Enumeration<Hit> iter = br.getHits().elements();
        boolean firstHit = true;
        while (iter.hasMoreElements()) {
            ahit = (Hit) iter.nextElement();
            if (Utilities.getHspVector(ahit) == null) continue;
            Enumeration hsps = Utilities.getHspVector(ahit).elements();
            while (hsps.hasMoreElements()) {
                temp = (String) hsps.nextElement();

                StringTokenizer stok1 = new StringTokenizer(temp, "|");
                int i = 0;
                while (stok1.hasMoreTokens()) {
                    i++;
                    if (i == 5) {
                        temp = stok1.nextToken().trim();
                        descs.add(temp);
                        if (firstHit) {
                            this.firstHitDesc = temp;
                            firstHit = false;
                        }
                        break;
                    }
                    stok1.nextToken();
                }
            }
        }
        return descs;
    }

    /**
     * Runs and stores the BLAST description in the BlastResult object.
     */
    public void run() {
        String desc = this.runBda(this.interationHits);
        if (desc != null) {
            this.br.setDetails("description", desc);
        }
    }

    /**
     * Runs the BLAST description calculation. If no descriptions are
     * stored yet, runs <code>addDataToHash</code> to store the BLAST data.
     * Then runs <code>RegularExpresion.regExDelete</code> which removes special
     * substrings inside the BLAST description (e.g. 'tag'). In the
     * next steep we run <code>createDataStruct</code> which creates
     * a Vector of distinct descriptions. As last step we run <code>selectBestDesc</code>
     * which returns the best BLAST description.
     *
     * @param interationHits The blast xml file iteration-hit-element.
     * @return The BLAST description.
     */
    private String runBda(Element interationHits) {
        // The constructor has usually filled descs already, so hit elements are only read when it
        // is null.
        if ((this.descs == null) && (interationHits != null)) {
            this.descs = addDataToHash(interationHits);
        }

        if ((this.descs != null) && (this.descs.size() > 0)) {
            // The order matters: substrings are deleted before deduplicating, so descriptions that
            // differ only in those parts merge into one. After this, descs holds Desc objects
            // rather than strings.
            this.descs = RegularExpresion.regExDelete(this.descs);
            this.descs = createDataStruct(this.descs);
            return this.selectBestDesc(this.descs);
        }
        return "---NA---";
    }

    /**
     * Lower-cases each description and keeps one Desc per distinct text. A repeat adds to the
     * count of the Desc it matches.
     */
    private Vector createDataStruct(Vector hits) {
        String desc = "";

        Vector<Desc> descs = new Vector();

        for (Enumeration items = hits.elements(); items.hasMoreElements(); ) {
            desc = items.nextElement().toString().toLowerCase();

            if (!checkDescExistens(desc, descs)) {
                Desc aDesc = new Desc(desc.trim());
                descs.add(aDesc);
            }
        }
        return descs;
    }

    /**
     * Stops at the first match. compareDesc increments that Desc's count as a side effect, which
     * is how repeats are tallied.
     */
    private boolean checkDescExistens(String desc, Vector descs) {
        Desc aDesc = null;
        for (Enumeration items = descs.elements(); items.hasMoreElements(); ) {
            aDesc = (Desc) items.nextElement();
            if (aDesc.compareDesc(desc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The winner needs a score strictly above zero and above every earlier one, so the earliest of
     * equal scores wins. For example, "kinase" seen 3 times scores 3 - 5 = -2 and loses to
     * "protein kinase" seen once, which scores 1. If nothing scores above zero, the raw first
     * description is used.
     */
    private String selectBestDesc(Vector descs) {
        int max = 0;
        String strMax = "---NA---";

        Enumeration descIter = descs.elements();
        max = 0;
        strMax = "---NA---";
        while (descIter.hasMoreElements()) {
            Desc desc = (Desc) descIter.nextElement();
            if (desc.getScore() > max) {
                max = desc.getScore();
                strMax = desc.getDesc();
            }
        }
        if (strMax.equalsIgnoreCase("---NA---")) {
            strMax = this.firstHitDesc;
        }
        return strMax;
    }

    /**
     * Adds the Hit tag-data of the blast XML file to a Vector structure.
     *
     * @param interationHits The blast xml file iteration-hit-element.
     * @return The blast Hits data as Vector.
     */
    private Vector addDataToHash(Element interationHits) {
        Vector hitdescs = new Vector();

        if (interationHits != null) {
            List hits = interationHits.getChildren();

            Iterator iter = hits.iterator();

            while (iter.hasNext()) {
                Element hitElement = (Element) iter.next();

                addHitdescriptions(hitdescs, hitElement);
            }
            return hitdescs;
        }
        return hitdescs;
    }

    private void addHitdescriptions(Vector<String> descs, Element hitElement) {
        // Hit_id and Hit_def are joined with no separator. Each '>'-separated entry then yields
        // its fifth '|' token.
        String hitDescription = hitElement.getChild("Hit_id").getValue() + hitElement.getChild("Hit_def").getValue();
        StringTokenizer stok = new StringTokenizer(hitDescription, ">");
        while (stok.hasMoreTokens()) {
            StringTokenizer stok1 = new StringTokenizer(stok.nextToken(), "|");
            int i = 0;
            while (stok1.hasMoreTokens()) {
                i++;
                if (i == 5) {
                    descs.add(stok1.nextToken().trim());
                    break;
                }
                stok1.nextToken();
            }
        }
    }
}
