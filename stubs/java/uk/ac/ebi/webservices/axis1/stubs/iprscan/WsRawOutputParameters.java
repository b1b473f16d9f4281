/*
 * Stand-in for EBI's JDispatcher WsRawOutputParameters bean (formatting options of a result).
 * DorneNix always passes null, so it has no members.
 */
package uk.ac.ebi.webservices.axis1.stubs.iprscan;

public class WsRawOutputParameters {
}
