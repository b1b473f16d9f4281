package es.dornenix.prog;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the extension, dot included (".tmp").
 */
public class ExtensionFilter implements FilenameFilter {
	private String ext;

	public ExtensionFilter(String ext) {
		this.ext = ext;
	}

	public boolean accept(File dir, String name) {
		return name.endsWith(ext);
	}
}
