/*
 * Runs one sequence through the NCBI QBlast web interface as a chain of HTTP requests. The
 * constructor builds the Put query from the sequence and project properties. run sends it, reads
 * RID and RTOE from the reply, sleeps, then polls SearchInfo until READY, FAILED, UNKNOWN or the
 * unit limit. On READY it downloads the XML, optionally saves XML, text and HTML copies, parses
 * the XML through ParseBlastXml and deletes the RID on the server; every request goes through
 * getSecureInputStreamReader, and rid, rtoe and waited carry state between these steps.
 */
package es.dornenix.prog.blast;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.jdom.JDOMException;

/**
 * BLAST which submits the data of one sequence via URL parameters to the NCBI BLAST server. <br>The server is
 * polled until the search is ready; the XML-formatted results are then downloaded and parsed with the
 * ParseBlastXml class. <p>
 */
public class NCBIBlast extends BlastRequest {
    /**
     * Polling limits: up to 60 SearchInfo requests 30 seconds apart, so at most 1800 seconds of
     * polling after the initial RTOE wait.
     */
    private static final int MAX_UNITS_TO_WAIT = 60;
    private static final int SECONDS_OF_ONE_UNIT = 30;
    /**
     * Starting and maximum connect timeout in seconds for getSecureInputStreamReader; each failed
     * attempt adds 5, so 5, 10, ... 60 gives 12 tries before null is returned.
     */
    private static final int CON_TIMEOUT = 5;
    private static final int MAX_CON_TIMEOUT = 60;
    /**
     * Request ID and estimated seconds to completion, both read from the Put reply in run; rid
     * stays null if no RID line is found.
     */
    private String rid = null;
    private int rtoe = 0;
    LightSequence mys = null;
    /**
     * Line that opens the info block in the Put reply; run compares it to whole lines with
     * compareTo, so surrounding spaces prevent a match.
     */
    private final String putResultStartString = "<!--QBlastInfoBegin";
    private final String query = "?QUERY=";
    private final String database = "&DATABASE=";
    private final String hitlist = "&HITLIST_SIZE=";
    private final String alignment = "&ALIGNMENTS=";
    private final String expect = "&EXPECT=";
    private final String program = "&PROGRAM=";
    private final String tool = "&TOOL=dornenix";
    private final String email = "&EMAIL=";
    private final String client = "&CLIENT=web";
    private final String service = "&SERVICE=plain";
    private final String ncbiGi = "&NCBI_GI=on";
    private final String cmd = "&CMD=Put";
    private final String ridurl = "?RID=";
    private final String deleteurl = "&CMD=delete";
    private final String filtro = "&FILTER=";
    public int waited = 0; //How long we had to wait (seconds)


    public NCBIBlast(LightSequence s, MainProg aProg) {
        this.aProg = aProg;
        this.mys = s;
        addtoWebUrl(PropManager.read(aProg.getProject(), "Blast.url"));
        addtoPutUrl(this.query);
        // The query is a FASTA header >name, a URL-encoded CR LF (%0D%0A), then the sequence.
        addtoPutUrl(">" + this.mys.getName() + "%0D%0A" + mys.getSeqString());
        addtoPutUrl(this.database);
        addtoPutUrl(PropManager.read(aProg.getProject(), "Blast.blastdb"));
        addtoPutUrl(this.hitlist);
        addtoPutUrl(PropManager.read(aProg.getProject(), "Blast.hitlist"));
        addtoPutUrl(this.alignment);
        // Blast.hitlist is reused for the ALIGNMENTS count.
        addtoPutUrl(PropManager.read(aProg.getProject(), "Blast.hitlist"));
        boolean lowCompFilter = true;

        try {
            // parseBoolean gives true only for "true" in any letter case, so any other value,
            // including null, selects F; the catch restores the default L only when reading the
            // property throws.
            lowCompFilter = Boolean.parseBoolean(PropManager.read(aProg.getProject(), "Blast.lowCompFilter"));
        } catch (Exception e) {
            System.out.println("Error reading low complexity filter settings: " + PropManager.read(aProg.getProject(), "Blast.lowCompFilter"));
            lowCompFilter = true;
        }

        if (lowCompFilter)
            addtoPutUrl(this.filtro + "L");
        else
            addtoPutUrl(this.filtro + "F");

        addtoPutUrl(this.expect);
        addtoPutUrl(PropManager.read(aProg.getProject(), "Blast.expect"));
        // The email parameter is added only when the configured value has more than six
        // characters; the same check builds mailTag in run.
        if (PropManager.read(aProg.getProject(), "Blast.email").length() > 6)
            addtoPutUrl(this.email + PropManager.read(aProg.getProject(), "Blast.email"));
        addtoPutUrl(this.tool);
        addtoPutUrl(this.program);
        addtoPutUrl(PropManager.read(aProg.getProject(), "Blast.program"));
        addtoPutUrl(this.client);
        addtoPutUrl(this.service);
        addtoPutUrl(this.ncbiGi);

        addtoPutUrl(this.cmd);
    }

