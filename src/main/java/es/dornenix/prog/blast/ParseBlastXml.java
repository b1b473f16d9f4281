/*
 * Reads BLAST XML output and attaches the parsed hits to sequences of the project held by a
 * MainProg. parseFile and parseString pass text to parse, which splits the stream into separate
 * BlastOutput blocks line by line. fileXml builds a JDOM document from each block and uses the
 * reported version to choose between a per-iteration path (createMultiSeqBlastResult) and a
 * single-query path (createBlastResult). Both paths turn hits into Hit objects through createHit,
 * store summary details, and assign the result to the sequence named by the first word of the
 * query name. parseSimap handles a different XML layout through createSimapBlastResult.
 */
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

public class ParseBlastXml {


	/**
	 * Standalone test entry point: it creates a project named "test", parses one fixed XML file
	 * into it and prints the resulting sequence count.
	 */
	public static void main(String[] args) {

	    MainProg aProg=new MainProg(false,null,null);

	    aProg.setProject(MainProg.createProject(), "test");


	    System.out.println("Start");
	    Project p=null;


	    p=ParseBlastXml.parseFile(aProg,"/home/jdoe/work/fasta-files/tomate/blastxml/1162482027117_0_nr.xml",null);
        System.out.println(p.getSequences().size());
     

	    System.out.println("Finished successfully");

	}

	/**
	 * Returns the MainProg's project even when the file cannot be read or an I/O error occurs;
	 * those failures are only printed, so callers cannot tell a failed read from a file with no
	 * results.
	 */
	public static Project parseFile(MainProg p,String file,B2GAnnotPipe pipe){


		System.out.println(file);
		BufferedReader br=null;
		if(new File(file).canRead()){
			try {
				br = new BufferedReader(new FileReader(file));
				parse(p,br,pipe);
			} catch (FileNotFoundException e) {
				System.out.println(e.getMessage());
			} catch (IOException e) {
				System.out.println(e.getMessage());
			} finally {
				// The reader is closed in finally, so it is released even if parse throws partway
				// through the file.
				Utilities.close(br);
			}
		}else{
			Console.println("Can not read XML file: "+file);
		}

		// The sequence count is printed only when no pipe is given, which is the interactive,
		// non-pipeline case.
		if(pipe==null){
			Console.println("The project contains now "+p.getProject().getSequences().size()+" sequences.");
			System.out.println("The project contains now "+p.getProject().getSequences().size()+" sequences.");
		}
		return p.getProject();
	}

	/**
	 * 
	 * @param p
	 * @param xml
	 * @return
	 * @throws IOException
	 * @throws JDOMException 
	 */
	public static Project parseString(MainProg p,String xml) throws IOException, JDOMException{
		// Runs the same block splitting as a file read, with no pipe, so parsed sequences are not
		// forwarded for further processing.
		BufferedReader br= new BufferedReader(new StringReader(xml)); 
		parse(p, br,null);	
		br.close();
		return p.getProject();
	}

	/**
	 * 
	 * @param p
	 * @param mySeq
	 * @param xml
	 * @return
	 * @throws IOException
	 * @throws JDOMException 
	 */

	public static Project parseSimap(MainProg p,LightSequence mySeq,String xml) throws IOException, JDOMException{
		// Parser validation is turned off and external entities are disabled before building, the
		// same settings fileXml uses.
		BufferedReader br= new BufferedReader(new StringReader(xml)); 
		SAXBuilder builder = new SAXBuilder();
		builder.setValidation(false);
		// the response comes from a remote service: do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document aDocument = builder.build(new StringReader(xml));
		if(aDocument!=null){
			// The target sequence is looked up or created by the first space-separated word of the
			// given sequence's name, not by any identifier inside the response.
			LightSequence aSeq = createSeq(p, mySeq.getName().split(" ")[0]);	
			if(aSeq!=null){
				aSeq.setBlastr(createSimapBlastResult(aDocument));
			}
			p.updateDataModel();	
		}
		br.close();
		return p.getProject();
	}


