/*
 * Fills a new executable project after the wizard has created it. It reads the project name, board
 * id and DK flag that the target page stored, adds the project nature, writes the board definition
 * file into the project folder, builds the base managed project, and sets the target and its
 * symbols. If a development kit is defined and enabled, a PopulateProjectEngine scans it, and the
 * engine's linker script, symbols, includes, libraries and excludes are applied. The default inc
 * folder is added last and the workspace is refreshed. Checked exceptions from these steps are
 * logged, not rethrown.
 */
package fr.ac6.ide.wise.managedbuild.ui.operations;

import fr.ac6.ide.wise.core.WiSEProjectNature;
import fr.ac6.ide.wise.core.target.IBoard;
import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.core.target.parts.IDevKit;
import fr.ac6.ide.wise.core.target.parts.IFirmware;
import fr.ac6.ide.wise.managedbuild.core.Activator;
import fr.ac6.ide.wise.managedbuild.core.PopulateProjectEngine;
import fr.ac6.ide.wise.managedbuild.core.ToolchainManager;
import fr.ac6.ide.wise.managedbuild.ui.UiMessages;
import fr.ac6.ide.wise.managedbuild.ui.wizards.INewProjectWizardProperties;
import fr.ac6.ide.wise.managedbuild.ui.wizards.SetTargetExeWizardPage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.xml.sax.SAXException;

public class CreateExeProjectOperation implements IRunnableWithProgress {

	public CreateExeProjectOperation() {
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// get project name and target board
		String strProject = (String) MBSCustomPageManager.getPageProperty(SetTargetExeWizardPage.PAGE_ID, INewProjectWizardProperties.PROJECT_NAME);
		// The board id, not the board object, is stored by the page under its own PAGE_ID, so the
		// keys must match SetTargetExeWizardPage.
		String strBoard = (String) MBSCustomPageManager.getPageProperty(SetTargetExeWizardPage.PAGE_ID, INewProjectWizardProperties.TARGET_BOARD);
		String strDKEnable = (String) MBSCustomPageManager.getPageProperty(SetTargetExeWizardPage.PAGE_ID, INewProjectWizardProperties.DK_ENABLED);
		// The page writes the literal strings "true" or "false" in doSaveDKEnabled, so only "true"
		// enables the DK steps.
		boolean isDKEnable = strDKEnable.equals("true");
		// get the project
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(strProject);
		// getProject returns a handle even for a missing project, so this check stops the whole
		// operation quietly when the wizard did not create it.
		if (!project.exists())
			return;
		// project folder
		File projectFolder = new File(project.getLocationURI());
		
		// get the board
		IBoard board = TargetManager.getDefault().getBoardFromId(strBoard);
		
		// create the project engine
		PopulateProjectEngine engine = new PopulateProjectEngine(project, board, IFirmware.Type.HAL_LIB, new ArrayList<String>());
			
		// A CoreException from any step below skips all remaining steps, including the refresh.
		// run then returns normally instead of raising InvocationTargetException.
		try {
			// Apply nature
			WiSEProjectNature.addNature(project, monitor);
			
			// Create the board definition file
			try {
				// If writing the definition XML fails, the error is only logged and project setup
				// goes on without that file.
				TargetManager.createBoardDefinitionFile(board, projectFolder);
			} catch (ParserConfigurationException e) {
				// The four XML and IO failures are handled the same way: log with the
				// definition-file message, then print the trace.
				Activator.log(UiMessages.NewProjectWizard_SetTargetWizardPage_Creating_Definition_XMLFile_Error, e);
				e.printStackTrace();
			} catch (SAXException e) {
				Activator.log(UiMessages.NewProjectWizard_SetTargetWizardPage_Creating_Definition_XMLFile_Error, e);
				e.printStackTrace();
			} catch (IOException e) {
				Activator.log(UiMessages.NewProjectWizard_SetTargetWizardPage_Creating_Definition_XMLFile_Error, e);
				e.printStackTrace();
			} catch (TransformerException e) {
				Activator.log(UiMessages.NewProjectWizard_SetTargetWizardPage_Creating_Definition_XMLFile_Error, e);
				e.printStackTrace();
			}
			
			// Create a base managed project
			PopulateProjectEngine.createBaseProject(project, monitor);

			// Add board definitions
			ToolchainManager.setTarget(project, strBoard);
			// Add target symbols
			List<String> listSymbols = TargetManager.getDefault().getListSymbols(board);
			ToolchainManager.addSymbols(project, listSymbols, monitor);
			
			// The default include folder is collected here but applied only after the DK include
			// folders, so it comes after them in the list.
			ArrayList<String> defaultInc = new ArrayList<String>();
			// ${ProjDirPath} is left for the CDT build to expand; on Linux this gives
			// "${ProjDirPath}/inc".
			defaultInc.add("${ProjDirPath}"+File.separatorChar+"inc");

			// getDK may give null for a board without a kit, so it is tested first to avoid
			// passing null on.
			IDevKit dk = TargetManager.getDefault().getDK(board);
			// All three conditions must hold: the board has a kit, the user ticked the checkbox,
			// and a location is set for the kit in preferences. Otherwise the project gets only
			// the target symbols and the default include folder.
			if ((dk != null) && isDKEnable && TargetManager.getDefault().isDKdefined(dk)) {
				File dkRootDir = TargetManager.getDefault().getDKLocation(dk);
				// doRun fills the engine's lists from the kit root in "exe" mode; every getter
				// used below reads the results of this call, so it must run first.
				engine.doRun(monitor, dkRootDir.getAbsolutePath(), "exe");
				
				// set linker script
				ToolchainManager.setLinkerScript(project, engine.getLinkerScript(), monitor);
				// Apply symbols
				ToolchainManager.addSymbols(project, engine.getSymbols(), monitor);
				// Apply include files
				ToolchainManager.addIncFiles(project, engine.getIncFiles(), monitor);
				// Apply include folders
				ToolchainManager.addIncDirs(project, engine.getIncDirs(), monitor);
				// Apply library files
				ToolchainManager.addLibFiles(project, engine.getLibFiles(), monitor);
				// Apply library folders
				ToolchainManager.addLibDirs(project, engine.getLibDirs(), monitor);
				// Apply source filter
				ToolchainManager.setExcludedPath(project, engine.getExcludes(project).get(project));
			}

			// Include folder
			ToolchainManager.addIncDirs(project, defaultInc, monitor);

			// Refresh the workspace
			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			// Uses the project-creation message, as opposed to the definition-file message used
			// for XML failures.
			Activator.log(UiMessages.NewProjectWizard_SetTargetWizardPage_Creating_Project_Error, e);
			e.printStackTrace();
		}
	}

}
