/*
 * Runs a batch BLAST job. It loads a FASTA file as a nucleotide or protein project, writes fixed
 * and caller-given BLAST settings into the project properties, and runs LocalBlastWithQueue on its
 * own thread while advancing a StatusManager as results arrive. run then returns an XML document
 * listing the inputs and the output paths. Every path is resultDirPath joined directly with prefix
 * + "_" + a name, so resultDirPath needs its trailing separator. The abstract starts as a failure
 * message and is replaced only after a BLAST run.
 */
package es.dornenix.prog;

import es.dornenix.prog.blast.LocalBlastWithQueue;
import es.dornenix.prog.util.StatusManager;
import es.dornenix.prog.util.ToolOutputDocument;

import java.util.Date;

public class B2GBlastPipe
{
	private String resultDirPath = "";
	private String prefix = "";

	/**
	 * These fixed settings are written into the project by setArguments on every run.
	 */
	private int blastMinHspLengh = 33;
	private String blastHitDescFilter = "";
	private int blastHitDescPosition = 5; 
	private boolean addIdDefinition = true;
	private boolean blastDescriptionAnnotator = true;
	private MainProg aProg = null;

	private String propertyFileName = "b2gPipe.properties";
	private boolean generateOutput = false;

	private int numberOfBlastHits;
	private String resultXML;
	private String propFile;
	private String abstractText;
	private String fastaFileName;
	private String eValue;
	private String algorithm;
	/**
	 * Read from the global properties when the object is created, and stored as Blast.url.
	 */
	private String url =  PropManager.read("B2GBlastPipe.url");
	private String db;
	private String type;
	private String blastResultXml;
	private StatusManager s;

	public static void main(String[] args)
	{
		B2GBlastPipe test = new B2GBlastPipe("/home/users/user/Desktop/testApi/blast/",
				"blast", "testfasta.txt", "protein", "swissprot", 20, "1e-3", "blastp");
		test.run();
		System.out.println("Job blast finished");
	}

	/**
	 * Creates an instance of a {@link B2GBlastPipe}.
	 * 
	 * @param resultDirPath
	 *            PATH to the location were result should stored.
	 * @param prefix
	 *            PREFIX for all output files.
	 * @param fastaFileName
	 *            FILENAME of the file containing the sequences in fasta format
	 *            that should be sent to wwwBlast. This file must be inside
	 *            the 'resultDirPath'.
	 * @param type
	 *            TYPE of sequence: "nucleotide" or "protein".
	 * @param db
	 *            DATABASE that should be queried.
	 * @param numberOfBlastHits
	 *            NUMBER of the hits to be returned.
	 * @param eValue
	 *            EVALUE to be used.
	 * @param algorithm
	 *            ALGORITHM (blast engine) to be used.
	 */

	

	public B2GBlastPipe(String resultDirPath, String prefix,
			String fastaFileName, String type, String db,
			int numberOfBlastHits, String eValue, String algorithm)
	{
		
		this.resultDirPath = resultDirPath;
		this.prefix = prefix;
		// The FASTA name is joined to the directory by plain concatenation, so the file must be
		// inside resultDirPath.
		this.fastaFileName = resultDirPath + fastaFileName;
		this.type = type;
		this.db = db;
		this.numberOfBlastHits = numberOfBlastHits;
		this.eValue = eValue;
		this.algorithm = algorithm;
		s = new StatusManager(resultDirPath, 1);
	}

	/**
	 * This method starts the blasting process.
	 * 
	 * @return Returns the XML document as {@link String} describing the
	 *         inputs and the results: dornenix property file, result XML,
	 *         abstract and the BLAST result XML file.
	 */
	public String run()
	{
		// This failure text stays as the result unless BLAST actually runs.
		setAbstract("The BLAST process did NOT finish succesfully. Please review your parameters and input-data.");

		s.setTask("Reading fasta file");
		propFile = resultDirPath + prefix + "_" + propertyFileName;

		// MainProg reads its settings from prefix_b2gPipe.properties inside resultDirPath, the
		// same file reported as propFile.
		aProg = new MainProg(false, resultDirPath, prefix + "_"
				+ propertyFileName);
		blastResultXml = resultDirPath + prefix + "_" + "blastResults.xml";

		if (generateOutput)
			aProg.attachListener(new PrintOut());

		readFileAndCreateProject();

		if (aProg.getProject() != null)
		{
			System.out.println(aProg.getProject().getSequences().size()
					+ " loaded. Starting BLAST...");
			s.setTotalSteps(aProg.getProject().getSequences().size());
			// More than 30000 sequences skip BLAST entirely. They keep an explanatory abstract,
			// and the result document is still returned.
			if (aProg.getProject().getSequences().size() > 30000)
				setAbstract("You uploaded "
						+ aProg.getProject().getSequences().size()
						+ " but at the "
						+ "moment there are not more than "
						+ "10000 seqs allowed for annonymous user. Please contact us.");
			else
			{
				setArguments();
				s.setTask("Processing BLAST searches");
				startBlastQueue();
				System.out.println("Finished B2GBlastPipe");
				s.setTask("Saving results");
				s.setPercent(100);
				setAbstract();
			}
		}

		// This path is only listed in the output document; run returns the XML as a string.
		resultXML = resultDirPath + prefix + "_" + "resultXml.xml";
		s.setTask("Finished");
		return makeResultXML();

	}

