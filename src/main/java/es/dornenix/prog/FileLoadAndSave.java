package es.dornenix.prog;

import es.dornenix.data.AnnotationResult;
import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.data.Project;
import es.dornenix.gui.SeqTableModel;
import es.dornenix.prog.blast.ParseBlastXml;
import es.dornenix.prog.graph.MakeCombinedGraph;
import es.dornenix.prog.interpro.ParseIprXml;
import es.dornenix.prog.kegg.Enzima;
import es.dornenix.prog.kegg.Mapa;
import es.dornenix.prog.util.MyObjectOutputStream;
import es.dornenix.prog.util.ParseNetAffy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Loads, imports, saves and exports the files of a project. The mode given to the constructor is
 * the job; run() does it, on its own thread after start() or on the caller's.
 */
public class FileLoadAndSave extends Thread {

	private String mode;
	private MainProg aProg;
	private String path;
	// false: no dialogs and no progress bar (pipelines)
	private boolean showGUI = true;
	// callers poll this, so it is set at the end of run() also when the job failed
	private volatile boolean finished = false;
	// the project loadAnnotation fills: the current one, or a new one when there is none
	private Project project;

	public FileLoadAndSave(String mode, MainProg aProg, String path) {
		this.mode = mode;
		this.aProg = aProg;
		this.path = path;
	}

	public void setShowGUI(boolean showGUI) {
		this.showGUI = showGUI;
	}

	public boolean isFinished() {
		return finished;
	}

	// the autosave runs while the Swing thread waits for it, so it stays silent
	private boolean gui() {
		return showGUI && !"autodat".equals(mode);
	}

