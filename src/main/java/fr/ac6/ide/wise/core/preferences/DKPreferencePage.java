package fr.ac6.ide.wise.core.preferences;

import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.core.target.parts.IDevKit;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;

/**
 * The location of each DK, one folder field per DK, saved in the DK preference store of
 * TargetManager.
 */
public class DKPreferencePage extends FieldEditorPreferencePage {

	public DKPreferencePage() {
		super(GRID);
		setPreferenceStore(TargetManager.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		for (IDevKit dk : TargetManager.getDefault().getListDKs()) {
			addField(new DirectoryFieldEditor(dk.getId(), dk.getName(), getFieldEditorParent()));
		}
	}

}
