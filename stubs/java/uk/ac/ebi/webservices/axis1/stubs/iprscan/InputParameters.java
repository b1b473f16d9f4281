/*
 * Stand-in for EBI's JDispatcher "iprscan" InputParameters bean: only the members DorneNix
 * calls. The protein sequence, the applications to run, whether GO terms are looked up and
 * whether the CRC match lookup is skipped.
 */
package uk.ac.ebi.webservices.axis1.stubs.iprscan;

public class InputParameters {
	private String sequence;
	private String[] appl;
	private boolean goterms;
	private boolean nocrc;

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String[] getAppl() {
		return appl;
	}

	public void setAppl(String[] appl) {
		this.appl = appl;
	}

	public boolean getGoterms() {
		return goterms;
	}

	public void setGoterms(boolean goterms) {
		this.goterms = goterms;
	}

	public boolean getNocrc() {
		return nocrc;
	}

	public void setNocrc(boolean nocrc) {
		this.nocrc = nocrc;
	}
}
