package fr.ac6.ide.wise.ui.viewers;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Gives the targets of an array input as the viewer's elements.
 */
public class TargetContentProvider extends ArrayContentProvider {

	/**
	 * @param flat true for a flat list of targets, the only form given
	 */
	public TargetContentProvider(boolean flat) {
	}

}
