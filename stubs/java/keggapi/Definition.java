/*
 * Stand-in for the KEGG SOAP API's Definition bean: only the members DorneNix calls.
 * An entry id and its definition text, e.g. "path:map00010", "Glycolysis / Gluconeogenesis - Reference pathway".
 */
package keggapi;

public class Definition {
	private String entry_id;
	private String definition;

	public Definition(String entry_id, String definition) {
		this.entry_id = entry_id;
		this.definition = definition;
	}

	public String getEntry_id() {
		return entry_id;
	}

	public String getDefinition() {
		return definition;
	}
}
