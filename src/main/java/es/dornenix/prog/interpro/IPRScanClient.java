package es.dornenix.prog.interpro;

import es.dornenix.prog.Console;
import es.dornenix.prog.PropManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;

import uk.ac.ebi.webservices.axis1.stubs.iprscan.InputParameters;
import uk.ac.ebi.webservices.axis1.stubs.iprscan.JDispatcherServiceHttpBindingStub;
import uk.ac.ebi.webservices.axis1.stubs.iprscan.JDispatcherService_PortType;
import uk.ac.ebi.webservices.axis1.stubs.iprscan.WsResultType;

/**
 * Client of EBI's InterProScan web service (JDispatcher SOAP "iprscan"). The endpoint is the setting
 * "InterProScan.url", by default EBI's public address; the wire format is stated in
 * JDispatcherServiceHttpBindingStub.
 */
public class IPRScanClient {
	/** Milliseconds between status checks in clientPoll. */
	private static final int CHECK_INTERVAL = 5000;

	/** Created by srvProxyConnect. */
	public JDispatcherService_PortType srvProxy = null;

	/** Creates the service port once; later calls keep it. */
	public void srvProxyConnect() throws ServiceException {
		if (srvProxy == null) {
			try {
				srvProxy = new JDispatcherServiceHttpBindingStub(new URL(PropManager.read("InterProScan.url")));
			} catch (MalformedURLException e) {
				throw new ServiceException(e);
			}
		}
	}

	/**
	 * Submits one sequence and returns the job id without waiting for the job. params are command
	 * words: "goterms" looks up GO terms, "crc" uses the CRC match lookup, "async" and "apps" are
	 * flags without effect, empty words are skipped and every other word names an application. If
	 * the submission fails this is logged and "" is returned, which the service reports as
	 * NOT_FOUND.
	 */
	public String runIPRS(String email, String title, String sequence, String[] params) {
		InputParameters input = new InputParameters();
		input.setSequence(sequence);
		input.setNocrc(true);
		List<String> appl = new ArrayList<String>();
		for (String word : params) {
			if (word.equals("goterms"))
				input.setGoterms(true);
			else if (word.equals("crc"))
				input.setNocrc(false);
			else if (word.length() > 0 && !word.equals("async") && !word.equals("apps"))
				appl.add(word);
		}
		input.setAppl(appl.toArray(new String[appl.size()]));
		try {
			srvProxyConnect();
			return srvProxy.run(email, title, input);
		} catch (Exception e) {
			Console.println("InterProScan: submission failed: " + e.getMessage());
			return "";
		}
	}

	/** The job's status: RUNNING, PENDING, FINISHED, ERROR, FAILURE or NOT_FOUND. */
	public String checkStatusNew(String jobId) throws IOException, ServiceException {
		srvProxyConnect();
		return srvProxy.getStatus(jobId);
	}

	/** Returns once the job is no longer RUNNING or PENDING (or the wait was interrupted). */
	public void clientPoll(String jobId) throws IOException, ServiceException {
		String status = checkStatusNew(jobId);
		while ("RUNNING".equals(status) || "PENDING".equals(status)) {
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
			status = checkStatusNew(jobId);
		}
	}

	public WsResultType[] getResultTypes(String jobId) throws IOException, ServiceException {
		srvProxyConnect();
		return srvProxy.getResultTypes(jobId);
	}
}
