/*
 * Dialog that edits four database connection settings, kept as two lists matched by index:
 * on-screen labels in labeltextes and property keys in commandotextes. createComponents adds one
 * text field per label and then fills each field from the current project's properties. start
 * writes every field back, resets the main program's connection pool, tells the user, and disposes
 * the dialog.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;

import java.awt.event.MouseListener;

import javax.swing.JTextField;

public class DBConfigDialog extends Dialogs implements MouseListener
{
	private static final long serialVersionUID = 1L;

	public DBConfigDialog(MainGui aMainGui)
	{
		super(aMainGui);
		init();
	}
		
	private void init()
	{
		super.setSizeXY(620, 220);
		setTitle("Database Settings");
		labeltextes.add("DB Host");
		labeltextes.add("DB Name");
		labeltextes.add("DB User");
		labeltextes.add("DB Password");
		// Key i must match label i, because getValues and setValues both pair labeltextes.get(i)
		// with commandotextes.get(i).
		commandotextes.add("Dbacces.dbhost");
		commandotextes.add("Dbacces.dbname");
		commandotextes.add("Dbacces.dbuser");
		commandotextes.add("Dbacces.dbpasswd");
		createComponents();
		activate();
	}
	
	public void createComponents()
	{
		super.createComponents();
		for (int i = 0; i < labeltextes.size(); i++)
		{
			// Rows stack by index: row i sits at (i+1)*(upsideTextBoxes+space), so the first field
			// lies one row step below the top.
			addTextField(labeltextes.get(i), sizeTextBoxes, leftsideTextBoxes, ((i + 1) * (upsideTextBoxes + space)));
		}
		addComponents();
		getValues();
	}
	
	public void start()
	{
		setValues();
		infoJLabel.setText("Values set!");
		aMainGui.getMainProg().resetConnectionPool();
		aMainGui.showMessageDialog("Your database settings have now been updated.", "Database Settings");		
		stop();
	}
	
	public void stop()
	{
		setVisible(false);
		dispose();
	}
	
	private void getValues()
	{
		for (int i = 0; i < labeltextes.size(); i++)
		{
			((JTextField) getComponent(labeltextes.get(i))).setText(
				PropManager.read(aMainGui.getMainProg().getProject(), commandotextes.get(i)));
		}
	}

	private void setValues()
	{
		for (int i = 0; i < labeltextes.size(); i++)
		{
			PropManager.write(aMainGui.getMainProg().getProject(), commandotextes.get(i), 
				((JTextField) getComponent(labeltextes.get(i))).getText());
			// Each key is written twice, once to the project's store and once through the overload
			// that takes no project.
			PropManager.write(commandotextes.get(i), 
				((JTextField) getComponent(labeltextes.get(i))).getText());
		}
	}
}
