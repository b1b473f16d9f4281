/*
 * Queries a BioMart web service with Jersey GET requests. Each instance is a thread whose
 * constructor mode decides which request run() makes: list marts, list a mart's datasets, list a
 * dataset's id-list filters, or send an XML query for GO annotations or sequences. Callers set the
 * mart, dataset or query parameters, start the thread, wait for it to end, and then read
 * getResultString or getResultList. getBioMartResult drives a full import on its own background
 * thread. It splits the IDs into batches of 250, runs one query thread per batch in turn, and
 * hands each raw result to MainProg.
 */
package es.dornenix.prog.biomart;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;

import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

public class AccessBioMart extends Thread {

	/**
	 * Read once when the class loads, and used as the base address by every request here.
	 */
	public static String url = PropManager.read("BioMart.url");

	public final static String GETDATA = "GETDATA";
	public final static String GETMARTS = "GETMARTS";
	public final static String GETDATASETS = "GETDATASETS";
	public final static String GETFILTERS = "GETFILTERS";
	public final static String PROTEIN = "protein";
	public final static String CODING = "coding";
	protected final static String GETSEQS = "GETSEQS";

	private String resultString;
	private String mode;

	private String mart;
	private String dataset;
	private String filter;
	private Hashtable filters;
	private Hashtable dataSets;
	private ArrayList queryids;
	private Hashtable marts;
	private String withSeqData;

	/**
	 * xml_stop closes both the Dataset element opened by addDataset and the Query element opened
	 * by addQueryHeader, so those two must be appended between xml_start and xml_stop.
	 */
	private static String xml_start = "<?xml version='1.0' encoding='UTF-8'?>\n<!DOCTYPE Query>\n";
	private static String xml_stop = "</Dataset>\n</Query>\n";

	private String addQueryHeader(String name) {
		String ret = "";
		// Both query builders pass null, so every query uses the virtual schema name "default".
		if (name == null || name.length() < 1) {
			name = "default";
		}
		ret = "<Query virtualSchemaName = '"
				+ name
				+ "' formatter = 'TSV' header = '0' uniqueRows = '0' count = '' datasetConfigVersion = '0.7' >\n";
		return ret;
	}

	private String addFilter(String name, String value) {
		String ret = "";
		// A null or empty value adds no Filter element at all. Otherwise the IDs go in as given,
		// e.g. "A,B" gives <Filter name = 'f' value = 'A,B'/>.
		if (!(value == null || value.length() < 1)) {
			ret = "<Filter name = '" + name + "' value = '" + value + "'/>\n";
		}
		return ret;
	}

	private String addDataset(String name) {
		return "<Dataset name = '" + name + "' interface = 'default' >\n";
	}

	private String addAttribute(String name) {
		return "<Attribute name = '" + name + "' />\n";
	}

	public Hashtable getDataSets() {
		return dataSets;
	}

	public Hashtable getFilterList() {
		return filters;
	}

	public AccessBioMart(String mode) {
		this.mode = mode;
	}

	/**
	 * Must be called before start() in the GETDATA and GETSEQS modes. queryids is joined with
	 * commas into a single filter value.
	 */
	public void setQueryParameters(String mart, String dataset,
			String filter, ArrayList queryids, String withSeqData) {
		this.mart = mart;
		this.dataset = dataset;
		this.filter = filter;
		this.queryids = queryids;
		this.withSeqData = withSeqData;
	}

	@Override
	public void run() {
		// A mode that matches none of these constants makes no request, and every result field
		// stays null.
		if (mode.equals(GETDATA)) {
			getData();
		}
		else if (mode.equals(GETMARTS)) {
			getMarts();
		}
		else if (mode.equals(GETDATASETS)) {
			getDataSet(mart);
		}
		else if (mode.equals(GETFILTERS)) {
			getFilters(dataset);
		}
		else if (mode.equals(GETSEQS)) {
			getSeqs();
		}
	}

	private void getMarts() {
		marts = new Hashtable();
		Client client = Client.create();
		WebResource webResource = client.resource(url);

		MultivaluedMap queryParams = new MultivaluedMapImpl();
		queryParams.add("type", "registry");
		String s = webResource.queryParams(queryParams)
				.accept(MediaType.TEXT_PLAIN).get(String.class);
		StringTokenizer st = new StringTokenizer(s, "\n");
		String temp = "";
		while (st.hasMoreElements()) {
			temp = st.nextToken();
			// Each matching registry line is split on "=". The map key is the first quoted value
			// in the fourth piece and the value is the one in the eighth, so the result depends on
			// the attribute order of the line.
			if (temp.contains("MartURLLocation")) {
				// <MartURLLocation displayName="QTL Mart" host="www.qtldb.org"
				// path="/biomart/martservice"
				// database="qtl_mart" port="80" name="QTL"
				// default="1" visible="1" includeDatasets="" />
				String[] res = temp.split("=");
				marts.put(res[3].split("\"")[1], res[7].split("\"")[1]);
			}
		}
	}

