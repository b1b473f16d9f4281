package es.dornenix.gui.zgr;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/** XML reading and writing for the graph viewer. */
class Utils {

	/**
	 * Parses an XML document; null if it cannot be read. The DTD the document names (Graphviz
	 * SVG names the SVG 1.1 one) is not loaded.
	 */
	static Document parse(InputStream in, boolean validating) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setValidating(validating);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return f.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Writes the document to f as UTF-8 XML. */
	static void serialize(Document d, File f) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(d), new StreamResult(f));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Could not write " + f, e);
		}
	}
}
