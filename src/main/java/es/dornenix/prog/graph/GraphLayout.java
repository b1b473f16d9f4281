package es.dornenix.prog.graph;

import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;

import java.util.Hashtable;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

/**
 * This class is responsible to generate the layout for the graph using a web service.
 * GraphViz builds the layout of the (ontology) graph on the web service side.
 */
public class GraphLayout extends Thread{
	private String frameName = null;
	private String dot = null;
	private MainProg aProg = null;
	private Hashtable<?,?> nodeGlyphHash = null;
	private Graph aGraph;

	/**
	 *
	 * @param frameName String - the name of the frame this graph will be shown in
	 * @param dot String - the dot source (made in MakeDot) as String
	 * @param aProg MainProg - the calling MainProg object
	 * @param aGlyphHash Hashtable - hashtable where Glyph (circle for each node) can be stored
	 * @param aGraph Graph - the graph represented by the dot source
	 */

	public GraphLayout(String frameName,String dot,MainProg aProg,Hashtable<?,?> aGlyphHash,
			Graph aGraph) {
		this.frameName=frameName;
		this.dot=dot;
		this.aProg=aProg;
		this.nodeGlyphHash=aGlyphHash;
		this.aGraph=aGraph;
	}

	/**
	 * Runs on its own thread. Without a GUI the SVG is only stored in MainProg; with a GUI it is
	 * opened in a new frame. In both cases graphInProcess is cleared at the end.
	 */
	public void run() {
		// Check if run gui
		if(this.aProg.getGui()==null){
			// If not gui we run in console mode
			this.aProg.setLatestGraphSvg(this.convertDot("svg","dot"));
		}
		else{
			String svg = "";
			// Graphs of 200 or more nodes get "-Granksep=1.5" added to the layout string, which is
			// sent to the service as arg3.
			if(this.aGraph.getSize()  < 200 ){
				svg = this.convertDot("svg","dot");
			}
			else{
				 svg = this.convertDot("svg","dot -Granksep=1.5");
			}
			// convertDot returns "" when the service fails, so an empty result means no frame is
			// opened. The wait window is closed here instead.
			if(svg!=null && svg.length()>0){
				if(this.aProg.getGui() != null){
					this.aProg.getGui().addGraphFrame(this.frameName,svg,this.nodeGlyphHash,this.aGraph);
				}
			}
			else{
				System.out.println("Graph SVG dataset empty."+svg);
				this.aProg.setWaitWindow(false);
			}
		}
		// Set in-process flag to false
		this.aProg.graphInProcess = false;
	}


	/**
	 * This sends the dot(.txt) file to the web service conversion
	 * program. format can be any type that Graphviz supports.
	 * Calls the function that sends the Dot-File by POST PayLoad.
	 *
	 * @param format String - type of the expected output file, e.g. "svg"
	 * @param layout String - type of the layout, e.g. "dot"
	 * @return String - either the graph in the given format or an empty String
	 */
	public String convertDot(String format,String layout) {
		Options opts = new Options();
		// Chunking is disabled, so the request body goes out in one piece with a fixed length.
		opts.setProperty(org.apache.axis2.transport.http.HTTPConstants.CHUNKED, Boolean.FALSE);
		// Set up the timout duration to 20 minutes
		opts.setTimeOutInMilliSeconds(1200000);
		// The "Webservice.url" property must hold only the base address, because
		// "/services/GraphLayoutWs" is appended to it here.
		opts.setTo(new EndpointReference(PropManager.read(this.aProg.getProject(),"Webservice.url")+"/services/GraphLayoutWs"));
		OMElement payLoad = createDotPayLoad(this.dot, format, layout);
		ServiceClient client = null;
		try {
			client = new ServiceClient();
			if(client == null || payLoad==null){
				return "";
			}
			else{
				client.setOptions(opts);
				// Blocks until the reply arrives or the 20-minute timeout expires. Failures arrive
				// as AxisFault and end in "" below.
				OMElement result = client.sendReceive(payLoad);
				// Send, receive and return SVG
				return this.getXMLResult(result);
			}
		} catch(AxisFault e) {
			// Failures are only logged. Callers get "" and must treat it as no result.
			System.out.println("Graph-Layout-Webservice has problems or is not avalible from:\n"+PropManager.read(this.aProg.getProject(),"Webservice.url")+"\nDetails: "+e.getMessage()+"\n");
			return "";
		} finally {
			Utilities.releaseClient(client);
		}

	}

