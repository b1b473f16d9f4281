/*
 * Builds a job XML document with metadata, input and output sections, each gathered in its own
 * buffer from ToolOutputItem XML fragments, one per line. generateXML wraps the buffers in job
 * tags under the current toolID and clears nothing, so each call returns everything added so far.
 */
package es.dornenix.prog.util;

public class ToolOutputDocument {
	
	StringBuffer metanode = new StringBuffer();
	StringBuffer inputnode = new StringBuffer();
	StringBuffer outputnode = new StringBuffer();
	String toolID = "untitled";
	
	
	/**
	 * The six-argument overloads build a ToolOutputItem and append its XML; the one-argument forms
	 * append a ready item.
	 */
	public void addMetaItem(String content, String name, String type, String title, String group, String visibility){
		ToolOutputItem toi = new ToolOutputItem(content, name, type, title, group, visibility);
		metanode.append(toi.getXMLRepresentation()).append("\n");
	}
	
	public void addMetaItem(ToolOutputItem toi){
		metanode.append(toi.getXMLRepresentation()).append("\n");
	}
	
	public void addInputItem(String content, String name, String type, String title, String group, String visibility){
		ToolOutputItem toi = new ToolOutputItem(content, name, type, title, group, visibility);
		inputnode.append(toi.getXMLRepresentation()).append("\n");
	}
	
	public void addInputItem(ToolOutputItem toi){
		inputnode.append(toi.getXMLRepresentation()).append("\n");
	}
	
	public void addOutputItem(String content, String name, String type, String title, String group, String visibility){
		ToolOutputItem toi = new ToolOutputItem(content, name, type, title, group, visibility);
		outputnode.append(toi.getXMLRepresentation()).append("\n");
	}
	
	public void addOutputItem(ToolOutputItem toi){
		outputnode.append(toi.getXMLRepresentation()).append("\n");
	}
		
	public String generateXML(){
		StringBuffer res = new StringBuffer();
		// toolID is inserted as is, defaulting to "untitled".
		res.append("<job tool=\"").append(toolID).append("\">\n");
			res.append("<metadata>\n");
				res.append(metanode.toString());
			res.append("</metadata>\n");
			res.append("<input>\n");
				res.append(inputnode.toString());
			res.append("</input>\n");
			res.append("<output>\n");
				res.append(outputnode.toString());
			res.append("</output>\n");
		res.append("</job>");
		return res.toString();
	}

	public String getMetanode() {
		return metanode.toString();
	}

	/**
	 * Appends to the section instead of replacing it, so two calls concatenate both strings.
	 */
	public void setMetanode(String metanode) {
		this.metanode.append( metanode);
	}

	public String getInputnode() {
		return inputnode.toString();
	}

	public void setInputnode(String inputnode) {
		this.inputnode.append( inputnode);
	}

	public String getOutputnode() {
		return outputnode.toString();
	}

	public void setOutputnode(String outputnode) {
		this.outputnode.append( outputnode);
	}

	public String getToolID() {
		return toolID;
	}

	public void setToolID(String toolID) {
		this.toolID = toolID;
	}

	
	
	
}
