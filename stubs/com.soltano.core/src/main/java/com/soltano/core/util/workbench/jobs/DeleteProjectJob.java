/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * deletes a workspace project with its contents (run through IWorkspace.run).
 */
package com.soltano.core.util.workbench.jobs;

import com.soltano.core.util.workbench.WorkbenchHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class DeleteProjectJob implements IWorkspaceRunnable {

    private final IProject project;

    public DeleteProjectJob(IProject project) {
        this.project = project;
    }

    public void run(IProgressMonitor monitor) throws CoreException {
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        helper.unloadProject(project, false, true);
        project.delete(true, true, monitor);
        if (project.equals(helper.getCurrentProject())) {
            helper.setCurrentProject(null);
        }
    }
}
