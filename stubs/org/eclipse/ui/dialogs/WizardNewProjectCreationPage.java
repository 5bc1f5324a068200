package org.eclipse.ui.dialogs;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the workbench's project-name page, which runs only inside a started workbench:
 * a name field, complete when the name is not empty.
 */
public class WizardNewProjectCreationPage extends WizardPage {

	private Text nameText;

	public WizardNewProjectCreationPage(String pageName) {
		super(pageName, "Project", null);
		setDescription("Create a new project.");
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Project name:");
		nameText = new Text(composite, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		nameText.addModifyListener(e -> setPageComplete(!getProjectName().isEmpty()));
		setControl(composite);
	}

	public String getProjectName() {
		return nameText.getText().trim();
	}

}
