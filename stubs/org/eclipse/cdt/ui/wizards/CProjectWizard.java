package org.eclipse.cdt.ui.wizards;

import fr.ac6.ide.wise.core.preferences.DKPreferencePage;
import fr.ac6.ide.wise.managedbuild.ui.operations.CreateExeProjectOperation;
import fr.ac6.ide.wise.managedbuild.ui.operations.CreateLibProjectOperation;
import fr.ac6.ide.wise.managedbuild.ui.wizards.SetTargetExeWizardPage;
import fr.ac6.ide.wise.managedbuild.ui.wizards.SetTargetLibWizardPage;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * Stand-in for CDT's new C project wizard (main takes exe or lib): the name page and the target
 * page; Finish creates and opens the project, then runs the kind's operation. It registers the DK
 * preference page, as plugin.xml does in the IDE.
 */
public class CProjectWizard extends Wizard {

	static {
		PreferencesUtil.registerPage(new PreferenceNode("fr.ac6.ide.wise.core.preferences.dkPreferencePage", "DK locations",
				null, DKPreferencePage.class.getName()));
	}

	private final boolean exe;
	private final WizardNewProjectCreationPage namePage = new WizardNewProjectCreationPage("basicNewProjectPage");

	public CProjectWizard(boolean exe) {
		this.exe = exe;
		setWindowTitle(exe ? "C Project: executable" : "C Project: library");
		addPage(namePage);
		addPage(exe ? new SetTargetExeWizardPage() : new SetTargetLibWizardPage());
	}

	@Override
	public boolean performFinish() {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(namePage.getProjectName());
		try {
			// Eclipse's create throws if the project already exists, but this stub's IProject just
			// rewrites .project with no natures, so Finish still succeeds on a name that is
			// already used.
			project.create(null);
			project.open(null);
			getContainer().run(false, false, exe ? new CreateExeProjectOperation() : new CreateLibProjectOperation());
		} catch (CoreException | InvocationTargetException | InterruptedException e) {
			MessageDialog.openError(getShell(), getWindowTitle(), e.getMessage());
			return false;
		}
		return true;
	}

	public static void main(String[] args) {
		Display.getDefault();
		new WizardDialog(null, new CProjectWizard(!"lib".equals(args.length > 0 ? args[0] : "exe"))).open();
	}

}
