package org.eclipse.core.resources;

/**
 * Stand-in for a project description (an interface in Eclipse): its nature ids.
 */
public class IProjectDescription {

	private String[] natureIds = {};

	public String[] getNatureIds() {
		return natureIds;
	}

	public void setNatureIds(String[] natures) {
		natureIds = natures;
	}

}
