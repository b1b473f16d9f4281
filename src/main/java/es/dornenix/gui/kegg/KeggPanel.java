/*
 * Lays out a browser with three parts: a scrollable map picture, a table of maps and a table of
 * enzymes, arranged with GridBagLayout. rellenarLista fills the map table from a Hashtable.
 * Releasing the mouse over a map row calls mostrarSeleccionado, which loads that map's image file
 * through the shared MediaTracker, shows it via setNewGif and refills the enzyme table through
 * SeqEcContolTabla. cleanKeggGui restores the default kegg.gif picture and empties both tables.
 * Every public method uses the tables and picture that initComponents creates in the constructor.
 */
package es.dornenix.gui.kegg;

import es.dornenix.gui.MainGui;
import es.dornenix.prog.kegg.KeggProg;
import es.dornenix.prog.kegg.Mapa;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class  KeggPanel   extends JPanel 
                          implements ImageObserver
{

  private static final long serialVersionUID = 1L;
  private SeqEcModeloTabla modeloEcSeq;
  private SeqEcContolTabla controlEcSeq;  
  private MapModeloTabla modeloMap;
  private ScrollablePicture aScrollPicture;
  /**
   * This observer is passed to getWidth and getHeight; being null, it receives no later size
   * callbacks, so each image must already be loaded when it is measured.
   */
  private final ImageObserver imageObserver = null;
  private MainGui aGui;
  /**
   * One tracker serves every load. Each image is registered under id 0 and removed again after
   * loading, so the tracker never accumulates images.
   */
  private MediaTracker mediaTracker;
  private JTable mapTabla;
  
  
  public KeggPanel( KeggProg prog, final MainGui gui )
  {
    
    aGui = gui;
    mediaTracker = new MediaTracker(this);
    initComponents();
  }

  public void updateAllTable()
  {
     mapTabla.repaint();
  }

  private void initComponents()
  {
     
     if( aGui.getClass().getResource( "img/kegg.gif" ) != null )
     {
        // ImageIcon waits for the image to finish loading, so the width and height read below are
        // the real pixel sizes.
        Image i = new ImageIcon( aGui.getClass().getResource( "img/kegg.gif" ) ).getImage();
        aScrollPicture = new ScrollablePicture(i);
        aScrollPicture.setPreferredSize( new Dimension( i.getWidth(imageObserver), i.getHeight(imageObserver) ) );
        aScrollPicture.setMaximumSize( new Dimension( i.getWidth(imageObserver), i.getHeight(imageObserver) ) );
        aScrollPicture.setMinimumSize( new Dimension( i.getWidth(imageObserver), i.getHeight(imageObserver) ) );
     }
     else
     {
         // When the default picture resource is missing, an empty 300x300 picture is shown
         // instead.
         aScrollPicture = new ScrollablePicture();
         aScrollPicture.setPreferredSize(new Dimension( 300, 300 ) );
         aScrollPicture.setMaximumSize( new Dimension( 300, 300 ) );
         aScrollPicture.setMinimumSize( new Dimension( 300, 300 ) );
     }

     JScrollPane pictureScrollPane = new JScrollPane(aScrollPicture);        
     pictureScrollPane.setPreferredSize(new Dimension( 1000, 400 ) );        
     pictureScrollPane.setMinimumSize( new Dimension( 100, 100 ) );
     pictureScrollPane.setMaximumSize( new Dimension( 1000, 600 ) );
     pictureScrollPane.getViewport().setBackground(Color.white);    

     modeloMap = new MapModeloTabla();
     mapTabla = new JTable( modeloMap );
     // Disabling this keeps the column set built at construction, so the width settings below are
     // not undone by later model events.
     mapTabla.setAutoCreateColumnsFromModel(false);
     mapTabla.addMouseListener( new MouseListener()
     {
       public void mouseClicked(MouseEvent e) {}
       public void mousePressed(MouseEvent e) {}     
       public void mouseReleased(MouseEvent arg0) 
       {
    	 // rowAtPoint returns -1 for a release below the last row, and that case is filtered out
    	 // before calling getMapaAt.
    	 int row = mapTabla.rowAtPoint( new Point( arg0.getX(), arg0.getY() ) );
    	 Mapa aMap = row >= 0 ? modeloMap.getMapaAt( row ) : null;
    	 if( aMap != null ){ mostrarSeleccionado(aMap); }
	  }
       public void mouseEntered(MouseEvent arg0) {}
       public void mouseExited(MouseEvent arg0) {}
     } );
     
     // The lookup uses the header value, so "Pathways" must match MapModeloTabla.getColumnName(0),
     // or getColumn throws IllegalArgumentException.
     mapTabla.getColumn( "Pathways" ).setPreferredWidth(200);
     mapTabla.getColumn( "Pathways" ).setMaxWidth(400);
     mapTabla.getColumn( "Pathways" ).setMinWidth(200); 
     JScrollPane mapTableScrollPane = new JScrollPane();        
     mapTableScrollPane.setAutoscrolls(false);
     mapTableScrollPane.setViewportView(mapTabla);
     mapTableScrollPane.setColumnHeaderView(mapTabla.getTableHeader());      
     
     mapTableScrollPane.setPreferredSize(new Dimension(300,1000));
     mapTableScrollPane.setMinimumSize( new Dimension( 200, 100 ) );
     mapTableScrollPane.setMaximumSize( new Dimension( 1000, 1000) );
     mapTableScrollPane.getViewport().setBackground(Color.white); 

     modeloEcSeq = new SeqEcModeloTabla();
     controlEcSeq = new SeqEcContolTabla( modeloEcSeq );
     JTable enzimTable = new JTable( modeloEcSeq );
     // Names are read from the model itself, so these lookups stay in step with SeqEcModeloTabla's
     // headers.
     enzimTable.getColumn( modeloEcSeq.getColumnName(0) ).setPreferredWidth(100);
     enzimTable.getColumn( modeloEcSeq.getColumnName(0) ).setMaxWidth(150);
     enzimTable.getColumn( modeloEcSeq.getColumnName(0) ).setMinWidth(80);
     enzimTable.getColumn( modeloEcSeq.getColumnName(1) ).setPreferredWidth(300);
     enzimTable.getColumn( modeloEcSeq.getColumnName(1) ).setMaxWidth(2000);
     enzimTable.getColumn( modeloEcSeq.getColumnName(1) ).setMinWidth(100); 
     enzimTable.getColumn( modeloEcSeq.getColumnName(2) ).setPreferredWidth(500);
     enzimTable.getColumn( modeloEcSeq.getColumnName(2) ).setMaxWidth(2000);
     enzimTable.getColumn( modeloEcSeq.getColumnName(2) ).setMinWidth(100); 
     JScrollPane tableScrollPane = new JScrollPane();        
     tableScrollPane.setAutoscrolls(false);
     tableScrollPane.setViewportView(enzimTable);
     tableScrollPane.setColumnHeaderView(enzimTable.getTableHeader());      
     
     tableScrollPane.setPreferredSize(new Dimension(800,250));
     tableScrollPane.setMinimumSize( new Dimension( 200, 100 ) );
     tableScrollPane.setMaximumSize( new Dimension( 1500, 400) );
     tableScrollPane.getViewport().setBackground(Color.white); 

     setLayout(new GridBagLayout());
     GridBagConstraints c = new GridBagConstraints();
     // The picture and map table share the first row; REMAINDER ends that row, so the enzyme table
     // gets a row of its own. Extra width in the first row is split 5:1, so 600 extra pixels give
     // 500 to the picture and 100 to the map table. Row heights take each row's largest weighty (5
     // and 0.5), so 550 extra pixels give 500 and 50.
     c.fill = GridBagConstraints.BOTH;
     c.weighty = 5;
     c.weightx = 5;
     this.add( pictureScrollPane , c);
     c.weighty = 1;
     c.weightx = 1;	 
     c.gridwidth=GridBagConstraints.REMAINDER;
     this.add(mapTableScrollPane, c);
     c.weighty = 0.5;
     c.weightx = 1;
     this.add(tableScrollPane,c); 
     
  }
  
  
  /**
   * Rows are reordered by descending sequence count using MapModeloTabla's comparator.
   */
  public void sortMaps(){ modeloMap.sortAllRowsBy(); }
  
  public void rellenarLista( Hashtable maps )
  {
     // llenarTabla clears the old rows first and skips null maps and maps with an empty
     // definition.
     modeloMap.llenarTabla(maps);
	 repaint();
  }  
  

  public void mostrarSeleccionado( Mapa aMapa )
  {
	  // Toolkit.getImage only starts an asynchronous load from the file name, so the tracker wait
	  // below is what makes the size known.
	  Image img = Toolkit.getDefaultToolkit().getImage(aMapa.getFileName() );
      mediaTracker.addImage(img, 0 );
      try 
      {
         // This blocks the calling thread, which is the event thread when a mouse release triggers
         // it, until the image loads or fails. On interruption the message is printed and the
         // image is shown in whatever state it has reached.
         mediaTracker.waitForAll();
      } 
      catch ( InterruptedException e ) 
      {
         System.out.println(e.getMessage());
      }
      mediaTracker.removeImage(img, 0);
      
      setNewGif(img);
      // The enzyme table is emptied, then refilled with one row per enzyme index from 0 to
      // tamanyoEnzimas()-1.
      controlEcSeq.borraFilas();
      for(int i = 0; i < aMapa.tamanyoEnzimas(); i++){ controlEcSeq.addFila( aMapa.getEnzima(i) ); }
      repaint();
  }  

  public void setNewGif( Image image ) 
  {
     // setImage also resets the zoom to 1, so the sizes set below match what is drawn.
     aScrollPicture.setImage(image);
     aScrollPicture.setPreferredSize( new Dimension( image.getWidth(imageObserver), image.getHeight(imageObserver) ) );
     aScrollPicture.setMaximumSize( new Dimension( image.getWidth(imageObserver), image.getHeight(imageObserver) ) );
     aScrollPicture.setMinimumSize( new Dimension( image.getWidth(imageObserver), image.getHeight(imageObserver) ) );
	 repaint();
  }

  public void cleanKeggGui()
  {
	  // If the default resource is missing, the current picture stays while the tables are still
	  // cleared.
	  if( aGui.getClass().getResource( "img/kegg.gif" ) != null )
      {
         Image i = new ImageIcon( aGui.getClass().getResource( "img/kegg.gif" ) ).getImage();
         setNewGif( i );
      }
      modeloMap.borrarTodos();
      controlEcSeq.borraFilas();
      repaint();
      // The main window is repainted as well as this panel.
      aGui.repaint();
  }
}