	private void getDataSet(String mart) {
		dataSets = new Hashtable();
		Client client = Client.create();
		WebResource webResource = client.resource(url);

		MultivaluedMap queryParams = new MultivaluedMapImpl();
		queryParams.add("type", "datasets");
		queryParams.add("mart", mart);
		String s = webResource.queryParams(queryParams)
				.accept(MediaType.TEXT_PLAIN).get(String.class);
		StringTokenizer st = new StringTokenizer(s, "\n");
		String temp = "";
		while (st.hasMoreElements()) {
			temp = st.nextToken();
			if (temp.contains("TableSet")) {
				// TableSet gene_ensembl_expr_U74Bv2
				// DOTS_T99689_B
				// Homo sapiens GXD expression (GeneExpress) U (includes U74Bv2
				// U74Av2 U74Cv2)
				String[] res = temp.split("\t");
				// Dataset lines are tab-separated. The third field (the display text in the sample
				// above) becomes the key, and the second field (the internal name) the value.
				dataSets.put(res[2], res[1]);
			}
		}
	}

	private void getFilters(String dataset) {
		filters = new Hashtable();
		Client client = Client.create();
		WebResource webResource = client.resource(url);

		MultivaluedMap queryParams = new MultivaluedMapImpl();
		queryParams.add("dataset", dataset);
		queryParams.add("virtualschema", "default");
		queryParams.add("type", "filters");
		String s = webResource.queryParams(queryParams)
				.accept(MediaType.TEXT_PLAIN).get(String.class);
		StringTokenizer st = new StringTokenizer(s, "\n");
		String temp = "";
		while (st.hasMoreElements()) {
			temp = st.nextToken();
			// Only lines mentioning id_list are kept. Each maps its second tab field to its first.
			if (temp.contains("id_list")) {
				String[] res = temp.split("\t");
				filters.put(res[1], res[0]);
			}
		}
	}

	/**
	 * The query asks for the ID attribute plus peptide for PROTEIN or coding for CODING; any other
	 * withSeqData value asks for the ID only. The raw TSV response is stored unparsed.
	 */
	private void getSeqs() {
		Client client = Client.create();
		WebResource webResource = client.resource(url);
		MultivaluedMap queryParams = new MultivaluedMapImpl();

		StringBuffer xml = new StringBuffer();

		xml.append(xml_start);
		xml.append(addQueryHeader(null));
		xml.append(addDataset(dataset));
		xml.append(addAttribute(filter));
		if (withSeqData.equals(PROTEIN)) {
			xml.append(addAttribute("peptide"));
		} else if (withSeqData.equals(CODING)) {
			xml.append(addAttribute("coding"));
		}
		xml.append(addFilter(filter, Utilities.join(queryids, ",")));
		xml.append(xml_stop);
		queryParams.add("query", xml.toString());
		String s = webResource.queryParams(queryParams)
				.accept(MediaType.TEXT_PLAIN).get(String.class);
		resultString = s;

	}

	/**
	 * Requests three columns per ID, in this order: the filter's ID, go_id and description.
	 */
	private void getData() {

		Client client = Client.create();
		WebResource webResource = client.resource(url);
		MultivaluedMap queryParams = new MultivaluedMapImpl();

		StringBuffer xml = new StringBuffer();

		xml.append(xml_start);
		xml.append(addQueryHeader(null));
		xml.append(addDataset(dataset));
		xml.append(addAttribute(filter));
		xml.append(addAttribute("go_id"));
		xml.append(addAttribute("description"));

		xml.append(addFilter(filter, Utilities.join(queryids, ",")));
		xml.append(xml_stop);

		queryParams.add("query", xml.toString());
		String s = webResource.queryParams(queryParams)
				.accept(MediaType.TEXT_PLAIN).get(String.class);
		resultString = s;

	}

