/*
 * Target page for executable projects; CreateExeProjectOperation reads the properties stored under
 * its PAGE_ID.
 */
package fr.ac6.ide.wise.managedbuild.ui.wizards;

public class SetTargetExeWizardPage extends AbstractSetTargetWizardPage {
	
	public static final String PAGE_ID = "fr.ac6.ide.wise.managedbuild.ui.wizards.exe.setTargetWizardPage";

	
	public SetTargetExeWizardPage() {
		this.pageID = PAGE_ID;
	}
	
}
