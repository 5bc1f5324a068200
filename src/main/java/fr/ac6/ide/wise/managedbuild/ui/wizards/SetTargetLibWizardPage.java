/*
 * Target page for library projects; CreateLibProjectOperation reads the properties stored under
 * its PAGE_ID.
 */
package fr.ac6.ide.wise.managedbuild.ui.wizards;

public class SetTargetLibWizardPage extends AbstractSetTargetWizardPage {
	
	public static final String PAGE_ID = "fr.ac6.ide.wise.managedbuild.ui.wizards.lib.setTargetWizardPage";


	public SetTargetLibWizardPage() {
		this.pageID = PAGE_ID;
	}

}
