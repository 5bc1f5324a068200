/*
 * Wizard page where the user picks a series and a board, optionally creates a new board, and
 * chooses whether to import the board's development kit. The series combo filters the board combo.
 * Each board selection refreshes an info table and the DK checkbox, and stores the board id,
 * project name and DK flag as MBSCustomPageManager properties under the subclass's page ID, where
 * the create-project operations read them back. Title, description and image are fixed by the
 * getters, so their setters do nothing.
 */
package fr.ac6.ide.wise.managedbuild.ui.wizards;

import fr.ac6.ide.wise.core.target.IBoard;
import fr.ac6.ide.wise.core.target.ISeries;
import fr.ac6.ide.wise.core.target.ISoc;
import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.core.target.parts.IDevKit;
import fr.ac6.ide.wise.core.target.parts.IMemory;
import fr.ac6.ide.wise.managedbuild.ui.UiMessages;
import fr.ac6.ide.wise.ui.UiImages;
import fr.ac6.ide.wise.ui.dialogs.NewBoardDialog;
import fr.ac6.ide.wise.ui.viewers.TargetComparator;
import fr.ac6.ide.wise.ui.viewers.TargetContentProvider;
import fr.ac6.ide.wise.ui.viewers.TargetLabelProvider;

import java.util.Set;

