/*
 * Sends the "goacc" details of the project's selected, annotated sequences to the remote GoSlimCom
 * service and hands each reply to aProg.obtainGoSlimResult. run walks the project's sequences and
 * builds one tab-separated annotation line per accession. It sends a batch each time 1000
 * qualifying sequences have been collected, then sends the remainder. getGoSlimResults performs
 * one SOAP call and turns an AxisFault into a string starting with "Error:".
 */
package es.dornenix.prog.ws;

import es.dornenix.data.LightSequence;
import es.dornenix.prog.Console;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

public class GoSlim extends Thread {
    private MainProg aProg = null;
    private String goslim = null;

    public GoSlim(MainProg aProg, String goslimfilename) {
        this.aProg = aProg;
        goslim = goslimfilename;
    }

    @Override
    public void run() {
        // Without a project or sequence list, the caller still receives exactly one result, an
        // error text.
        if (aProg.getProject() == null || aProg.getProject().getSequences() == null) {
            aProg.obtainGoSlimResult("Error: no data");
            return;
        }
        Console.println("Prepare data for GoSlim.");
        //Prepare the projectInfo for the webservice
        LightSequence temp = null;
        String seqname = null;
        StringBuffer annotation = new StringBuffer();
        Enumeration goaccEnumeration = null;
        int i = 0;
        int batches = 0;
        Enumeration sequenceEnumeration = aProg.getProject().getSequences().elements();
        while (sequenceEnumeration.hasMoreElements()) {
            temp = (LightSequence) sequenceEnumeration.nextElement();
            seqname = temp.getName();
           if (temp.getAnnotr() != null) {
                if (temp.isSelected()){
                    // i counts selected sequences with annotation, whether or not they carry any
                    // accession.
                    i++;
                    goaccEnumeration = ((Vector) temp.getAnnotr().getDetails("goacc")).elements();//goids are here!
                    // Each accession becomes one line of fifteen tab-separated columns. The
                    // sequence name fills columns two and three, the accession column five, and
                    // the other columns hold fixed text.
                    while (goaccEnumeration.hasMoreElements()) {
                        //create annotation
                        annotation.append("B2G\t" + seqname + "\t" + seqname + "\tqual\t" + goaccEnumeration.nextElement() + "\tB2G\tIEA\t8\t9\t10\t11\t12\t13\t14\tB2G\n");
                    }
                }
            }
            // Checked after every sequence, so a batch goes out as soon as the count hits 1000.
            // Example: 2500 qualifying sequences are sent as 1000, 1000 and a final 500.
            if (i == 1000){
                Console.println(i + " Sequences send to perform GoSlim: " + goslim);
                if (annotation.length() > 0){
                    aProg.obtainGoSlimResult(getGoSlimResults(annotation.toString(), goslim));
                }else{
                    aProg.obtainGoSlimResult("Error: no annotation");
                }
                i = 0;
                batches++;
                annotation = new StringBuffer();
            }
        }
        Console.println(i + " Sequences send to preform GoSlim: " + goslim);
        // The remainder is sent if it holds any line. An empty remainder is reported as an error
        // only when it counted sequences or no batch was sent yet, so a total that is an exact
        // multiple of 1000 adds no extra message.
        if (annotation.length() > 0) {
            aProg.obtainGoSlimResult(getGoSlimResults(annotation.toString(), goslim));
        } else if (i > 0 || batches == 0) {
            aProg.obtainGoSlimResult("Error: no annotation");
        }
    }

    public String getGoSlimResults(String annotation, String goslim) {


        Options opts = new Options();
        opts.setProperty("__CHUNKED__",
                Boolean.FALSE);
        // Waits up to one hour (3600000 ms) for the reply. The endpoint comes from the project's
        // Webservice.url property rather than the default service URL.
        opts.setTimeOutInMilliSeconds(3600000);
        opts.setTo(
                new EndpointReference(PropManager.read(aProg.getProject(), "Webservice.url") + "/services/GoSlimCom"
                ));

        OMElement payLoad = createDotPayLoad(annotation, goslim);
        ServiceClient client = null;
        try {
            client = new ServiceClient();
            client.setOptions(opts);
            OMElement result = client.sendReceive(payLoad);
            return getResult(result);
        } catch (AxisFault e) {
            return "Error: " + e.getMessage();
        } finally {
            // The client is passed to Utilities.releaseClient on every path, including when its
            // construction failed and it is still null.
            Utilities.releaseClient(client);
        }
    }

    public static OMElement createDotPayLoad(String arg1Text, String arg2Text) {
        OMFactory fac = OMAbstractFactory.getOMFactory();
        OMNamespace omNs = fac.createOMNamespace(
                "http://webservices.b2gws/xsd", "getGoSlimResult");
        OMElement method = fac.createOMElement("getGoSlimResult", omNs);
        OMElement arg1 = fac.createOMElement("arg1", omNs);
        arg1.setText(arg1Text);
        method.addChild(arg1);
        OMElement arg2 = fac.createOMElement("arg2", omNs);
        arg2.setText(arg2Text);
        method.addChild(arg2);
        return method;
    }

    private static String getResult(OMElement result) {
        return result.getFirstElement().getText();
    }

}
