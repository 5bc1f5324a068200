/*
 * Drives the target page inside the host's project wizard through its SWT widgets. The wizard
 * opens without blocking, and widgets are found by type and position in the page. Nested dialogs
 * that the page opens modally are handled by whenOpen, which polls from a timer on the same
 * display. The tests check the board info table, the stored page properties, series filtering, the
 * DK checkbox and link, creating a board, and saving a DK location.
 */
package fr.ac6.ide.wise.managedbuild.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.ui.dialogs.NewBoardDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.cdt.ui.wizards.CProjectWizard;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The target page as the host's wizard holds it, driven through its widgets.
 */
class SetTargetWizardPageTest {

	private final Display display = Display.getDefault();
	private CProjectWizard wizard;
	private WizardDialog dialog;
	private Composite page;
	private Combo seriesCombo, boardCombo;
	private Button dkCheckbox;

	/**
	 * Without blocking on open, the test goes on while the wizard shows. Positions matter: the
	 * first Text of page 0 is the project name, combos 0 and 1 are series and board, and button 1
	 * is the DK checkbox.
	 */
	private void open(boolean exe, String projectName) {
		wizard = new CProjectWizard(exe);
		dialog = new WizardDialog(null, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		find((Composite) wizard.getPages()[0].getControl(), Text.class).get(0).setText(projectName);
		page = (Composite) wizard.getPages()[1].getControl();
		seriesCombo = find(page, Combo.class).get(0);
		boardCombo = find(page, Combo.class).get(1);
		dkCheckbox = find(page, Button.class).get(1);
	}

	@AfterEach
	void close() {
		// Closing the dialog after each test keeps its shells from showing up in the next test's
		// shell search.
		dialog.close();
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child))
				found.add((T) child);
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	/** Acts on the dialog of that type once the page has opened it, then clicks its default button. */
	private void whenOpen(Class<?> dialogType, Consumer<Shell> action) {
		// A modal dialog runs its own event loop and blocks the caller's click. So this must be
		// scheduled before the click, and the timer then runs inside that loop.
		display.timerExec(100, () -> {
			for (Shell shell : display.getShells()) {
				// A JFace window stores itself as its shell's data, which is how the dialog's
				// class is recognised.
				if (dialogType.isInstance(shell.getData())) {
					action.accept(shell);
					click(shell.getDefaultButton());
					return;
				}
			}
			// Tries again after another 100 ms until a matching shell appears.
			whenOpen(dialogType, action);
		});
	}

	private static void click(Control control) {
		// Sends the Selection event straight to the listeners; nothing passes through the
		// platform.
		control.notifyListeners(SWT.Selection, new Event());
	}

	private static void select(Combo combo, String item) {
		combo.select(combo.indexOf(item));
	}