	/**
	 * 
	 * @param p
	 * @param br
	 * @return
	 * @throws IOException
	 */
	public static Project parse(MainProg p,BufferedReader br,B2GAnnotPipe pipe) throws IOException{

		// Scans line by line and treats only a line equal to <BlastOutput> or </BlastOutput> (case
		// ignored, no surrounding spaces) as a block boundary. Text outside a block is ignored,
		// and a new start tag discards any unfinished block. Each complete block is parsed on its
		// own, so several concatenated BLAST reports in one stream are supported.
		boolean oneBlastStartStop=false;
		StringBuffer oneBlast=new StringBuffer();
		String temp="";
		while((temp=br.readLine())!=null){
			if(temp.equalsIgnoreCase("<BlastOutput>")){
				oneBlastStartStop=true;
				oneBlast=new StringBuffer();
			}
			if(oneBlastStartStop){
				// The newline is re-added because readLine strips it, which keeps line structure
				// inside the XML text handed to the parser.
				oneBlast.append(temp+"\n");
			}
			if(temp.equalsIgnoreCase("</BlastOutput>") && oneBlastStartStop){
				oneBlastStartStop=false;
				fileXml(p,oneBlast.toString(),pipe);
			}
		}
		return p.getProject();
	}


	/**
	 * 
	 * @param p
	 * @param xml
	 * @throws IOException
	 */

