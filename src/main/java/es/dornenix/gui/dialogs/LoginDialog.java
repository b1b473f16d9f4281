/*
 * Login form for a DorneNix PRO account: user ID and password fields, a clickable line to request
 * a password reset, a clickable logo and promo text that open web pages, and Cancel and Login
 * buttons. The user ID is prefilled from the stored properties. Login requires both fields to be
 * non-empty, then stores the lowercased user ID and the lowercased result of calculateFastMd5 on
 * the password. It then asks the main program to check the subscription and closes. Any other
 * button action closes without saving. The mouse handlers recognise the clickable labels by
 * component name.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.DorneNix;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.util.CalculateMD5;
import es.dornenix.prog.ws.ResetProPasswd;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LoginDialog extends Dialogs implements MouseListener {

	
	/**
	 * Dialog width, used to place the link line and the buttons.
	 */
	private int sizex;
	/**
	 * Kept so getValues, setValues and the reset request can read and fill them.
	 */
	private JTextField useridComp,passwdComp;


	// SERIAL
	private static final long serialVersionUID = 1L;


	public LoginDialog(MainGui aMainGui,boolean mode) {
		super(aMainGui);
		init();

	}

	private void init() {
		sizex=565;
		super.setSizeXY(sizex,330);
		this.setTitle("DorneNix "+DorneNix.subtitle+" Account - Login");

		
		
		// init
		
		labeltextes.add("User ID");
		labeltextes.add("Password");
		// commando texts
		commandotextes.add("B2G.Account.UserID");
		commandotextes.add("B2G.Account.UserPasswd");
		createComponents();

		activate();

	}

	public void createComponents(){
		// Row counter in units of one row height; it is a double so the button row can sit half a
		// row lower.
		double vloc=0;
		super.createComponentsSimple();
		this.setBackground(Color.white);
		this.propPanel.setBackground(Color.white);
		// add label logo
		if(MainGui.class.getResource("img/dornenix_full_logo_transp_tiny.png")!=null){
			vloc=5;
			JLabel logo=new JLabel(new ImageIcon(MainGui.class.getResource("img/dornenix_full_logo_transp_tiny.png")));
			logo.setLocation(20, 20);
			logo.setSize(200,65);
			propPanel.add(logo);
			logo.addMouseListener(this);
			// The name lets mouseClicked and the cursor handlers recognise this label.
			logo.setName("logo");
		}
		JLabel intro=new JLabel("<html>You do not yet have a DorneNix <strong>PRO</strong> account?</html>");
		intro.setFont(defaultFontBigger);
		intro.setLocation(250, 20);
		intro.setPreferredSize(new Dimension(280, 60));
		intro.setSize(new Dimension(280, 60));
		propPanel.add(intro);
		JLabel intro2=new JLabel("<html>Please <font style=\"color: blue;\"><strong>click here</strong></font> to find out more about the advantages of DorneNix <strong>PRO</strong>!</html>");
		intro2.setFont(defaultFontBigger);
		intro2.setLocation(250, 70);
		intro2.setPreferredSize(new Dimension(280, 60));
		intro2.setSize(new Dimension(280, 60));
		intro2.addMouseListener(this);
		intro2.setName("gotoweb");
		propPanel.add(intro2);

		
		// addTextField places the field, then its size and location are overridden here: 20 pixels
		// narrower, starting at the left offset plus label width, gap and 20.
		useridComp=addTextField(labeltextes.get(0),sizeTextBoxes,leftsideTextBoxes,(int)vloc*(upsideTextBoxes+space),false);
		useridComp.setSize(sizeTextBoxes-20, 20);
		useridComp.setLocation(leftsideTextBoxes+sizeLabels+space+20, (int)vloc*(upsideTextBoxes+space));
		vloc+=1;
		passwdComp=addPassField(labeltextes.get(1),sizeTextBoxes,leftsideTextBoxes,(int)vloc*(upsideTextBoxes+space),false);
		passwdComp.setSize(sizeTextBoxes-20, 20);
		passwdComp.setLocation(leftsideTextBoxes+sizeLabels+space+20, (int)vloc*(upsideTextBoxes+space));
		vloc+=1;		
		int positionY;// the field with the link
		// Post-increment: with the logo, the link takes row 7 and vloc moves on to 8.
		positionY=(int)(vloc++*(upsideTextBoxes+space));
		JLabel resetPasswd= new JLabel();
		resetPasswd.setFont(defaultFontSmaller);
		resetPasswd.setForeground(Color.BLUE);
		resetPasswd.setLocation(20, positionY);
		resetPasswd.setPreferredSize(new Dimension(sizex, 20));
		resetPasswd.setSize(new Dimension(sizex-50, 20));
		String text="Forgot you password? Please click here to receive a NEW password via email.";
		resetPasswd.setText(text);
		resetPasswd.setName("resetPasswd");
		resetPasswd.addMouseListener(this);
		propPanel.add(resetPasswd);
		int buttonSizeX=120;
		int buttonSizeY=25;
		vloc+=0.5;
		// With the logo, the buttons sit at row 8.5; the cast comes after the multiplication, so
		// the half row is kept.
		positionY=(int)(vloc*(upsideTextBoxes+space));
		JButton cancel = new JButton("Cancel");
		// Buttons are centered at a quarter and three quarters of the width: 565/4 is 141 in
		// integer division, so Cancel starts at 81 and Login at 423-60=363.
		cancel.setLocation((int)(sizex/4-buttonSizeX/2) , positionY);
		cancel.addMouseListener(this);
		cancel.setPreferredSize(new Dimension(buttonSizeX,buttonSizeY));
		cancel.setSize(new Dimension(buttonSizeX, buttonSizeY));
		cancel.setActionCommand("cancel");
		cancel.setToolTipText("");
		cancel.addActionListener(this);
		propPanel.add(cancel);
		JButton login = new JButton("Login");
		login.setLocation((int)(sizex/4*3-buttonSizeX/2) , positionY);
		login.addMouseListener(this);
		login.setPreferredSize(new Dimension(buttonSizeX,buttonSizeY));
		login.setSize(new Dimension(buttonSizeX, buttonSizeY));
		login.setActionCommand("login");
		login.setToolTipText("");
		login.addActionListener(this);
		propPanel.add(login);
		addComponents();
		// Prefilling comes after the components exist, since getValues writes into useridComp.
		getValues();
		login.requestFocusInWindow();
	}

	public void start() {
		setValues();
	}

	/**
	 * Used by Cancel and after a successful login; the dialog is disposed, not just hidden.
	 */
	public void stop() {		
		this.setVisible(false);
		this.dispose();
	}

	private void getValues(){
		String userid=PropManager.read("B2G.Account.UserID");
		useridComp.setText(userid);
	}

	/**
	 * Only the "login" command saves; every other command, "cancel" included, closes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equalsIgnoreCase("login")) {
			setValues();
		}else{
			stop();
		}
	}

	public void mouseClicked(MouseEvent me) {
		// the buttons have no name
		if(me==null||me.getComponent()==null||me.getComponent().getName()==null){
			return;
		}
		if (me.getComponent().getName().equalsIgnoreCase("resetPasswd")) {
			// A reset is offered only when the trimmed user ID has more than 5 characters;
			// otherwise the user is asked for it.
			if(useridComp.getText().trim().length()>5){
				if(JOptionPane.showConfirmDialog(this,
						"Are you sure that you want to reset your password now?",
						"Reset Password",
						JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION){
					// request a password reset for this user id
					String result=ResetProPasswd.sendPasswordResetRequest(useridComp.getText().trim());
					// let the user know if it worked or not
					if(result.toLowerCase().contains("failed")){
						// The reply is classified by substring, in order: "failed" is checked
						// before "success", and any other reply is shown as it came.
						aMainGui.showMessageDialog("\nWe could not reset the password for the userid you provided.\n"
								+"\nPlease contact support@product-site.example\n ",
								"Reset Password");
					}
					else if(result.toLowerCase().contains("success")){
						aMainGui.showMessageDialog("Your new password has now been sent to your email adress.",
								"Reset Password");
					}
					else{
						aMainGui.showMessageDialog(result,
								"Reset Password");
					}
					// The dialog is disposed after any reset reply, but stays open if the user
					// cancels the confirmation.
					dispose();
				}
			}
			else{
				aMainGui.showMessageDialog("\nPlease provide your UserID.\n"
						+"\nIf you do not know your userid please contact support@product-site.example\n",
						"Reset Password");
			}


		}
		else if (me.getComponent().getName().equalsIgnoreCase("gotoweb")) {
			MainGui.openUrl("http://www.product-site.example/subscribe");
		}else if (me.getComponent().getName().equalsIgnoreCase("logo")) {
			MainGui.openUrl("http://www.product-site.example");
		}
	}

	/**
	 * The hand cursor is set on the whole dialog, only while over one of the three named labels;
	 * mouseExited restores the default.
	 */
	public void mouseEntered(MouseEvent me) {
		if(me!=null&&me.getComponent()!=null&&me.getComponent().getName()!=null){
			if (me.getComponent().getName().equalsIgnoreCase("resetPasswd")) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}else if (me.getComponent().getName().equalsIgnoreCase("logo")) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}else if (me.getComponent().getName().equalsIgnoreCase("gotoweb")) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}
	}





	public void mouseExited(MouseEvent me) {
		if(me!=null&&me.getComponent()!=null&&me.getComponent().getName()!=null){
			if (me.getComponent().getName().equalsIgnoreCase("resetPasswd")) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}else if (me.getComponent().getName().equalsIgnoreCase("logo")) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}else if (me.getComponent().getName().equalsIgnoreCase("gotoweb")) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	private void setValues() {		
		// Both fields must be non-empty; the password is checked after trimming.
		if (((passwdComp.getText().trim().length() > 0)&&(useridComp.getText().length()>0))) {
			String userid=useridComp.getText().trim().toLowerCase();
			// Only the lowercased value from calculateFastMd5 is stored and passed on, not the
			// typed password.
			String passwd=CalculateMD5.calculateFastMd5(passwdComp.getText().trim()).toLowerCase();
			PropManager.write("B2G.Account.UserID",userid);
			PropManager.write("B2G.Account.UserPasswd",passwd);
			
			//check subscription!
			aMainGui.getMainProg().checkSubscription(userid,passwd);
			// The status text is set just before stop() hides and disposes the dialog.
			infoJLabel.setText(
					"Values set!");
			this.stop();
		} else {
			aMainGui.showMessageDialog(
					"Username or password field is empty","Login");
		}
	}
}
