package es.dornenix.prog.blast;

import es.dornenix.data.BlastResult;
import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.data.Project;
import es.dornenix.prog.B2GAnnotPipe;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;
import es.dornenix.prog.bda.BdaProg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Class to parse BLAST XML (either as file or memory (String) ).
 * 
 * JDOM is used for reading the XML.
 * Several BLAST outputs in one input are split and each one is
 * added to the sequences of the project.
 */
public class ParseBlastXml_11122009{

	// For faster tests

	public static void main(String[] args) {
		MainProg aProg = new MainProg( false, null, null );
		aProg.setProject( MainProg.createProject(), "test" );

		System.out.println( "Start" );

		Project p = null;
		p = parseFile( aProg, "/home/user/work/fasta-files/tomate/blastxml/1162482027117_0_nr.xml", null );

		System.out.println( p.getSequences().size() );
		System.out.println( "Finished successfully" );

	}

	/**
	 * Parses a xml file containing one or more Blast results.
	 * Uses methods parse() from this class.
	 * 
	 * @param p MainProg instance that is needed for using the projet and the annotation methods.
	 * @param file blast file with blast result in xml form.
	 * @param pipe not needed when working only in Blast GUI
	 * @return the (new) Project output of Blast.
	 */
	public static Project parseFile (MainProg p, String file, B2GAnnotPipe pipe) {
		System.out.println( file );
		BufferedReader br = null;
		if (new File(file).canRead()) {
			try {
				br = new BufferedReader(new FileReader(file));
				parse( p, br, pipe );
			} catch (FileNotFoundException e) {
				System.out.println( e.getMessage() );
			} catch (IOException e) {
				System.out.println( e.getMessage() );
			} finally {
				Utilities.close(br);
			}
		} else {
			Console.println("Can not read XML file: "+file);
		}
		// log message to Blast Console
		if( pipe == null ){
			Console.println( "The project contains now " + p.getProject().getSequences().size() + " sequences." );
			System.out.println( "The project contains now " + p.getProject().getSequences().size() + " sequences." );
		}
		// The project is returned even when the file could not be read or parsed; read errors are
		// only printed.
		return p.getProject();
	}
	
	/**
	 * Parse one XML string for adding many BR to project.
	 * @param p program instance
	 * @param xml string containing xml output
	 * @return the modified project
	 * @throws IOException can not parse string
	 * @throws JDOMException no xml 
	 */
	public static Project parseString (MainProg p, String xml)  throws IOException, JDOMException {
		BufferedReader br = new BufferedReader( new StringReader( xml ) );
		// Parse errors of single BLAST blocks are reported to the Console and skipped rather than
		// thrown.
		parse( p, br, null );
		br.close();
		return p.getProject();
	}
	
	/**
	 * Very specific: associates the result with the sequence only by the name
	 * which is in the seq object and has to match the simap query.
	 */
	public static Project parseSimap (MainProg p, LightSequence mySeq, String xml) throws IOException, JDOMException{ 
		BufferedReader br = new BufferedReader( new StringReader( xml ) );
		SAXBuilder builder = new SAXBuilder();
		builder.setValidation( false );
		// external entities and DTDs of the response are not loaded
		builder.setEntityResolver( new EntityResolver() {
			public InputSource resolveEntity( String publicId, String systemId ) {
				return new InputSource( new StringReader( "" ) );
			}
		} );
		Document aDocument = builder.build( new StringReader( xml ) );
		
		if( aDocument != null ){
			// the result is attached to the given sequence by its name
			LightSequence aSeq = createSeq( p, mySeq.getName().split(" ")[0] );
			if( aSeq != null ){
				aSeq.setBlastr( createSimapBlastResult( aDocument ) );
			} 
			p.updateDataModel();
		}
			
		br.close();
		return p.getProject();
	}
	
