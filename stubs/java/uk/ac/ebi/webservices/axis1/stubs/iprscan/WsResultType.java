/*
 * Stand-in for EBI's JDispatcher WsResultType bean: only the members DorneNix calls.
 * One output type of a job, named by its identifier (e.g. "xml").
 */
package uk.ac.ebi.webservices.axis1.stubs.iprscan;

public class WsResultType {
	private String identifier;

	public WsResultType(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
