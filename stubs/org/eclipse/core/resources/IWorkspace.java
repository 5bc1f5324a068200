package org.eclipse.core.resources;

/**
 * Stand-in for the Eclipse workspace (an interface in Eclipse): its root.
 */
public class IWorkspace {

	public IWorkspaceRoot getRoot() {
		return new IWorkspaceRoot();
	}

}
