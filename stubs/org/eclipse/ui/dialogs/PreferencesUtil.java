package org.eclipse.ui.dialogs;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the workbench's preference dialogs, which run only inside a started workbench:
 * the host registers its preference pages here, as plugin.xml does in the IDE.
 */
public class PreferencesUtil {

	// Page ids hold dots, so paths are split on '/' instead.
	private static final PreferenceManager registry = new PreferenceManager('/');

	public static void registerPage(IPreferenceNode node) {
		registry.addToRoot(node);
	}

	/**
	 * @return a dialog on the registered pages whose ids are displayedIds, showing pageId first
	 */
	public static PreferenceDialog createPreferenceDialogOn(Shell shell, String pageId, String[] displayedIds, Object data) {
		PreferenceManager manager = new PreferenceManager('/');
		for (String id : displayedIds) {
			IPreferenceNode node = registry.find(id);
			if (node != null)
				manager.addToRoot(node);
		}
		PreferenceDialog dialog = new PreferenceDialog(shell, manager);
		dialog.setSelectedNode(pageId);
		return dialog;
	}

}
