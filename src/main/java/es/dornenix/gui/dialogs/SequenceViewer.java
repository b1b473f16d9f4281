/*
 * Shows one biological sequence in a non-modal dialog as a vertical stack of BioJava sequence
 * panels. Each panel renders up to 80 residues with its symbols and a ruler. The constructor first
 * parses the string as protein, then as nucleotide, and init lays out the panels only if one of
 * those parses succeeded. Errors are reported on the program console rather than thrown, so a
 * sequence that cannot be parsed leaves a dialog with no content.
 */
package es.dornenix.gui.dialogs;

import es.dornenix.data.LightSequence;
import es.dornenix.gui.MainGui;
import es.dornenix.prog.Console;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.biojava.bio.gui.sequence.MultiLineRenderer;
import org.biojava.bio.gui.sequence.RulerRenderer;
import org.biojava.bio.gui.sequence.SequencePanel;
import org.biojava.bio.gui.sequence.SymbolSequenceRenderer;
import org.biojava.bio.seq.NucleotideTools;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.symbol.RangeLocation;
import org.biojava.utils.ChangeVetoException;

public class SequenceViewer extends JDialog {

	private Sequence seq;
	private MainGui aGui;
	private LightSequence aSeq;
	private static final int SEQ_WIDTH = 970;
	private static final int ONE_SEQ_WIDTH = 40;
	private static final int FRAME_WIDTH = 1000;
	private int screenHeight = 0;
	private int screenWidth = 0;

	
	
	public SequenceViewer(LightSequence aSeq, MainGui aGui) {
		super(aGui, false);
		this.aGui = aGui;
		this.aSeq =aSeq;
		setTitle("Sequence - Viewer: " + aSeq.getName());
		Toolkit toolkit = Toolkit.getDefaultToolkit ();
		Dimension dim = toolkit.getScreenSize();
		screenHeight = dim.height;
		screenWidth = dim.width;
		
		try {
			seq = ProteinTools.createProteinSequence(aSeq.getSeqString(), aSeq.getName());
		} catch (Exception e) {
			try {
			seq = NucleotideTools.createNucleotideSequence(aSeq.getSeqString(), aSeq.getName());
			} catch (Exception e1) {
				Console.println("Sequence is not of type nt not AA or contains not allowed character nad can not be viewed.");
				System.out.println("Error reading sequence: " + e1.getMessage()+ " and " + e.getMessage());
			}
		}
		// Guarded because init calls seq.length(); an unparsable sequence still yields the dialog
		// object, just without panels.
		if (seq != null)
		try {
			init();
		} catch (Exception e) {
			Console.println("Error viewing sequence: " + e.getMessage());
		}
	}
	
	
	private void init() throws Exception {
		int ypos=0;
		int posx = 10;
		int maxy = 0; 
		JPanel allSeqs = new JPanel();
		allSeqs.setLayout(null);
		// one panel per block of 80 residues
		for (int i=1; i <= seq.length(); i=i+80) {
			if (i+79 <= seq.length())
				allSeqs.add(addSequencePanel(posx, ypos, i, i+79));
			else 
				allSeqs.add(addSequencePanel(posx, ypos, i, seq.length()));	
			ypos = ypos + ONE_SEQ_WIDTH;				
		}
		allSeqs.setBounds((screenWidth-SEQ_WIDTH)/2, (screenHeight-ypos)/2,SEQ_WIDTH, ypos);
		allSeqs.setPreferredSize(new Dimension(SEQ_WIDTH, ypos));
		allSeqs.setPreferredSize(new Dimension(SEQ_WIDTH, ypos));
		allSeqs.setLocation(0,0);
		allSeqs.setBackground(Color.white);
		// The window gets one extra row beyond the panels and is then capped at 800 pixels, while
		// maxy keeps the uncapped height for the maximum size. The cap applies once there are 20
		// or more blocks (more than 1520 residues), and from then on the scroll pane scrolls.
		ypos = ypos + ONE_SEQ_WIDTH;
		maxy = ypos;
		if (ypos > 800)
			ypos = 800;
		setResizable(false);
		setBounds((screenWidth-FRAME_WIDTH)/2, (screenHeight-ypos)/2,FRAME_WIDTH,ypos);
		setSize(FRAME_WIDTH, ypos);
		setMinimumSize(new Dimension(FRAME_WIDTH, 100));
		setMaximumSize(new Dimension(FRAME_WIDTH, maxy));
		setPreferredSize(new Dimension(FRAME_WIDTH, ypos));
		getContentPane().setBackground(Color.white);
		setBackground(Color.white);
		JScrollPane jsp = new JScrollPane(allSeqs);
		getContentPane().add(jsp);
		validate();
		pack();
	}
	
	
	private SequencePanel addSequencePanel(int x, int y, int start, int stop) throws ChangeVetoException {
		SequencePanel aSeqPanel = new SequencePanel(); 
		MultiLineRenderer mlr2 = new MultiLineRenderer();
		mlr2.addRenderer(new SymbolSequenceRenderer());
		mlr2.addRenderer(new RulerRenderer());
		aSeqPanel.setRenderer(mlr2);
		aSeqPanel.setSequence(seq); 
		aSeqPanel.setRange(new RangeLocation(start,stop));
		// The position given to setBounds is replaced by setLocation below; the container has a
		// null layout, so the x and y passed in are what place each panel.
		aSeqPanel.setBounds(SEQ_WIDTH,ONE_SEQ_WIDTH,SEQ_WIDTH,ONE_SEQ_WIDTH);
		aSeqPanel.setSize(SEQ_WIDTH,ONE_SEQ_WIDTH);
		aSeqPanel.setPreferredSize(new Dimension(SEQ_WIDTH, ONE_SEQ_WIDTH));
		aSeqPanel.setBackground(Color.white);
		aSeqPanel.setLocation(x,y);
		return aSeqPanel;		
	}
}
