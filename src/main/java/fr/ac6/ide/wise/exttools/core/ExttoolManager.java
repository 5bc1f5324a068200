package fr.ac6.ide.wise.exttools.core;

import java.io.File;

/**
 * The external tools, each configured by the system property "exttool." followed by its id, whose
 * value is the tool's root folder.
 */
public class ExttoolManager {

	private static final ExttoolManager instance = new ExttoolManager();

	public static ExttoolManager getDefault() {
		return instance;
	}

	/**
	 * @return the tool, or null when it is not configured
	 */
	public IExternalTool getExtTool(String id) {
		String rootDir = System.getProperty("exttool." + id);
		return rootDir == null ? null : () -> new File(rootDir);
	}

}
