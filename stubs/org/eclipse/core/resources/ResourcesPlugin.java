package org.eclipse.core.resources;

/**
 * Stand-in for the Eclipse workspace plug-in, which runs only inside a started workbench. The
 * workspace is the folder named by the system property "wise.workspace", by default "workspace"
 * under the working directory.
 */
public class ResourcesPlugin {

	public static IWorkspace getWorkspace() {
		return new IWorkspace();
	}

}
