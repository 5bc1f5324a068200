/*
 * Keys under which the target pages store values for the create-project operations.
 */
package fr.ac6.ide.wise.managedbuild.ui.wizards;

public interface INewProjectWizardProperties {
	
	public static final String PROJECT_NAME    = "projectName";
	public static final String TARGET_BOARD = "targetBoard";
	public static final String DK_ENABLED = "enableDk";

}
