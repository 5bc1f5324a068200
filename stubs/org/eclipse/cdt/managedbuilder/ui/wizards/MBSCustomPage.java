package org.eclipse.cdt.managedbuilder.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Stand-in for CDT's custom wizard page (CDT is not served outside the IDE): the page id, the
 * wizard and page order, and completeness asked of the page.
 */
public abstract class MBSCustomPage implements IWizardPage {

	protected String pageID;
	private IWizard wizard;
	private IWizardPage previousPage;

	public String getPageID() {
		return pageID;
	}

	protected abstract boolean isCustomPageComplete();

	@Override
	public boolean isPageComplete() {
		return isCustomPageComplete();
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete() && getNextPage() != null;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.getNextPage(this);
	}

	@Override
	public IWizardPage getPreviousPage() {
		return previousPage;
	}

	@Override
	public void setPreviousPage(IWizardPage page) {
		previousPage = page;
	}

	@Override
	public IWizard getWizard() {
		return wizard;
	}

	@Override
	public void setWizard(IWizard newWizard) {
		wizard = newWizard;
	}

}
