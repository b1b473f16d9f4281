/*
 * Progress dialog shown while a database file is being built, with a single stop button. Both that
 * button and the window's close box lead to stopGoDb. stopGoDb asks for confirmation and, on OK,
 * tells the main program to stop and hides the dialog. The dialog is built hidden in the
 * constructor and is shown only by activate.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class GoDbDialog extends JDialog implements WindowListener, ActionListener {
    
    private MainGui aMainGui;
    
    private JLabel infoJLabel;
    
    private JPanel panel;
    /**
     * Created empty just before createComponents runs, so the loop there adds nothing to the
     * property panel when the dialog is built.
     */
    private Vector textFilds;
    
    /**
     * Icon location for the stop button. It is null when the resource is not found, which
     * makebutton handles.
     */
    private URL stop = null;
    
    public GoDbDialog(MainGui aMainGui, boolean mode) {
        super(aMainGui, mode);
        // The close box does not hide the dialog by itself. windowClosing routes it through the
        // stop confirmation instead, so creation cannot be left running behind a closed window.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        this.aMainGui = aMainGui;
        // The path is resolved relative to MainGui's class package.
        stop = this.aMainGui.getClass().getResource("img/stop.gif");
        
        panel = new JPanel(new BorderLayout());
        
        // Centres a 290x130 window on the screen. For example, a 1920x1080 screen gives x = (1920
        // - 290) / 2 = 815 and y = (1080 - 130) / 2 = 475.
        this.setBounds((aMainGui.getScreenWidth() - 290) / 2, (aMainGui.getScreenHeight() - 130) / 2, 290, 130);
        this.setVisible(false);
        this.setTitle("Database-file creation running");
        getContentPane().add(panel);
        this.setResizable(false);
        
        textFilds = new Vector();
        
        
        
        createComponents();
        
        
    }
    
    private void start() {
        setValues();
        infoJLabel.setText(" Database-file creation running, please wait...");
    }
    
    public void stopGoDb() {
        // OK_OPTION and YES_OPTION share the same value in JOptionPane, so the test below matches
        // the OK button. Cancel, or closing the confirm box, leaves creation running and this
        // dialog visible.
        int n = JOptionPane.showConfirmDialog(
                aMainGui,
                "Stop database-file creation?", "Stop database-file creation?", JOptionPane.OK_CANCEL_OPTION);
        
        if (n == JOptionPane.YES_OPTION) {
            // The main program is told to stop before the dialog hides, so the window disappears
            // only once the stop request has been made.
            aMainGui.getMainProg().stopGoDb();
            setVisible(false);
        }
        
    }
    
    public void createComponents() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel propPanel = new JPanel();
        propPanel.setLayout(null);
        
        infoJLabel = new JLabel("");
        p.setBackground(Color.WHITE);
        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The button carries the action command "stop", which actionPerformed sends to stopGoDb.
        p.add(makebutton("stop", stop, "stop batch"));
        p.add(infoJLabel);
        p.setBackground(Color.WHITE);
        Enumeration enumeration = textFilds.elements();
        while (enumeration.hasMoreElements()) {
            propPanel.add((Component) enumeration.nextElement());
        }
        
        // String constraints "North" and "Center" place the button row above a scrollable property
        // panel in the BorderLayout.
        panel.add("North", p);
        
        panel.add("Center", new JScrollPane(propPanel));
        
        getValues();
        
        
        
    }
    
    /**
     * Sets the message, shows the dialog and raises it above other windows.
     */
    public void activate() {
        infoJLabel.setText("Database-file creation running, please wait...");
        setVisible(true);
        this.toFront();
    }
    
    private void getValues() {
        
        
        
    }
    
    private void setValues() {
        
        
    }
    
    /**
     * Builds a 16x16 borderless icon button wired to this dialog's actionPerformed. If the image
     * URL is null it falls back to a text button reading "Image NA".
     */
    private JButton makebutton(String actionCommand, URL imageIcon, String tooltip) {
        JButton button = null;
        if (imageIcon != null) {
            button = new JButton(new ImageIcon(imageIcon));
        } else {
            button = new JButton("Image NA");
        }
        button.setBorderPainted(false);
        button.setPreferredSize(new Dimension(16, 16));
        button.setSize(new Dimension(16, 16));
        button.setActionCommand(actionCommand);
        button.setToolTipText(tooltip);
        button.addActionListener(this);
        return button;
    }
    
    /**
     * Commands are compared ignoring case, so "Stop" and "stop" both reach stopGoDb.
     */
    public void actionPerformed(ActionEvent ae) {
        
        if (ae.getActionCommand().equalsIgnoreCase("start")) {
            start();
        } else if (ae.getActionCommand().equalsIgnoreCase("stop")) {
            this.stopGoDb();
        }
    }
    
    public void windowActivated(WindowEvent arg0) {
    }
    
    public void windowClosed(WindowEvent arg0) {
    }
    
    /**
     * This is the only path from the window's close box, because of DO_NOTHING_ON_CLOSE.
     */
    public void windowClosing(WindowEvent arg0) {
        this.stopGoDb();
    }
    
    public void windowDeactivated(WindowEvent arg0) {
    }
    
    public void windowDeiconified(WindowEvent arg0) {
    }
    
    public void windowIconified(WindowEvent arg0) {
    }
    
    public void windowOpened(WindowEvent arg0) {
    }
    
}
