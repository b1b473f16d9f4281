/*
 * Shows a non-resizable dialog holding one logo image, titled with the given text and centred on
 * screen. The constructor gives the dialog a provisional size, then createComponents loads the
 * image, packs the dialog to the image's size and recentres it. activate and deActivate only
 * toggle visibility, so one instance can be shown again and again.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.gui.MainGui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class VersionDialog extends JDialog 
{
	
    private URL splash = null;
    private JPanel panel;
    private JLabel image;

    public VersionDialog( MainGui aMainGui, boolean modal, String txt ) 
    {
       super( aMainGui, modal );
       // The resource is resolved relative to MainGui's package, and a null result sends
       // createComponents to the file-system fallback.
       splash = aMainGui.getClass().getResource( "img/logotipo_dornenix01.png" );
       panel = new JPanel(new BorderLayout());
       // This provisional 620x540 box, centred on the screen size MainGui reports, is replaced
       // once pack and setLocation run in createComponents.
       setBounds( (aMainGui.getScreenWidth()-620)/2, (aMainGui.getScreenHeight()-540)/ 2, 620, 540 );
   	   setVisible(false);   			
   	   this.setTitle( txt );
       getContentPane().add(panel);
       this.setResizable( false );
       createComponents();
    }
 
    public void createComponents() 
    {
       if( splash != null )
       {
          image = new JLabel( new ImageIcon( splash ) ); 
       }
       else
       {
          // This relative path is resolved against the process working directory, not against the
          // class path.
          image = new JLabel( new ImageIcon( new File( "../img/logotipo_dornenix01.png" ).getPath() ) );
       }
   
       getContentPane().add( image, BorderLayout.CENTER );
   
       pack();
       Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
       Dimension labelSize = image.getPreferredSize();
       // The dialog is centred on the label's preferred size; for example, a 1920x1080 screen and
       // a 600x500 label give a top-left corner of (660, 290).
       setLocation( screenSize.width/2 - (labelSize.width/2),
               screenSize.height/2 - (labelSize.height/2));
    }
    
    
    /**
     * toFront raises the dialog above the main window when it is already open behind it.
     */
    public void activate() { setVisible(true); toFront(); }
	
    public void deActivate() { setVisible(false); }
    
    class MyActionListener implements ActionListener 
    {
	public void actionPerformed(ActionEvent ae) 
	{
	  //Para los botones
          if (ae.getActionCommand().equalsIgnoreCase("close")) 
	  { 
	    deActivate();
	  }
	}
    }
    
}
