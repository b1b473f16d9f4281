/*
 * Lets the user choose between a B2G-Server web-service profile and their own database
 * credentials, checks the choice works, and then stores it. createComponents builds two radio
 * buttons, a profile combo, five text fields and Cancel/OK buttons, fills the database fields from
 * project properties, and starts a background load of the server list. It then fires a synthetic
 * "usews" event to match the layout to the initial radio choice. actionPerformed dispatches on the
 * action command. "change" runs change on a worker thread, which either probes the web service
 * through checkWS or tests the database with checkDBConnection before writing any settings.
 * conectionDataVector is filled by the getData thread and searched by getB2GServer.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.data.B2GServer;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.ConnectionPool;
import es.dornenix.prog.DBAccess;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DataAccessConfigDialog extends Dialogs implements ActionListener, WindowListener
{
	/**
	 * Holds B2GServer objects added by the getData thread, not plain strings.
	 */
	private JComboBox														comboprofile;
	/**
	 * Replaced by a new Vector each time getData's thread runs; getB2GServer searches whatever it
	 * currently holds.
	 */
	private Vector                 							conectionDataVector;
	/**
	 * Dialog width; the buttons are centred on one quarter and three quarters of it.
	 */
	private int																	sizex;
	private MyJRadioButton											useDB;
	private MyJRadioButton											useWS;
	/**
	 * Created with labels 2 to 6 in order: t1 for the web-service URL, then t2 to t5 for DB name,
	 * host, user and password, which change reads directly.
	 */
	private JTextField t1, t2, t3, t4, t5;
	private int buttonSizeX = 120;
	private int buttonSizeY = 25;
	/**
	 * nothanks is the Cancel button ("cancel"); skip is the OK button, whose "change" command
	 * starts change.
	 */
	private JButton nothanks;
	private JButton skip;


	public DataAccessConfigDialog(MainGui aMainGui) 
	{
		super(aMainGui);
		init();
	}

	protected void stop() 
	{
		setVisible(false);
		dispose();
	}

	private void init()
	{
		sizex = 590;
		super.setSizeXY(sizex, 330);
		setTitle("Data Access Configuration");
		labeltextes.add("Data Access via:");
		labeltextes.add("Choose location:");
		labeltextes.add("Webservice URL");
		labeltextes.add("DB Name");
		labeltextes.add("DB Host");
		labeltextes.add("DB User");
		labeltextes.add("DB Password");
		commandotextes.add("Webservice.active");
		commandotextes.add("Dbacces.names");
		commandotextes.add("Webservice.url");
		commandotextes.add("Dbacces.dbname");
		commandotextes.add("Dbacces.dbhost");
		commandotextes.add("Dbacces.dbuser");
		commandotextes.add("Dbacces.dbpasswd");
		createComponents();
		activate();
	}
	
	public void createComponents()
	{
		super.createComponents();
		// décide si la webservicebox doit être coché ou non
		boolean withws = Boolean.parseBoolean(PropManager.read("Webservice.active"));
		addLable(labeltextes.get(0), sizeTextBoxes, leftsideTextBoxes, 1*(upsideTextBoxes+space));
		// db button
		useDB = new MyJRadioButton("Own database", !withws);
		// useWS is placed to the left of useDB (offset space+space against 160) even though it is
		// created second.
		useDB.setLocation(leftsideTextBoxes+sizeLabels+space+160, 1*(upsideTextBoxes+space));
		useDB.setSize(150, 20);
		useDB.addActionListener(this);
		// Both radio buttons send "usews"; the handler only checks useDB.isSelected(), so either
		// click gives the right state.
		useDB.setActionCommand("usews");
		// B2G Server button
		useWS = new MyJRadioButton("B2G-Server", withws);
		useWS.setLocation(leftsideTextBoxes+sizeLabels+space+space, 1*(upsideTextBoxes+space));
		useWS.setSize(150, 20);
		useWS.addActionListener(this);
		useWS.setActionCommand("usews");
		// The group makes the two choices exclusive, so useDB.isSelected() is enough to tell the
		// modes apart.
		ButtonGroup arrowlabels = new ButtonGroup();
		arrowlabels.add(useDB);
		arrowlabels.add(useWS);
		propPanel.add(useDB);
		propPanel.add(useWS);
		comboprofile = addComboBox(labeltextes.get(1), sizeTextBoxes, leftsideTextBoxes, 2*(upsideTextBoxes+space));
		comboprofile.setEditable(false);
		comboprofile.setActionCommand("select");
		comboprofile.addActionListener(this);
		t1 = addTextField(labeltextes.get(2), sizeTextBoxes, leftsideTextBoxes, 3*(upsideTextBoxes+space));
		t2 = addTextField(labeltextes.get(3), sizeTextBoxes, leftsideTextBoxes, 4*(upsideTextBoxes+space));
		t3 = addTextField(labeltextes.get(4), sizeTextBoxes, leftsideTextBoxes, 5*(upsideTextBoxes+space));
		t4 = addTextField(labeltextes.get(5), sizeTextBoxes, leftsideTextBoxes, 6*(upsideTextBoxes+space));
		t5 = addTextField(labeltextes.get(6), sizeTextBoxes, leftsideTextBoxes, 7*(upsideTextBoxes+space));
		// Buttons go half a row below the seventh field row; the int cast drops any fraction.
		int positionY = (int)(8.5*(upsideTextBoxes+space));
		nothanks = new JButton("Cancel");
		// Worked example: 590/4 is 147 in integer division, so Cancel's x is 147-60 = 87 and OK's
		// x is 147*3-60 = 381.
		nothanks.setLocation(sizex/4-buttonSizeX/2, positionY);
		nothanks.addMouseListener(this);
		nothanks.setPreferredSize(new Dimension(buttonSizeX, buttonSizeY));
		nothanks.setSize(new Dimension(buttonSizeX, buttonSizeY));
		nothanks.setActionCommand("cancel");
		nothanks.setToolTipText("");
		nothanks.addActionListener(this);
		propPanel.add(nothanks);
		skip = new JButton("OK");
		skip.setLocation(sizex/4*3-buttonSizeX/2, positionY);
		skip.addMouseListener(this);
		skip.setPreferredSize(new Dimension(buttonSizeX, buttonSizeY));
		skip.setSize(new Dimension(buttonSizeX, buttonSizeY));
		skip.setActionCommand("change");
		skip.setToolTipText("");
		skip.addActionListener(this);
		propPanel.add(skip);
		toolbarPanel = null; // deactivates the toolbar
		addComponents();
		// getData returns at once; the combo is filled later by its thread, so it may still be
		// empty while the lines below run.
		getData(aMainGui.getMainProg());
		((JTextField) getComponent(labeltextes.get(3))).setText(
			PropManager.read(aMainGui.getMainProg().getProject(), "Dbacces.dbname"));
		((JTextField) getComponent(labeltextes.get(4))).setText(
			PropManager.read(aMainGui.getMainProg().getProject(), "Dbacces.dbhost"));
		((JTextField) getComponent(labeltextes.get(5))).setText(
			PropManager.read(aMainGui.getMainProg().getProject(), "Dbacces.dbuser"));
		((JTextField) getComponent(labeltextes.get(6))).setText(
			PropManager.read(aMainGui.getMainProg().getProject(), "Dbacces.dbpasswd"));
		// Sends the handler a "usews" event so that editability, visibility and dialog height
		// match the starting radio selection before pack.
		actionPerformed(new ActionEvent(useDB, 0, "usews"));
		pack();
		toFront();
	}

	/**
	 * visible is true in own-database mode: the database fields are toggled one way and the
	 * profile combo the opposite way. The dialog is 330 high with buttons at row 8.5, or 180 high
	 * with buttons at row 3.5.
	 */
	private void showHideDtails(boolean visible)
	{
		// The position is saved before resizing and set again afterwards, so the dialog stays
		// where it was.
		Point p = getLocation();
		hideComponents(comboprofile.getName(), !visible);
		hideComponents(t1.getName(), false); // element is never shown
		hideComponents(t2.getName(), visible);
		hideComponents(t3.getName(), visible);
		hideComponents(t4.getName(), visible);
		hideComponents(t5.getName(), visible);
		int positionY;
		if (visible)
		{
			super.setSizeXY(sizex, 330);
			setSizeXY(sizex, 330);
			positionY = (int)(8.5*(upsideTextBoxes+space));
			nothanks.setLocation(sizex/4-buttonSizeX/2, positionY);
			skip.setLocation(sizex/4*3-buttonSizeX/2, positionY);
		}
		else
		{
			super.setSizeXY(sizex, 180);
			setSizeXY(sizex, 180);
			positionY = (int)(3.5*(upsideTextBoxes+space));
			nothanks.setLocation(sizex/4-buttonSizeX/2, positionY);
			skip.setLocation(sizex/4*3-buttonSizeX/2, positionY);
		}
		setLocation(p);
 		setLocation(p);
		validate();
		pack();
		toFront();
	}

	private void getData(MainProg aProg) 
	{
		// permet de refresher les liens.
		comboprofile.setEnabled(false);
		// The combo is disabled and emptied before the worker starts, so no stale server can be
		// picked while the list reloads.
		comboprofile.removeAllItems();
		final MainProg prog = aProg;
		Thread th = new Thread(){
			public void run(){
				aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				conectionDataVector = new Vector();
				B2GServer aB2GServer = null;
				// Lines are split on "\n" and fields on "%%%"; each line needs at least eight
				// fields, passed to B2GServer in index order 0 to 7.
				String serverData = prog.getServerData();
				if(serverData!=null && serverData.length()>0)
				{
					String[] data = serverData.split("\n");
					for(String aServer : data)
					{
						String[] sd = aServer.split("%%%");
						aB2GServer= new B2GServer(sd[0], sd[1], sd[2], sd[3], sd[4], sd[5], sd[6], sd[7]);
						conectionDataVector.add(aB2GServer);
					}
					Enumeration enumer = conectionDataVector.elements();
					while(enumer.hasMoreElements())
					{
						aB2GServer = (B2GServer)enumer.nextElement();
						comboprofile.addItem(aB2GServer);
					}
				}
				// If the project has a saved active profile, it is selected. Because getB2GServer
				// falls back to the first server, an unknown saved name selects the first entry.
				if((PropManager.read(prog.getProject(), "Dbacces.active.profile")!=null) && !PropManager.read(prog.getProject(), "Dbacces.active.profile").equalsIgnoreCase(""))
				{
					B2GServer s = getB2GServer(PropManager.read(prog.getProject(), "Dbacces.active.profile"));
					if(s!=null)
						comboprofile.setSelectedItem(s);
				}
				// The wait cursors set at the start are cleared and the combo is enabled again
				// only after loading and selection are finished.
				aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				comboprofile.setEnabled(true);
				// repossession of the focus
				validate();
				toFront();
			}
		};th.start();
	}
	
	/**
	 * The name match ignores case. With no match it returns the first loaded server, and it
	 * returns null only when the list is empty.
	 */
	private B2GServer getB2GServer(String server)
	{
		B2GServer aB2GServer = null;
		Enumeration enumer = conectionDataVector.elements();
		while(enumer.hasMoreElements())
		{
			aB2GServer = (B2GServer)enumer.nextElement();
			if(aB2GServer.getProfileName().equalsIgnoreCase(server))
				return aB2GServer;
		}
		if(conectionDataVector!=null && conectionDataVector.size()>0)
			return (B2GServer)conectionDataVector.get(0);
		return null;
	}

	public void actionPerformed(ActionEvent e) 
	{
		// In "usews" mode the host, user and password fields (labels 4 to 6) become editable only
		// when own database is selected.
		if (e.getActionCommand().equalsIgnoreCase("usews"))
		{
			((JTextField) getComponent(labeltextes.get(4))).setEditable(useDB.isSelected());
			((JTextField) getComponent(labeltextes.get(5))).setEditable(useDB.isSelected());
			((JTextField) getComponent(labeltextes.get(6))).setEditable(useDB.isSelected());
			showHideDtails(useDB.isSelected());
			return;
		}
		else
		{
			if (e.getActionCommand().equalsIgnoreCase("select"))
			{
				comboprofile.setEditable(false);
				comboprofile.getSelectedIndex();
				// Picking a profile hides the URL field again, because a profile brings its own
				// URL.
				hideComponents(t1.getName(), false);
			}
			else if (e.getActionCommand().equalsIgnoreCase("change"))
				change(aMainGui.getMainProg());
			else if (e.getActionCommand().equalsIgnoreCase("cancel"))
			{
				// Cancel restores both cursors and closes without writing any property.
				aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setVisible(false);
				dispose();
			}
		}
	}
	
	/**
	 * Runs on its own thread. The selected profile, if any, supplies the name and URL read before
	 * the branch.
	 */
	private void change(final MainProg aProg)
	{
		Thread th = new Thread()
		{
			public void run()
			{
				aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String profile = null;
				String wsURL = null;
				// load web-service configuration
				B2GServer selectedServer = (B2GServer)comboprofile.getSelectedItem();
				if(selectedServer != null)
				{
					profile = selectedServer.getProfileName();
					wsURL = selectedServer.getWsurl();
					if(wsURL.endsWith("/"))
						wsURL = wsURL.substring(0, wsURL.length() - 1);
				}
				else if(useWS.isSelected())
				{
					JOptionPane.showMessageDialog(null,"No B2G-Server selected!","Message",JOptionPane.INFORMATION_MESSAGE);
					aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
				//write into propManager if webservice will be used or definetly own db
				if(useWS.isSelected())
				{
					PropManager.write(aProg.getProject(),"Webservice.active", "true");
					PropManager.write("Webservice.active", "true");
				}
				else
				{
					wsURL = PropManager.read("Webservice.default.url");
				}
				//if no webservice is set -> own db must be set --> checking db connection
				if(useWS.isSelected())
				{
					// On success checkWS has already stored the URL and profile; they are written
					// to the project store again before the caches are refreshed.
					if(checkWS(wsURL, profile))
					{
						aProg.resetConnectionPool();
						PropManager.write(aMainGui.getMainProg().getProject(), "Webservice.url", wsURL);
						PropManager.write(aMainGui.getMainProg().getProject(), "Dbacces.active.profile", profile);
						JOptionPane.showMessageDialog(null,"New web-service configuration set!","Message",JOptionPane.INFORMATION_MESSAGE);
						DBAccess.updateWSDBDEF(aMainGui.getMainProg().getProject());
						aProg.clearParentsList();
						// Everything from "Server" onward in the status is replaced, so "Project A
						// Server: old" becomes "Project A Server: p1".
						aMainGui.setStatusField((aMainGui.getStatusField().substring(0, aMainGui.getStatusField().indexOf("Server")))+"Server: "+profile);
						setVisible(false);
						aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						dispose();
					}
					else
					{
						JOptionPane.showMessageDialog(null,"New web-service did not respond. Restore previous settings!","Message",JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else // Case the user wants to skip the B2G-Server
				{
					String dbname = t2.getText();
					String dbhost = t3.getText();
					String user = t4.getText();
					String pwd = t5.getText();
					// The connection is tested before anything is written, so a failed test leaves
					// all stored settings as they were.
					if(!checkDBConnection(dbhost, dbname, user, pwd))
					{
						// The console shows one asterisk per password character, for example "abc"
						// becomes "***", never the password itself.
						String stars = "";
						for(int i=0; i < pwd.length(); i++)
							stars += "*";
						JOptionPane.showMessageDialog(null, "A problem was found while connecting to the specified database!\nPlease check your database connection details.", "Error", JOptionPane.WARNING_MESSAGE);
						System.out.println("Problem connecting to database "+dbname+" on "+dbhost+" as "+user+" with password: "+stars);
					}
					else
					{
						PropManager.write(aProg.getProject(),"Webservice.active", "false");
						PropManager.write("Webservice.active", "false");
						// Own database mode resets the web-service URL to the Webservice.default.url
						// setting in both stores.
						PropManager.write(aProg.getProject(),"Webservice.url", PropManager.read("Webservice.default.url"));
						PropManager.write("Webservice.url", PropManager.read("Webservice.default.url"));
						aProg.resetConnectionPool();
						// Host, user and password come from the label-looked-up fields and go to
						// the global store, and to the project store when a project exists.
						writeDBConnectionInfo();
						JOptionPane.showMessageDialog(null,"New configuration set!","Message",JOptionPane.INFORMATION_MESSAGE);
						// A profile can still be non-null in own-database mode if a server was
						// left selected in the combo; it is then stored globally and the
						// definitions are refreshed.
						if(profile != null)
						{
							PropManager.write("Dbacces.active.profile", profile);
							DBAccess.updateWSDBDEF(aProg.getProject());
						}
						aProg.clearParentsList();
						String status = aMainGui.getStatusField();
						// A status with no "Server" is kept whole and the suffix is added, for
						// example "Ready" becomes "ReadyServer: gdb at localhost".
						aMainGui.setStatusField((status.indexOf("Server") < 0 ? status : status.substring(0, status.indexOf("Server")))+"Server: "+dbname+" at "+dbhost);
						aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						dispose();
					}
				}
				// Reached by every path that does not return early, including failed checks, so
				// the wait cursors are always cleared.
				aMainGui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};th.start();
	}

	/**
	 * Writes the candidate URL and profile first, because the version lookup reads the URL back
	 * from the properties. The old values are read from the project store and, on failure, written
	 * back to the global store and, when a project exists, to the project store.
	 */
	private boolean checkWS(String wsURL, String profile)
	{
		// save old values if the connection won't work
		String oldUrl = PropManager.read(aMainGui.getMainProg().getProject(), "Webservice.url");
		String oldProfile = PropManager.read(aMainGui.getMainProg().getProject(), "Dbacces.active.profile");
		//test new url
		PropManager.write("Webservice.url", wsURL);
		PropManager.write("Dbacces.active.profile", profile);
		if(aMainGui.getMainProg().getProject()!=null)
		{
			PropManager.write(aMainGui.getMainProg().getProject(), "Webservice.url", wsURL);
			PropManager.write(aMainGui.getMainProg().getProject(), "Dbacces.active.profile", profile);
		}
		DBAccess.updateWSDBDEF(aMainGui.getMainProg().getProject());
		String v = DBAccess.getGOVersionWS(PropManager.read(aMainGui.getMainProg().getProject(), "Webservice.url"));
		// A version string longer than three characters counts as a working service; anything
		// shorter triggers the rollback.
		if(v.length() > 3)
		{
			System.out.println("B2G-DB-Version: "+v);
			return true;
		}
		else
		{
			// reset
			PropManager.write("Webservice.url", oldUrl);
			PropManager.write("Dbacces.active.profile", oldProfile);
			if(aMainGui.getMainProg().getProject()!=null)
			{
				PropManager.write(aMainGui.getMainProg().getProject(), "Webservice.url", oldUrl);
				PropManager.write(aMainGui.getMainProg().getProject(), "Dbacces.active.profile", oldProfile);
			}
			return false;
		}
	}
	/**
	 * Opens a temporary pool with the entered credentials, separate from the program's own pool.
	 * After a successful connect it reads the version, closes the access object and every pooled
	 * connection, and returns true.
	 */
	private boolean checkDBConnection(String dbhost, String dbname, String user, String pwd)
	{ 

		// test new db connection
		ConnectionPool cp = new ConnectionPool(dbhost, dbname, user, pwd, false);
		DBAccess aDbaccess = new DBAccess(cp);
		if(aDbaccess.connect())
		{
			String v = aDbaccess.getGOVersionDB();
			aDbaccess.close();
			cp.closeAll();
			aDbaccess = null;
			cp = null;
			System.out.println("GO-DB-Version: "+v);
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Reads the four database fields by label lookup and writes them to the global store, and to
	 * the project store only when a project is open.
	 */
	private void writeDBConnectionInfo()
	{
		String dbname = ((JTextField) getComponent(labeltextes.get(3))).getText();
		String dbhost = ((JTextField) getComponent(labeltextes.get(4))).getText();
		String user = ((JTextField) getComponent(labeltextes.get(5))).getText();
		String pwd = ((JTextField) getComponent(labeltextes.get(6))).getText();
		PropManager.write("Dbacces.dbname", dbname);
		PropManager.write("Dbacces.dbhost", dbhost);
		PropManager.write("Dbacces.dbuser", user);
		PropManager.write("Dbacces.dbpasswd", pwd);
		if(aMainGui.getMainProg().getProject()!=null)
		{
			PropManager.write(aMainGui.getMainProg().getProject(), "Dbacces.dbname", dbname);
			PropManager.write(aMainGui.getMainProg().getProject(), "Dbacces.dbhost", dbhost);
			PropManager.write(aMainGui.getMainProg().getProject(), "Dbacces.dbuser", user);
			PropManager.write(aMainGui.getMainProg().getProject(), "Dbacces.dbpasswd", pwd);
		}
	}

	private String makeList(Vector vector)
	{
		String list = "";
		Enumeration enumer = vector.elements();
		while (enumer.hasMoreElements())
		{
			String element = (String)enumer.nextElement();
			if (!element.equalsIgnoreCase("<new>"))
			{
				list += element;
				if (enumer.hasMoreElements())
				{
					list += ",";
				}
			}
		}
		return list;
	}
}
