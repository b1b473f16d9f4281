/*
 * Stand-in for the KEGG SOAP API's port interface (Axis 1 WSDL2Java): only the members DorneNix
 * calls. Implemented by KEGGBindingStub, which states the wire format.
 */
package keggapi;

import java.rmi.RemoteException;

public interface KEGGPortType extends java.rmi.Remote {

	/** Text search in a KEGG database, e.g. "enzyme 3.1.3.11": one line per entry, "id name; synonyms". */
	public String bfind(String string) throws RemoteException;

	/** Pathway ids ("path:mapNNNNN") containing the given enzymes ("ec:x.x.x.x"). */
	public String[] get_pathways_by_enzymes(String[] enzyme_id_list) throws RemoteException;

	/** Pathways of an organism ("map" = reference pathways) with their titles. */
	public Definition[] list_pathways(String org) throws RemoteException;

	/** URL of a GIF of the pathway with the objects coloured (one fg/bg colour per object, "#rrggbb"). */
	public String color_pathway_by_objects(String pathway_id, String[] object_id_list, String[] fg_color_list,
			String[] bg_color_list) throws RemoteException;

	/** URL of a GIF of the pathway with the objects marked. */
	public String mark_pathway_by_objects(String pathway_id, String[] object_id_list) throws RemoteException;
}
