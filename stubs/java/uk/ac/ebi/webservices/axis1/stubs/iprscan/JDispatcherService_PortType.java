/*
 * Stand-in for EBI's JDispatcher "iprscan" Axis 1 port interface: only the members DorneNix
 * (IPRScanClient, IprScanWS) calls. Implemented by JDispatcherServiceHttpBindingStub, which states
 * the wire format.
 */
package uk.ac.ebi.webservices.axis1.stubs.iprscan;

import java.rmi.RemoteException;

public interface JDispatcherService_PortType extends java.rmi.Remote {

	/** Submits a job, returns its id. */
	public String run(String email, String title, InputParameters parameters) throws RemoteException;

	/** RUNNING, PENDING, FINISHED, ERROR, FAILURE or NOT_FOUND. */
	public String getStatus(String jobId) throws RemoteException;

	/** The outputs a finished job offers, e.g. identifier "xml". */
	public WsResultType[] getResultTypes(String jobId) throws RemoteException;

	/** One output of a finished job; parameters may be null. */
	public byte[] getResult(String jobId, String type, WsRawOutputParameters parameters) throws RemoteException;
}