	/**
	 * Splits a string containing one or more Blast results in xml form
	 * and adds the results to the project.
	 * For each complete XML output it calls fileXml().
	 * <br><br>
	 * Needed because XML parsed via JDOM will fail when there are many BlastOutput documents
	 * in one "xml document".<br>
	 * This happens when BLAST is done with many sequences.<br><br>
	 * 
	 * @param p local MainProg class in order to have access to the Project. p.getProject() will return the object of the project that has to be changed.
	 * @param br the BufferedReader which contain the blast result(s)
	 * @param pipe if pipe is != null each annotated sequence is passed to it
	 * @return the final project (which is already present in local p!)
	 * @throws IOException if br is not readable
	 */
	public static Project parse (MainProg p, BufferedReader br, B2GAnnotPipe pipe) throws IOException{
		String temp = "";
		// true while the current line is inside a BlastOutput block
		boolean oneBlastStartStop = false;
		// this string will contain one blast result
		StringBuffer oneBlast = new StringBuffer();
		// Blocks are found only by lines that equal "<BlastOutput>" or "</BlastOutput>" exactly,
		// ignoring case but not surrounding whitespace. Lines outside a block, such as the XML
		// declaration and DOCTYPE, are dropped. A block still open at the end of input is never
		// parsed.
		while( ( temp = br.readLine() ) != null ){
			// a new BlastOutput block starts
			if( temp.equalsIgnoreCase( "<BlastOutput>" ) ){
				// A second opening line before a closing one discards the text gathered so far.
				oneBlastStartStop = true;
				// remove old blast elements
				oneBlast = new StringBuffer();
			}
			if( oneBlastStartStop ){
				oneBlast.append( temp + "\n" );
			}
			if( temp.equalsIgnoreCase( "</BlastOutput>" ) && oneBlastStartStop ){
				// new start block has to be detected by "<BlastOutput>"
				oneBlastStartStop = false;				
				fileXml( p, oneBlast.toString(), pipe );
			}
		}
		return p.getProject();
	}

	/**
	 * Parsing -and trying adding to project - one BLAST (if there are more 
	 * BlastOutputs in root element -> error will occur)
	 * @param p Projectmanager
	 * @param xml the xml document/stuff
	 * @throws IOException
	 */
	private static void fileXml( MainProg p, String xml, B2GAnnotPipe pipe) throws IOException{
		SAXBuilder builder = new SAXBuilder();
		builder.setValidation( false );
		// external entities and DTDs of the BLAST output are not loaded
		builder.setEntityResolver( new EntityResolver() {
			public InputSource resolveEntity( String publicId, String systemId ) {
				return new InputSource( new StringReader( "" ) );
			}
		} );
		Document aDocument = null;
		try {
			aDocument = builder.build( new StringReader( xml ) );
		} catch (JDOMException e1) {
			// A block that fails to parse is reported and skipped; the following blocks are still
			// read.
			Console.println( "Parse error for this part of the blast XML document: " + e1.getMessage() );
		}
		
		if( aDocument != null ){
			String version =  aDocument.getRootElement().getChild( "BlastOutput_version" ).getValue();
			int versionNumber = 0;
			// Output whose version does not contain "2.2." is reported and adds nothing to the
			// project.
			if(  version.indexOf("2.2.") != -1 ){
				try{
					// Takes the third dot-separated number of the second word: "BLASTP 2.2.21+"
					// gives "2.2.21+", then "21+", then 21. Any value above 13 is read as holding
					// one Iteration per query.
					versionNumber = Integer.parseInt( version.split(" ")[1].split("\\.")[2].replace("+","") );
				} catch ( NumberFormatException e ){
					// Only a NumberFormatException falls back to 14; other failures of the split
					// are not caught here.
					Console.println( "Problem detecting Blast Version (" + version + "->" + versionNumber + "):" + e.getMessage() );
					// assume the newer format with several iterations
					versionNumber = 14;
				}
				if( versionNumber > 13 ){
					createMultiSeqBlastResult( p, aDocument, pipe );
				} else {
					// Blast version is older version - no multiple iterations have to be associated with the query
					String name = aDocument.getRootElement().getChild( "BlastOutput_query-def" ).getValue();
					// Older output holds one query per block, named by BlastOutput_query-def.
					LightSequence aSeq = createSeq( p, name.split(" ")[0] );
					if( aSeq != null ){
						aSeq.setBlastr( createBlastResult( p.getProject(), aDocument) );
						if( pipe != null ){
							pipe.processSeq( aSeq );
						}
					}
					p.updateDataModel();
				}
			} else {
				Console.println( "Can not parse BLAST XML because can not find information about the used version!" );
			}
		}
	}
		
