package com.soltano.udt.action.navigator;

import com.soltano.core.navigator.Messages;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.jobs.DeleteProjectJob;
import com.soltano.udt.images.UDTImages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A class to delete an entire project in the navigation view.
 * @see IWorkspace#run(org.eclipse.core.resources.IWorkspaceRunnable, org.eclipse.core.runtime.IProgressMonitor)
 */
public class DeleteProjectAction extends Action {
	
	/**
	 * Creates a new action.
	 */
	public DeleteProjectAction() {
		// Enablement is computed on every query by isEnabled below, not from the flag set in this
		// constructor.
		String tooltip = Messages.ScreenNavigator_DeleteProjectTooltip;
		ImageDescriptor imageDescriptor = UDTImages.getImageDescriptor("IMG_DELETE_PROJECT"); //$NON-NLS-1$
		ImageDescriptor imageDescriptor2 = UDTImages.getImageDescriptor("IMG_DELETE_PROJECT_DISABLED"); //$NON-NLS-1$
		
		// Set the attributes before returning.
		this.setImageDescriptor(imageDescriptor);
		this.setDisabledImageDescriptor(imageDescriptor2);
		this.setToolTipText(tooltip);
		this.setEnabled(false);
	}

	/* ======================================================== */
	/* = ACTION METHODS                                       = */
	/* ======================================================== */

	/**
	 * Checks if this action should be enabled - which is true if a project is selected
	 * in the navigator.
	 */
	public boolean isEnabled() {
		IProject project;
		project = WorkbenchHelper.getInstance().getCurrentProject();
		if (project == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Delete the current project.
	 */
	public void run() {
		IProject project;
		IWorkspace workspace;
		DeleteProjectJob job;
		String projectName;
		
		// Get the active project.
		project = WorkbenchHelper.getInstance().getCurrentProject();
		
		// Get user confirmation before deleting.
		projectName = project.getName();
		// dialog.open() returns the index of the pressed button. Yes sits at index 0, which equals
		// OK_ID, so only Yes proceeds; No or closing the dialog leaves the project untouched.
		if (launchDialog(projectName) != IDialogConstants.OK_ID) {
			return;
		}
		
		// Build the job.
		workspace = project.getWorkspace();
		job = new DeleteProjectJob(project);
		
		// Run the job
		try {
			// IWorkspace.run executes the job synchronously on this thread and defers resource
			// change notifications until it ends. A failure is printed and reported to the user.
			workspace.run(job, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
			ErrorDialog.openError(Display.getCurrent().getActiveShell(),
					Messages.ScreenNavigator_DeleteProjectTitle, null, e.getStatus());
		}
	}
	
	private int launchDialog(String projectName) {
		Shell shell;
		String title;
		String[] buttons;
		String message;
		int type = MessageDialog.QUESTION;
		// Index 1 is No, so pressing Enter does not delete the project.
		int defaultButtonIndex = 1;
		MessageDialog dialog;
		
		// Display.getCurrent() is null off the UI thread, so this must be called from it.
		shell = Display.getCurrent().getActiveShell();
		title = Messages.ScreenNavigator_DeleteProjectTitle;
		buttons = new String[2]; 
		buttons[0] = IDialogConstants.YES_LABEL; buttons[1] = IDialogConstants.NO_LABEL;
		// The project name is bound into the message's first placeholder.
		message = NLS.bind(Messages.ScreenNavigator_DeleteProjectMessage, projectName);
		dialog = new MessageDialog(shell, title, null, message, type, buttons, defaultButtonIndex);

		return dialog.open();
	}
}
