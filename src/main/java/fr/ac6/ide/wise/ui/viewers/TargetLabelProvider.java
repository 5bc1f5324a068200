package fr.ac6.ide.wise.ui.viewers;

import fr.ac6.ide.wise.core.target.IBoard;
import fr.ac6.ide.wise.core.target.ISeries;
import fr.ac6.ide.wise.core.target.ISoc;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels a series, a SoC or a board with its name.
 */
public class TargetLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof ISeries)
			return ((ISeries) element).getName();
		if (element instanceof ISoc)
			return ((ISoc) element).getName();
		return ((IBoard) element).getName();
	}

}