	/**
	 * Creates one blast result for one query sequence -> is used for older BLAST versions
	 * where only the first iteration of the document is read.
	 * @param aDocument the xml of one blast output
	 * @return null or the blast result
	 */
	private static BlastResult createBlastResult( Project p, Document aDocument ){
		String hitDescFilter =  PropManager.read( p , "Blast.hitDescFilter" );
		boolean addIdtoDesc =  Boolean.parseBoolean( PropManager.read( p , "Blast.addIdtoDef").trim().toLowerCase() );
		int minhsplenght = Integer.parseInt( PropManager.read( p , "Blast.minhsplenght") );
		int position = Integer.parseInt(PropManager.read( p , "Blast.hitDescPosition"));
		int hitsize = Integer.parseInt(PropManager.read( p, "Blast.hitlist"));
		boolean bda = Boolean.parseBoolean(PropManager.read(p, "Blast.bda"));
		int addedHits = 0;
		BlastResult aBlastResult = new BlastResult();
		if( aDocument != null ){
			aBlastResult.setDetails("blastname",aDocument.getRootElement().getChild( "BlastOutput_program" ).getValue() );
			aBlastResult.setDetails( "Blast.cutoff",aDocument.getRootElement().getChild( "BlastOutput_param" ).getChild( "Parameters" ).getChild( "Parameters_expect" ).getValue() );
			aBlastResult.setDetails("length",aDocument.getRootElement().getChild( "BlastOutput_query-len" ).getValue());
			aBlastResult.setDetails("ref", "Altschul et al." );
			aBlastResult.setDetails("db",aDocument.getRootElement().getChild( "BlastOutput_db" ).getValue());
			aBlastResult.setDetails("blastversion", aDocument.getRootElement().getChild( "BlastOutput_version" ).getValue());
			
			// Only the first Iteration is read, and its sequence is named by BlastOutput_query-def
			// in fileXml.
			Element interationHits = aDocument.getRootElement().getChild("BlastOutput_iterations").getChild("Iteration").getChild("Iteration_hits");
			if( interationHits != null ){
				List<Element> Hits = interationHits.getChildren();
				// A hitlist of zero or less keeps no hits, but the summary details are still set.
				if (hitsize > 0) {
					for (int i = 0; i < Hits.size() && addedHits < hitsize; i++) {
						Element hitElement = Hits.get(i);
						Hit aHit = null;
						try {
							// A hit that throws is printed and skipped; the remaining hits are
							// still read.
							aHit = createHit(aBlastResult, hitElement, minhsplenght, hitDescFilter, addIdtoDesc);
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
						if (aHit != null) {
							aBlastResult.setHits(aHit);
							addedHits++;
						}
					}
				}
			}	
			
			aBlastResult.setDetails( "evaluemax" , getMinBlastEvalue( aBlastResult ) + "" );
			aBlastResult.setDetails( "simmean" , getMeanSimilarity( aBlastResult ) + "" );
			aBlastResult.setDetails( "description", getFirstDescription( aBlastResult, position ) + "" );
			if (bda) {
				// BdaProg is given this BlastResult after its summary details are set and runs on
				// its own thread alongside the rest of the parsing.
				new Thread( new BdaProg( aBlastResult ) ).start();
			}
			return aBlastResult;
		}
		return null;
	}
	
	private static void createMultiSeqBlastResult (MainProg p, Document aDocument, B2GAnnotPipe pipe){
		String hitDescFilter =  PropManager.read( p.getProject() , "Blast.hitDescFilter" );
		boolean addIdtoDesc =  Boolean.parseBoolean( PropManager.read( p.getProject() , "Blast.addIdtoDef").trim().toLowerCase() );
		int minhsplenght = Integer.parseInt( PropManager.read( p.getProject() , "Blast.minhsplenght") );
		int position = Integer.parseInt(PropManager.read( p.getProject() , "Blast.hitDescPosition"));
		int hitsize = Integer.parseInt(PropManager.read( p.getProject() , "Blast.hitlist"));
		boolean bda = Boolean.parseBoolean(PropManager.read(p.getProject(), "Blast.bda"));
		if( aDocument != null ){
			String blastname = aDocument.getRootElement().getChild( "BlastOutput_program" ).getValue();
			
			String cutoff = aDocument.getRootElement().getChild( "BlastOutput_param" ).getChild( "Parameters" ).getChild( "Parameters_expect" ).getValue();
			String filter = aDocument.getRootElement().getChild( "BlastOutput_param" ).getChild( "Parameters" ).getChild( "Parameters_filter" ).getValue();
			String db = aDocument.getRootElement().getChild( "BlastOutput_db" ).getValue();
			String blastversion = aDocument.getRootElement().getChild( "BlastOutput_version" ).getValue();
			String seqName = aDocument.getRootElement().getChild( "BlastOutput_query-def" ).getValue();
			String seqLength = aDocument.getRootElement().getChild( "BlastOutput_query-len" ).getValue();
					
	        List<Element> resultList = aDocument.getRootElement().getChild( "BlastOutput_iterations" ).getChildren( "Iteration" );
	        Iterator<Element> iterationsInter = resultList.iterator();
	        while (iterationsInter.hasNext()) {
	        	Element aIteration = iterationsInter.next();	    	   		
	        	
	        	// an iteration that can not be parsed is reported and skipped
	    		try{	        	
		    		BlastResult aBlastResult = new BlastResult();
		    		aBlastResult.setDetails("blastname",blastname);
		    		aBlastResult.setDetails("Blast.cutoff",cutoff);
		    		aBlastResult.setDetails("ref", "Altschul et al." );
		    		aBlastResult.setDetails("db",db);
		    		aBlastResult.setDetails("blastversion",blastversion);				
		    		aBlastResult.setDetails( "Blast.filters",filter);
		    		
					// query name and length of the iteration, otherwise the ones of the document
					if( aIteration.getChild("Iteration_query-def") != null ){
						aBlastResult.setDetails("seqname",aIteration.getChild("Iteration_query-def").getValue());
					} else {
						aBlastResult.setDetails("seqname",seqName);
					}
					
					if( aIteration.getChild("Iteration_query-len") != null ){
						aBlastResult.setDetails("length",aIteration.getChild("Iteration_query-len").getValue());
					} else {
						aBlastResult.setDetails("length",seqLength);
					}
					
					// The "blastname" and "length" details must be set before createHit, because
					// the query coverage of each hit is computed from them.
					Element interationHits = aIteration.getChild("Iteration_hits");
					if( interationHits != null ){
						List<Element> hits = interationHits.getChildren();
						if( hitsize > 0 ) {
							// Here the limit counts inspected hits, so rejected hits use up places
							// of the hitlist. createBlastResult counts only accepted hits.
							for (int i = 0; i < hits.size() && i < hitsize; i++) {
								Element hitElement = hits.get(i);
								// An exception from createHit is not caught per hit. It ends the
								// whole iteration, which is then reported, and its sequence gets
								// no result.
								Hit aHit = createHit(aBlastResult, hitElement, minhsplenght, hitDescFilter, addIdtoDesc);
								if (aHit != null) {
									aBlastResult.setHits(aHit);
								}
							}
						} 
					}
					aBlastResult.setDetails("evaluemax" , getMinBlastEvalue( aBlastResult ) + "" );
					aBlastResult.setDetails("simmean" , getMeanSimilarity( aBlastResult ) + "" );
					aBlastResult.setDetails( "description" , getFirstDescription( aBlastResult, position ) + "" );
					if (bda) {
						new Thread( new BdaProg( aBlastResult ) ).start();
					}
					
					// important: Adding BlastResult to sequence
					String name = aBlastResult.getDetails("seqname");
					// The sequence is keyed by the first space-separated word of the query
					// definition, e.g. "contig12 some text" gives "contig12".
					LightSequence aSeq = createSeq( p, name.split(" ")[0] );
					if( aSeq != null ){
						Console.println( "BLAST result added to sequence: " + aSeq.getName() );
						// The result is set before the pipe sees the sequence, so processSeq can
						// read it.
						aSeq.setBlastr( aBlastResult );
						if( pipe != null ){
							pipe.processSeq( aSeq );
						}
					}
					// The data model is refreshed once per iteration, also when no sequence was
					// returned.
					p.updateDataModel();
	    		} catch ( Exception e ) {
	    			String it = "unknown";
	    			if( aIteration.getChild("Iteration_query-def") != null ){
	    				it = aIteration.getChild("Iteration_query-def").getValue();
	    			}
	    			Console.println( "Problem parsing BLAST result probably due to malformated XML for: " + it );
	    		}
	        }
		}
	}
	
	private static LightSequence createSeq( MainProg p, String name ){
		LightSequence aSeq = null;
		aSeq = p.getProject().addOrGetSequence( name, "" );
		return aSeq;
	}
	
	
	private static Hit createHit( BlastResult aBlastResult, Element hitElement, 
			int minhsplenght, String hitDescFilter, boolean addIdtoDesc ) throws Exception{	
		
		Hit aHit = new Hit();

		aHit.setDetails("hsp",setHitDescription(hitElement, addIdtoDesc));
		Double eval = setHitEvalue(hitElement);
		// A hit whose first HSP e-value cannot be read is dropped.
		if( eval == null ){
			return null;
		} else {
			aHit.setDetails("evalue",eval);	
		}

		aHit.setDetails("score", hitElement.getChild( "Hit_hsps" ).getChild( "Hsp" ).getChild( "Hsp_bit-score" ).getValue());
		aHit.setDetails("accession",hitElement.getChild( "Hit_accession" ).getValue());
		
		// Counts every child of Hit_hsps.
		aHit.setDetails("hspnr",hitElement.getChild( "Hit_hsps" ).getChildren().size() + "");
		
		// generate Positives, alignlength, similitud
		aHit.setDetails( "positives" , setHitPositives( hitElement ) + "" );
		aHit.setDetails( "alignlength" , setHitAlignLength( hitElement ) + "" );
		// Similitud combines the mean positives of all HSPs with the longest alignment, truncated.
		// For example, positives 40 and 20 with a longest alignment of 50 give 30 * 100 / 50 = 60.
		aHit.setDetails( "similitud" , setHitSimilitud( Integer.parseInt( aHit.getDetails( "positives" ) + "" ) , Integer.parseInt( aHit.getDetails( "alignlength" ) +"" ) ) + "" );
		int hitLength =  Integer.parseInt(hitElement.getChild( "Hit_len" ).getValue());
		aHit.setDetails("Blast.hitlength", hitLength );
		// hsp2hit: longest hsp alignment in percent of the hit length
		int acumulativeHspLength = getHspHitSim( hitElement );
		int hspQueryCoverage = getHspQueryCoverage( hitElement, aBlastResult.getDetails("blastname") , Integer.parseInt( aBlastResult.getDetails("length") ) );
		aHit.setDetails("hspqueryframe", hitElement.getChild( "Hit_hsps" ).getChild( "Hsp" ).getChild( "Hsp_query-frame" ).getValue() );
		aHit.setDetails("Blast.hspquerycoverage", hspQueryCoverage + "");
		// Longest HSP alignment as a truncated percentage of Hit_len, e.g. 150 of 300 gives 50.
		aHit.setDetails("hsphitsim",(int) ((acumulativeHspLength/(double)hitLength)*100 ) + "");
		
		// A hit is kept only when its first HSP alignment is strictly longer than minhsplenght and
		// its description passes the filter. A missing first length counts as 0.
		if( getFirstAlignLength( hitElement ) > minhsplenght && checkDescription( aHit, hitDescFilter ) ){
			return aHit;
		} else {
			return null;
		}
	}

	private static String getMinBlastEvalue( BlastResult r ){
		if( r.getHits().size() > 0 ){
			double eValue;
			// The minimum starts at 10000.0, so that value is returned when every e-value is
			// higher. The callers store this smallest e-value under "evaluemax".
			double min = 10000.0;
			for (Enumeration<Hit> enumerationeration = r.getHits().elements(); enumerationeration
					.hasMoreElements();) {
				eValue = Double.parseDouble( enumerationeration.nextElement().getDetails("evalue") + "" );
				min = Math.min( eValue, min );
			}
			return  min + "";
		} else {
			return "-";
		}
	}
	
	private static String getMeanSimilarity( BlastResult r ){
		if( r.getHits().size() > 0 ){
			double all = 0.0;
			int count = 0;
			for (Enumeration<Hit> enumerationeration = r.getHits().elements(); enumerationeration
					.hasMoreElements();) {
				all = all + Double.parseDouble( enumerationeration.nextElement().getDetails("similitud") + "");
				count++;
			}
			if( count > 0 ){
				return all/(double)count + "";
			} else {
				return "-";
			}
		} else {
			return "-";
		}
	}
	
	/**
	 * Only the first hit and its first HSP string are used. If that hit has no HSP strings, the
	 * result is "".
	 */
	private static String getFirstDescription( BlastResult blastResult, int pos ){
		if( blastResult.getHits() != null && blastResult.getHits().size() > 0 ){
			String desc = "";
			for (Enumeration<Hit> enumerationeration = blastResult.getHits().elements(); enumerationeration
			.hasMoreElements();) {
				Hit aHit = enumerationeration.nextElement();
				Vector<String> hsps = Utilities.getHspVector( aHit );
				if( hsps != null && hsps.size() > 0 ){
					for (Enumeration<String> enumeration2 = hsps.elements(); enumeration2.hasMoreElements();) {
						desc = getOneDescription( enumeration2.nextElement() , pos ).trim();
						break;
					}
				}
				break;
			}
			return desc;
		} else {
			return "-";
		}
	}
	
	private static String getOneDescription( String aDesc, int pos ){
		// takes the token at position pos (or the last one) of the "|" separated description, cut before "["
		StringTokenizer st = new StringTokenizer(aDesc,"|");
		String desc = "-";
		// Keeps token number pos, counted from 1, or the last token if there are fewer; a pos of 0
		// or less gives "-". For example, "gi|1|ref|XP_1|protein X [Org]" with pos 5 gives
		// "protein X ", which the caller trims.
		for (int i = 0, tokens = st.countTokens(); i < tokens && i < pos; i++) {
			desc = st.nextToken();
		}
		// A "[" at the very start is kept, since only a cut after position 0 is made.
		if( desc.indexOf( "[" ) > 0 ) desc = desc.substring( 0, desc.indexOf( "[" ) );
		return desc;
	}
	
	/**
	 * Creates the Hit description from Hit_def, optionally preceded by Hit_id.
	 */
	private static String setHitDescription(Element hitElement, boolean addIdtoDesc) {
		String hitDescription = "";
		if(addIdtoDesc){
			// Hit_id and Hit_def are joined without a separator. Hit_id must be present when
			// addIdtoDesc is set.
			hitDescription = hitElement.getChild( "Hit_id" ).getValue();
		}
					
		// Check if the element is there and if not null after conversion to string.
		if( hitElement.getChild( "Hit_def" ) != null
				&& hitElement.getChild( "Hit_def" ).getValue() != null ){
			hitDescription = hitDescription + hitElement.getChild( "Hit_def" ).getValue();
		}
		return hitDescription;
	}
	
	/**
	 * Creates Hit Positives as the mean of the positives of all hsps.
	 */
	private static int setHitPositives(Element hitElement){
		int positives = 0;
		
		List<Element> hsps = hitElement.getChild( "Hit_hsps" ).getChildren();
		for (Element hspElement : hsps) {
			if( hspElement.getChild( "Hsp_positive" ) != null ){
				positives = positives + Integer.parseInt( hspElement.getChild( "Hsp_positive" ).getValue() );
			}
		}
		
		// Integer mean, e.g. 41 and 20 give 30. HSPs without Hsp_positive still count in the
		// divisor. An empty Hit_hsps throws ArithmeticException, which reaches the caller of
		// createHit.
		return positives / hsps.size();
	}
	
	/**
	 * Creates Hit alignment length as the longest alignment length of all hsps.
	 */
	private static int setHitAlignLength(Element hitElement) {
		
		int alignlength = 0;
		
		List<Element> hsps = hitElement.getChild( "Hit_hsps" ).getChildren();
		for (Element hspElement : hsps) {
			if( hspElement.getChild( "Hsp_align-len" ) != null ){
				alignlength = Math.max( Integer.parseInt( hspElement.getChild( "Hsp_align-len" ).getValue() ), alignlength );
			}
		}
		
		return alignlength;
	}

	/**
	 * Calculates the Hit Similitude from positives and alignment length.
	 */
	private static int setHitSimilitud(int positives, int alignlength) {
		if (positives > 0 && alignlength > 0) {
			// calculate similitude in range 0 - 100 
			return positives * 100 / alignlength;
		} else {
			return 0;			
		}	
	}
	
	/**
	 * Returns the longest alignment length of all hsps of the hit.
	 * @param hitElement current hit in process
	 * @return longest hsp alignment length
	 * @throws Exception messages
	 */
	private static int getHspHitSim(Element hitElement) throws Exception {
		
		int length = 0;
		
		// get all the hsps for hit
		for (Iterator<Element> hsps = hitElement.getChild("Hit_hsps").getChildren().iterator(); hsps.hasNext(); ) {
			Element hspElement = hsps.next();	
			// Every HSP must have Hsp_align-len here, unlike setHitAlignLength, which skips HSPs
			// lacking it.
			length = Math.max( Integer.parseInt( hspElement.getChild( "Hsp_align-len" ).getValue() ), length );	
		}
		
		return length;
	}
	
	private static int getHspQueryCoverage( Element hitElement, String blastProg, int queryLength ) throws Exception{
		double length = 0.0;
		
		// get all the hsps for hit
		for (Iterator<Element> hsps = hitElement.getChild("Hit_hsps").getChildren().iterator(); hsps.hasNext(); ) {
			Element hspElement = hsps.next();	
			length = Math.max( Integer.parseInt( hspElement.getChild( "Hsp_align-len" ).getValue() ), length );	
		}
		
		double dqueryLength = queryLength;
		// blastx: query length in nucleotides, alignment length in amino acids
		if( blastProg.equalsIgnoreCase( "blastx" ) ){
			// For blastx, the nucleotide query length is divided by 3 before comparing. For
			// example, 200 aligned residues on a 900 nt query give 200 / 300 * 100 = 66, otherwise
			// 200 / 900 * 100 = 22. The value is not capped at 100.
			return (int) ( length / (dqueryLength / 3.0) * 100 );
		} else {
			return (int) ( length / dqueryLength * 100 );
		}
	}
	
	/**
	 * Calculates the part of the hit sequence covered by the hsps, from the lowest
	 * hit start to the highest hit end minus the gaps.
	 * @param hitElement current hit in process
	 * @return covered length of the hit sequence
	 * @throws Exception messages
	 */
	private static int getHspHitSimOld(Element hitElement) throws Exception {
		double first = 10000000; 
		int actFirst = 0;
		int actLast = 0;					
		double last = -1;              
		double gaplast = 0;						// postion of last gap before current hsp
		double gapfirst = 0;					// postion of first gap before current hsp
		double middgaps = 0;					// summed gap in the middle of current hsp (often one)
		
		for (Iterator<Element> hsps = hitElement.getChild("Hit_hsps").getChildren().iterator(); hsps.hasNext(); ) {
			Element hspElement = hsps.next();	

			actFirst = Integer.parseInt( hspElement.getChild( "Hsp_hit-from" ).getValue() );
			actLast = Integer.parseInt( hspElement.getChild( "Hsp_hit-to" ).getValue() );

			// hsps may come in any order -> take the outer bounds
			first = Math.min( first, actFirst );
			last = Math.max( last, actLast );
			
			if( hspElement.getChild( "Hsp_gaps" ) != null ){
				middgaps += Integer.parseInt( hspElement.getChild( "Hsp_gaps" ).getValue() ); 
			}
			System.out.println( hspElement.getChild( "Hsp_gaps" ).getValue() + "\n");
			if( actFirst >= last ){
				// not overlapping -> allow following counting frame to be used otherwise use for counting 
				middgaps = middgaps + ( gaplast - gapfirst );
				gapfirst = last;
				gaplast = actFirst;
			} else if( actFirst <= gapfirst ){
				// overlapped but not all? -> one hsp inside another - dont touch gapfirst
				if( gaplast <= actLast ){
					gapfirst = 0;
					gaplast = 0;
				} else {
					gapfirst = actLast;
				}
			} else if( actFirst >= gapfirst && actFirst <= gaplast ){
				// 2 hsps overlapping
				if( actLast >= gaplast ){
					gaplast = actFirst;
				} else {
					System.out.println( "HSP gap calculation problem while calculating hsp2hit similarity");
				}
			}	
		}	
		
		return (int) ( last - first - middgaps - ( gaplast - gapfirst ) );	
	}
	
	/**
	 * return the first align length for filtering
	 */
	private static int getFirstAlignLength(Element hitElement){	
		if( hitElement.getChild( "Hit_hsps" ) != null 
				&& hitElement.getChild( "Hit_hsps" ).getChild( "Hsp" ) != null
				&& hitElement.getChild( "Hit_hsps" ).getChild( "Hsp" ).getChild( "Hsp_align-len" ) != null
				&& hitElement.getChild( "Hit_hsps" ).getChild( "Hsp" ).getChild( "Hsp_align-len" ).getValue() != null ){
			return Integer.parseInt( hitElement.getChild( "Hit_hsps" ).getChild( "Hsp" ).getChild( "Hsp_align-len" ).getValue() );
		} else {
			return 0;
		}
	}

	
	/**
	 * Checks the filter text against the description of the Hit. Returns true if the filter
	 * is shorter than 3 characters or the description does not contain it.
	 */
	private static boolean checkDescription(Hit hit, String text){
		// Filters shorter than 3 characters disable the check. Otherwise the match is a
		// case-sensitive substring test, and a hit whose description is not a String is rejected.
		if( text.length() < 3 ){
			return true;
		} else if( hit.getDetails("hsp") != null && hit.getDetails( "hsp" ) instanceof String
				&& ((String)hit.getDetails("hsp")).indexOf( text ) == -1 ){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates Hit Evalue from the first hsp, null if it can not be read.
	 */
	private static Double setHitEvalue(Element hitElement) {
		Double eValue = null;
		try{
			// Any failure, including a missing Hsp element or an unparsable number, gives null.
			eValue = Double.valueOf( hitElement.getChild( "Hit_hsps" ).getChild( "Hsp" ).getChild( "Hsp_evalue" ).getValue() );
			if( eValue == null ){
				return null;
			} else {
				return eValue;
			}
		} catch (Exception e){
			System.out.println( e.getMessage() );
			return null;
		}			
	}
	
	
	/**
	 *  USE ONLY PARSED Document FOR SIMAP!!!! not String
	 * Creates one blast result for one query sequence from a SIMAP getHitsByMD5 response.
	 * @param aDocument the parsed SIMAP response
	 * @return null or the blast result
	 */
	private static BlastResult createSimapBlastResult( Document aDocument ){
		if( aDocument != null ){
			String blastname = "Simap";
			Namespace ns = aDocument.getRootElement().getNamespace();
			// Only getHitsByMD5Result is looked up in the root namespace; the elements below it
			// are matched without a namespace.
			Element header = aDocument.getRootElement().getChild( "getHitsByMD5Result" , ns).getChild("result").getChild("simapResult").getChild("header");
			Element sequenceSimilaritySearchResult = aDocument.getRootElement().getChild("getHitsByMD5Result", ns).getChild("result").getChild("simapResult").getChild("SequenceSimilaritySearchResult");
			// A simapError element yields no result: the error is printed and null is returned.
			if( aDocument.getRootElement().getChild("getHitsByMD5Result", ns).getChild("result").getChild("simapError") == null ){
				String length = header.getChild("parameters").getChild("sequences").getChild("sequence").getAttribute("length").getValue();
				String cutoff = "0.1";
				String ref = "ref";
				String db = "db";
				String blastversion = "blastversion";
				BlastResult aBlastResult = new BlastResult();
				aBlastResult.setDetails("blastname",blastname);
				aBlastResult.setDetails("Blast.cutoff",cutoff);
				aBlastResult.setDetails("length",length);
				aBlastResult.setDetails("ref", ref );
				aBlastResult.setDetails("db",db);
				aBlastResult.setDetails("blastversion",blastversion);
				aBlastResult.setDetails("seqname",header.getChild("parameters").getChild("sequences").getChild("sequence").getAttribute("sequenceid").getValue());
				String fisrtdesc = "";
		        Iterator<Element> iterationsInter = sequenceSimilaritySearchResult.getChild("hits").getChildren("hit").iterator();
		        int j = 0;
		        while( iterationsInter.hasNext() ){
		        	Element aProtein = iterationsInter.next();
		        	
		        	String hitName = aProtein.getChild("matchSequence").getChild("protein").getAttribute("name").getValue();
		        	
		    		Hit aHit = new Hit();
		    		String desc = aProtein.getChild("matchSequence").getChild("protein").getAttribute("description").getValue();
					if(j == 0){
						fisrtdesc = desc;
					}
					j++;
					// Names not starting with "gi|" get a "gi|000|acc|" prefix and a "|" before
					// the description, so name and description become "|"-separated tokens after
					// three leading ones.
					if (hitName.startsWith("gi|")) {
						aHit.setDetails("hsp", hitName + desc);
					} else {
						aHit.setDetails("hsp", "gi|000|acc|" + hitName + "|" + desc);
					}
					
					String md5 = aProtein.getChild("matchSequence").getAttribute("md5").getValue();
					
					aHit.setDetails("hitmd5", md5);
		    		aHit.setDetails("evalue",Double.valueOf( aProtein.getChild("alignments").getChild("alignment").getChild( "expectation" ).getValue()));
		    		aHit.setDetails("score", aProtein.getChild("alignments").getChild("alignment").getChild( "smithWatermanScore" ).getValue());
		    		aHit.setDetails("hspnr", 1 + "");
					// number of positive per alignment is in percentage
		    		int alighnlenght = Integer.parseInt( aProtein.getChild("alignments").getChild("alignment").getChild( "querySeq" ).getAttribute("end").getValue() ) -
					Integer.parseInt( aProtein.getChild("alignments").getChild("alignment").getChild( "querySeq" ).getAttribute("start").getValue() ) + 1;
					int sim = (int) Double.parseDouble( aProtein.getChild("alignments").getChild("alignment").getChild( "positives" ).getValue() );
		    		// The percentage is truncated before use: "87.5" over 100 positions gives sim
		    		// 87 and 87 positives.
		    		int positives = (int) ( alighnlenght * ( sim / 100.0 ));
		    		aHit.setDetails(  "positives", positives+"" );
		    		aHit.setDetails(  "alignlength", alighnlenght + "" );
		    		aHit.setDetails(  "similitud", sim + "" );
		    		aHit.setDetails(  "hsphitsim", 1 + "" );				
					aBlastResult.setHits(aHit);
		        }
		        aBlastResult.setDetails( "evaluemax" , getMinBlastEvalue( aBlastResult ) + "" );
				aBlastResult.setDetails( "simmean" , getMeanSimilarity( aBlastResult ) + "" );
				aBlastResult.setDetails( "description", fisrtdesc );
				return aBlastResult;
			} else {
				System.out.println("simap error" + aDocument.getRootElement().getChild("getHitsByMD5Result", ns).getChild("result").getChild("simapError").getValue());
			}
		}
		return null;
	}
	

}