    public void run() {
        URL url = null;
        try {
            url = new URL(this.getWebUrl() + this.getPutUrl());
        } catch (MalformedURLException e3) {
            sendMessage("Error with URL: " + this.getWebUrl() + this.getPutUrl() + ": -> " + e3.getMessage());
        }
        // Submits the search and scans the reply line by line for the info-block marker; any
        // exception here ends run without polling.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getSecureInputStreamReader(url, CON_TIMEOUT, "NCBI_PUT")))) {
            String line = null;
            int lineCount = 0;
            while ((line = br.readLine()) != null) {
                if (line.compareTo(this.putResultStartString) == 0) {
                    // Reads at most two lines after the marker, taking RID and RTOE in either
                    // order; since readLine runs before the count test, one further line is
                    // consumed when the limit is reached.
                    while ((line = br.readLine()) != null && lineCount < 2) {
                        lineCount++;
                        if (line.contains("RID")) {
                            // Takes the text after the first '=', e.g. "RID = ABC123" gives
                            // "ABC123".
                            rid = line.split("=")[1].trim();
                            Console.println(mys.getName() + " NCBI RID: " + rid);
                        } else if (line.contains("RTOE")) {
                            rtoe = Integer.parseInt(line.split("=")[1].trim());
                            sendMessage("Waiting " + rtoe + " seconds for " + rid);
                        }
                    }
                }
            }
            br.close();

        } catch (Exception e) {
            Console.println("Problem sending data to the NCBI BLAST server: " + e.getMessage() + ". Check Blast Mode: blastX, blastP, etc.");
            this.sendMessage("Problem sending data to the NCBI BLAST server: " + e.getMessage() + ". Check Blast Mode: blastX, blastP, etc.");
            return;
        }
        /*If RID is there wait for RTOE*/
        int counter = 0;
        // Waits the estimated time plus five seconds before the first status check, e.g. RTOE 20
        // gives 25000 ms.
        sleep(this.rtoe * 1000 + 5000);
        BufferedReader br = null;
        URL getInfoUrl = null;
        String mailTag = "";
        if (PropManager.read(aProg.getProject(), "Blast.email").length() > 6)
            mailTag = this.email + PropManager.read(aProg.getProject(), "Blast.email");

        try {
            // SearchInfo query for this RID, carrying the tool name and, when set, the email tag.
            getInfoUrl = new URL(this.getWebUrl() + "?CMD=Get" + this.tool + mailTag + "&FORMAT_OBJECT=SearchInfo&RID=" + rid);
        } catch (MalformedURLException e2) {
            Console.println("MalformedURLException: " + e2.getMessage());
        }

