package com.soltano.udt.action.navigator;

import com.soltano.core.navigator.Messages;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.job.CreateProjectJob;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A class to create a new project in the navigation view.
 * This class is used to launch a job that runs in the workspace's root.
 * @see org.eclipse.core.resources.IWorkspace#run(org.eclipse.core.resources.IWorkspaceRunnable, org.eclipse.core.runtime.IProgressMonitor)
 */
public class NewProjectAction extends Action {
	
	/**
	 * Creates a new action.
	 */
	public NewProjectAction() {
		String tooltip = Messages.ScreenNavigator_NewProjectTooltip;
		ImageDescriptor imageDescriptor = UDTImages.getImageDescriptor("IMG_CREATE_PROJECT"); //$NON-NLS-1$
		ImageDescriptor imageDescriptor2 = UDTImages.getImageDescriptor("IMG_CREATE_PROJECT_DISABLED"); //$NON-NLS-1$
		
		// Set the attributes before returning.
		this.setImageDescriptor(imageDescriptor);
		this.setDisabledImageDescriptor(imageDescriptor2);
		this.setToolTipText(tooltip);
		// Always enabled, since creating a project needs no current project or selection.
		this.setEnabled(true);
	}

	/* ======================================================== */
	/* = ACTION METHODS                                       = */
	/* ======================================================== */

	/**
	 * Creates a new project in the workspace.
	 */
	public void run() {
		try {
			// The job runs synchronously inside IWorkspace.run, which defers resource change
			// notifications until it completes. Failures are only printed and the user sees
			// nothing.
			ResourcesPlugin.getWorkspace().run(new CreateProjectJob(), new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}

	}

}
