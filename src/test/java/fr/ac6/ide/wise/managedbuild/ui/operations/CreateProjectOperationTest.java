/*
 * Exercises the exe and lib create operations against a real workspace project. Each run stores
 * the wizard page properties (project name, board, DK flag) under the page id of the matching
 * kind, runs the operation, and reads back the toolchain settings file. The tests check the
 * resulting nature, board definition, copied firmware files and settings. They also cover repeated
 * runs, a missing project, and a board definition that cannot be written.
 */
package fr.ac6.ide.wise.managedbuild.ui.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.ac6.ide.wise.core.WiSEProjectNature;
import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.managedbuild.core.Activator;
import fr.ac6.ide.wise.managedbuild.ui.UiMessages;
import fr.ac6.ide.wise.managedbuild.ui.wizards.INewProjectWizardProperties;
import fr.ac6.ide.wise.managedbuild.ui.wizards.SetTargetExeWizardPage;
import fr.ac6.ide.wise.managedbuild.ui.wizards.SetTargetLibWizardPage;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The create operations as the host runs them: on a project of the workspace, with the page
 * properties that the target page stores.
 */
class CreateProjectOperationTest {

	/**
	 * The stub DK folder, resolved from the working directory. It serves as the DK location and as
	 * the sdk tool root.
	 */
	private static final String DK_FOLDER = new File("stubs/dk").getAbsolutePath();
	/**
	 * The prefix PopulateProjectEngine puts before each copied path. The assertions assume '/' as
	 * the file separator.
	 */
	private static final String PROJ = "${ProjDirPath}/";