        boolean ready = false;
        boolean error = false;
        // Each unit sleeps 30 seconds before asking for the status, so even a search that is
        // already done costs one unit.
        while (!ready && !error && counter < MAX_UNITS_TO_WAIT) {
            sleep(SECONDS_OF_ONE_UNIT * 1000);
            counter++;
            try {
                br = new BufferedReader(new InputStreamReader(getSecureInputStreamReader(getInfoUrl, CON_TIMEOUT, "NCBI_GET_SearchInfo")));
                // Only lines readable without blocking are examined; a reply that has not arrived
                // yet leaves ready and error false, and the next unit asks again. The first line
                // containing READY, FAILED or UNKNOWN decides.
                while (br.ready()) {
                    String temp = br.readLine();
                    if (temp.indexOf("READY") != -1) {
                        Console.println("Blast at NCBI for " + this.mys.getName() + " performed successfully! Downloading results ...");
                        ready = true;
                        break;
                    } else if (temp.indexOf("FAILED") != -1) {
                        Console.println("Failed while trying to run BLAST at NCBI. Check the Internet connection to " + PropManager.read(aProg.getProject(), "Blast.url") + "!");
                        error = true;
                        break;
                    } else if (temp.indexOf("UNKNOWN") != -1) {
                        Console.println("Undefined error when performing BLAST at NCBI for " + rid + ". Please check parameters and input data (blastx, blastp, etc.)");
                        Console.println("Used NCBI info request was: " + getInfoUrl.toString());
                        error = true;
                        break;
                    }
                }
                br.close();
                br = null;
            } catch (Exception e) {
                System.out.println("Problem with NCBI Blast: " + e.getMessage());
                Console.println("Problem with NCBI Blast: " + e.getMessage());
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e2) {
                    }
                    br = null;
                }
            }
        }

        // Reported wait in seconds, e.g. RTOE 20 and three units give 20 + 5 + 90 = 115.
        this.waited = rtoe + CON_TIMEOUT + counter * SECONDS_OF_ONE_UNIT;
        Console.println("Waited " + this.waited + " seconds for " + rid);
        sendMessage("Waited " + this.waited + " seconds for " + rid);
        sleep(1000);
        // Results are fetched, and the RID deleted, only after a READY status; after FAILED,
        // UNKNOWN or the unit limit the method ends here.
        if (ready) {
            try {
                URL getContentUrl = null;
                try {
                    getContentUrl = new URL(this.getWebUrl() + this.ridurl + rid + "&FORMAT_TYPE=XML" + this.tool + mailTag + "&CMD=Get");
                } catch (MalformedURLException e2) {
                    Console.println(e2.getMessage());
                }
                // filterStream turns the XML reply into a string; a null or empty result deselects
                // the sequence instead of parsing it.
                String xml = filterStream(getSecureInputStreamReader(getContentUrl, CON_TIMEOUT, "NCBI_GET_XML"));

                if ((xml != null) && (xml.length() > 0)) {
                    // Each optional save is switched on by a project detail holding a path that is
                    // neither null nor a single space; the XML save downloads the result a second
                    // time rather than reusing xml.
                    if (aProg.getProject().getDetails("saveblastxml") != null && !((String) aProg.getProject().getDetails("saveblastxml")).equalsIgnoreCase(" ")) {
                        BufferedReader br2 = new BufferedReader(new InputStreamReader(getSecureInputStreamReader(getContentUrl, CON_TIMEOUT, "NCBI_GET_XML")));
                        this.writeToFile(br2, (String) aProg.getProject().getDetails("saveblastxml"));

                    }
                    if (aProg.getProject().getDetails("saveblasttxt") != null && !((String) aProg.getProject().getDetails("saveblasttxt")).equalsIgnoreCase(" ")) {
                        URL urltext = new URL(this.getWebUrl() + "?RID=" + rid + "&FORMAT_TYPE=Text" + this.tool + mailTag + "&CMD=Get");
                        this.writeToFile(new BufferedReader(new InputStreamReader(getSecureInputStreamReader(urltext, CON_TIMEOUT, "NCBI_GET_TXT"))), (String) aProg.getProject().getDetails("saveblasttxt"));
                    }
                    if (aProg.getProject().getDetails("saveblasthtml") != null && !((String) aProg.getProject().getDetails("saveblasthtml")).equalsIgnoreCase(" ")) {
                        URL urlhtml = new URL(this.getWebUrl() + "?RID=" + rid + "&FORMAT_TYPE=HTML" + this.tool + mailTag + "&CMD=Get");
                        this.writeToFile(new BufferedReader(new InputStreamReader(getSecureInputStreamReader(urlhtml, CON_TIMEOUT, "NCBI_GET_HTML"))), (String) aProg.getProject().getDetails("saveblasthtml"));
                    }

                    try {
                        // Parses the XML string into the project through aProg; a JDOMException is
                        // reported, and the RID is still deleted afterwards.
                        ParseBlastXml.parseString(aProg, xml);
                    } catch (JDOMException e) {
                        sendMessage("Problem parsing the BLAST result!");
                        Console.println("Problem parsing the BLAST result: " + e.getMessage());
                    }
                } else {
                    this.mys.setSelected(false);
                }

            } catch (IOException e1) {
                sendMessage("Problem while retrieving formatted results from NCBI BLAST server: " + e1.getMessage());
                Toolkit.getDefaultToolkit().beep();
                Console.println("Problem while retrieving formatted results from NCBI BLAST server: " + e1.getMessage());
            }
            this.delete();
        }
    }

    /**
     * Opens url with a connect timeout of timeoutMinutes * 1000 ms, so the value acts as seconds.
     * On IOException it calls itself with the value raised by 5, and returns null once the value
     * passes MAX_CON_TIMEOUT, e.g. when the attempt at 60 fails, the call with 65 returns null.
     */
    private InputStream getSecureInputStreamReader(URL url, int timeoutMinutes, String query_desc) {
        if (timeoutMinutes > MAX_CON_TIMEOUT)
            return null;
        InputStream stream = null;
        try {
            URLConnection con = url.openConnection();
            con.setConnectTimeout(timeoutMinutes * 1000);
            con.connect();
            stream = con.getInputStream();

        } catch (IOException e) {
            System.out.println("Network: " + e.getMessage() + " after " + timeoutMinutes + " seconds. Trying to connect (" + query_desc + ") again with a timeout of " + (timeoutMinutes + 5) + " seconds.");
            timeoutMinutes += 5;
            stream = getSecureInputStreamReader(url, timeoutMinutes, query_desc);
        }
        return stream;

    }

    /**
     * Asks the server to delete the current RID and closes the reply at once; the return value is
     * always null.
     */
    public InputStream delete() {
        URL url = null;
        try {
            url = new URL(this.getWebUrl() + this.ridurl + rid + this.deleteurl);
            InputStream in = getSecureInputStreamReader(url, CON_TIMEOUT, "NCBI_DEL");
            Console.println("Deleted " + rid + " from server.");
            if (in != null)
                in.close();
        } catch (MalformedURLException e) {
            Console.println("MalformedURLException: " + e.getMessage());
        } catch (IOException e) {
            Console.println("IOException: " + e.getMessage());
        }
        return null;
    }
}
