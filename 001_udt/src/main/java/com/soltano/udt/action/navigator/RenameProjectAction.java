package com.soltano.udt.action.navigator;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.jobs.RenameProjectJob;
import com.soltano.udt.images.UDTImages;

import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A class to rename a single project in the navigation view. It launches a job and
 * runs it in the workspace.
 * @see IWorkspace#run(org.eclipse.core.resources.IWorkspaceRunnable, org.eclipse.core.runtime.IProgressMonitor)
 */
public class RenameProjectAction extends Action {

	private static final String TEXT = "Rename the Current Project";
	
	/**
	 * Creates a new action.
	 */
	public RenameProjectAction() {
		ImageDescriptor descriptor = UDTImages.getImageDescriptor("IMG_RENAME"); //$NON-NLS-1$
		ImageDescriptor descriptor2 = UDTImages.getImageDescriptor("IMG_RENAME_DISABLED"); //$NON-NLS-1$
		// Id under which this action can be looked up by its contributors.
		this.setId("rename");
		this.setImageDescriptor(descriptor);
		this.setDisabledImageDescriptor(descriptor2);
		this.setToolTipText(RenameProjectAction.TEXT);
		this.setEnabled(false);
	}
	
	/* ======================================================== */
	/* = ENABLEMENT                                           = */
	/* ======================================================== */

	public boolean isEnabled() {
		IProject project;
		// Computed on every query from the current project, not from the flag set in the
		// constructor.
		project = WorkbenchHelper.getInstance().getCurrentProject();
		if (project == null) {
			return false;
		} else {
			return true;
		}
	}
	
	public void run() {
		InputDialog dialog;
		IProject project;
		IWorkspace workspace;
		RenameProjectJob job;
		
		project = WorkbenchHelper.getInstance().getCurrentProject();
		// With no current project, run returns before any dialog is shown.
		if (project == null) {
			return;
		}
		
		// Get the new project name.
		dialog = this.launchDialog();
		if (dialog.open() != IDialogConstants.OK_ID) {
			return;
		}
		
		// Close all editors in the workbench.
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		// If closing the editors reports false, the rename is abandoned with nothing changed.
		if (helper.closeAllEditors(true) == false) {
			return;
		}
		
		workspace = project.getWorkspace();
		String newName = dialog.getValue();
		job = new RenameProjectJob(project, newName);
		
		try {
			// Runs synchronously in the workspace with change notifications deferred until the job
			// ends; a failure is printed and reported to the user.
			workspace.run(job, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
			ErrorDialog.openError(Display.getCurrent().getActiveShell(),
					"Rename Project", null, e.getStatus()); //$NON-NLS-1$
		}
	}
	
	/* ======================================================== */
	/* = HELPERS                                              = */
	/* ======================================================== */
	
	private InputDialog launchDialog() {
		Display display;
		Shell shell;
		String dialogTitle;
		String dialogMessage;
		String initialValue;
		IProject project;
		InputDialog dialog;
		IInputValidator validator;
		
		// Display.getCurrent() is null off the UI thread, so this must be called from it.
		display = Display.getCurrent();
		shell = display.getActiveShell();
		dialogTitle = "Rename Project";
		dialogMessage = "Enter a new name for the project:";
		project = WorkbenchHelper.getInstance().getCurrentProject();
		initialValue = project.getName();
		
		validator = new ProjectNameValidator(); 
		
		dialog = new InputDialog(shell, dialogTitle, dialogMessage , initialValue, validator);
		
		return dialog;
	}
	
	private static class ProjectNameValidator implements IInputValidator {
		public String isValid(String text) {
			String pattern, errorMessage;
			boolean isValid;
			
			// A match means the text holds a character other than an ASCII letter, digit,
			// underscore or space: "My Project_2" does not match, "a-b" does. Empty text is
			// rejected separately.
			if (text.length() == 0) {
				return "Project name cannot be empty.";
			}
			pattern = ".*[^a-zA-Z0-9_ ].*";
			isValid = Pattern.matches(pattern, text);
			
			if (isValid) {
				errorMessage = "Project name can only contain alphanumeric " +
						"characters, underscores and spaces.";
				return errorMessage;
			} else {
				// Null tells InputDialog the text is acceptable; a non-null message is shown and
				// keeps OK disabled.
				return null;
			}	
		}
	}

}