	private String info() {
		// Each table row becomes "column0=column1;", giving one string to compare.
		String info = "";
		for (TableItem item : find(page, Table.class).get(0).getItems())
			info += item.getText(0) + "=" + item.getText(1) + ";";
		return info;
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void boardChoiceShowsInfoStoresPropertiesAndCompletesPage(boolean exe) {
		open(exe, "named");
		select(boardCombo, "STEVAL-IDB007V1");
		// The SoC, core and memories of the STEVAL-IDB007V1 board, in the order the page lists
		// them.
		assertEquals("SOC=BlueNRG-1;Core=Cortex-M0;Memory 'Flash'=Size 160 KB (@0x10040000);Memory 'RAM'=Size 24 KB (@0x20000000);", info());
		String pageId = exe ? SetTargetExeWizardPage.PAGE_ID : SetTargetLibWizardPage.PAGE_ID;
		assertEquals("STEVAL-IDB007V1", MBSCustomPageManager.getPageProperty(pageId, INewProjectWizardProperties.TARGET_BOARD));
		assertEquals("named", MBSCustomPageManager.getPageProperty(pageId, INewProjectWizardProperties.PROJECT_NAME));
		// The DK checkbox is not ticked, so the property reads "false".
		assertEquals("false", MBSCustomPageManager.getPageProperty(pageId, INewProjectWizardProperties.DK_ENABLED));
		// Renaming on the first page must update the stored project name without any new choice on
		// this page.
		find((Composite) wizard.getPages()[0].getControl(), Text.class).get(0).setText("renamed");
		assertEquals("renamed", MBSCustomPageManager.getPageProperty(pageId, INewProjectWizardProperties.PROJECT_NAME));
		assertTrue(wizard.canFinish());
		boardCombo.deselectAll();
		// The Modify event is sent by hand so the page sees the cleared board and the wizard can
		// no longer finish.
		boardCombo.notifyListeners(SWT.Modify, new Event());
		assertFalse(wizard.canFinish());
	}

	@Test
	void seriesNarrowsTheBoards() {
		open(true, "p");
		// With no series chosen, all three boards are listed.
		assertEquals(3, boardCombo.getItemCount());
		select(seriesCombo, "BlueNRG-LP");
		assertArrayEquals(new String[] { "STEVAL-IDB011V1" }, boardCombo.getItems());
	}

	@Test
	void undefinedOrMissingDkLocationKeepsCheckboxDisabled() {
		open(true, "p");
		// An empty location and a folder that does not exist both leave the DK undefined, so the
		// checkbox stays off and the preferences link is shown.
		for (String location : new String[] { "", "missing-folder" }) {
			TargetManager.getDefault().getPreferenceStore().setValue("bluenrg1_2_dk", location);
			select(boardCombo, "STEVAL-IDB008V1");
			assertFalse(dkCheckbox.getEnabled());
			assertTrue(find(page, Link.class).get(0).getVisible());
			// Clearing the selection makes the next pass's selection a real change.
			boardCombo.deselectAll();
		}
	}

	@Test
	void newBoardIsSelectedAndAProjectIsCreatedOnIt() throws Exception {
		String projectName = "onNewBoard" + System.nanoTime();
		open(false, projectName);
		List<Boolean> okEnabled = new ArrayList<Boolean>();
		// Registered before the click because that click blocks until the dialog closes.
		whenOpen(NewBoardDialog.class, shell -> {
			find(shell, Text.class).get(0).setText("MyBoard");
			okEnabled.add(shell.getDefaultButton().getEnabled());
			select(find(shell, Combo.class).get(0), "BlueNRG-LP");
			okEnabled.add(shell.getDefaultButton().getEnabled());
		});
		click(find(page, Button.class).get(0));
		// OK is off with only a name and turns on once a SoC is chosen.
		assertEquals(List.of(false, true), okEnabled);
		assertEquals("MyBoard", boardCombo.getText());
		assertTrue(info().startsWith("SOC=BlueNRG-LP;"));
		assertTrue(wizard.performFinish());
		File project = new File(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName).getLocationURI());
		// The created project's board.xml carries the new board's id.
		assertTrue(Files.readString(new File(project, "board.xml").toPath()).contains("id=\"MyBoard\""));
	}

	@Test
	void dkLocationSavedThroughPreferencesEnablesCheckbox() throws Exception {
		// Clears the LP DK location, which earlier tests may have set in the shared store, so the
		// checkbox starts disabled.
		TargetManager.getDefault().getPreferenceStore().setValue("bluenrg_lp_dk", "");
		open(true, "p");
		select(boardCombo, "STEVAL-IDB011V1");
		assertFalse(dkCheckbox.getEnabled());
		String dkFolder = new File("stubs/dk").getAbsolutePath();
		whenOpen(PreferenceDialog.class, shell -> {
			List<Text> texts = find(shell, Text.class);
			// the last field is the BlueNRG-LP DK's
			texts.get(texts.size() - 1).setText(dkFolder);
		});
		// The link opens the preference dialog. whenOpen fills the field and clicks OK, which
		// saves the location and re-enables the checkbox.
		click(find(page, Link.class).get(0));
		assertTrue(dkCheckbox.getEnabled());
		// The store's file sits in the workspace's .metadata folder, where TargetManager placed
		// it.
		File saved = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".metadata/fr.ac6.ide.wise.core.dk.prefs").toFile();
		assertTrue(Files.readString(saved.toPath()).contains("bluenrg_lp_dk=" + dkFolder));
	}

}