	public void run() {
		String name = new File(path).getName();
		if (gui()) aProg.setProgressVisible(true, name);
		try {
			switch (mode) {
			case "dna":
			case "protein":
				loadFasta(new FileReader(path), name);
				break;
			case "dnaLocal":
				loadFasta(new InputStreamReader(aProg.getClass().getResource(path).openStream()), name);
				break;
			case "openDat":
			case "mergeDats":
				ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)));
				Project p;
				try {
					p = (Project) in.readObject();
				} finally {
					in.close();
				}
				if (mode.equals("openDat") || aProg.getProject() == null) {
					aProg.setProject(p, name);
					aProg.loadKeggFromProject();
				} else {
					// sequences whose name is already in the project are left out
					for (Object o : p.getSequences()) {
						if (aProg.getProject().findSequence(((LightSequence) o).getName()) == null) aProg.getProject().getSequences().add(o);
					}
					aProg.sincroSeqsVector();
				}
				Console.println("The project contains now " + aProg.getProject().getSequences().size() + " sequences.");
				aProg.updateDataModel();
				break;
			case "dat":
			case "batchSaveDat":
			case "autodat":
				// each sequence written moves the progress bar (LightSequence.writeObject)
				// written beside the old file, which a failed save leaves as it was
				MyObjectOutputStream out = new MyObjectOutputStream(new BufferedOutputStream(new FileOutputStream(path + ".tmp")), gui() ? aProg : null);
				try {
					out.setTotal(aProg.getProject().getSequences().size());
					out.writeObject(aProg.getProject());
				} finally {
					out.close();
				}
				Files.move(Paths.get(path + ".tmp"), Paths.get(path), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				Console.println("Project saved as: " + path);
				break;
			case "parseNetAffy":
				// writes "id<TAB>GO" lines, which are then loaded as an .annot file
				new ParseNetAffy(path, path + ".annot");
				path += ".annot";
			case "annot":
			case "mergeAnnotDat":
				BufferedReader br = new BufferedReader(new FileReader(path));
				for (String line; (line = br.readLine()) != null;) {
					addAnnotation(line, !mode.equals("mergeAnnotDat"));
				}
				br.close();
				if (mode.equals("mergeAnnotDat")) {
					aProg.updateAllTable();
				} else {
					aProg.setProject(project(), name);
					aProg.updateDataModel();
				}
				break;
			case "importAnnotByAcc":
			case "importAnnotByGi":
			case "importAnnotByGene":
				// one sequence per ID of the list (gene lists: "gene|taxa"), annotated from the GO DB;
				// a list that can't be read is reported as the other loads report it
				new FileReader(path).close();
				project = MainProg.createProject();
				DBAccessMapping db = new DBAccessMapping(aProg.getConnectionPool());
				for (Object o : Utilities.readIDFile(path)) {
					String id = (String) o;
					String[] gene = id.split("\\|");
					ResultSet rs = mode.equals("importAnnotByAcc") ? db.getGoFromXRefKey(aProg, id)
							: mode.equals("importAnnotByGi") ? db.getGoFromGi(aProg, id)
							: db.getGoFromGeneProductSymbolPlusTaxa(aProg, gene[0], gene.length > 1 ? gene[1] : "", true);
					addAnnotation(id, true);
					while (rs != null && rs.next()) {
						addAnnotation(id + "\t" + rs.getString("acc"), true);
					}
				}
				aProg.setProject(project, name);
				aProg.updateDataModel();
				break;
			case "importBlastNew":
			case "importMultipleBlast":
				if (aProg.getProject() == null) aProg.setProject(MainProg.createProject(), name);
				File[] files = mode.equals("importBlastNew") ? new File[] { new File(path) } : new File(path).listFiles(new ExtensionFilter(".xml"));
				Arrays.sort(files);
				for (File f : files) {
					ParseBlastXml.parseFile(aProg, f.getPath(), null);
				}
				aProg.updateDataModel();
				break;
			case "importInterProScan":
				// one XML per sequence, named as IprScanWS stores them
				int count = 0;
				for (Object o : aProg.getProject().getSequences()) {
					LightSequence mys = (LightSequence) o;
					File f = new File(path, mys.getName().replace("|", "__").replace("/", "--") + ".xml");
					if (f.exists()) {
						mys.setIpsr(ParseIprXml.parseXmlFromFile(f.getPath()));
						count++;
					}
				}
				PropManager.write(aProg.getProject(), "InterProScan.path", path);
				Console.println("InterProScan results imported for " + count + " sequences.");
				aProg.updateAllTable();
				break;
			default:
				Files.write(Paths.get(path), export().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Console.println("Error (" + mode + ", " + path + "): " + e.getMessage());
			// a FASTA file that could not be read leaves no project
			if (mode.equals("dna") || mode.equals("protein") || mode.equals("dnaLocal")) {
				aProg.resetProject();
				aProg.updateDataModel();
			}
			// shown on the Swing thread, which may be waiting for this thread to finish
			if (gui()) javax.swing.SwingUtilities.invokeLater(() -> aProg.showMessageDialog("Could not process " + name + ":\n" + e.getMessage(), "File error"));
		} finally {
			if (gui()) aProg.setProgressVisible(false, "");
			finished = true;
		}
	}

	/**
	 * New project with one sequence per FASTA record, named by the first word of its header.
	 */
	private void loadFasta(Reader in, String name) throws IOException {
		Project p = MainProg.createProject();
		BufferedReader br = new BufferedReader(in);
		LightSequence mys = null;
		StringBuilder seq = new StringBuilder();
		for (String line = br.readLine();; line = br.readLine()) {
			if (line == null || line.startsWith(">")) {
				// as BioJava writes them: nucleotides in lower case, amino acids in upper case
				if (mys != null) mys.setSeq(mys.getName(), mode.equals("protein") ? seq.toString().toUpperCase() : seq.toString().toLowerCase());
				if (line == null) break;
				// null for a header without name: its residues are skipped
				mys = p.addOrGetSequence(line.substring(1).trim().split("\\s+")[0], "");
				seq.setLength(0);
			} else if (mys != null) {
				seq.append(line.replaceAll("\\s+", ""));
			}
		}
		br.close();
		if (p.getSequences().isEmpty()) throw new IOException("no FASTA record found");
		PropManager.write(p, "project.sequencetype", mode.equals("protein") ? "protein" : "dna");
		aProg.setProject(p, name);
		Console.println(p.getSequences().size() + " sequences loaded from " + name);
		aProg.updateDataModel();
	}

	private Project project() {
		if (project == null) project = aProg.getProject() != null ? aProg.getProject() : MainProg.createProject();
		return project;
	}

