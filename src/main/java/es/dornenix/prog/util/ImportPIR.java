/*
 * Loads a tab-separated mapping file into the database through DBAccess, from the command line or
 * the GUI. Both paths end in uploadData, which connects, writes one record per identifier found on
 * each line, reports the count to Console and standard output, and closes the connection. The GUI
 * constructor runs that upload on a low-priority background thread and keeps the program's wait
 * window up until it returns.
 */
package es.dornenix.prog.util;

import es.dornenix.prog.ConnectionPool;
import es.dornenix.prog.Console;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.MainProg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Class to import gi2uniprot mapping file
 * 
 */
public class ImportPIR {

    public static void main(String[] args) {

        // All six arguments are required; args[4] is the password and args[5] the ConnectionPool
        // debug flag, where anything but "true" in any case parses as false.
        if (args.length < 6) {
            System.out.println("Version: 17-09-2010");
            System.out.println("Usage: es.dornenix.prog.util.ImportPIR id-mapping-file db-host db-name db-user db-passwd boolean-debug");
            System.exit(-1);
        }
        System.out.println("Starting to import " + args[0] + " to " + args[2] + "@" + args[1] + " with user " + args[3]);

        DBAccess aDbacces = new DBAccess(new ConnectionPool(args[1], args[2], args[3], args[4], Boolean.parseBoolean(args[5])));
        ImportPIR.uploadData(aDbacces, args[0]);
    }

    // Constructor running the import in a background thread
    public ImportPIR(final String path, final MainProg aProg) {
        Console.println("Ok, start import of gi-uniprot mapping with: " + path);
        aProg.setWaitWindow(true);
        aProg.getGui().changeTap(1);
        final DBAccess aDbacces = new DBAccess(aProg.getConnectionPool());

        // The upload runs off the calling thread, so the constructor returns at once;
        // setWaitWindow(false) follows uploadData, which catches exceptions raised while reading
        // and writing lines.
        Thread t = new Thread() {

            public void run() {
                Console.println("importing data... ");
                ImportPIR.uploadData(aDbacces, path);
                aProg.setWaitWindow(false);
            }
        };
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    // Process uploading all data to DB
    private static void uploadData(DBAccess aDbacces, String path) {
        if (aDbacces.connect()) {
            String temp = "";
            String unirpot = "";
            String[] line = null;
            String[] gis = null;
            BufferedReader br = null;
            boolean stop = false;
            int i = 0;

            try {
                br = new BufferedReader(new FileReader(new File(path)));

                while (((temp = br.readLine()) != null) && !stop) {
                    line = temp.split("\t");
                    // Lines with fewer than five tab-separated columns are skipped. Column 4 holds
                    // semicolon-separated identifiers, column 0 the value they map to:
                    // "Q1\tx\tx\tx\t12; 34" writes g12 and g34, each paired with Q1.
                    if (line.length > 4) {
                        gis = line[4].split(";");
                        for (String aGi : gis) {
                            aGi = aGi.trim();
                            unirpot = line[0].trim();
                            if (!aGi.equals("") && !unirpot.equals("")) {
                                // Only writes that writeGi2Uniprot reports as successful are
                                // counted, so i can be lower than the number of identifiers read.
                                if (aDbacces.writeGi2Uniprot("g" + aGi, unirpot)) {
                                    i++;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Console.println("File problem with gi-uniprot mapping");
                System.err.println(e.getMessage());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        System.err.println(e.getMessage());
                    }
                }
            }
            if (!stop) {
                Console.println("Imported " + i + " gi-uniprot mappings to the DB.");
                System.out.println("Imported " + i + " gi-uniprot mappings to the DB.");
            } else {
                Console.println("Imported interruptes at position " + i + " while gi-uniprot mapping import to the DB.");
                System.out.println("Imported interruptes at position " + i + " while gi-uniprot mapping import to the DB.");
            }

            aDbacces.close();
        } else {
            Console.println("Import gi-uniprot mapping: Could not connect to DB");
            System.err.println("Could not connect to DB");
        }
        Console.println("Import of gi-uniprot mapping finished");
    }
}
