package es.dornenix.gui.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Test;

import es.dornenix.TestSupport;
import es.dornenix.data.LightSequence;
import es.dornenix.gui.MainWindowTest;
import es.dornenix.prog.MainProg;

public class FilterSeqsDescDialogTest {

	@Test
	public void selectsByDescription() throws Exception {
		MainProg prog = MainWindowTest.window();
		TestSupport.job(prog, "importBlastNew", TestSupport.res("blast.xml"));
		for (Object o : prog.getProject().getSequences()) ((LightSequence) o).setSelected(false);

		FilterSeqsDescDialog d = FilterSeqsDescDialog.getInstance(prog.getGui());
		// the check boxes start checked: a part of the description, any case, no renaming
		for (String box : new String[] { "Exact match: ", "Case sensitive: ", "Rename seq. name: " }) {
			((JCheckBox) d.getComponent(box)).setSelected(false);
		}
		// the empty pattern before the separator matches no description
		((JTextArea) d.getComponent("Descriptions: ")).setText(";Ubiquitin");
		// the dialog ends with a message that waits for its OK
		Thread t = new Thread(d::start);
		t.start();
		while (t.isAlive()) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "Info".equals(((JDialog) w).getTitle())) w.dispose();
			}
			Thread.sleep(50);
		}
		assertTrue(TestSupport.seq(prog, "Seq_02").isSelected());
		assertFalse(TestSupport.seq(prog, "Seq_01").isSelected());
		d.stop();
	}
}