	/**
	 * Adds one .annot line "name<TAB>term[<TAB>description]" (term GO:... or EC:...) to the
	 * project and returns it. A new project is made when there is none.
	 */
	public Project loadAnnotation(String line) {
		return addAnnotation(line, true);
	}

	// create=false: only onto sequences already in the project (merge)
	private Project addAnnotation(String line, boolean create) {
		String[] col = line.split("\t");
		String name = col[0].trim();
		LightSequence mys = create ? project().addOrGetSequence(name, "") : project().findSequence(name);
		if (mys == null) return project;
		// the table shows description and GOs of sequences with a BLAST result only
		if (mys.getBlastr() == null) mys.setBlastr(MainProg.createFakeBlastRelsult(0, name));
		if (col.length > 2 && col[2].trim().length() > 0) mys.getBlastr().setDetails("description", col[2].trim());
		String term = col.length > 1 ? col[1].trim() : "";
		if (term.length() > 0) {
			if (mys.getAnnotr() == null) mys.setAnnotr(new AnnotationResult());
			AnnotationResult ar = mys.getAnnotr();
			if (ar.getDetails("goacc") == null) ar.setDetails("goacc", new Vector());
			String key = term.startsWith("EC:") ? "enzyme" : "goacc";
			if (ar.getDetails(key) == null) ar.setDetails(key, new Vector());
			Vector terms = (Vector) ar.getDetails(key);
			if (!terms.contains(term)) terms.add(term);
			mys.getBlastr().setDetails("gonum", "" + ((Vector) ar.getDetails("goacc")).size());
		}
		return project;
	}

	/**
	 * GO ids of a sequence: of its BLAST hits for the mapping exports ("by..."), else of its
	 * annotation (its GO-Slim terms when it has any); goPropagation adds all their parents.
	 */
	private Vector gos(LightSequence mys) {
		Vector gos = new Vector();
		if (mode.startsWith("by")) {
			if (mys.getBlastr() != null) gos.addAll(Utilities.getMappingGos(mys.getBlastr()));
		} else if (mys.getAnnotr() != null) {
			Vector slim = (Vector) mys.getAnnotr().getDetails("goslimgos");
			Vector annot = slim != null && slim.size() > 0 ? slim : (Vector) mys.getAnnotr().getDetails("goacc");
			if (annot != null) gos.addAll(annot);
		}
		if (mode.equals("goPropagation")) {
			for (Object go : new Vector(gos)) {
				for (Object parent : aProg.getPadres((String) go)) {
					if (!gos.contains(parent)) gos.add(parent);
				}
			}
		}
		return gos;
	}

