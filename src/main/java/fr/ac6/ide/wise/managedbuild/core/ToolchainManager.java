/*
 * Stores a project's toolchain settings as a Properties file. Every public method calls update,
 * which reads the file afresh, changes one key, and rewrites the whole file. The order of the add
 * calls therefore sets the order of entries in each list.
 */
package fr.ac6.ide.wise.managedbuild.core;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The toolchain settings of a project, kept in a preference file of its .settings folder, lists
 * joined by ';'. The add methods append in call order and skip what is there already; the set
 * methods replace.
 */
public class ToolchainManager {

	/**
	 * Resolved relative to the project's location on disk, not through the workspace API.
	 */
	private static final String SETTINGS_FILE = ".settings/" + Activator.PLUGIN_ID + ".prefs";
	private static final String SEPARATOR = ";";

	public static void setTarget(IProject project, String boardId) throws CoreException {
		update(project, "target", Collections.singletonList(boardId), false);
	}

	public static void addSymbols(IProject project, List<String> symbols, IProgressMonitor monitor) throws CoreException {
		update(project, "symbols", symbols, true);
	}

	public static void setLinkerScript(IProject project, String linkerScript, IProgressMonitor monitor) throws CoreException {
		update(project, "linkerScript", Collections.singletonList(linkerScript), false);
	}

	public static void addIncFiles(IProject project, List<String> incFiles, IProgressMonitor monitor) throws CoreException {
		update(project, "incFiles", incFiles, true);
	}

	public static void addIncDirs(IProject project, List<String> incDirs, IProgressMonitor monitor) throws CoreException {
		update(project, "incDirs", incDirs, true);
	}

	public static void addLibFiles(IProject project, List<String> libFiles, IProgressMonitor monitor) throws CoreException {
		update(project, "libFiles", libFiles, true);
	}

	public static void addLibDirs(IProject project, List<String> libDirs, IProgressMonitor monitor) throws CoreException {
		update(project, "libDirs", libDirs, true);
	}

	public static void setExcludedPath(IProject project, List<String> paths) throws CoreException {
		update(project, "excludedPath", paths, false);
	}

	/**
	 * Example: the old value is "A;B". With add true and values [B, C], the result is "A;B;C".
	 * With add false, the result is "B;C". An empty values list with add false stores an empty
	 * string, which is how setExcludedPath records that nothing is excluded.
	 */
	private static void update(IProject project, String key, List<String> values, boolean add) throws CoreException {
		File file = new File(new File(project.getLocationURI()), SETTINGS_FILE);
		Properties settings = new Properties();
		try {
			if (file.exists()) {
				try (Reader reader = new FileReader(file)) {
					settings.load(reader);
				}
			}
			// The LinkedHashSet drops duplicates and keeps first-insertion order. That is why
			// repeating an add call leaves the stored value unchanged.
			Set<String> list = new LinkedHashSet<String>();
			String old = settings.getProperty(key, "");
			// Skips splitting an empty value, which would otherwise add an empty entry and produce
			// a leading separator.
			if (add && !old.isEmpty())
				list.addAll(Arrays.asList(old.split(SEPARATOR)));
			list.addAll(values);
			settings.setProperty(key, String.join(SEPARATOR, list));
			// Creates the .settings folder on the first write.
			file.getParentFile().mkdirs();
			try (Writer writer = new FileWriter(file)) {
				settings.store(writer, null);
			}
		} catch (IOException e) {
			// Any read or write failure becomes a CoreException carrying this plug-in's id.
			throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e));
		}
	}

}
