/*
 * Writes the SIMAP sequence ids of GO-annotated sequences to a text file, one id per line, and
 * rebuilds a BitSet of those ids from such a file. main builds a MainProg from the first two
 * arguments, selects the simap project and opens a DBAccessSimap on its connection pool. The third
 * argument names the output file and the fourth chooses the writer. Each writer pages distinct
 * MD5s out of the GO database, maps each page to ids through SimapDBAccess.getSeqIds and appends
 * them; createBitSet reads the file back.
 */
package es.dornenix.prog.simap;

import es.dornenix.prog.DBAccessSimap;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.util.DornenixMessageListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Set;


/**
 * Used to create and read the InitialSearchSpace.
 */
public class CreateGOSearchSpaceBitSet implements  DornenixMessageListener
{
     public static void main(final String[] args)
    {
         CreateGOSearchSpaceBitSet prog=new CreateGOSearchSpaceBitSet();
         
         // At least two arguments are required here; the length check below ensures args[2] exists
         // before it is used.
         MainProg aProg = new MainProg(false,args[0],args[1]);
         aProg.setProject(MainProg.createProject(), "simap");
         DBAccessSimap aDbacces = new DBAccessSimap(aProg.getConnectionPool());
         
         // The mode word is compared case-insensitively. With fewer than four arguments or any
         // other word, only the error line is printed and no file is written.
         if(args.length>3 && args[3].equalsIgnoreCase("md5"))
             prog.createInitialSearchSpaceBasedOnMD5s(aDbacces, args[2]);
         else if(args.length>3 && args[3].equalsIgnoreCase("ids"))
             prog.createInitialSearchSpaceBasedOnIds(aDbacces, args[2]);
         else System.out.println("Error last parameter missing. Choose \"md5\" or \"ids\"");
     }


     /**
     * Create InitialSearchSpace
     * based on all MD5s of all GO annotated Simap sequences
     */
     private void createInitialSearchSpaceBasedOnMD5s(final DBAccessSimap goDBAccess, final String filename)
     {
      System.out.println("createInitialSearchSpaceBasedOnMD5s started: "+filename);
      int count=0;
      BufferedWriter out = null;
      try {
        out = new BufferedWriter(new FileWriter(filename));

        final SimapDBAccess simapDBAccess=new SimapDBAccess();

        // The offset grows by the limit each round (0, 100000, 200000 and so on) until a page
        // comes back empty.
        int offset=0;
        final int limit=100000;
        boolean finished=false;
        // If the GO database does not connect, the file is still created but stays empty, and a
        // count of 0 is printed.
        if(goDBAccess.connect())
            {
            while (!finished)
                {
                Set<String> md5s=goDBAccess.getDistinctMD5sFromSimapGoSeqs(offset, limit);
                offset+=limit;
                if (md5s.size()==0) finished=true;
                else
                    {

                    final ArrayList<Integer> seqIdsSimap=simapDBAccess.getSeqIds(md5s);
                    // A null result means the SIMAP query failed. The thrown IOException lands in
                    // the catch, which prints it and returns without the count, while finally
                    // closes the writer so the ids already written stay in the file.
                    if (seqIdsSimap==null) throw new IOException("The SIMAP sequence ids could not be read.");

                       for(final Integer myid:seqIdsSimap)
                       {
                           count++;
                           out.append((new Integer(myid)).toString());
                           out.append("\n");

                       }
                   }
                System.out.println(offset);
                }
            }
        out.close();
        } catch (final IOException e) {
            System.out.println(e.getMessage());
            return;
        } finally {
            if (out != null) {
                try { out.close(); } catch (final IOException e) { }
            }
        }

         System.out.println("Sequence Search Space Size (#seqs): "+count);
     }

    /**
     * Runs the same steps as createInitialSearchSpaceBasedOnMD5s: pages of MD5s from the GO
     * database mapped to SIMAP ids.
     */
    private void createInitialSearchSpaceBasedOnIds(final DBAccessSimap goDBAccess, final String filename)
     {
      System.out.println("create Initial Search Space Based On Ids started: "+filename);
      int count=0;
      BufferedWriter out = null;
      try {
        out = new BufferedWriter(new FileWriter(filename));

        final SimapDBAccess simapDBAccess=new SimapDBAccess();

        int offset=0;
        final int limit=100000;
        boolean finished=false;
        if(goDBAccess.connect())
            {
            while (!finished)
                {
                Set<String> md5s=goDBAccess.getDistinctMD5sFromSimapGoSeqs(offset, limit);
                offset+=limit;
                if (md5s.size()==0) finished=true;
                else
                    {

                    final ArrayList<Integer> seqIdsSimap=simapDBAccess.getSeqIds(md5s);
                    if (seqIdsSimap==null) throw new IOException("The SIMAP sequence ids could not be read.");

                       for(final Integer myid:seqIdsSimap)
                       {
                           count++;
                           out.append((new Integer(myid)).toString());
                           out.append("\n");

                       }
                   }
                System.out.println(offset);
                }
            }
        out.close();
        } catch (final IOException e) {
            System.out.println(e.getMessage());
            return;
        } finally {
            if (out != null) {
                try { out.close(); } catch (final IOException e) { }
            }
        }

         System.out.println("Sequence Search Space Size (#seqs): "+count);
     }

    /**
     * Initializes the BittSet based on the file containing all seqIds of the InitialSearchSpace.
     * @param file path of the file with one seqId per line
     * @return BitSet
     */
    public BitSet createBitSet(final String file) throws Exception{

        //Create Bitset for that file
        int count=0;
        final SimapDBAccess simapDBAccess=new SimapDBAccess();
        // The initial capacity is the highest SIMAP sequence id. size() rounds up to whole 64-bit
        // words, so a maximum id of 1000 gives 1024 bits, and set() grows the BitSet for any
        // larger id.
        final BitSet goSeqs=new BitSet(simapDBAccess.getMaxSeqId());
        goSeqs.set(0, goSeqs.size(),false);
        final BufferedReader in = new BufferedReader(new FileReader(file));
        String thisLine="";
        try {
        while ((thisLine = in.readLine()) != null) {
            // Each line must be a decimal integer. A blank or non-numeric line throws
            // NumberFormatException and a negative one throws IndexOutOfBoundsException, after
            // finally has closed the reader.
            final Integer r=new Integer(thisLine);
            goSeqs.set(r);
            // Counts lines, not distinct ids, so duplicate lines make the printed size larger than
            // goSeqs.cardinality().
            count++;
        }
        } finally {
            in.close();
        }
        System.out.println("Sequence SearchSpace Size (#seqs): "+count+". From file: "+file);
        return goSeqs;
    }

  
    /**
     * Message callbacks are accepted and discarded.
     */
    public void receiveMessage(final String message) {}

    public void receiveMessageln(final String message){}
}