	/**
	 * Both branches poll isFinished once per second. Any other type, matched case-insensitively,
	 * loads nothing.
	 */
	private void readFileAndCreateProject()
	{
		// Nuc
		if (type.equalsIgnoreCase("nucleotide"))
		{
			FileLoadAndSave flas = new FileLoadAndSave("dna", aProg,
					fastaFileName);
			flas.setShowGUI(false);
			flas.start();
			System.out
					.println("Loading (" + type + "): " + fastaFileName);
			while (!flas.isFinished())
				sleepabit(1);
			return;
		}
		// Pro
		if (type.equalsIgnoreCase("protein"))
		{
			FileLoadAndSave flas = new FileLoadAndSave("protein", aProg,
					fastaFileName);
			flas.setShowGUI(false);
			flas.start();
			System.out
					.println("Loading (" + type + "): " + fastaFileName);
			while (!flas.isFinished())
				sleepabit(1);
			return;
		}
	}

	private void setAbstract()
	{
		abstractText = aProg.getProject().getSequences().size()
				+ " sequences were succesfully blasted against " + db
				+ " database. Please download your XML file containg "
				+ "your results by clicking on the link below.";

	}

	private void setAbstract(String s)
	{
		abstractText = s;
	}

	/**
	 * Sleeps for whole seconds. An interrupt is logged and ends the wait early.
	 */
	private void sleepabit(int sek)
	{
		try
		{
			(Thread.currentThread()).sleep(sek * 1000);
		}
		catch (InterruptedException e)
		{
			Console.println("BatchJob: " + e.getMessage());
		}
	}

	/**
	 * Progress is polled every 3 s. s.next() is called once for each result counted since the last
	 * poll, e.g. counts of 5 and then 12 give 7 calls.
	 */
	private void startBlastQueue()
	{
		int meanwileBlasted = 0;

		if (aProg.getProject() != null)
		{
			// Runs before the queue is built, with the values just written by setArguments.
			aProg.setBlastFiltersAndParameter();	
			LocalBlastWithQueue lbq = new LocalBlastWithQueue(aProg, 0,blastResultXml);
			lbq.setBlastRequestThread(new Thread(lbq));
			lbq.getBlastRequestThread().start();
			System.out.println("Hit description position set to: "
					+ PropManager.read(aProg.getProject(),
							"Blast.hitDescPosition"));
			System.out.println("Hit description filter set to: "
					+ PropManager.read(aProg.getProject(),
							"Blast.hitDescFilter"));
			while (lbq.getBlastRequestThread().isAlive())
			{
				sleepabit(3);
				int blasted = lbq.getCountResults();
				int count = blasted - meanwileBlasted;
				for (int i = 0; i < count; i++)
				{
					s.next();
				}
				meanwileBlasted = blasted;
			}
		}
	}

	private String makeResultXML()
	{
		// Holds one metadata date, six input items and four output items, in the order added here.
		ToolOutputDocument t = new ToolOutputDocument();
		t.setToolID("BLAST");

		t.addMetaItem(new Date().toString(), "date", "date", "Date",
				"Metadata", "");

		t.addInputItem(fastaFileName, "fastaFileName", "file", "FASTA File",
				"Input", "");
		t.addInputItem(numberOfBlastHits + "", "numberOfBlastHits", "int",
				"Number of BLAST hits", "Input", "");
		t.addInputItem(type, "type", "text", "Sequence type", "Input", "");
		t.addInputItem(db, "db", "text", "Database", "Input", "");
		t.addInputItem(eValue, "eValue", "text", "E-Value", "Input", "");
		t.addInputItem(algorithm, "algorithm", "text", "BLAST algorithm",
				"Input", "");

		t.addOutputItem(propFile, "propFile", "file", "B2G property file",
				"Result", "no");
		t.addOutputItem(resultXML, "resultXML", "xml", "Result XML", "Result",
				"no");
		t.addOutputItem(abstractText, "abstract", "text", "Abstract", "Result",
				"");
		t.addOutputItem(blastResultXml, "blastResultXml", "xml", "BLAST result as XML file", "Result",
		"");
	
		return t.generateXML();
	}

	/**
	 * Must run before startBlastQueue so the project holds these settings when the queue starts.
	 * eValue is parsed as a double, so "1e-3" is stored as "0.001", and a non-numeric value throws
	 * out of run.
	 */
	private void setArguments()
	{
		PropManager.write(aProg.getProject(), "MainGui.Workspace", resultDirPath);
		PropManager.write(aProg.getProject(), "Blast.url", url);
		PropManager.write(aProg.getProject(), "Blast.blastdb", db);
		PropManager.write(aProg.getProject(), "Blast.hitlist", numberOfBlastHits + "");
		PropManager.write(aProg.getProject(), "Blast.program", algorithm);
		PropManager.write(aProg.getProject(), "Blast.modo", "WWW-Blast");
		PropManager.write(aProg.getProject(), "Blast.hitDescFilter", blastHitDescFilter);
		PropManager.write(aProg.getProject(), "Blast.hitDescPosition", blastHitDescPosition + "");
		PropManager.write(aProg.getProject(), "Blast.addIdtoDef" , addIdDefinition + "");
		PropManager.write(aProg.getProject(), "Blast.bda", blastDescriptionAnnotator + "");
		PropManager.write(aProg.getProject(), "Blast.minhsplenght", blastMinHspLengh + "");
		PropManager.write(aProg.getProject(), "Blast.xml", "");
		PropManager.write(aProg.getProject(), "Blast.xmlsave", "");
		PropManager.write(aProg.getProject(), "NameDef.BLAST_BDA", "");
		PropManager.write(aProg.getProject(), "Blast.expect", Double.parseDouble(eValue) + "");
	}

	public void sleep() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			System.out.println(e.getMessage());
		}
	}


}
