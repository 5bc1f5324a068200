package org.eclipse.core.resources;

/**
 * Stand-in for a workspace resource: the refresh depth.
 */
public interface IResource {

	int DEPTH_INFINITE = 2;

}
