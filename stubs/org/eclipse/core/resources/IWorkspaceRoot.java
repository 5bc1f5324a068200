package org.eclipse.core.resources;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Stand-in for the workspace root (an interface in Eclipse): its folder and its projects, one
 * folder each.
 */
public class IWorkspaceRoot {

	public IPath getLocation() {
		return new Path(new File(System.getProperty("wise.workspace", "workspace")).getAbsolutePath());
	}

	public IProject getProject(String name) {
		return new IProject(getLocation().append(name).toFile());
	}

}
