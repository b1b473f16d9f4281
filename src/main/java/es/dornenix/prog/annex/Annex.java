/*
 * Expands the GO annotations of selected sequences using a bundled table that maps a GO term to
 * further terms that should accompany it. parse reads the tab-separated resource into a map from
 * each first term to its distinct partner terms. runWithoutThread then walks every sequence of the
 * current project, adds missing partners, drops original terms that are ancestors of an added
 * term, skips partners that are ancestors of a term already present, and tallies the outcome. The
 * tallies come back as a Hashtable and, with a GUI, are also shown as a chart, while run simply
 * delegates so the step can execute on a thread.
 */
package es.dornenix.prog.annex;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.GoTermAndIdHash;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.MakeChart;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the '''Annex step''' which is an elaborated approach
 * for upgrading annotations during the pipeline. It takes associations
 * {goterm1,goterm2} for which if the first is already associated and the other
 * one is not the method associates both to the sequence.
 *
 */
public class Annex
        implements Runnable {
    /**
     * Holds a thread supplied through setAnnexThread so callers can find it later; this class
     * never starts or joins it.
     */
    private Thread aThread = null;
    private MainProg aProg = null;
    /**
     * When true, each decision per sequence and the final tallies are printed to the Console; the
     * annotation changes themselves are made either way.
     */
    private boolean verbose = false;
    private BufferedWriter bw = null;
    /**
     * When true, each newly added term is also written as a name-tab-term line to a fixed file;
     * the writer is opened at the start of the run and closed at its end.
     */
    private boolean writeFile = false;

    /**
     * aProg supplies the project, the ontology parents, the annotation counts and the GUI used by
     * the step.
     */
    public Annex(MainProg aProg, boolean verbose) {
        this.aProg = aProg;
        this.verbose = verbose;
    }

    public void setAnnexThread(Thread aThread) {
        this.aThread = aThread;
    }

    public Thread getAnnexThread() {
        return aThread;
    }

    /**
     * Pauses the calling thread; an interruption ends the wait early and is only reported to the
     * Console.
     */
    protected void sleep(int miliseconds) {
        try {
            Thread.sleep(miliseconds);
        } catch (InterruptedException e) {
            Console.println("SleepError:" + e.getMessage());
        }
    }

    /**
     * Returns null when no project is loaded, otherwise a table with the keys totalold, actual,
     * new, replaced and confirmed holding Integer counts.
     */
    public Hashtable runWithoutThread() {
        Hashtable stat = null;
        if (aProg.getProject() == null) {
            return null;
        }
        if (this.writeFile) {
            try {
                this.bw = new BufferedWriter(
                        new FileWriter(new File("/home/user/annex_new_ones.annot")));
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
        System.out.println("Workspace: " + PropManager.read(aProg.getProject(), "MainGui.Workspace"));

        // parse always returns a table, so the branch below is always entered; an unreadable
        // resource gives an empty or partial table, in which case no sequence changes but the
        // statistics are still produced.
        Hashtable annexTable = parse("annex.txt", "annex");
        // Counted before any change so it serves as the base of the percentage computed after the
        // loop.
        int totalOld = aProg.countAnnotations();
        if (annexTable != null) {
            LightSequence mys = null;
            int neu = 0, confirmed = 0, originalsRemoved = 0, newadded = 0;
            String molFunc = "", annexGo = "";
            Vector goacc = null, annexGos = null;
            Enumeration molFuncs = null, annexGoIter = null;
            int row = -1;

            Enumeration seqIter = aProg.getProject().getSequences().elements();
            while (seqIter.hasMoreElements()) { // for all elements in table
                row++;
                mys = (LightSequence) seqIter.nextElement();
                // Only selected sequences that already have an annotation result are expanded; the
                // others still get their term count refreshed and their row updated below.
                if ((mys.getAnnotr() != null) && (mys.isSelected())) { // if the
                    // sequence
                    // has
                    // already
                    // annotations
                    // and
                    // is
                    // selected
                    // continue
                    goacc = (Vector) mys.getAnnotr().getDetails("goacc"); // get
                    // the
                    // annotations
                    // of
                    // the
                    // sequence
                    molFuncs = new Vector(goacc).elements();

                    // molFuncs runs over a snapshot taken before any change, so terms added for
                    // this sequence are not looked up in the table and associations are not
                    // chained, while originals removed later are still used as sources. Example:
                    // with A to B and B to C, a sequence holding only A gains B but not C in this
                    // run.
                    while (molFuncs.hasMoreElements()) { // for all molecular
                        // function annotations of
                        // the seq
                        molFunc = (String) molFuncs.nextElement(); // get a
                        // molecular
                        // function
                        annexGos = (Vector) annexTable.get(molFunc); // get all
                        // associations
                        // for this
                        // molecular
                        // function
                        if ((annexGos != null) && (annexGos.size() > 0)) {
                            if (verbose) {
                                Console.println("");
                            }
                            if (verbose) {
                                Console.println("Seq: " + mys.getName() + ", Molecular Function: " + molFunc + " ("
                                        + GoTermAndIdHash.getJustGoName(molFunc) + ")");
                            }
                            annexGoIter = annexGos.elements();
                            // for all new molecular function
                            // associations
                            while (annexGoIter.hasMoreElements()) {
                                annexGo = (String) annexGoIter.nextElement();
                                String annexGoName = GoTermAndIdHash.getGoName(annexGo);
                                // A partner already present counts as confirmed; otherwise it is a
                                // candidate that counts toward neu whether or not it ends up
                                // added.
                                if (!((Vector) goacc).contains(annexGo)) { // if
                                    // the
                                    // association
                                    // is
                                    // not
                                    // alredy
                                    // associated
                                    neu++;
                                    // Ancestors of the candidate in the ontology; any held term
                                    // among them is less specific than the candidate and gets
                                    // replaced.
                                    Vector annexGoPadres = aProg.getPadres(annexGo); // get
                                    // all
                                    // parents
                                    // of
                                    // this
                                    // association
                                    // from
                                    // the
                                    // ontology
                                    Enumeration goaccIter = new Vector((Vector) goacc).elements();
                                    // The loop reads a fresh copy of goacc because removing from
                                    // the Vector while enumerating it directly would shift the
                                    // following element into the current slot and skip it.
                                    String onego;
                                    while (goaccIter.hasMoreElements()) { // check
                                        // for
                                        // original
                                        // annotations
                                        // of
                                        // the
                                        // sequence
                                        // and
                                        // if
                                        // the
                                        // parent
                                        // are
                                        // in
                                        // the
                                        // new
                                        // associations
                                        onego = (String) goaccIter.nextElement();
                                        if (annexGoPadres.contains(onego)) {
                                            originalsRemoved++;
                                            ((Vector) goacc).remove(onego); // remove
                                            // the
                                            // parent
                                            // since
                                            // it
                                            // becomes
                                            // too
                                            // general
                                            if (verbose) {
                                                Console.println(
                                                    "---->\toriginals annotations " + onego + " (" + GoTermAndIdHash.getGoName(onego) + ")" + " replaced by: " + annexGo + " ("
                                                        + annexGoName + ")");
                                            }
                                        }
                                    }
                                    // After the removals, the candidate is discarded if it is an
                                    // ancestor of any term still held, since a more specific term
                                    // already covers it; neu minus newadded later reports these
                                    // discards.
                                    boolean annexGoToGerenal = false;
                                    Enumeration goaccCheck = ((Vector) goacc).elements();
                                    while (goaccCheck.hasMoreElements()) {
                                        onego = (String) goaccCheck.nextElement();
                                        Vector onegoPadres = aProg.getPadres(onego);
                                        if (onegoPadres.contains(annexGo)) {
                                            annexGoToGerenal = true;
                                        }
                                    }
                                    // Example: a sequence holds X and Y, the table maps X to Z,
                                    // and Y is a parent of Z; Y is removed (originalsRemoved 1),
                                    // nothing left has Z as a parent, so Z is added (newadded 1)
                                    // and the net change for this sequence is zero.
                                    if (!annexGoToGerenal) {
                                        if (this.writeFile) {
                                            try {
                                                this.bw.write(mys.getName() + "\t" + annexGo + "\n");
                                            } catch (IOException e) {
                                                System.out.println(e.getMessage());
                                            }
                                        }

                                        newadded++;
                                        ((Vector) goacc).add(annexGo); // add the
                                        // new
                                        // association
                                        if (verbose) {
                                            Console.println("---->\tnew Annotation added: " + annexGo + " (" + annexGoName + ")");
                                        }
                                    } else if (verbose) {
                                        Console.println("---->\tnew annotations removed (too general): " + annexGo + " (" + annexGoName + ")");
                                    }
                                    // The edited list is written back to the annotation result
                                    // after every candidate, whether it was added or not.
                                    mys.getAnnotr().setDetails("goacc", goacc);
                                } else {
                                    confirmed++;
                                    if (verbose) {
                                        Console.println("---->\tconfirmed Annotation: " + annexGo + " (" + annexGoName + ")");
                                    }
                                }
                            }
                        }
                    }
                }
                if ((mys.getAnnotr() != null) && (mys.getAnnotr().getDetails("goacc") != null)) {
                    // gonum is stored as a string holding the current number of GO terms, and this
                    // runs for every sequence with a term list, selected or not.
                    mys.getBlastr().setDetails("gonum", ((Vector) mys.getAnnotr().getDetails("goacc")).size() + "");
                }
                // Every row is refreshed, including sequences that were skipped.
                aProg.updateRow(mys);
            }
            if (verbose) {
                aProg.annexMsg();
            }
            if (verbose) {
                Console.println("end\n");
            }
            if (verbose) {
                Console.println("Total original annotations: " + totalOld);
            }
            if (verbose) {
                // Counts every table partner reached from a held term, new or confirmed, so a
                // partner reached from two held terms is counted twice.
                Console.println("Expansions: " + (neu + confirmed));
            }
            if (verbose) {
                Console.println("New annotations found: " + (neu));
            }
            if (verbose) {
                Console.println("Confirmed annotations: " + (confirmed));
            }
            if (verbose) {
                Console.println("Originals annotations replaced (too general): " + (originalsRemoved));
            }
            if (verbose) {
                Console.println("New annotations removed (too general): " + (neu - newadded));
            }
            if (verbose) {
                // Net change: terms added minus the originals they replaced.
                Console.println("Annotations added: " + (newadded - originalsRemoved));
            }
            // Percentage of the original total; example: totalOld 200, newadded 30 and
            // originalsRemoved 10 give 20 / 2.0 = 10. With totalOld 0 the double division yields
            // infinity or NaN instead of throwing, and the int cast then gives Integer.MAX_VALUE,
            // Integer.MIN_VALUE or 0.
            double increment = ((double) (newadded - originalsRemoved)) / ((double) (totalOld / 100.0));
            if (verbose) {
                Console.println("Annotations augmented by " + (int) increment + " %");
            }
            // The same counts are collected with or without a GUI; only with a GUI are they also
            // handed to MakeChart for display, and actual is recounted after all changes.
            if (aProg.getProject() != null) {
                if (aProg.getGui() != null) {
                    MakeChart mc = new MakeChart(aProg.getGui());
                    stat = new Hashtable();
                    stat.put("totalold", totalOld);
                    stat.put("actual", aProg.countAnnotations());
                    stat.put("new", (newadded - originalsRemoved));
                    stat.put("replaced", (originalsRemoved));
                    stat.put("confirmed", (confirmed));
                    mc.startAnnexStatistics(stat, "Annex Results");
                } else {
                    stat = new Hashtable();
                    stat.put("totalold", totalOld);
                    stat.put("actual", aProg.countAnnotations());
                    stat.put("new", (newadded - originalsRemoved));
                    stat.put("replaced", (originalsRemoved));
                    stat.put("confirmed", (confirmed));
                }
            }
        }
        // Closes the optional output file so buffered lines reach the disk.
        if (this.writeFile) {
            try {
                this.bw.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
        // Null only when no project was loaded.
        return stat;
    }

    /**
     * Runs the whole step on the calling thread and discards the statistics table.
     */
    public void run() {
        runWithoutThread();
    }

    /**
     * Reads a resource resolved relative to this class's package and returns a map from a GO term
     * to the distinct terms associated with it; name only labels the log messages.
     */
    public Hashtable<String, Vector<String>> parse(String resURL,
                                                   String name) {
        Hashtable hash = new Hashtable();

        int i = 0;

        BufferedReader br = null;
        String temp = "";
        String go1 = "";
        String go2 = "";

        try {
            br = new BufferedReader(new InputStreamReader(Annex.class.getResource(resURL).openStream()));

            // A line is used only if it is longer than seven characters, contains a tab, and its
            // first and second tab-separated fields, trimmed, both contain "GO:"; further fields
            // are ignored. Example: the line "GO:A\tGO:B" makes GO:A map to [GO:B].
            while ((temp = br.readLine()) != null) {
                if ((temp.length() > 7) && temp.contains("\t")) {
                    go1 = temp.split("\t")[0].trim();
                    go2 = temp.split("\t")[1].trim();
                    if ((go1.length() > 0) && go1.contains("GO:") && (go2.length() > 0) && go2.contains("GO:")) {
                        // i counts accepted lines, so a repeated pair raises it although the
                        // partner is stored only once.
                        i++;
                        Vector<String> gos = null;
                        if (hash.containsKey(go1)) {
                            gos = (Vector<String>) hash.get(go1);
                        } else {
                            gos = new Vector<String>();
                            hash.put(go1, gos);
                        }

                        if (!gos.contains(go2)) {
                            gos.add(go2);
                        }
                    }
                }
            }
        } catch (IOException e1) {
            // An IOException stops reading; the lines read so far stay in the returned table.
            Console.println("Error while executing \"AnnexMappingParser\" for resource " + resURL + " of type " + name + ".");
            if (!this.aProg.getWithGui()) {
                System.out.println("Error while executing \"AnnexMappingParser\" for resource " + resURL + " of type " + name + ".");
            }
        } finally {
            // The reader is closed whether reading finished or failed.
            Utilities.close(br);
        }

        Console.println("Hash for resource " + resURL + " of type " + name + " created. " + i + " associations loaded.");
        // Without a GUI the message is echoed to standard output as well.
        if (!this.aProg.getWithGui()) {
            System.out.println("Hash for resource " + resURL + " of type " + name + " created. " + i + " associations loaded.");
        }

        return hash;
    }
}