import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPage;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public abstract class AbstractSetTargetWizardPage extends MBSCustomPage {
	
	/**
	 * Returned by getName.
	 */
	public static final String PAGE_NAME = "SetTargetWizardPage";
	public static final String PAGE_TITLE = "Target Selection";
	/**
	 * Returned by getDescription; setDescription cannot change it.
	 */
	public static final String PAGE_DESCRIPTION = "Select the BlueNRG-based board";
	
	
	// controls
	private Composite fComposite;
	/**
	 * Choosing a series here replaces the input of boardComboViewer.
	 */
	private ComboViewer seriesComboViewer;
	/**
	 * Its selection decides page validity and is what gets stored as TARGET_BOARD.
	 */
	private ComboViewer boardComboViewer;
	/**
	 * Its checked state is stored as DK_ENABLED; it is enabled only when the selected board's kit
	 * has a defined location.
	 */
	private Button dkCheckbox;
	/**
	 * Shown when the kit is not defined, to open the DK preference page.
	 */
	private Link dkPrefLink;
	/**
	 * Two columns, name and value, filled by updateBoardInfo.
	 */
	private Table infoTable;
	
	// Valid flag
	private boolean isValid = false;
	
	
	public AbstractSetTargetWizardPage() {
	}

	@Override
	public String getName() {
		return PAGE_NAME;
	}

	@Override
	public void dispose() {
		// fComposite is created in createControl, so dispose assumes that method has already run.
		fComposite.dispose();
	}

	@Override
	public Control getControl() {
		return fComposite;
	}

	@Override
	public String getDescription() {
		return PAGE_DESCRIPTION;
	}

	@Override
	public Image getImage() {
		return UiImages.WISE_STUDIO_WIZARD_IMAGE;
	}

	@Override
	public String getTitle() {
		return PAGE_TITLE;
	}

	/**
	 * Ignored because getDescription always returns PAGE_DESCRIPTION.
	 */
	@Override
	public void setDescription(String description) {		
	}

	@Override
	public void setImageDescriptor(ImageDescriptor image) {		
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setVisible(boolean visible) {
		// Shows or hides only the page's own composite.
		fComposite.setVisible(visible);
	}


	protected boolean isCustomPageComplete() {
		// The wizard asks again when the project name changes, so the stored name follows it.
		if (isValid)
			doSaveSelection((IBoard) boardComboViewer.getStructuredSelection().getFirstElement());
		return isValid;
	}
	
	@Override
	public String getErrorMessage() {
		// Returns no error or message text, so the wizard header shows only the title and
		// description.
		return null;
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public void performHelp() {
	}
	
	
	/**
	 * updateButtons makes the wizard ask isCustomPageComplete again, so Next and Finish follow the
	 * new flag.
	 */
	private void setValid(boolean isValid) {
		this.isValid = isValid;
		getWizard().getContainer().updateButtons();
	}

	@Override
	public void createControl(Composite parent) {
		// Create top composite
		fComposite = new Composite(parent, SWT.NONE);
		// Three columns: a label, a control, and room for the New Board button on the board row.
		fComposite.setLayout(new GridLayout(3, false));
				
		// Series Group
		Label label = new Label(fComposite, SWT.NONE);
		label.setText(UiMessages.NewProjectWizard_SetTargetWizardPage_Series_Combo_Label);
		seriesComboViewer = new ComboViewer(fComposite, SWT.READ_ONLY);
		// Spans two columns so the series combo is as wide as the board combo plus its button.
		seriesComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		seriesComboViewer.setContentProvider(new TargetContentProvider(true));
		seriesComboViewer.setComparator(new TargetComparator());
		seriesComboViewer.setLabelProvider(new TargetLabelProvider());
		// Each change of series reloads the board list with the active boards of that series.
		seriesComboViewer.getCombo().addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				IStructuredSelection selection = (IStructuredSelection) seriesComboViewer.getSelection();
				ISeries series = (ISeries) selection.getFirstElement();
				updateBoardList(series);
			}
		});
		
		// Board Group
		label = new Label(fComposite, SWT.NONE);
		label.setText(UiMessages.NewProjectWizard_SetTargetWizardPage_Board_Combo_Label);
		boardComboViewer = new ComboViewer(fComposite, SWT.READ_ONLY);
		boardComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		boardComboViewer.setContentProvider(new TargetContentProvider(true));
		boardComboViewer.setComparator(new TargetComparator());
		boardComboViewer.setLabelProvider(new TargetLabelProvider());
		boardComboViewer.getCombo().addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				IStructuredSelection selection = (IStructuredSelection) boardComboViewer.getSelection();
				IBoard board = (IBoard) selection.getFirstElement();
				// Clearing the board selection makes the page incomplete; a board makes it
				// complete and saves the choice at once.
				if (board != null) {
					updateBoardInfo(board);
					updateDKCheckbox(board);
					doSaveSelection(board);
					setValid(true);
				} else {
					setValid(false);
				}
			}
		});
		Button newBoardButton = new Button(fComposite, SWT.PUSH);
		newBoardButton.setText(UiMessages.NewProjectWizard_SetTargetWizardPage_NewBoard_Button_Label);
		newBoardButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		// Creates the board from the dialog's name and SoC id, then adds it to the combo and
		// selects it.
		newBoardButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				NewBoardDialog dialog = new NewBoardDialog(fComposite.getShell());
				dialog.open();
				if (dialog.getReturnCode() == Window.OK) {
					String boardName = dialog.getBoardName();
					String socId = dialog.getSocId();
					IBoard newBoard = TargetManager.getDefault().createNewBoard(boardName, socId);
					ISelection selection = new StructuredSelection(newBoard);
					// The board is added before it is selected because a viewer ignores a
					// selection of elements it does not contain.
					boardComboViewer.add(newBoard);
					boardComboViewer.setSelection(selection);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// DK activation
		dkCheckbox = new Button(fComposite, SWT.CHECK);
		dkCheckbox.setText(UiMessages.NewProjectWizard_SetTargetWizardPage_Import_DK_Checkbox_Label);
		dkCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 3, 1));
		dkCheckbox.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Saves the flag on every toggle so the stored value always follows the checkbox.
				doSaveDKEnabled();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		dkPrefLink = new Link(fComposite, SWT.NONE);
		dkPrefLink.setText(UiMessages.NewProjectWizard_SetTargetWizardPage_DK_Preferences_Link);
		dkPrefLink.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 3, 1));
		dkPrefLink.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the preferences dialog filtered to the DK page alone. After it closes, the
				// checkbox is evaluated again because the kit location may have changed.
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(parent.getShell(),
						"fr.ac6.ide.wise.core.preferences.dkPreferencePage",
						new String[] { "fr.ac6.ide.wise.core.preferences.dkPreferencePage" }, null);
				if (dialog != null) {
					dialog.open();
					IStructuredSelection selection = (IStructuredSelection) boardComboViewer.getSelection();
					IBoard board = (IBoard) selection.getFirstElement();
					if (board!= null) {
						updateDKCheckbox(board);
					}
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Table of board information
		infoTable = new Table(fComposite, SWT.BORDER);
		infoTable.setLinesVisible(true);
		// Fills the remaining width and height across all three columns; the minimum height keeps
		// a few rows visible.
		GridData gdata = new GridData(SWT.FILL, SWT.BOTTOM, true, true, 3, 1);
		gdata.minimumHeight = 120;
		infoTable.setLayoutData(gdata);
		TableColumn colName = new TableColumn(infoTable, SWT.LEFT);
		colName.setWidth(120);
		TableColumn colValue = new TableColumn(infoTable, SWT.LEFT);
		colValue.setWidth(250);
		
		// init the control
		initialize();
		
	}
	
	private void updateBoardList(ISeries series) {
		Set<IBoard> listBoards = TargetManager.getDefault().getActiveSeriesBoards(series);
		// Replaces the board input with the boards of the chosen series.
		boardComboViewer.setInput(listBoards.toArray(new IBoard[listBoards.size()]));
		boardComboViewer.refresh();
	}
	
	private void updateBoardInfo(IBoard board) {
		// Reads the SoC of the board through its SoC id to list the SoC name, core and memories.
		ISoc soc = TargetManager.getDefault().getSocFromId(board.getSocId());
		
		// Clears the rows of the previous board before adding the new ones.
		infoTable.removeAll();
		TableItem item = new TableItem(infoTable, SWT.NONE);
		item.setText(0, "SOC");
		item.setText(1, soc.getName());
		
		item = new TableItem(infoTable, SWT.NONE);
		item.setText(0, "Core");
		item.setText(1, soc.getCore());
		
		// One row per memory. For example, a memory named "RAM" with size "24K" at "0x20000000"
		// shows as "Memory 'RAM'" and "Size 24K (@0x20000000)".
		for (IMemory mem : soc.getListMemories()) {
			item = new TableItem(infoTable, SWT.NONE);
			item.setText(0, String.format("Memory '%s'", mem.getName()));
			item.setText(1, String.format("Size %s (@%s)", mem.getSize(), mem.getAddress()));
		}
		
	}
	
	private void updateDKCheckbox(IBoard board) {
		IDevKit dk = TargetManager.getDefault().getDK(board);
		// The checkbox and the link always have opposite states: one is usable exactly when the
		// other is hidden.
		boolean isEnable = TargetManager.getDefault().isDKdefined(dk);
		dkCheckbox.setEnabled(isEnable);
		dkPrefLink.setVisible(!isEnable);
	}
	
	private void doSaveSelection(IBoard board) {
		// Stored under getPageID(), which each subclass sets to its own PAGE_ID, so the operation
		// with that id finds it.
		MBSCustomPageManager.addPageProperty(getPageID(), INewProjectWizardProperties.TARGET_BOARD, board.getId());
		// Save project name
		for (IWizardPage wizardPage : getWizard().getPages()) {
			if (wizardPage instanceof WizardNewProjectCreationPage) {
				MBSCustomPageManager.addPageProperty(getPageID(), INewProjectWizardProperties.PROJECT_NAME, ((WizardNewProjectCreationPage) wizardPage).getProjectName());
				break;
			}
		}
		// Save DK enable flag
		doSaveDKEnabled();
	}
	
	private void doSaveDKEnabled() {
		// Stores the literal strings "true" or "false", which CreateExeProjectOperation compares
		// against.
		MBSCustomPageManager.addPageProperty(getPageID(), INewProjectWizardProperties.DK_ENABLED, dkCheckbox.getSelection() ? "true" : "false");
	}
	
	
	/**
	 * The board combo starts with every board, not filtered by series. The checkbox and link stay
	 * inactive until a board is selected.
	 */
	private void initialize() {
		Set<ISeries> listSeries = TargetManager.getDefault().getListSeries();
		seriesComboViewer.setInput(listSeries.toArray(new ISeries[listSeries.size()]));
		
		Set<IBoard> listBoards = TargetManager.getDefault().getListBoards();
		boardComboViewer.setInput(listBoards.toArray(new IBoard[listBoards.size()]));
		
		dkCheckbox.setEnabled(false);
		dkPrefLink.setVisible(false);
	}

}
