package com.soltano.udt.job;

import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLDocument;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * An <code>IWorkspaceRunnable</code> which saves Soltano resources.
 * @see IWorkspaceRunnable
 */
public class SaveProjectJob
implements IWorkspaceRunnable {

    private IProject project = null;

    /**
     * Creates a new <code>SaveProjectJob</code>.
     * @param project the Eclipse <code>IProject</code> of the Soltano project this job is acting on.
     * @see IProject
     */
    public SaveProjectJob(final IProject project) {
        this.project = project;
    }

    /**
     * @see IWorkspaceRunnable
     */
    public void run(final IProgressMonitor monitor)
    throws CoreException {
        try {
            final WorkbenchHelper wbHelper = WorkbenchHelper.getInstance();
            final DocHelper docHelper = wbHelper.getDocHelper();
            final UIMLDocument document=wbHelper.getMasterDocument(project);

            // The save gets its own NullProgressMonitor, so the monitor passed to run sees no
            // progress and cannot cancel it.
            docHelper.saveDocument(document,new NullProgressMonitor());

        } catch (final ModelException e) {
            // A ModelException is printed and reported to the caller as a CoreException.
            e.printStackTrace();
            throw new CoreException(new Status(IStatus.ERROR, SaveProjectJob.class.getName(),
                    e.getMessage(), e));
        }
    }

}
