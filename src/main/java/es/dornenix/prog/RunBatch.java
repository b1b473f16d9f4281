/*
 * A thread that runs a fixed, unattended series of annotation runs on one loaded dataset and then
 * shuts the JVM down. run() stores database settings in the project, paramValidation sets the data
 * file name, and startValiBatch loads it and walks through labelled configurations, each rewriting
 * evidence-code weights and annotation parameters before calling runAnnotBatch. Every long step
 * returns a worker Thread that waitForThread polls until it ends, so the steps run strictly one
 * after another. The project reached through MainGui is the shared state that every step reads and
 * changes.
 */
package es.dornenix.prog;

import es.dornenix.gui.FileChooser;
import es.dornenix.gui.MainGui;

public class RunBatch extends Thread{

    /**
     * Every step reaches the project and its MainProg through this GUI object.
     */
    private MainGui aGui;

    /**
     * Base directory that paramValidation prepends to the data file's relative name.
     */
    private final String path = "/home/users/researcher/data/B2G_Paper2/Data/";
    /**
     * Full path of the dataset, set by paramValidation before startValiBatch hands it to loadDat.
     */
    private String name = "";

    public RunBatch(MainGui g) {
        aGui = g;
    }

    /**
     * Writes the four database settings into the project first, so they are already set when the
     * later annotation steps run.
     */
    public void run() {
        PropManager.write(aGui.getMainProg().getProject(),
            "Dbacces.dbhost", "db-host.example");
        PropManager.write(aGui.getMainProg().getProject(),
            "Dbacces.dbname", "dornenix");
        PropManager.write(aGui.getMainProg().getProject(),
            "Dbacces.dbuser", "batch_user");
        PropManager.write(aGui.getMainProg().getProject(),
            "Dbacces.dbpasswd", "<DB_PASSWORD>");

        // Runs the whole sequence on this thread; it returns only after the last configuration has
        // finished.
        paramValidation();

        System.out.println("Batch successfully finished");
        // Ends the whole JVM with status 0, GUI included, once the sequence returns.
        System.exit(0);
    }

    

    private void paramValidation() {
        
       
        // Plain concatenation, so it relies on path ending with a separator, which it does.
        name = path+"Thricoderma_done/thrichoderma_mapped_interpro.dat.mapped.dat";
        System.out.println("thrichoderma:"+name);
        startValiBatch();
    }

    public void startValiBatch() {
        // Waiting on the loader thread ensures the sequences are in the project before their count
        // is printed.
        waitForThread(new FileChooser(aGui).loadDat(name, false));
        System.out.println("total seqs: "+aGui.getMainProg().getProject().getSequences().size());

        // Index i of each weight array belongs to codes[i]. The loops over codes.length read only
        // the first 13 entries, so valuesManual gives IEA 1.0 but ND and NR 0.0, and
        // valuesStrictManual keeps 1.0 only for IDA through IEP.
        double[] valuesDefault        = {1.0, 1.0, 1.0, 1.0, 1.0, 0.9, 0.9, 0.9, 0.9, 0.9, 0.7, 0.5, 0.5};
        double[] valuesAllToOne       = {1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0};
        double[] valuesManual         = {1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.0, 0.0, 0.0};
        double[] valuesStrictManual   = {1.0, 1.0, 1.0, 1.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

        // Evidence codes whose weights the loops below set, both through the one-key write and as
        // project properties.
        String[] codes                = {"IDA", "IMP", "IGI", "IPI", "IEP", "TAS", "NAS", "IC", "ISS", "RCA", "IEA", "ND", "NR"};

        //Only Interpro
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.hsphitcoverage","0");
        // Baseline without BLAST-based annotation: InterPro merge, first-level GO removal and EC
        // annotation, then Annex followed by the same cleanup, with level statistics after each
        // stage.
        Console.println("00 Only Inerpro and Annex------------------------------------------------------------------------------------");
        waitForThread(aGui.getMainProg().mergeInterproScanResults());
        aGui.getMainProg().deleteFisrtLevelGos();
        waitForThread(aGui.getMainProg().annotEc());
        aGui.levelStat();
        waitForThread(aGui.getMainProg().annex(false));
        aGui.getMainProg().deleteFisrtLevelGos();
        waitForThread(aGui.getMainProg().annotEc());
        aGui.levelStat();

        for(int i = 0; i < codes.length; i++) {
            // valuesManual[i]+"" turns 1.0 into the string "1.0", the form in which the weight is
            // stored.
            PropManager.write(codes[i],valuesManual[i]+"");
            PropManager.write(aGui.getMainProg().getProject(),codes[i],valuesManual[i]+"");
        }
        Console.println("01_strict ------------------------------------------------------------------------------------");
        // Strict run: GO weight 0, annotation cutoff 75 and the tightest e-value among runs 01 to
        // 11.
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","0");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","75");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-10");
        runAnnotBatch("01_strict");

        for(int i = 0; i < codes.length; i++) {
            PropManager.write(codes[i],valuesAllToOne[i]+"");
            PropManager.write(aGui.getMainProg().getProject(),codes[i],valuesAllToOne[i]+"");
        }
        Console.println("02_automatic ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","0");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","75");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-10");
        runAnnotBatch("02_automatic");

