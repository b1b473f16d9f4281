/*
 * Searches the texts of the active virtual space for the trimmed, lower-cased field text and steps
 * through the matches with Next, Previous or Enter. The current match turns red and camera 0
 * glides to it. Matches are rebuilt only when the text or the space changes, so repeated clicks
 * keep their place. The red text gets its own colour back when another match is shown or the
 * dialog closes.
 */
package es.dornenix.gui.zgr;

import com.xerox.VTM.engine.Camera;
import com.xerox.VTM.engine.LongPoint;
import com.xerox.VTM.engine.VirtualSpace;
import com.xerox.VTM.glyphs.VText;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Finds the texts of the selected graph that contain a string (ignoring case) and centres the
 * graph view on them one after the other, showing the current one in red.
 */
class SearchBox extends JDialog implements ActionListener {

	ZGRViewer app;

	JTextField field = new JTextField(20);
	JLabel info = new JLabel(" ");

	/** What the matches were found for. */
	String searched;
	VirtualSpace searchedSpace;
	/**
	 * VText glyphs in the order getAllGlyphs returns them; index -1 means none has been shown yet.
	 */
	Vector matches = new Vector();
	int index = -1;

	/** The text shown in red and its own colour. */
	VText shown;
	Color shownColor;

	SearchBox(ZGRViewer app) {
		this.app = app;
		setTitle("Search");
		getContentPane().setLayout(new FlowLayout());
		getContentPane().add(field);
		JButton prev = new JButton("Previous");
		JButton next = new JButton("Next");
		prev.setActionCommand("prev");
		next.setActionCommand("next");
		// Enter in the field acts like Next.
		field.setActionCommand("next");
		prev.addActionListener(this);
		next.addActionListener(this);
		field.addActionListener(this);
		getContentPane().add(prev);
		getContentPane().add(next);
		getContentPane().add(info);
		pack();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (shown != null) {
					shown.setColor(shownColor);
				}
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		VirtualSpace vs = app.getActiveSpace();
		String s = field.getText().trim().toLowerCase();
		// An empty search matches every text, because indexOf("") is 0.
		if (!s.equals(searched) || vs != searchedSpace) {
			searched = s;
			searchedSpace = vs;
			matches.clear();
			index = -1;
			Vector gs = vs.getAllGlyphs();
			for (int i = 0; i < gs.size(); i++) {
				if (gs.get(i) instanceof VText
						&& ((VText) gs.get(i)).getText().toLowerCase().indexOf(s) != -1) {
					matches.add(gs.get(i));
				}
			}
		}
		if (matches.size() == 0) {
			info.setText("not found");
			return;
		}
		int step = e.getActionCommand().equals("prev") ? -1 : 1;
		// The first Previous jumps to the last match; after that the index wraps: with 3 matches,
		// index 0 and step -1 give (0 - 1 + 3) % 3 = 2, and index 2 and step 1 give 0.
		index = (index < 0 && step < 0) ? matches.size() - 1 : (index + step + matches.size())
				% matches.size();
		info.setText((index + 1) + "/" + matches.size());
		// The colour is restored before the new one is saved, so a single match shown twice keeps
		// its original colour, not red.
		if (shown != null) {
			shown.setColor(shownColor);
		}
		shown = (VText) matches.get(index);
		shownColor = shown.getColor();
		shown.setColor(Color.red);
		Camera c = app.getActiveIView().getCameraNumber(0);
		// The offset is text position minus camera position, which brings the text to the centre
		// of the view.
		ZGRViewer.vsm.animator.createCameraAnimation(ConfigManager.ANIM_MOVE_LENGTH, (short) 2,
				new LongPoint(shown.vx - c.posx, shown.vy - c.posy), c.getID());
	}
}
