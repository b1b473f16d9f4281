/*
 * Calls a remote sequence-mapping service over Axis2 RPC and turns its binary reply back into a
 * LightSequence, and separately builds a placeholder BLAST result for a sequence name without any
 * network call. doSeqMapping reads the service base URL from the project's properties through
 * aProg and sends its four arguments. It then decodes the first text node of the reply into a
 * DataHandler and deserializes one object from that stream under a class filter.
 */
package es.dornenix.prog.ws;

import es.dornenix.data.BlastResult;
import es.dornenix.data.Hit;
import es.dornenix.data.LightSequence;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axiom.attachments.utils.DataHandlerUtils;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.OMText;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;

public class MapSeqRemote {

	public static LightSequence doSeqMapping(byte[] abc,String[] eccodes, String[] ecvalues, String connection, MainProg aProg) throws IOException {

		RPCServiceClient client = new RPCServiceClient();
		Options opts = new Options();
		opts.setAction("ns:mapSeq");
		// The endpoint is the project's "Webservice.url" value with "/services/MapSeq" appended,
		// so a base B gives B/services/MapSeq.
		opts.setTo(new EndpointReference(PropManager.read(aProg.getProject(), "Webservice.url") + "/services/MapSeq"));
		client.setOptions(opts);
		
		
		// Parameters are positional, so this order must match the remote mapSeq operation's
		// signature.
		Object[] parameters = new Object[]{abc,eccodes,ecvalues,connection};

		// Blocks until the reply arrives; an Axis2 fault is an AxisFault, which is an IOException,
		// so it leaves through the throws clause.
		OMElement response = client.invokeBlocking(new QName("http://webservices.b2gws/xsd","mapSeq"), parameters);

		// The serialized result arrives as binary text in the response
		OMNode aNode = response.getFirstElement().getFirstElement().getFirstOMChild();

		// The cast assumes the reply's innermost first child is a text node; any other node type
		// throws ClassCastException.
		OMText binaryNode = (OMText)aNode;
		DataHandler dataHandler = (DataHandler)DataHandlerUtils.getDataHandlerFromText(binaryNode.getText(),null);

		InputStream stream = dataHandler.getInputStream();
		try {
		ObjectInputStream ois = new ObjectInputStream(stream);
		// only the sequence model and the Java types it holds may be read from the reply
		ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("es.dornenix.data.*;java.lang.*;java.util.*;!*"));

		// Wrapping ClassNotFoundException in IOException leaves callers with one checked exception
		// type to handle.
		Object myObj = null;
		try {
			myObj = ois.readObject();      
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
		ois.close();
		}

		// The filter also admits java.lang and java.util types, so a reply holding anything other
		// than a LightSequence fails here with ClassCastException.
		return (LightSequence)myObj;
		} finally {
		stream.close();
		}

	}



	/**
	 * Returns a BlastResult holding one Hit in which the accession, gene and uniprot identifier
	 * all equal seqName, the summary details are "NA" or zero, and similarity is 100; gonum is
	 * stored as text, so 5 becomes "5".
	 */
	public static BlastResult createFakeBlastRelsult(int gonum, String seqName){

		BlastResult blastRe = new BlastResult();

		// Specific details
		blastRe.setDetails("gonum", ""+gonum);
		blastRe.setDetails("blastname", "NA");
		blastRe.setDetails("cutoff", "NA");
		blastRe.setDetails("length", "0");
		blastRe.setDetails("ref", "NA"); 
		blastRe.setDetails("db", "NA"); 
		blastRe.setDetails("blastversion", "NA");
		blastRe.setDetails("evaluemax", "0");
		blastRe.setDetails("simmean", "100");

		// Hit 
		Hit aHit = new Hit();

		// Details
		aHit.setDetails("hsp", ">FakeBlastResult"+"|"+seqName);
		aHit.setDetails("accession", seqName);
		// The uniprot identifier is a one-element vector holding just seqName.
		Vector<String> uniprots = new Vector<String>();
		uniprots.add(seqName);
		aHit.setIdentifier("uniprot", uniprots);
		aHit.setDetails("gene", seqName);
		aHit.setDetails("evalue", new Double("0.0"));
		aHit.setDetails("score", "1");
		aHit.setDetails("positives", "1");
		aHit.setDetails("alignlength", "1");
		aHit.setDetails("similitud", "100");
		aHit.setDetails("hspnr", "100");

		blastRe.setHits(aHit);
		return blastRe;
	}


}