	private  static void fileXml(MainProg p,String xml,B2GAnnotPipe pipe) throws IOException{


		// Parse errors are caught and logged per block, so one malformed report does not stop the
		// blocks that follow it.
		SAXBuilder builder = new SAXBuilder();
		builder.setValidation(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document aDocument = null;
		try {
			aDocument = builder.build(new StringReader(xml));
		} catch (JDOMException e1) {
			Console.println("Parse error for this part of the blast XML document: "+e1.getMessage());
		}
		if(aDocument!=null){


			String version= aDocument.getRootElement().getChild("BlastOutput_version").getValue();
			int versionNumber=0;
			// Only version strings containing "2.2." are accepted. The third dotted part of the
			// second word is used as the minor number: "BLASTP 2.2.18 [...]" gives "2.2.18", then
			// "18"; "2.2.28+" gives 28 after the '+' is removed.
			if(version.indexOf("2.2.")!=-1){
				try{
					versionNumber=Integer.parseInt(version.split(" ")[1].split("\\.")[2].replace("+",""));
				}catch(NumberFormatException e){
					Console.println("Problem detecting Blast Version ("+version+"->"+versionNumber+"):"+e.getMessage());
					// If the number cannot be parsed, the code falls back to 14, which selects the
					// multi-iteration path below.
					versionNumber=14;
				}
				// Minor versions above 13 are read per Iteration element. Older ones use the
				// top-level query-def and only the first iteration.
				if(versionNumber>13){
					          createMultiSeqBlastResult(p,aDocument,pipe);

				}else{

					String name= aDocument.getRootElement().getChild("BlastOutput_query-def").getValue();
					LightSequence aSeq = createSeq(p, name.split(" ")[0]);
					if(aSeq!=null){
						aSeq.setBlastr(createBlastResult(p.getProject(),aDocument));
						if(pipe!=null){
							pipe.processSeq(aSeq);
						}					
					}
					p.updateDataModel();

				}
			}else{
				Console.println("Can not parse BLAST XML because can not find information about the used version!");
			}
		}
	}           

	/**
	 * Reads all filter settings from the project before parsing. Only the first Iteration's hits
	 * are read. Hits are taken in document order until hitsize hits have passed createHit's
	 * filters, so a hitsize of zero or less yields a result with no hits. If createHit throws for
	 * a hit, that hit alone is skipped.
	 */
	private  static BlastResult createBlastResult(Project p,Document aDocument){


		String hitDescFilter=PropManager.read(p,"Blast.hitDescFilter");	
		boolean addIdtoDesc=Boolean.parseBoolean(PropManager.read(p,"Blast.addIdtoDef").trim().toLowerCase());
		int minhsplenght=Integer.parseInt(PropManager.read(p,"Blast.minhsplenght"));
		int position= Integer.parseInt(PropManager.read(p,"Blast.hitDescPosition"));
		int  hitsize=Integer.parseInt(PropManager.read(p,"Blast.hitlist"));
		boolean bda=Boolean.parseBoolean(PropManager.read(p,"Blast.bda"));



		BlastResult aBlastResult=new BlastResult();
		if(aDocument!=null){        
			// These details must be set before any createHit call, because createHit reads
			// "length" and "blastname" back from the result to compute coverage.
			aBlastResult.setDetails("blastname",aDocument.getRootElement().getChild("BlastOutput_program").getValue());
			aBlastResult.setDetails("Blast.cutoff",aDocument.getRootElement().getChild("BlastOutput_param").getChild("Parameters").getChild("Parameters_expect").getValue());
			aBlastResult.setDetails("length",aDocument.getRootElement().getChild("BlastOutput_query-len").getValue());
			aBlastResult.setDetails("ref","Altschul et al.");
			aBlastResult.setDetails("db",aDocument.getRootElement().getChild("BlastOutput_db").getValue());
			aBlastResult.setDetails("blastversion",aDocument.getRootElement().getChild("BlastOutput_version").getValue());


			Element interationHits = aDocument.getRootElement().getChild("BlastOutput_iterations").getChild("Iteration").getChild("Iteration_hits");
			if(interationHits!=null){
				List<Element> Hits = interationHits.getChildren();    
				int addedHits=0;
				if(hitsize>0){   
					for(int i=0;i<Hits.size() && addedHits<hitsize;i++ ){
						Element hitElement = (Element)Hits.get(i);
						Hit aHit=null;      
						try {
							aHit = createHit(aBlastResult,hitElement,minhsplenght,hitDescFilter,addIdtoDesc);
						} catch (Exception e) {				
							System.out.println(e.getMessage());
						}
						if(aHit!=null){
							aBlastResult.setHits(aHit);
							addedHits++;
						}	
					}
				}
			}          
			// The summary values are computed only after all hits have been added, since each one
			// iterates the result's hit list.
			aBlastResult.setDetails("evaluemax", ""+getMinBlastEvalue(aBlastResult));
			aBlastResult.setDetails("simmean", ""+getMeanSimilarity(aBlastResult));
			aBlastResult.setDetails("description",""+getFirstDescription(aBlastResult,position));
			if(bda){
				// The BdaProg run starts on its own thread and gets the same BlastResult object
				// that is returned, so it may still be running while the caller uses the result.
				new Thread (new BdaProg(aBlastResult)).start();
			}
			return aBlastResult;
		}


		return null;
	}


	/**
	 * Handles one result per Iteration element. Values at the document level serve as defaults,
	 * and an iteration's own query-def and query-len override them when present. Each iteration is
	 * wrapped in its own try block: an exception from createHit or from any lookup skips that
	 * whole iteration, is logged with the iteration's query name, and parsing moves on to the next
	 * iteration.
	 */
	private static void createMultiSeqBlastResult(MainProg p, Document aDocument,B2GAnnotPipe pipe) {
		String hitDescFilter=PropManager.read(p.getProject(),"Blast.hitDescFilter");
		boolean addIdtoDesc=Boolean.parseBoolean(PropManager.read(p.getProject(),"Blast.addIdtoDef").trim().toLowerCase());
		int minhsplenght=Integer.parseInt(PropManager.read(p.getProject(),"Blast.minhsplenght"));
		int position= Integer.parseInt(PropManager.read(p.getProject(),"Blast.hitDescPosition"));
		int  hitsize=Integer.parseInt(PropManager.read(p.getProject(),"Blast.hitlist"));
		boolean bda=Boolean.parseBoolean(PropManager.read(p.getProject(),"Blast.bda"));

		if(aDocument!=null){
			//globals
			String blastname=aDocument.getRootElement().getChild("BlastOutput_program").getValue();
			String cutoff=aDocument.getRootElement().getChild("BlastOutput_param").getChild("Parameters").getChild("Parameters_expect").getValue();
			String filter=aDocument.getRootElement().getChild("BlastOutput_param").getChild("Parameters").getChild("Parameters_filter").getValue();
			String db=aDocument.getRootElement().getChild("BlastOutput_db").getValue();
			String blastversion=aDocument.getRootElement().getChild("BlastOutput_version").getValue();
			String seqName= aDocument.getRootElement().getChild("BlastOutput_query-def").getValue();
			String seqLength=aDocument.getRootElement().getChild("BlastOutput_query-len").getValue();
			List <Element> resultList=aDocument.getRootElement().getChild("BlastOutput_iterations").getChildren("Iteration");
			Iterator iterationsInter = resultList.iterator();
			while(iterationsInter.hasNext()) {
				Element aIteration = (Element)iterationsInter.next();
				try{
				BlastResult aBlastResult=new BlastResult();

				aBlastResult.setDetails("blastname",blastname);
				aBlastResult.setDetails("Blast.cutoff",cutoff);			
				aBlastResult.setDetails("ref","Altschul et al.");
				aBlastResult.setDetails("db",db);
				aBlastResult.setDetails("blastversion",blastversion);
				aBlastResult.setDetails("Blast.filters",filter);
				// "seqname" decides which project sequence receives this result, so a multi-query
				// report spreads its results across many sequences.
				if(aIteration.getChild("Iteration_query-def")!=null){
					aBlastResult.setDetails("seqname",aIteration.getChild("Iteration_query-def").getValue());
				}else{
					aBlastResult.setDetails("seqname",seqName);
				}

				// "length" must be set before the hit loop, because createHit parses it as the
				// query length for the coverage calculation.
				if(aIteration.getChild("Iteration_query-len")!=null){
					aBlastResult.setDetails("length",aIteration.getChild("Iteration_query-len").getValue());
				}else{
					aBlastResult.setDetails("length",seqLength);
				}	
				int addedHits=0;
				//hits
				Element interationHits=aIteration.getChild("Iteration_hits");
				if(interationHits!=null){
					List<Element> hits = interationHits.getChildren();
					
					
					if(hitsize>0){            
						// The hitsize limit counts only accepted hits, not hits examined: with
						// hitsize 5, filtered-out hits do not use up any of the five places.
						for(int i=0;i<hits.size() && addedHits<hitsize;i++ ){
							Element hitElement = (Element)hits.get(i);
							Hit aHit = createHit(aBlastResult,hitElement,minhsplenght,hitDescFilter,addIdtoDesc);
							if(aHit!=null){
								aBlastResult.setHits(aHit);
								addedHits++;
							}
						} 
					}

				}
				aBlastResult.setDetails("evaluemax", ""+getMinBlastEvalue(aBlastResult));
				aBlastResult.setDetails("simmean", ""+getMeanSimilarity(aBlastResult));
				aBlastResult.setDetails("description",""+getFirstDescription(aBlastResult,position));
				if(bda){			
					// immediate calculation of predicted functions but in an extra thread
					new Thread (new BdaProg(aBlastResult)).start();
				}
				String name=aBlastResult.getDetails("seqname");
				LightSequence aSeq = createSeq(p, name.split(" ")[0]);	
				if(aSeq!=null){
					Console.println("BLAST result added to sequence: "+aSeq.getName());
					aSeq.setBlastr(aBlastResult);
					if(pipe!=null){
						pipe.processSeq(aSeq);
					}
				}
				// The data model is refreshed after each iteration, not once at the end, so the
				// number of refreshes equals the number of iterations parsed.
				p.updateDataModel();
				}catch(Exception e){
					String it="unknown";
					if(aIteration.getChild("Iteration_query-def")!=null){
						it= aIteration.getChild("Iteration_query-def").getValue();
					}
					Console.println("Problem parsing BLAST result probably due to malformated XML for: "+it);
				}
			}	
		}

	}

	/**
	 * Returns whatever addOrGetSequence returns for the name, with an empty second argument. Every
	 * caller checks the result for null before using it.
	 */
	private static LightSequence createSeq(MainProg p, String name) {
		LightSequence aSeq=null;
		aSeq= p.getProject().addOrGetSequence(name,"");
		return aSeq;
	}

	/**
	 * Selects the HSP with the highest bit score as the best HSP. Scores must be above 0 to count,
	 * and ties keep the earlier HSP. The e-value, positives, alignment length and frame all come
	 * from that HSP. Returns null when the alignment length is not greater than minhsplenght, or
	 * when checkDescription rejects the description.
	 */
	private static Hit createHit(BlastResult aBlastResult, Element hitElement, int minhsplenght,String hitDescFilter, boolean addIdtoDesc) throws Exception {
		Hit aHit =  new Hit();
		aHit.setDetails("hsp",setHitDescription(hitElement,addIdtoDesc));
		aHit.setDetails("accession",hitElement.getChild("Hit_accession").getValue());
		aHit.setDetails("hspnr",""+hitElement.getChild("Hit_hsps").getChildren().size());
		int hitLength=Integer.parseInt(hitElement.getChild("Hit_len").getValue());
		aHit.setDetails("Blast.hitlength",""+hitLength);



		double bestBitScore=0;
		double hspBitScore=0;

		Element bestHsp=null;
		List<Element> hsps=hitElement.getChild("Hit_hsps").getChildren();
		for (Element hspElement:hsps) {
			if (hspElement.getChild("Hsp_bit-score")!=null) {
				hspBitScore = Double.parseDouble(hspElement.getChild("Hsp_bit-score").getValue());
				if (hspBitScore>bestBitScore) {
					bestBitScore = hspBitScore;
					bestHsp = hspElement;
				}
		    }
		}

		aHit.setDetails("score",""+bestBitScore);

		Double eValue = Double.valueOf(bestHsp.getChild("Hsp_evalue").getValue());
		if(eValue == null){
			return null;
		}
		aHit.setDetails("evalue",""+eValue);

		int positives=Integer.parseInt(bestHsp.getChild("Hsp_positive").getValue());
		aHit.setDetails("positives",""+positives);
		int alignlength=Integer.parseInt(bestHsp.getChild("Hsp_align-len").getValue());		
		aHit.setDetails("alignlength",""+alignlength);
		int similarity=0;
		if(positives>0 && alignlength>0){
			// Integer percentage truncated toward zero: 45 positives over an alignment of 60 gives
			// 4500/60 = 75.
			similarity=(positives*100)/(alignlength);
		}
		aHit.setDetails("similitud",""+similarity);

		aHit.setDetails("hspqueryframe",""+bestHsp.getChild("Hsp_query-frame").getValue());

		int hspQueryCoverage=0;
		double queryLength=Double.parseDouble(aBlastResult.getDetails("length"));
		if(aBlastResult.getDetails("blastname").equalsIgnoreCase("blastx")){  
			// For blastx the nucleotide query length is divided by 3 to compare it with a protein
			// alignment: alignment 100 on a 600-base query gives 100/200*100 = 50. Other programs
			// give 100/400*100 = 25 for a 400-long query.
			hspQueryCoverage=(int)((alignlength)/(queryLength/3)*100); //codon 2 base
		}else{
			hspQueryCoverage=(int)((alignlength)/queryLength*100);
		}
		aHit.setDetails("Blast.hspquerycoverage",""+hspQueryCoverage);

		// Percentage of the subject covered by the best HSP: alignment 150 on a 300-long hit gives
		// 50.
		aHit.setDetails("hsphitsim",""+(int)(((double)alignlength/(double)hitLength)*100));

		if(alignlength>minhsplenght && checkDescription(aHit, hitDescFilter) ){//hsp filter by hsp length and description
			return aHit;
		}else{
			return null;
		}
	}

	/**
	 * 
	 * @param r
	 */
	private  static String getMinBlastEvalue(BlastResult r){
		// Returns the smallest e-value among the hits, as text. The starting value 10000 caps the
		// result, so if every hit's e-value is above 10000 the method returns 10000. With no hits
		// it returns "-".
		if(r.getHits().size()>0){
			double min=10000;
			Enumeration e = r.getHits().elements();
			while (e.hasMoreElements()) {
				Hit aHit = (Hit) e.nextElement();
				double eValue= Double.parseDouble(""+aHit.getDetails("evalue"));
				min=Math.min(eValue, min);
			}
			return ""+min;

		}else{
			return "-";
		}
	}

	/**
	 * 
	 * @param r
	 */
	private  static String getMeanSimilarity(BlastResult r){
		// Returns the plain average of every hit's "similitud" percentage, for example hits at 70
		// and 80 give 75.0; returns "-" when there are no hits.
		if(r.getHits().size()>0){
			double all=0;
			int count= 0;
			Enumeration e = r.getHits().elements();
			while (e.hasMoreElements()) {
				Hit aHit = (Hit) e.nextElement();
				all+= Double.parseDouble(""+aHit.getDetails("similitud"));
				count++;
			}
			if(count>0){
				return ""+all/(double)count;		
			}else{
				return "-";
			}
		}else{
			return "-";

		}
	}


	/**
	 * 
	 * @param blastResult
	 * @param pos
	 * @return
	 */
	private  static String getFirstDescription(BlastResult blastResult,int pos){
		// Uses only the first HSP description string of the first hit, as given by
		// Utilities.getHspVector, and trims the extracted token. Returns "" if that hit has no
		// description strings, and "-" if there are no hits.
		if(blastResult.getHits()!=null && blastResult.getHits().size()>0){
			String desc="";
			Enumeration e = blastResult.getHits().elements();
			if(e.hasMoreElements()) {
				Hit aHit = (Hit) e.nextElement();
				Vector <String>hsps=Utilities.getHspVector(aHit);
				if(hsps!=null && hsps.size()>0){
					Enumeration e2 = hsps.elements();
					if(e2.hasMoreElements()) {
						desc=getOneDescription((String)e2.nextElement(),pos).trim();
					}
				}
			}
			return desc;
		}else{
			return "-";
		}
	}

	/**
	 * 
	 * @param aDesc
	 * @param pos
	 * @return
	 */
	private  static String getOneDescription(String aDesc,int pos){
		// Splits on '|' and keeps the pos-th token, counting from 1, or the last token if there
		// are fewer; pos 0 or less leaves "-". Text from the first '[' on is dropped when '[' is
		// not the first character. For example, "a|b|c|d|kinase X [org]" with pos 5 gives "kinase
		// X ".
		StringTokenizer st=new StringTokenizer(aDesc,"|");
		String desc="-";
		int tokens=st.countTokens();
		for(int i=0;i<tokens && i<pos;i++){
			desc=st.nextToken();
		}
		if(desc.indexOf("[")>0){
			desc=desc.substring(0,desc.indexOf("["));	
		}
		return desc;
	}


	/**
	 * When addIdtoDesc is true, Hit_id and Hit_def are joined with no separator between them.
	 * Otherwise the result is Hit_def alone, or "" if that element is absent.
	 */
	private  static String setHitDescription(Element hitElement, boolean addIdtoDesc){
		String hitDescription="";
		if(addIdtoDesc){
			hitDescription=hitElement.getChild("Hit_id").getValue();
		}
		if(hitElement.getChild("Hit_def")!=null && hitElement.getChild("Hit_def").getValue()!=null){
			hitDescription=hitDescription+hitElement.getChild("Hit_def").getValue();	
		}
		return hitDescription;
	}

	/**
	 * 
	 * @param hitElement
	 * @return
	 */
	private static int getHspHitSim(Element hitElement) throws Exception {
		// Returns the longest Hsp_align-len across all of the hit's HSPs, or 0 when there are
		// none.
		int length=0;
		Iterator actHsps= hitElement.getChild("Hit_hsps").getChildren().iterator();        
		while(actHsps.hasNext()) {
			Element hspElement = (Element)actHsps.next();     
			length=(Math.max(Integer.parseInt(hspElement.getChild("Hsp_align-len").getValue()),length));
		}
		return length;
	}

	/**
	 * Estimates how much of the hit the HSPs span: from the smallest Hsp_hit-from to the largest
	 * Hsp_hit-to, minus the reported gaps and minus the space between HSPs that do not overlap.
	 * gapfirst and gaplast track the most recent space between HSPs as they are visited in order.
	 */
	private static int getHspHitSimOld(Element hitElement) throws Exception {

		double first=10000000;
		double last=-1;
		double gaplast=0;
		double gapfirst=0;
		double middgaps=0;
		Iterator actHsps= hitElement.getChild("Hit_hsps").getChildren().iterator();        
		while(actHsps.hasNext()) {
			Element hspElement = (Element)actHsps.next();     

			int actFirst=Integer.parseInt(hspElement.getChild("Hsp_hit-from").getValue());
			int actLast=Integer.parseInt(hspElement.getChild("Hsp_hit-to").getValue());
			first=(Math.min(first,actFirst));
			last=(Math.max(last,actLast));
			if(hspElement.getChild("Hsp_gaps")!=null){
				middgaps+=Integer.parseInt(hspElement.getChild("Hsp_gaps").getValue());
			}
			System.out.println(hspElement.getChild("Hsp_gaps").getValue()+"\n");
			if(actFirst>=last){
				middgaps+=gaplast-gapfirst;
				gapfirst=last;
				gaplast=actFirst;
			}else{
				if(actFirst<=gapfirst){
					if(gaplast<=actLast){
						gapfirst=0;
						gaplast=0;
					}else{
						gapfirst=actLast;
					}
				}else{ 
					if(actFirst>=gapfirst && actFirst<=gaplast){
						if(actLast>=gaplast){
							gaplast=actFirst;
						}else{
							System.out.println("HSP gap calculation problem while calculating hsp2hit similarity");
						}
					}
				}
			}
		}

		return (int)(last-first-middgaps-(gaplast-gapfirst));
	}




	/**
	 * Each element on the path to the first HSP's Hsp_align-len is checked before use, so a
	 * missing element gives 0 instead of an exception.
	 */
	private static int getFirstAlignLength(Element hitElement) {
		if(hitElement.getChild("Hit_hsps")!=null && hitElement.getChild("Hit_hsps").getChild("Hsp")!=null){
			if(hitElement.getChild("Hit_hsps").getChild("Hsp").getChild("Hsp_align-len")!=null){
				if(hitElement.getChild("Hit_hsps").getChild("Hsp").getChild("Hsp_align-len").getValue()!=null){
					return Integer.parseInt(hitElement.getChild("Hit_hsps").getChild("Hsp").getChild("Hsp_align-len").getValue());
				}
			}
		}
		return 0;
	}

	/**
	 * 
	 * @param hit
	 * @param text
	 * @return true if ok false if not
	 */
	private   static boolean checkDescription(Hit hit,String text){
		// A filter shorter than 3 characters turns filtering off. Otherwise a hit passes only if
		// its "hsp" description is a String that does not contain the filter text, so a missing
		// description fails the check.
		if(text.length()<3){
			return true;
		}
		if(hit.getDetails("hsp")!=null && hit.getDetails("hsp") instanceof String){
			if(((String)hit.getDetails("hsp")).indexOf(text)==-1){
				return true;
			}else{
				return false;
			}		
		}else{
			return false;
		}

	}

	/**
	 * Reads a different response layout. getHitsByMD5Result is looked up in the root's namespace,
	 * but every element below it is looked up with no namespace. Every hit is added, with no
	 * hit-count limit and no length or description filter. Only the first hit's raw description
	 * becomes the result description, and getOneDescription is not used for it.
	 */
	private static BlastResult createSimapBlastResult(Document aDocument){
		if(aDocument!=null){        


			//globals
			String blastname="Simap";
			Namespace ns = aDocument.getRootElement().getNamespace();
			Element header=aDocument.getRootElement().getChild("getHitsByMD5Result",ns).getChild("result").getChild("simapResult").getChild("header");
			Element sequenceSimilaritySearchResult=aDocument.getRootElement().getChild("getHitsByMD5Result",ns).getChild("result").getChild("simapResult").getChild("SequenceSimilaritySearchResult");
			// When a simapError element is present, the error text is printed and null is
			// returned, so the caller leaves the sequence's result unchanged.
			if(aDocument.getRootElement().getChild("getHitsByMD5Result",ns).getChild("result").getChild("simapError")==null){

				String length=header.getChild("parameters").getChild("sequences").getChild("sequence").getAttribute("length").getValue();

				String cutoff="0.1";
				String ref="ref";
				String db="db";
				String blastversion="blastversion";

				BlastResult aBlastResult=new BlastResult();

				aBlastResult.setDetails("blastname",blastname);
				aBlastResult.setDetails("Blast.cutoff",cutoff);		
				aBlastResult.setDetails("length",length);
				aBlastResult.setDetails("ref",ref);
				aBlastResult.setDetails("db",db);
				aBlastResult.setDetails("blastversion",blastversion);
				aBlastResult.setDetails("seqname",header.getChild("parameters").getChild("sequences").getChild("sequence").getAttribute("sequenceid").getValue());


				String fisrtdesc="";
				List <Element> hitElements=sequenceSimilaritySearchResult.getChild("hits").getChildren("hit");
				Iterator iterationsInter = hitElements.iterator();
				int j=0;
				while(iterationsInter.hasNext()) {
					Element aProtein = (Element)iterationsInter.next();
					String hitName=aProtein.getChild("matchSequence").getChild("protein").getAttribute("name").getValue();
					Hit aHit =  new Hit();

					String desc=aProtein.getChild("matchSequence").getChild("protein").getAttribute("description").getValue();
					if(j==0){
						fisrtdesc=desc;
					}
					j++;

					if(hitName.startsWith("gi|")){
						aHit.setDetails("hsp",hitName+desc);
					}else{
						// Names that lack a leading "gi|" are wrapped in a five-field pipe layout,
						// which puts the description in the fifth '|' token where
						// getOneDescription can find it.
						aHit.setDetails("hsp","gi|000|acc|"+hitName+"|"+desc);
					}

					String md5=aProtein.getChild("matchSequence").getAttribute("md5").getValue();
					aHit.setDetails("hitmd5",md5);
					aHit.setDetails("evalue",""+Double.valueOf(aProtein.getChild("alignments").getChild("alignment").getChild("expectation").getValue()));
					aHit.setDetails("score",""+aProtein.getChild("alignments").getChild("alignment").getChild("smithWatermanScore").getValue());
					aHit.setDetails("hspnr","1");
					int alighnlenght=Integer.parseInt(aProtein.getChild("alignments").getChild("alignment").getChild("querySeq").getAttribute("end").getValue());
					// Alignment length counts both ends: start 11 and end 110 give 110-11+1 = 100.
					alighnlenght=alighnlenght-Integer.parseInt(aProtein.getChild("alignments").getChild("alignment").getChild("querySeq").getAttribute("start").getValue())+1;
					int sim=(int)Double.parseDouble(aProtein.getChild("alignments").getChild("alignment").getChild("positives").getValue());

					// The positives value in the response is a percentage, so an absolute count is
					// derived from it: 80 on a 100-long alignment gives 80. The percentage itself
					// is stored as "similitud".
					int positives=(int)(alighnlenght*(((double)sim)/100));
					aHit.setDetails("positives",""+positives);
					aHit.setDetails("alignlength",""+alighnlenght);
					aHit.setDetails("similitud",""+sim);
					aHit.setDetails("hsphitsim",""+1);
					aBlastResult.setHits(aHit);
				}

				aBlastResult.setDetails("evaluemax", ""+getMinBlastEvalue(aBlastResult));
				aBlastResult.setDetails("simmean", ""+getMeanSimilarity(aBlastResult));
				aBlastResult.setDetails("description",""+fisrtdesc);
				return aBlastResult;
			}else{
				System.out.println("simap error"+aDocument.getRootElement().getChild("getHitsByMD5Result",ns).getChild("result").getChild("simapError").getValue());
			}
		}
		return null;
	}
}
