/*
 * Prompt that asks for a name and email for update news, with No thanks, Next time and OK buttons
 * in one row. OK checks the email loosely. If it passes, OK records that the request need not be
 * shown again, stores the trimmed email, hides the dialog and hands name and email to the main
 * program. No thanks only records that flag and hides, while Next time just hides and leaves the
 * flag as it was. The constructor builds and shows the dialog.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 *  dornenix/gui/dialogs/::InformationDialog<br>
 */


public class InformationDialog extends Dialogs implements MouseListener,ActionListener {


	/**
	 * serial
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Dialog width, also the reference for centering the button row.
	 */
	private int sizex;


	public InformationDialog(MainGui aMainGui,boolean mode) {
		super(aMainGui);
		init();
		activate();
	}

	private void init() {
		sizex=560;
		super.setSizeXY(sizex,290);
		setTitle("Stay tuned!");
		// Index order matters: index 0 is the intro text, and send() reads the fields through
		// labeltextes.get(1) and get(2), so inserting an entry earlier shifts which field is read.
		labeltextes.add("Do you want to stay up2date with DorneNix: new software releases, \n"+
				"database updates, new features, workshops or courses? \n"+
				"Provide us with your email address and we will keep you informed!");
		labeltextes.add("Your Name:");
		labeltextes.add("Your e-Mail:");
		commandotextes.add("informationdialog.name");
		commandotextes.add("informationdialog.email");
		createComponents();
	}

	public void createComponents(){
		super.createComponentsSimple();
		// Rows are multiples of one row height: intro at row 1, fields at rows 4 and 5, leaving
		// room for the three-line intro.
		addText(labeltextes.get(0),540,leftsideTextBoxes,1*(upsideTextBoxes+space));
		addTextField(labeltextes.get(1),sizeTextBoxes-50,leftsideTextBoxes,4*(upsideTextBoxes+space),false);
		addTextField(labeltextes.get(2),sizeTextBoxes-50,leftsideTextBoxes,5*(upsideTextBoxes+space),false);
		int seperador=100;
		int buttonSizeX=120;
		int buttonSizeY=25;
		int positionY=7*(upsideTextBoxes+space);
		JButton nothanks = new JButton("No thanks");
		// With sizex 560, a separator of 100 and buttons 120 wide, No thanks starts at
		// 280-100-120=60, Next time at 280-60=220 (centered) and OK at 280+100=380.
		nothanks.setLocation((int)(sizex/2-seperador-buttonSizeX) , positionY);
		nothanks.addMouseListener(this);
		nothanks.setPreferredSize(new Dimension(buttonSizeX,buttonSizeY));
		nothanks.setSize(new Dimension(buttonSizeX, buttonSizeY));
		nothanks.setActionCommand("nothanks");
		nothanks.setToolTipText("");
		nothanks.addActionListener(this);
		propPanel.add(nothanks);
		JButton skip = new JButton("Next time");
		skip.setLocation((int)(sizex/2-buttonSizeX/2) , positionY);
		skip.addMouseListener(this);
		skip.setPreferredSize(new Dimension(buttonSizeX,buttonSizeY));
		skip.setSize(new Dimension(buttonSizeX, buttonSizeY));
		skip.setActionCommand("skip");
		skip.setToolTipText("");
		skip.addActionListener(this);
		propPanel.add(skip);
		JButton send = new JButton("OK");
		send.setLocation((int)(sizex/2+seperador) , positionY);
		send.addMouseListener(this);
		send.setPreferredSize(new Dimension(buttonSizeX,buttonSizeY));
		send.setSize(new Dimension(buttonSizeX, buttonSizeY));
		send.setActionCommand("send");
		send.setToolTipText("");
		send.addActionListener(this);
		propPanel.add(send);
		addComponents();

	}

	public void send(){
		// Each field is fetched by the label string it was added with.
		String name=((JTextField)getComponent(""+labeltextes.get(1))).getText();
		String email=((JTextField)getComponent(""+labeltextes.get(2))).getText();
		// A loose check: any text containing both "@" and "." passes, e.g. "a@b." is accepted and
		// "ab.c" is rejected.
		if(email.contains("@")&&email.contains(".")){
			PropManager.write("User.Information.Request", "false");
			PropManager.write("User.Email", email.trim());
			// The dialog is hidden before sending; the stored email is trimmed, while
			// sendUserInformation gets the field text as typed.
			setVisible(false);
			// send
			aMainGui.getMainProg().sendUserInformation(name, email);	
		}
		else{
			JOptionPane.showMessageDialog(this, "Please check your email for spelling errors.",
					"Check your email", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void skip(){
		setVisible(false);
	}

	/**
	 * Unlike skip(), this writes the flag, so the request is switched off in the properties.
	 */
	private void nothanks() {
		PropManager.write("User.Information.Request", "false");
		setVisible(false);
	}

	/**
	 * Commands not listed here are ignored.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equalsIgnoreCase("send")) {
			send();
		}
		else if (ae.getActionCommand().equalsIgnoreCase("skip")) {
			skip();
		}
		else if (ae.getActionCommand().equalsIgnoreCase("nothanks")) {
			nothanks();
		}
	}

}
