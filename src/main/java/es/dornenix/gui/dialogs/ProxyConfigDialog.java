/*
 * Edits HTTP and SOCKS proxy settings, storing them as properties and applying them through
 * ProxyManager. The constructor builds the form and shows it. start saves and applies the values
 * and closes the dialog, while stop closes it without saving. Labels and property keys sit in
 * parallel lists, so the label at index i is stored under the key at the same index.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.ProxyManager;

import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class ProxyConfigDialog extends Dialogs implements MouseListener {

	private static final long serialVersionUID = 1L;

	public ProxyConfigDialog(MainGui aMainGui, boolean modal) {
		super(aMainGui);
		init();
	}

	private void init()  {
		super.setSizeXY(620,290);
		setTitle("Use Proxy Settings");

		labeltextes.add("Use HTTP Proxy");
		labeltextes.add("Proxy Host");
		labeltextes.add("Proxy Port");
		labeltextes.add("Exclude:");
		labeltextes.add("Socks Proxy Host");
		labeltextes.add("Socks Proxy Port");

		commandotextes.add("Http.Proxy.usage");
		commandotextes.add("Http.Proxy.host");
		commandotextes.add("Http.Proxy.port");
		commandotextes.add("Non.Proxy.port");		
		commandotextes.add("Socks.Proxy.host");
		commandotextes.add("Socks.Proxy.port");

		createComponents();
		activate();
	}

	public void createComponents() {
		super.createComponents();
		addCheckBox(((String)labeltextes.get(0)),sizeTextBoxes,leftsideTextBoxes,1*(upsideTextBoxes+space));
		// Rows are stacked by index: the check box sits on row 1 and the five text fields on rows
		// 2 to 6.
		for (int i=1;i<labeltextes.size();i++) {
			addTextField(((String)labeltextes.get(i)),sizeTextBoxes,leftsideTextBoxes,(i+1)*(upsideTextBoxes+space));
		}
		addComponents();
		getValues();
	}

	public void start() {
		setValues();
		setVisible(false);
		dispose();
	}

	public void stop() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * The check box is read from the global property, while the text fields are filled from the
	 * project-scoped properties under the keys at the same index.
	 */
	private void getValues() {
		boolean setProxy;
		setProxy = Boolean.parseBoolean(PropManager.read("Http.Proxy.usage"));
		JCheckBox use = (JCheckBox)getComponent(labeltextes.get(0));
		use.setSelected(setProxy);
		for (int i=1;i<labeltextes.size();i++) {
			((JTextField)getComponent(labeltextes.get(i))).setText(PropManager.read(aMainGui.getMainProg().getProject(), (String)commandotextes.get(i)));
		}	
	}

	private void setValues() {
		String proxyHost, proxyPort, nonproxy, socksProxyHost, socksProxyPort;
		boolean setProxy;
		setProxy = ((JCheckBox)getComponent(labeltextes.get(0))).isSelected();
		
		// Each field value is written twice, once globally and once for the current project,
		// before the values are handed to ProxyManager.
		if (setProxy){
			PropManager.write("Http.Proxy.usage", "true");
			
			proxyHost = ((JTextField)getComponent(labeltextes.get(1))).getText();
			PropManager.write("Http.Proxy.host", ((JTextField)getComponent(labeltextes.get(1))).getText());
			PropManager.write(aMainGui.getMainProg().getProject(), "Http.Proxy.host", ((JTextField)getComponent(labeltextes.get(1))).getText());		

			proxyPort = ((JTextField)getComponent(labeltextes.get(2))).getText();
			PropManager.write("Http.Proxy.port", ((JTextField)getComponent(labeltextes.get(2))).getText());
			PropManager.write(aMainGui.getMainProg().getProject(), "Http.Proxy.port", ((JTextField)getComponent(labeltextes.get(2))).getText());		
			
			nonproxy = ((JTextField)getComponent(labeltextes.get(3))).getText();
			PropManager.write("Non.Proxy.port", ((JTextField)getComponent(labeltextes.get(3))).getText());
			PropManager.write(aMainGui.getMainProg().getProject(), "Non.Proxy.port", ((JTextField)getComponent(labeltextes.get(3))).getText());		

			socksProxyHost = ((JTextField)getComponent(labeltextes.get(4))).getText();
			PropManager.write("Socks.Proxy.host", ((JTextField)getComponent(labeltextes.get(4))).getText());
			PropManager.write(aMainGui.getMainProg().getProject(), "Socks.Proxy.host", ((JTextField)getComponent(labeltextes.get(4))).getText());		
			
			socksProxyPort = ((JTextField)getComponent(labeltextes.get(5))).getText();
			PropManager.write("Socks.Proxy.port", ((JTextField)getComponent(labeltextes.get(5))).getText());				
			PropManager.write(aMainGui.getMainProg().getProject(), "Socks.Proxy.port", ((JTextField)getComponent(labeltextes.get(5))).getText());				

			ProxyManager.setProxySettings(proxyHost, proxyPort, nonproxy, socksProxyHost, socksProxyPort);
			infoJLabel.setText("Values set!");
		}
		else {
			PropManager.write("Http.Proxy.usage", "false");
			ProxyManager.resetProxySettings();
		}		
		// Runs in both branches, after the settings have been applied or reset.
		ProxyManager.printProxySettings();
	}
}