	/**
	 * This sends the dot file to the web service conversion
	 * program. format can be any type that Graphviz supports.
	 *
	 * Calls the function that sends the Dot-File by POST PayLoad
	 * and has the result written into a file
	 *
	 * @param format String - type of the expected output file, e.g. "svg"
	 * @param layout String - type of the layout, e.g. "dot"
	 * @param outputFile String - file where to write the result
	 * @return - the text returned by the web service, or an empty String on failure
	 */
	public String convertDotToFile(String format,String layout,String outputFile) {
		Options opts = new Options();
		opts.setProperty(org.apache.axis2.transport.http.HTTPConstants.CHUNKED, Boolean.FALSE );
		opts.setTimeOutInMilliSeconds(1200000);
		opts.setTo(new EndpointReference( PropManager.read(this.aProg.getProject(),"Webservice.url")+"/services/GraphLayoutWs"));
		OMElement payLoad = createDotFilePayLoad(this.dot,format,layout,outputFile);
		ServiceClient client = null;
		try {
			client = new ServiceClient();
			client.setOptions(opts);
			OMElement result = client.sendReceive(payLoad);
			// The reply's first child element holds the service text.
			return result.getFirstElement().getText();
		} catch(AxisFault e) {
			System.out.println("Graph-Layout-Webservice has problems or is not avalible from:\n"+ PropManager.read(this.aProg.getProject(),"Webservice.url")+"\nDetails: "+e.getMessage()+"\n");
			return "";
		} finally {
			Utilities.releaseClient(client);
		}

	}
    /**
     * Creates POST PayLoad, with a given dot
     * @param dot that will be either returned in SVG or saved to a file
     * @param format the format of the returned result, e.g. SVG
     * @return Created POST PayLoad
     */
	public static OMElement createDotPayLoad(String dot,String format,String dotType) {
		// Builds a getGraph element whose children are arg1 = dot source, arg2 = output format and
		// arg3 = layout, in that order.
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace omNs = fac.createOMNamespace("http://webservices.b2gws/xsd", "getGraph");
		OMElement method = fac.createOMElement("getGraph", omNs);
		OMElement arg1 = fac.createOMElement("arg1", omNs);
		arg1.setText(dot);
		method.addChild(arg1);
		OMElement arg2 = fac.createOMElement("arg2", omNs);
		arg2.setText(format);
		method.addChild(arg2);
		OMElement arg3 = fac.createOMElement("arg3", omNs);
		arg3.setText(dotType);
		method.addChild(arg3);
		return method;
	}
	 /**
     * Creates POST PayLoad, with a given dot & a filte. Dot will be written in the file
     * @param dot that will be either returned in SVG or saved to a file
     * @param format the format of the returned result, e.g. SVG
     * @param outputFile the output file to be saved
     * @return Created POST PayLoad
     */
	public static OMElement createDotFilePayLoad(String dot,String format,String dotType,String outputFile) {
		OMFactory fac = OMAbstractFactory.getOMFactory();
		// Uses the same namespace URI as createDotPayLoad with the prefix getGraphFile. The
		// element is still named getGraph, and arg4 carries the output file path.
		OMNamespace omNs = fac.createOMNamespace("http://webservices.b2gws/xsd", "getGraphFile");
		OMElement method = fac.createOMElement("getGraph", omNs);
		OMElement arg1 = fac.createOMElement("arg1", omNs);
		arg1.setText(dot);
		method.addChild(arg1);
		OMElement arg2 = fac.createOMElement("arg2", omNs);
		arg2.setText(format);
		method.addChild(arg2);
		OMElement arg3 = fac.createOMElement("arg3", omNs);
		arg3.setText(dotType);
		method.addChild(arg3);
		OMElement arg4 = fac.createOMElement("arg4", omNs);
		arg4.setText(outputFile);
		method.addChild(arg4);
		return method;
	}

	private static String getXMLResult(OMElement result) {
		// Turns escaped "&lt;" back into "<" and puts a newline after every ">". For example
		// "&lt;g>&lt;text>" becomes "<g>\n<text>\n".
		String data = result.getFirstElement().getText().replace("&lt;","<").replace(">", ">\n");
        return data;
	}

	public String getDot() {

		return this.dot;
	}
}
