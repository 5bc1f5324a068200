/*
 * Holds the user-visible texts of the project wizard. When the class loads, NLS fills each public
 * static String field from the entry with the same key in the UiMessages properties bundle next to
 * this class.
 */
package fr.ac6.ide.wise.managedbuild.ui;

import org.eclipse.osgi.util.NLS;

public class UiMessages extends NLS {
	public static String NewProjectWizard_SetTargetWizardPage_Series_Combo_Label;
	public static String NewProjectWizard_SetTargetWizardPage_Board_Combo_Label;
	public static String NewProjectWizard_SetTargetWizardPage_NewBoard_Button_Label;
	public static String NewProjectWizard_SetTargetWizardPage_Import_DK_Checkbox_Label;
	public static String NewProjectWizard_SetTargetWizardPage_DK_Preferences_Link;
	public static String NewProjectWizard_SetTargetWizardPage_Creating_Project_Error;
	public static String NewProjectWizard_SetTargetWizardPage_Creating_Definition_XMLFile_Error;

	static {
		// initialize resource bundle
		NLS.initializeMessages(UiMessages.class.getCanonicalName(), UiMessages.class);
	}

	/**
	 * Private, because callers only use the static fields.
	 */
	private UiMessages() {
	}
	
}
