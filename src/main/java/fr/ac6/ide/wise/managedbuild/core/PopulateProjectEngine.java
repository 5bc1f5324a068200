package fr.ac6.ide.wise.managedbuild.core;

import fr.ac6.ide.wise.core.target.IBoard;
import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.core.target.parts.IFirmware;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Populates a project from the firmware of its board's DK: doRun copies the firmware's files and
 * folders from a root folder into the project under the same relative paths, then the getters
 * give the settings that point at the copies.
 */
public class PopulateProjectEngine {

	private static final String[] COPIED_PARTS = { "incdir", "incfile", "srcdir", "exesrcdir", "libdir", "libfile", "linker" };

	private final IProject project;
	private final IBoard board;
	private final IFirmware.Type type;
	private IFirmware firmware;
	private String kind;

	/**
	 * @param modules firmware modules to add; the target data defines none, so it is only accepted
	 */
	public PopulateProjectEngine(IProject project, IBoard board, IFirmware.Type type, List<String> modules) {
		this.project = project;
		this.board = board;
		this.type = type;
	}

	public static void createBaseProject(IProject project, IProgressMonitor monitor) {
		File projectFolder = new File(project.getLocationURI());
		new File(projectFolder, "src").mkdirs();
		new File(projectFolder, "inc").mkdirs();
	}

	/**
	 * @param kind "exe" or "lib"
	 */
	public void doRun(IProgressMonitor monitor, String rootDir, String kind) throws CoreException {
		this.kind = kind;
		firmware = TargetManager.getDefault().getDK(board).getFirmware(type);
		File projectFolder = new File(project.getLocationURI());
		try {
			for (String part : COPIED_PARTS) {
				for (String path : firmware.getList(part)) {
					copy(new File(rootDir, path), new File(projectFolder, path));
				}
			}
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e));
		}
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			for (String child : from.list()) {
				copy(new File(from, child), new File(to, child));
			}
		} else {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private List<String> getPaths(String part) {
		List<String> paths = new ArrayList<String>();
		for (String path : firmware.getList(part)) {
			paths.add("${ProjDirPath}" + File.separatorChar + path);
		}
		return paths;
	}

	public List<String> getSymbols() {
		return firmware.getList("symbol");
	}

	public List<String> getIncFiles() {
		return getPaths("incfile");
	}

	public List<String> getIncDirs() {
		return getPaths("incdir");
	}

	public List<String> getLibFiles() {
		return getPaths("libfile");
	}

	public List<String> getLibDirs() {
		return getPaths("libdir");
	}

	/**
	 * @return the linker script for an executable, null for a library
	 */
	public String getLinkerScript() {
		return "exe".equals(kind) ? getPaths("linker").get(0) : null;
	}

	/**
	 * @return the project mapped to its excluded paths: the executable-only sources for a library
	 */
	public Map<IProject, List<String>> getExcludes(IProject project) {
		return Collections.singletonMap(project, "lib".equals(kind) ? getPaths("exesrcdir") : new ArrayList<String>());
	}

}
