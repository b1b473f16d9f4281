/*
 * Collects a support request (name, e-mail, subject, issue type and free text) and sends it
 * through a remote Axis2 web service, then sends a copy to the user. actionPerformed handles the
 * Send and Cancel buttons and passes any other command to the base dialog. sendData performs one
 * blocking service call and returns the status text the service reports, or a fixed error string.
 * The e-mail field is prefilled from the project's User.Email property.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;

public class SupportMailDialog extends Dialogs implements MouseListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private JTextField email, name, subject;
	private JComboBox typeOfIssue;
	private JTextArea text;
	private int sizex;

	public SupportMailDialog(MainGui aMainGui) {
		super(aMainGui);
		init();
		activate();
	}

	private void init()  {
		// The wider box width is set before createComponents so that every field and the text area
		// are built with it.
		sizex = 700;
		sizeTextBoxes = 400;
		super.setSizeXY(sizex,500);
		setTitle("Send support request:");

		labeltextes.add("Your name:");		
		labeltextes.add("Your e-mail:");
		labeltextes.add("It's about:"); 
		labeltextes.add("Please select:");
		labeltextes.add("Describe your issue:");

		commandotextes.add("SupportMail.name");		
		commandotextes.add("SupportMail.email");
		commandotextes.add("SupportMail.type");
		commandotextes.add("SupportMail.attach");
		commandotextes.add("SupportMail.desc");

		createComponents();

		toolbarPanel = null;		
	}

	public void createComponents() {
		super.createComponents();

		name = addTextField(((String)labeltextes.get(0)), sizeTextBoxes, leftsideTextBoxes, 1*(upsideTextBoxes + space));
		email = addTextField(((String)labeltextes.get(1)), sizeTextBoxes, leftsideTextBoxes, 2*(upsideTextBoxes + space));
		subject = addTextField(((String)labeltextes.get(2)), sizeTextBoxes, leftsideTextBoxes, 3*(upsideTextBoxes + space));
		typeOfIssue = addComboBox(((String)labeltextes.get(3)), sizeTextBoxes, leftsideTextBoxes, 4*(upsideTextBoxes + space));
		typeOfIssue.addItem("Technical issue in general");
		typeOfIssue.addItem("Malfunction of software (bug report)");
		typeOfIssue.addItem("Question about the annotation process");
		typeOfIssue.addItem("Question about a visualistation issue");
		typeOfIssue.addItem("Feature request");
		typeOfIssue.addItem("General feedback");
		typeOfIssue.addItem("Something else");
		text = addTextArea(120, 250, ((String)labeltextes.get(4)), sizeTextBoxes, leftsideTextBoxes, 5*(upsideTextBoxes + space));

		// The buttons go on row 14 so they sit below the text area that starts on row 5. They are
		// centred on the quarter and three-quarter points of the width, which for 700 is x = 175
		// and 525 minus half a button.
		int positionY = 14*(upsideTextBoxes + space);

		addButton("Cancel", "cancel", "Cancel", (sizex/4) - (buttonSizeX/2), positionY);
		addButton("Send", "send", "Send", ((sizex/4)*3) - (buttonSizeX/2), positionY);

		toolbarPanel = null;

		addComponents();
		getValues();
		pack();
	}

	private void getValues() {
		email.setText(PropManager.read(aMainGui.getMainProg().getProject(), "User.Email"));
	}

	public void start() {
		infoJLabel.setText("");
	}

	protected void stop() {
		setVisible(false);
		dispose();
	}

	public void actionPerformed(ActionEvent ae) {
		if(ae.getActionCommand().equalsIgnoreCase("send")){
			String to = email.getText().trim();
			String userid = PropManager.read("B2G.Account.UserID").trim();
			String pass = PropManager.read("B2G.Account.UserPasswd").trim();
			// The mail subject joins the issue type, the subject and the sender name, for example
			// Feature request: Export (from: the typed name).
			String type = typeOfIssue.getSelectedItem().toString() + ": " + subject.getText().trim() + " (from: " + name.getText().trim() +")";
			String message = "Reply to: "+to+"\n\n" + text.getText().trim();
			String status = sendData("support@vendor.example", userid, pass, type, message);
			// Success is recognised only by the word SUCCESS in the returned text. The copy to the
			// user is sent only after the support mail succeeds, and its own status is not checked
			// before the confirmation is shown.
			if(status.contains("SUCCESS")){
				//copy to user
				status = sendData(to, userid, pass, 
						"DorneNix support request: " + subject.getText().trim(),
						"Dear " + name.getText() + ".\n\n" +
						"Your request has now been sent to our support team.\n" +
						"You will receive an answer to this request asap. within the next 48 hours.\n" +
						"Best regards,\n\n" +
						"DorneNix Support Team\n"+
						"\n\n-------------------------- Your message --------------------------"+
						"\n\n" + message);
				aMainGui.showMessageDialog("You message has been sent to your support team.\nYou will recieve a copy of this request.", "Support message sent");
				setVisible(false);
			}else{
				aMainGui.showMessageDialog("A problem occured while trying to send your request to our support team. Please make sure that you are connected to the internet and try again.\nYou will recieve a copy of this request.", "Support message NOT sent");
			}
		}else if(ae.getActionCommand().equalsIgnoreCase("cancel")){
			stop();
		}else{
			super.actionPerformed(ae);
		}
	}

	/**
	 * Arguments are passed by position as recipient, user id, password, subject and body. The
	 * endpoint is the configured Webservice.default.url with the service path appended.
	 */
	private String sendData(String to, String user_name, String pass, String subject, String text){

		RPCServiceClient client = null;
		try {
			// Using RPCServiceClient
			client = new RPCServiceClient();
			Options opts = new Options();

			// Setting the action
			opts.setAction("ns:getResultSet");

			// Specifying the target endpoint
			opts.setTo(new EndpointReference(PropManager.read("Webservice.default.url")+"/services/SendSuppportMail"));
			client.setOptions(opts);

			// Set up the parameters
			QName q= new QName("http://webservices.b2gws/xsd","sendSuppportMail");

			// recipient, user id, password, subject, body
			Object o[] = {to, user_name, pass, subject, text};

			// Invoke blocking
			OMElement result = client.invokeBlocking(q,o);
			// The status is the text of the first child element of the service response.
			return result.getFirstElement().getText();
		} catch (AxisFault e) {
			e.printStackTrace();
			// This text does not contain SUCCESS, so actionPerformed takes its failure branch.
			return "Problem sending mail.";
		} finally {
			// Runs on success and failure alike, and releases the transport whenever a client was
			// created.
			if (client != null) {
				try {
					client.cleanupTransport();
				} catch (AxisFault e) {
					e.printStackTrace();
				}
			}
		}
	}
}
