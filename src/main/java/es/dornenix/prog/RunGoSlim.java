/*
 * Runs a shell pipeline that turns a two-column annotation file into an association file, maps it
 * to a GO slim with map2slim and writes the term pairs next to the input with a .goslim suffix.
 */
package es.dornenix.prog;

import java.io.IOException;

public class RunGoSlim {

    public static void main(String[] args) {

        //file name
        new RunGoSlim("/home/researcher/dornenix/goslim/barley.annot");
    }

    public RunGoSlim(String assocfile) {
        getGoSlim(assocfile);
    }

    /**
     * Returns true only when the shell exits with status 0; a nonzero exit, an interruption or a
     * failure to start gives false.
     */
    private boolean getGoSlim(String assocfile) {
        String slim = "/home/researcher/dornenix/goslim/goslim_plant.obo";
        String go = "/home/researcher/dornenix/goslim/gene_ontology.obo";

        Process process = null;

        try {
            //create the assoc file and map it to the slim
            String cmd = "less " + assocfile + " | awk '{print \"B2G\",\"\\t\",$1,\"\\t\",$1,\"\\t\",$2,\"\\t\",$2,\"\\t\",$1" +
                    ",\"\\t\",\"IEA\",\"\\t\",$1,\"\\t\",\"P\",\"\\t\",\"10\",\"\\t\",\"\",\"\\t\",\"protein\",\"\\t\",\"taxon:9\"" +
                    ",\"\\t\",$1,\"\\t\",\"B2G\"}' ";
            // awk emits 15 columns taking the ID from field 1 and the GO term from field 2; sed
            // strips spaces, temp.txt goes to the working directory, and map2slim output keeps
            // fields 2 and 4.
            cmd += " | sed \'s/[ ]//g\' > temp.txt && "+
                "map2slim " + slim + " " + go + " temp.txt " + " | awk '{print $2,\"\\t\",$4}' >" + assocfile + ".goslim";
            System.out.println(cmd);
            // sh -c is needed for the pipes and redirects; inheritIO shows the tools' output on
            // this console.
            process = new ProcessBuilder("/bin/sh", "-c", cmd).inheritIO().start();

            try {
                int exitVal = process.waitFor();
                if(exitVal != 0)
                    return false;
            } catch (InterruptedException e) {
                System.out.println("Error: "+e.getMessage());
                return false;
            }
        }  catch (IOException e) {
            System.out.println("Error: "+e.getMessage());
            return false;
        }

        return true;
    }
}