	/**
	 * The text of the export modes.
	 */
	private String export() {
		Project p = aProg.getProject();
		StringBuilder sb = new StringBuilder();
		switch (mode) {
		case "seqTable":
			// the columns of the sequence table, as shown
			SeqTableModel m = new SeqTableModel(aProg.getGui());
			for (int r = -1; r < m.getRowCount(); r++) {
				for (int c = 1; c < m.getColumnCount(); c++) {
					sb.append(r < 0 ? m.getColumnName(c) : m.getValueAt(r, c)).append(c + 1 < m.getColumnCount() ? "\t" : "\n");
				}
			}
			return sb.toString();
		case "kegg":
			sb.append("Pathway\tDefinition\tEnzyme\tEnzyme description\tSequences\n");
			for (Object o : new TreeMap((Hashtable) p.getDetails("keggMapas")).values()) {
				Mapa mapa = (Mapa) o;
				for (Object e : mapa.getEnzimas()) {
					Enzima enz = (Enzima) e;
					sb.append(mapa.getNombre() + "\t" + mapa.getDefinicion() + "\t" + enz.getNombre() + "\t" + enz.getDescription() + "\t" + enz.getSecuenciaString() + "\n");
				}
			}
			return sb.toString();
		case "expGraph":
			return new MakeCombinedGraph(p.getSequences(), 0, aProg, "withNodeScore", false, false, false).makeCombinedGraph()
					.getGraphAsString(Double.parseDouble(PropManager.read(p, "MakeGraph.score")));
		case "expAnnotToGAF2":
			sb.append("!gaf-version: 2.0\n");
			break;
		case "expAnnotbyGOstat":
		case "byGOstat":
			sb.append("GoStat IDs Format Version 1.0\n");
			break;
		case "expAnnot2":
		case "byGo":
			sb.append("GO ID\tGO Name\t#Seqs\tSeqNames\n");
			break;
		case "expAnnotBySeq":
		case "bySeq":
		case "expTextual":
		case "goPropagation":
			sb.append("SeqName\tDescription\tGO IDs\tGO Names\n");
			break;
		case "exportBestBlastHitData":
			sb.append("SeqName\tHit ACC\tHit Description\teValue\tScore\tSimilarity\tAlignment length\n");
			break;
		}
		Map<Object, Vector> seqsByGo = new LinkedHashMap<Object, Vector>();
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (Object o : p.getSequences()) {
			LightSequence mys = (LightSequence) o;
			String name = mys.getName();
			String desc = mys.getBlastr() == null ? null : mys.getBlastr().getDetails("description");
			Vector gos = gos(mys);
			switch (mode) {
			case "expAnnot":
				// the .annot format: one line per GO and per EC, read back by loadAnnotation
				Vector terms = new Vector(gos);
				if (mys.getAnnotr() != null && mys.getAnnotr().getDetails("enzyme") != null) terms.addAll((Vector) mys.getAnnotr().getDetails("enzyme"));
				for (Object term : terms) {
					sb.append(name + "\t" + term + (desc == null ? "" : "\t" + desc) + "\n");
				}
				break;
			case "expAnnotToGAF2":
				for (Object go : gos) {
					sb.append(String.join("\t", "DorneNix", name, name, "", (String) go, "DorneNix:annotation", "IEA", "",
							GoTermAndIdHash.getGoType((String) go), desc == null ? "" : desc, "", "protein", "", date, "DorneNix", "", "") + "\n");
				}
				break;
			case "expAnnotGenespring":
				if (!gos.isEmpty()) sb.append(name + "\t" + String.join(" /// ", gos) + "\n");
				break;
			case "expAnnotbyGOstat":
			case "byGOstat":
				// "GO:0008150" is sent as "8150"
				StringJoiner ids = new StringJoiner(",");
				for (Object go : gos) {
					ids.add(((String) go).substring(3).replaceFirst("^0+", ""));
				}
				if (!gos.isEmpty()) sb.append(name + "\t" + ids + "\n");
				break;
			case "expAnnot2":
			case "byGo":
				for (Object go : gos) {
					seqsByGo.computeIfAbsent(go, k -> new Vector()).add(name);
				}
				break;
			case "expFasta":
				sb.append(">" + name + "\n" + mys.getSeqString() + "\n");
				break;
			case "expIpsr":
				sb.append(Utilities.exportInterPros(mys));
				break;
			case "exportBestBlastHitData":
				if (mys.getBlastr() == null || mys.getBlastr().getHits().isEmpty()) break;
				sb.append(name);
				for (String key : new String[] { "accession", "hsp", "evalue", "score", "similitud", "alignlength" }) {
					sb.append("\t" + ((Hit) mys.getBlastr().getHits().firstElement()).getDetails(key));
				}
				sb.append("\n");
				break;
			default:
				// one row per sequence (expAnnotBySeq, bySeq, goPropagation; expTextual also without GOs)
				if (gos.isEmpty() && !mode.equals("expTextual")) break;
				StringJoiner goNames = new StringJoiner("; ");
				for (Object go : gos) {
					goNames.add(GoTermAndIdHash.getJustGoName((String) go));
				}
				sb.append(name + "\t" + (desc == null ? "-" : desc) + "\t" + String.join("; ", gos) + "\t" + goNames + "\n");
			}
		}
		for (Map.Entry<Object, Vector> e : seqsByGo.entrySet()) {
			sb.append(e.getKey() + "\t" + GoTermAndIdHash.getJustGoName((String) e.getKey()) + "\t" + e.getValue().size() + "\t" + String.join(", ", e.getValue()) + "\n");
		}
		return sb.toString();
	}
}
