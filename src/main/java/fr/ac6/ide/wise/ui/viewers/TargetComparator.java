package fr.ac6.ide.wise.ui.viewers;

import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Orders targets by their label.
 */
public class TargetComparator extends ViewerComparator {
}
