/*
 * A dialog that asks for a board name and picks a SoC from TargetManager's list. Every edit to the
 * name or the SoC combo runs validate. validate copies the trimmed name and the chosen SoC's id
 * into fields and enables OK only when both are present. Callers read those fields through the
 * getters after the dialog closes.
 */
package fr.ac6.ide.wise.ui.dialogs;

import fr.ac6.ide.wise.core.target.ISoc;
import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.ui.viewers.TargetContentProvider;
import fr.ac6.ide.wise.ui.viewers.TargetLabelProvider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the name and SoC of a new board. OK is enabled only with a name and a SoC.
 */
public class NewBoardDialog extends Dialog {

	private Text nameText;
	private ComboViewer socComboViewer;
	/**
	 * Starts empty rather than null, so getBoardName never returns null.
	 */
	private String boardName = "";
	/**
	 * Stays null until a SoC is selected.
	 */
	private String socId;

	public NewBoardDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("New board");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 2;
		new Label(area, SWT.NONE).setText("Board name:");
		nameText = new Text(area, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(area, SWT.NONE).setText("SoC:");
		socComboViewer = new ComboViewer(area, SWT.READ_ONLY);
		socComboViewer.setContentProvider(new TargetContentProvider(true));
		socComboViewer.setLabelProvider(new TargetLabelProvider());
		// The set is passed as an array to match the array content provider.
		socComboViewer.setInput(TargetManager.getDefault().getListSocs().toArray());
		ModifyListener listener = e -> validate();
		nameText.addModifyListener(listener);
		socComboViewer.getCombo().addModifyListener(listener);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Calls validate here because JFace builds the dialog area before the button bar. OK must
		// start disabled once it exists.
		super.createButtonsForButtonBar(parent);
		validate();
	}

	private void validate() {
		ISoc soc = (ISoc) socComboViewer.getStructuredSelection().getFirstElement();
		// Trimmed, so a name made only of spaces counts as empty.
		boardName = nameText.getText().trim();
		socId = soc == null ? null : soc.getId();
		Button okButton = getButton(OK);
		// getButton returns null while the dialog area is still being built, before the buttons
		// are created.
		if (okButton != null)
			okButton.setEnabled(!boardName.isEmpty() && socId != null);
	}

	/**
	 * The values outlive the dialog's widgets, so they can still be read after the dialog is
	 * closed.
	 */
	public String getBoardName() {
		return boardName;
	}

	public String getSocId() {
		return socId;
	}

}