        for(int i = 0; i < codes.length; i++) {
            PropManager.write(codes[i],valuesManual[i]+"");
            PropManager.write(aGui.getMainProg().getProject(),codes[i],valuesManual[i]+"");
        }
        // Manual weights are restored because run 02 set every code to 1.0.
        Console.println("03_manual_default ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","5");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","55");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-6");
        runAnnotBatch("03_manual_default");

        
        // No weight loop precedes this run, so it keeps the manual weights from run 03 and only
        // lowers the cutoff to 1.
        Console.println("04_manual_all ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","0");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","1");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-6");
        runAnnotBatch("04_manual_all");

        //Default
        for(int i = 0; i < valuesDefault.length; i++) {
            PropManager.write(codes[i],valuesDefault[i]+"");
            PropManager.write(aGui.getMainProg().getProject(),codes[i],valuesDefault[i]+"");
        }
        // Default weights: experimental codes 1.0, TAS through RCA 0.9, IEA 0.7, ND and NR 0.5.
        Console.println("05_default_0 ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","0");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","55");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-6");
        runAnnotBatch("05_default_0");

        // Runs 05 to 08 share the default weights, cutoff 55 and e-value and differ only in GO
        // weight: 0, 5, 10 and 15.
        Console.println("06_default_5 ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","5");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","55");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-6");
        runAnnotBatch("06_default_5");

        Console.println("07_default_10 ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","10");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","55");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-6");
        runAnnotBatch("07_default_10");

        Console.println("08_default_15 ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","15");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","55");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-6");
        runAnnotBatch("08_default_15");

        for(int i = 0; i < codes.length; i++) {
            PropManager.write(codes[i],valuesAllToOne[i]+"");
            PropManager.write(aGui.getMainProg().getProject(),codes[i],valuesAllToOne[i]+"");
        }

        // All codes weighted 1.0 with a looser e-value than the default runs.
        Console.println("09_generous ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","10");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","55");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-3");
        runAnnotBatch("09_generous");

        //All
        Console.println("10_all_mapping ------------------------------------------------------------------------------------");
        // Keeps the all-to-one weights from run 09; cutoff 1 and e-value 0 as the most permissive
        // settings in the series.
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","0");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","1");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","0");
        runAnnotBatch("10_all_mapping");

        for(int i = 0; i < codes.length; i++) {
            PropManager.write(codes[i],valuesStrictManual[i]+"");
            PropManager.write(aGui.getMainProg().getProject(),codes[i],valuesStrictManual[i]+"");
        }

        // Only IDA, IMP, IGI, IPI and IEP keep weight 1.0 here and in run 12.
        Console.println("11_only_best_manual_default ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","5");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","55");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-06");
        runAnnotBatch("11_manual_default");

        Console.println("12_only_best_manual_strict ------------------------------------------------------------------------------------");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.goweight","15");
        PropManager.write(aGui.getMainProg().getProject(),"Annotation.cutoff","75");
        PropManager.write(aGui.getMainProg().getProject(),"MakeGraph.cutoffEvalue","1.0-50");
        runAnnotBatch("12_manual_all");
    }

    /**
     * Clears any previous annotation so each configuration starts from the same state, then builds
     * three cumulative stages: annotation alone, plus InterPro, plus Annex, calling levelStat
     * after each so the statistics show what each stage added.
     */
    public void runAnnotBatch(String lable) {

        aGui.getMainProg().resetAnnotation();
        // The finished flag is false while makeAnnotation runs and set true only after its thread
        // has ended.
        aGui.setAnnotfinished(false);

        Console.println("Annot --------------------------------------");
        waitForThread(aGui.getMainProg().makeAnnotation());
        aGui.setAnnotfinished(true);
        aGui.levelStat();

        Console.println("Annot + Interpro --------------------------------------");
        waitForThread(aGui.getMainProg().mergeInterproScanResults());
        // First-level GO terms are removed before annotEc, so EC annotation works on the GO set
        // left after the removal.
        aGui.getMainProg().deleteFisrtLevelGos();
        waitForThread(aGui.getMainProg().annotEc());
        aGui.levelStat();

        Console.println("Annot + Interpro + Annex --------------------------------------");
        waitForThread(aGui.getMainProg().annex(false));
        aGui.getMainProg().deleteFisrtLevelGos();
        waitForThread(aGui.getMainProg().annotEc());
        aGui.levelStat();
    }

    /**
     * Polls every 500 ms until t ends; an interruption is only printed and polling goes on. A null
     * thread prints a message and returns at once, so the next step starts without waiting.
     */
    private void waitForThread(Thread t) {
        if(t != null) {
            while(t.isAlive()) {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    System.out.println(e.getMessage());
                }
            }
        } else  {
            System.out.println("Batch thread is NULL!!!!");
        }

    }
}
