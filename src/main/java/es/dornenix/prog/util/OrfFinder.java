/*
 * Finds the longest open reading frame of a DNA string and returns it as a protein string. The
 * public getLongestOrf cuts the sequence into three frames, transcribes each to RNA, and passes
 * each frame and its reverse complement to the private overload, which translates and scans for
 * M-to-stop stretches; the longest of the six results wins, and a tie keeps the one examined
 * first.
 */
package es.dornenix.prog.util;

import org.biojava.bio.Annotation;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.RNATools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.SequenceTools;
import org.biojava.bio.symbol.IllegalAlphabetException;
import org.biojava.bio.symbol.SymbolList;


public class OrfFinder {
    
    public static void main(String args[]) {
        
    }
    
    /**
     * Returns "" when nothing is found or when any exception occurs, such as a non-DNA character
     * in sequ, after printing the message.
     */
    public static  String getLongestOrf(String sequ)  {
        
       String LongestOrf = "";
       String orttemp = "";
        
       try {
           Sequence sequenza_prot = SequenceTools.createSequence(DNATools.createDNA(sequ), "","", Annotation.EMPTY_ANNOTATION);
           SequenceTools.reverseComplement( sequenza_prot );
           
           SymbolList dnaSymbols = null;
           SymbolList rnaSymbols = null;
           for ( int i=0; i<3; i++) {
            
               // Trims each frame to whole codons by choosing an end where end - i is a multiple
               // of 3: with length 10, i=0 gives 1..9, i=1 gives 2..10, i=2 gives 3..8.
               dnaSymbols = sequenza_prot.subList(i + 1, sequenza_prot.length() - (sequenza_prot.length() - i) % 3);
               rnaSymbols = RNATools.transcribe(dnaSymbols);
               
               orttemp = getLongestOrf ( rnaSymbols);
               
               if ( orttemp.length() > LongestOrf.length()  ) {
                   LongestOrf = orttemp;
               }
               
               // The reverse strand comes from the already trimmed frame, so its reading starts at
               // that frame's far end.
               rnaSymbols = RNATools.reverseComplement(rnaSymbols);
               orttemp = getLongestOrf ( rnaSymbols);
               if ( orttemp.length() > LongestOrf.length()  ) {
                   LongestOrf = orttemp;
               }
            
               
           }
           
           
          
       }  catch (Exception ex) {
           System.out.println( "Problem during the calculation of the longest ORF: " + ex.getMessage() );
           LongestOrf = "";
       }
       
      return LongestOrf;
        
    }
    
    
    // Translates the RNA symbols and returns the longest open reading frame of the protein
    private static  String getLongestOrf (SymbolList sl) throws IllegalAlphabetException {
       
        boolean startFlag = false;
        boolean stopFlag = false;
       
        
        
        sl = RNATools.translate(sl);
        
        int longitud=sl.length();
        int maxseq = 0;
        int menorseq = 0;
        int ini = 1;
        int startmax = 1;
        int fin = 1;
        int endmax = 1;

       
        // The stretch before the first stop counts as a candidate from position 1 even without an
        // M, with length i-1; with no stop at all, the whole translation is returned.
        for (int i=1;i<=longitud;i++) {
            
            if (sl.symbolAt(i)==ProteinTools.ter()) {
                
                endmax = i-1;
                maxseq = endmax;
                stopFlag=true;
                break;
                
                
            } 
            
        }
        
        if (!stopFlag) {
            
            return sl.seqString();
            
            }
        
        // Opens an ORF at the first M while none is open, ignoring later M's until a stop, and
        // measures it as fin-ini; for "*MKL*", M at 2 and stop at 5 give length 2 over the first
        // stretch's 0, returning "MKL".
        for (int i=1;i<=longitud;i++) {
            
            if (sl.symbolAt(i)==ProteinTools.m() && !startFlag ) {
                
                startFlag=true;
                stopFlag=false;
                ini=i;
                
                
            } 
            if (sl.symbolAt(i)==ProteinTools.ter() && startFlag ) {
                
                
                startFlag=false;
                stopFlag=true;
                fin = i-1;
                menorseq = fin-ini;
                if (maxseq < menorseq) {
                    
                    maxseq = menorseq;
                    startmax = ini;
                    endmax = fin;
                   
                    
                }
                
            }
        
            
           

        }
        
        
        // An M with no later stop runs to the end of the protein and is measured as
        // longitud-ini+1.
        if (startFlag && !stopFlag) {
            menorseq = longitud - ini + 1 ;
            if (maxseq < menorseq) {
                maxseq = menorseq;
                startmax = ini;
                endmax = longitud;
            }
            
            
        
            
        } 
       
        // endmax is 0 only when position 1 is a stop and no later ORF was longer.
        if (endmax != 0) {
            return sl.subStr( startmax, endmax );
            
        }
        
        else
            {
               return "";
               
        }
    
    }
    
    
}
