package org.eclipse.core.resources;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for a workspace project (an interface in Eclipse): a folder of the workspace that
 * exists once its .project file, which holds the project's natures, is written.
 */
public class IProject {

	private final File folder;

	IProject(File folder) {
		this.folder = folder;
	}

	public boolean exists() {
		return new File(folder, ".project").exists();
	}

	public URI getLocationURI() {
		return folder.toURI();
	}

	public void create(IProgressMonitor monitor) throws CoreException {
		folder.mkdirs();
		setDescription(new IProjectDescription(), monitor);
	}

	/**
	 * Open does nothing in this stub, unlike Eclipse, where a closed project must be opened before
	 * its members can be read or changed.
	 */
	public void open(IProgressMonitor monitor) {
	}

	/**
	 * Refresh is empty here, while Eclipse would bring its resource tree in line with files
	 * changed on disk.
	 */
	public void refreshLocal(int depth, IProgressMonitor monitor) {
	}

	public IProjectDescription getDescription() throws CoreException {
		IProjectDescription description = new IProjectDescription();
		List<String> natures = new ArrayList<String>();
		try {
			Matcher matcher = Pattern.compile("<nature>(.*)</nature>").matcher(Files.readString(new File(folder, ".project").toPath()));
			while (matcher.find())
				natures.add(matcher.group(1));
		} catch (IOException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
		description.setNatureIds(natures.toArray(new String[natures.size()]));
		return description;
	}

	public void setDescription(IProjectDescription description, IProgressMonitor monitor) throws CoreException {
		StringBuilder natures = new StringBuilder();
		for (String nature : description.getNatureIds())
			natures.append("\t\t<nature>").append(nature).append("</nature>\n");
		try {
			Files.writeString(new File(folder, ".project").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n\t<name>"
					+ folder.getName() + "</name>\n\t<natures>\n" + natures + "\t</natures>\n</projectDescription>\n");
		} catch (IOException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

}
