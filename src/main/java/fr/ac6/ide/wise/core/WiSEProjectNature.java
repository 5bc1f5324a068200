package fr.ac6.ide.wise.core;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature that marks a project as a BlueNRG project.
 */
public class WiSEProjectNature {

	public static final String NATURE_ID = "fr.ac6.ide.wise.core.wiseNature";

	/**
	 * Adds the nature to the project's description, unless it is there already.
	 */
	public static void addNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		if (Arrays.asList(natures).contains(NATURE_ID))
			return;
		String[] newNatures = Arrays.copyOf(natures, natures.length + 1);
		newNatures[natures.length] = NATURE_ID;
		description.setNatureIds(newNatures);
		project.setDescription(description, monitor);
	}

}
