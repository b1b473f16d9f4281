package es.dornenix.prog.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for one suffix (given without the dot). Two filters are told
 * apart by identity, so equals is not overridden.
 */
public class MyFileFilter extends FileFilter {
	private String suffix = "";
	private String description = "";

	public void addSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + suffix.toLowerCase());
	}
}