	public static void getBioMartResult(final MainProg aProg, final String mart,
			final String dataset, final String filter,
			final String withSeqData, final String filePath, final String idList) {

		aProg.setWaitWindow(true);
		Thread th = new Thread() {
			public void run() {
				aProg.getGui().setCursor(
						Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				ArrayList queryids = new ArrayList();
				// A readable file takes precedence. The typed list is used only otherwise, with
				// one ID per line and repeated IDs added once.
				if (filePath != null && filePath.length() > 0
						&& new File(filePath).exists()
						&& new File(filePath).canRead()) {
					queryids = Utilities.readIDFile(filePath);
				}
				else if (queryids.size() == 0 && idList != null
						&& idList.length() > 0) {
					StringTokenizer st = new StringTokenizer(idList, "\n");
					while (st.hasMoreElements()) {
						String id = st.nextToken();
						if (!queryids.contains(id)) {
							queryids.add(id);
						}
					}
				}

				System.out.println(queryids.size()
						+ " IDs send to BioMart. Please wait...");
				Console.println(queryids.size()
						+ " IDs send to BioMart. Please wait...");

				if (queryids.size() > 0) {

					// GO //
					int progrCount = -1;
					aProg.setProgressVisible(true, "   Get BioMart Data");
					int total = queryids.size();

					Iterator itera = queryids.iterator();
					int i = 0;
					int counter = 0;
					// With 600 IDs, the loop sends two full batches of 250, and the block after
					// the loop sends the remaining 100. The console then reports 2*250+100 = 600.
					int packageSize = 250;
					ArrayList temp = new ArrayList();
					while (itera.hasNext()) {

						i++;
						progrCount++;
						temp.add(itera.next());

						if (i == packageSize) {
							counter++;
							i = 0;

							AccessBioMart abm = new AccessBioMart(GETDATA);
							abm.setQueryParameters(mart, dataset, filter, temp,
									withSeqData);
							abm.start();
							// Polling until the worker thread ends keeps the batches strictly
							// sequential, so its result is read only after the request has
							// finished.
							while (abm.isAlive()) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							aProg.addAnnotations(abm.getResultString(), filePath);
							i = 0;
							temp = new ArrayList();
							// progrCount starts at -1, so after the first batch of 250 out of 600
							// it is 249, and the bar shows (int)(249/6.0) = 41.
							aProg.setProgressBarValue(
									(int) (progrCount / ((double) total / 100)),
									"   Get BioMart Data");
						}
					}

					/*** REST ***/
					if (temp.size() > 0) {
						AccessBioMart abm = new AccessBioMart(GETDATA);
						abm.setQueryParameters(mart, dataset, filter, temp,
								withSeqData);
						abm.start();
						while (abm.isAlive()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						aProg.addAnnotations(abm.getResultString(), filePath);
						// This count is printed only when a partial last batch exists; with
						// exactly 500 IDs, no count message appears.
						Console.println(counter * packageSize + i
								+ " IDs retrieved from BioMart");
					}

					// SEQS //
					if (withSeqData.equals(PROTEIN)
							|| withSeqData.equals(CODING)) {
						Console.println("Continue to retrieve sequences from BioMart. Please wait...");
						progrCount = -1;
						aProg.setProgressVisible(true, "   Get BioMart Seqs");
						aProg.setProgressBarValue(0, "   Get BioMart Seqs");
						i = 0;
						counter = 0;
						temp = new ArrayList();
						itera = queryids.iterator();
						while (itera.hasNext()) {

							i++;
							progrCount++;
							temp.add(itera.next());

							if (i == packageSize) {
								counter++;
								i = 0;

								AccessBioMart abm = new AccessBioMart(GETSEQS);
								abm.setQueryParameters(mart, dataset, filter,
										temp, withSeqData);
								abm.start();
								while (abm.isAlive()) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								aProg.addSeqString(abm.getResultString());
								i = 0;
								temp = new ArrayList();
								aProg.setProgressBarValue(
										(int) (progrCount / ((double) total / 100)),
										"   Get BioMart Seqs");
							}
						}

						/*** REST ***/
						if (temp.size() > 0) {
							AccessBioMart abm = new AccessBioMart(GETSEQS);
							abm.setQueryParameters(mart, dataset, filter, temp,
									withSeqData);
							abm.start();
							while (abm.isAlive()) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							aProg.addSeqString(abm.getResultString());
							Console.println(counter * packageSize + i
									+ " Seqs retrieved from BioMart");
						}
					}
					// SEQS END //
				} else {
					System.out.println("BioMart: No IDs defined");
				}
				System.out.println("BioMart Data Import finished");
				Console.println("BioMart Data Import finished");
				// Restores the window, cursor and progress bar, including when no IDs were given.
				aProg.setWaitWindow(false);
				aProg.getGui().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				aProg.setProgressVisible(false, "");
			}
		};
		th.start();
	}

	/**
	 * Null until a GETDATA or GETSEQS run has completed.
	 */
	public String getResultString() {
		return resultString;
	}

	/**
	 * Used with GETDATASETS, whose run() reads mart.
	 */
	public void setMart(String mart) {
		this.mart = mart;
	}

	/**
	 * Used with GETFILTERS, whose run() reads dataset.
	 */
	public void setDataSet(String dataset) {
		this.dataset = dataset;
	}

	public Hashtable getResultList(String type) {
		// The returned table is chosen by the constructor mode. Data modes get null.
		if (mode.equals(this.GETMARTS))
			return marts;
		else if (mode.equals(this.GETDATASETS))
			return dataSets;
		else if (mode.equals(this.GETFILTERS))
			return filters;
		else
			return null;

	}

}
