/*
 * Fills a new library project after the wizard has created it. It reads the project name and board
 * id that the lib target page stored, adds the project nature, writes the board definition file,
 * builds the base managed project, and sets the target and symbols. If the external "sdk" tool is
 * registered and its root folder exists, a PopulateProjectEngine scans that folder in "lib" mode
 * and applies its symbols, includes, libraries and excludes; no linker script is set. The default
 * inc folder and a workspace refresh follow. Checked exceptions are logged, not rethrown.
 */
package fr.ac6.ide.wise.managedbuild.ui.operations;

import fr.ac6.ide.wise.core.WiSEProjectNature;
import fr.ac6.ide.wise.core.target.IBoard;
import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.core.target.parts.IFirmware;
import fr.ac6.ide.wise.exttools.core.ExttoolManager;
import fr.ac6.ide.wise.exttools.core.IExternalTool;
import fr.ac6.ide.wise.managedbuild.core.Activator;
import fr.ac6.ide.wise.managedbuild.core.PopulateProjectEngine;
import fr.ac6.ide.wise.managedbuild.core.ToolchainManager;
import fr.ac6.ide.wise.managedbuild.ui.UiMessages;
import fr.ac6.ide.wise.managedbuild.ui.wizards.INewProjectWizardProperties;
import fr.ac6.ide.wise.managedbuild.ui.wizards.SetTargetLibWizardPage;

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

public class CreateLibProjectOperation implements IRunnableWithProgress {

	public CreateLibProjectOperation() {
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// get project name and target board
		String strProject = (String) MBSCustomPageManager.getPageProperty(SetTargetLibWizardPage.PAGE_ID, INewProjectWizardProperties.PROJECT_NAME);
		// Keys come from SetTargetLibWizardPage's PAGE_ID. Unlike the exe operation, the DK flag
		// is not read here.
		String strBoard = (String) MBSCustomPageManager.getPageProperty(SetTargetLibWizardPage.PAGE_ID, INewProjectWizardProperties.TARGET_BOARD);
		// get the project
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(strProject);
		// A missing project ends the operation silently, before any change is made.
		if (!project.exists())
			return;		
		// project folder
		File projectFolder = new File(project.getLocationURI());
	
		// get the board
		IBoard board = TargetManager.getDefault().getBoardFromId(strBoard);
		
		// create the project engine
		PopulateProjectEngine engine = new PopulateProjectEngine(project, board, IFirmware.Type.HAL_LIB, new ArrayList<String>());
		
		// Any CoreException aborts the remaining steps and is only logged, so run still returns
		// normally.
		try {
			// Apply nature
			WiSEProjectNature.addNature(project, monitor);
			
			// Create the board definition file
			try {
				// XML or IO failures while writing the definition file are logged, and setup
				// continues without the file.
				TargetManager.createBoardDefinitionFile(board, projectFolder);
			} catch (ParserConfigurationException e) {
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
			
			ArrayList<String> defaultInc = new ArrayList<String>();
			// Added after the SDK include folders, so the project's own inc folder comes last.
			defaultInc.add("${ProjDirPath}"+File.separatorChar+"inc");
			
			// detect SDK tool
			IExternalTool sdkTool = ExttoolManager.getDefault().getExtTool("sdk");
			// With no "sdk" tool registered, the project gets only the target symbols and the
			// default include folder.
			if (sdkTool != null) {
				File firmwareRootDir = sdkTool.getRootDir();
				// The tool may be registered with a root folder that is absent on disk; the scan
				// runs only when the folder exists.
				if (firmwareRootDir.exists()) {
					// "lib" selects library mode in the engine; the getters below read what this
					// call collected, so the order matters.
					engine.doRun(monitor, firmwareRootDir.getAbsolutePath(), "lib");
					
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
			}

			// Include folder
			ToolchainManager.addIncDirs(project, defaultInc, monitor);

			// Refresh the workspace
			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			// Logs with the project-creation message and prints the stack trace; the exception is
			// not passed on.
			Activator.log(UiMessages.NewProjectWizard_SetTargetWizardPage_Creating_Project_Error, e);
			e.printStackTrace();
		}
	}

}
