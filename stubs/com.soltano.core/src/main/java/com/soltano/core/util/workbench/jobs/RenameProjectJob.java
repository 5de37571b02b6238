/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * renames a workspace project (its editors were closed before) and keeps it the current project.
 */
package com.soltano.core.util.workbench.jobs;

import com.soltano.core.util.workbench.WorkbenchHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class RenameProjectJob implements IWorkspaceRunnable {

    private final IProject project;

    private final String newName;

    public RenameProjectJob(IProject project, String newName) {
        this.project = project;
        this.newName = newName;
    }

    public void run(IProgressMonitor monitor) throws CoreException {
        if (newName == null || newName.equals(project.getName())) {
            return;
        }
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        boolean current = project.equals(helper.getCurrentProject());
        helper.unloadProject(project, false, true);
        IProjectDescription description = project.getDescription();
        description.setName(newName);
        project.move(description, IResource.FORCE | IResource.SHALLOW, monitor);
        if (current) {
            helper.setCurrentProject(newName);
        }
    }
}