	/**
	 * The nanoTime suffix gives each test a fresh project name.
	 */
	private final String name = "project" + System.nanoTime();
	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);

	@BeforeEach
	void createProject() throws Exception {
		project.create(null);
		// TargetManager is a singleton whose store outlives each test, so the DK location is set
		// again before every test.
		TargetManager.getDefault().getPreferenceStore().setValue("bluenrg1_2_dk", DK_FOLDER);
	}

	private File file(String path) {
		return new File(new File(project.getLocationURI()), path);
	}

	/**
	 * Stores the properties under the page id of the chosen kind, then runs the matching operation
	 * with a null monitor.
	 */
	private Properties run(boolean exe, String board, boolean dkEnabled) throws Exception {
		String pageId = exe ? SetTargetExeWizardPage.PAGE_ID : SetTargetLibWizardPage.PAGE_ID;
		MBSCustomPageManager.addPageProperty(pageId, INewProjectWizardProperties.PROJECT_NAME, name);
		MBSCustomPageManager.addPageProperty(pageId, INewProjectWizardProperties.TARGET_BOARD, board);
		MBSCustomPageManager.addPageProperty(pageId, INewProjectWizardProperties.DK_ENABLED, String.valueOf(dkEnabled));
		(exe ? new CreateExeProjectOperation() : (IRunnableWithProgress) new CreateLibProjectOperation()).run(null);
		Properties settings = new Properties();
		try (FileReader reader = new FileReader(file(".settings/" + Activator.PLUGIN_ID + ".prefs"))) {
			settings.load(reader);
		}
		return settings;
	}

	@Test
	void exeImportsTheDk() throws Exception {
		Properties settings = run(true, "STEVAL-IDB007V1", true);
		assertTrue(Files.readString(file(".project").toPath()).contains(WiSEProjectNature.NATURE_ID));
		assertTrue(file("board.xml").isFile() && file("src").isDirectory() && file("inc").isDirectory() && file("hal/src/hal.c").isFile());
		assertEquals("STEVAL-IDB007V1", settings.getProperty("target"));
		assertEquals("BLUENRG1_DEVICE;HS_SPEED_XTAL=HS_SPEED_XTAL_16MHZ", settings.getProperty("symbols"));
		assertEquals(PROJ + "BlueNRG1.ld", settings.getProperty("linkerScript"));
		// The DK's include folders come first and the project's inc folder comes last, following
		// the order of the add calls.
		assertEquals(PROJ + "hal/inc;" + PROJ + "ble/inc;" + PROJ + "inc", settings.getProperty("incDirs"));
		assertEquals(PROJ + "ble/inc/bluenrg1_stack.h", settings.getProperty("incFiles"));
		assertEquals(PROJ + "ble/lib/libbluenrg1_stack.a", settings.getProperty("libFiles"));
		assertEquals(PROJ + "ble/lib", settings.getProperty("libDirs"));
		// An exe excludes nothing, so the key holds an empty string rather than being absent.
		assertEquals("", settings.getProperty("excludedPath"));
	}

	@Test
	void libImportsTheSdkWithoutExecutableSources() throws Exception {
		// The lib path takes its firmware from the sdk tool. Its root is set through the system
		// property that ExttoolManager reads, and cleared in finally so later tests see no tool.
		System.setProperty("exttool.sdk", DK_FOLDER);
		try {
			Properties settings = run(false, "STEVAL-IDB011V1", false);
			assertTrue(file("startup/startup.c").isFile());
			assertEquals("CONFIG_DEVICE_BLUENRG_LP;CONFIG_HW_SMPS_10uH", settings.getProperty("symbols"));
			assertEquals(null, settings.getProperty("linkerScript"));
			// A lib excludes the executable-only sources, here the startup folder.
			assertEquals(PROJ + "startup", settings.getProperty("excludedPath"));
			assertTrue(settings.getProperty("incDirs").endsWith(";" + PROJ + "inc"));
		} finally {
			System.clearProperty("exttool.sdk");
		}
	}

	/** exe with the DK unticked, lib without the sdk tool; run twice, nothing is added twice. */
	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void withoutImportOnlyBaseSettingsAreSetOnce(boolean exe) throws Exception {
		run(exe, "STEVAL-IDB007V1", !exe);
		// The second run checks that repeated add calls leave each value with no duplicates.
		Properties settings = run(exe, "STEVAL-IDB007V1", !exe);
		// With no import, only these three keys are written; no linker, library or exclusion key
		// appears.
		assertEquals(Set.of("target", "symbols", "incDirs"), settings.stringPropertyNames());
		assertEquals("BLUENRG1_DEVICE", settings.getProperty("symbols"));
		assertEquals(PROJ + "inc", settings.getProperty("incDirs"));
		String description = Files.readString(file(".project").toPath());
		// The first and last index are equal only when the nature id appears exactly once in
		// .project.
		assertEquals(description.indexOf(WiSEProjectNature.NATURE_ID), description.lastIndexOf(WiSEProjectNature.NATURE_ID));
		assertFalse(file("hal").exists());
	}

	@Test
	void missingProjectIsLeftAlone() throws Exception {
		// This project is never created, and the assertion checks that running the operation does
		// not create its folder.
		MBSCustomPageManager.addPageProperty(SetTargetExeWizardPage.PAGE_ID, INewProjectWizardProperties.PROJECT_NAME, "missing");
		new CreateExeProjectOperation().run(null);
		assertFalse(new File(ResourcesPlugin.getWorkspace().getRoot().getProject("missing").getLocationURI()).exists());
	}

	@Test
	void unwritableBoardDefinitionIsLoggedAndSetupGoesOn() throws Exception {
		List<String> logged = new ArrayList<String>();
		Logger log = Logger.getLogger(Activator.PLUGIN_ID);
		// add returns true, so the filter returns false. The filter records each message and stops
		// it from being printed.
		log.setFilter(record -> !logged.add(record.getMessage()));
		// A directory with the board.xml name makes writing that file fail.
		file("board.xml").mkdir();
		Properties settings = run(true, "STEVAL-IDB007V1", false);
		// The filter is removed before the assertions so that a failing assertion cannot leave it
		// installed.
		log.setFilter(null);
		// Exactly one message is logged, and the assertion that follows shows that setup still
		// stored the target.
		assertEquals(List.of(UiMessages.NewProjectWizard_SetTargetWizardPage_Creating_Definition_XMLFile_Error), logged);
		assertEquals("STEVAL-IDB007V1", settings.getProperty("target"));
	}

}
