package es.dornenix.data;

import es.dornenix.prog.util.MyObjectOutputStream;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*
 * A sequence of the project: its name, its residues and the results of each step.
 * A null result means the step has not run on this sequence.
 */
public class LightSequence implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String seqString = "";
	private boolean selected = true;
	private BlastResult blastr;
	private AnnotationResult annotr;
	private InterProScanResult ipsr;

	public LightSequence(String name, String seqString) {
		setSeq(name, seqString);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSeqString() {
		return seqString;
	}

	public void setSeq(String name, String seq) {
		this.name = name;
		this.seqString = seq == null ? "" : seq;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public BlastResult getBlastr() {
		return blastr;
	}

	public void setBlastr(BlastResult blastr) {
		this.blastr = blastr;
	}

	public AnnotationResult getAnnotr() {
		return annotr;
	}

	public void setAnnotr(AnnotationResult annotr) {
		this.annotr = annotr;
	}

	public InterProScanResult getIpsr() {
		return ipsr;
	}

	public void setIpsr(InterProScanResult ipsr) {
		this.ipsr = ipsr;
	}

	// moves the progress bar of a project save by one sequence
	private void writeObject(ObjectOutputStream out) throws IOException {
		if (out instanceof MyObjectOutputStream) {
			((MyObjectOutputStream) out).riseCounter();
		}
		out.defaultWriteObject();
	}
}
