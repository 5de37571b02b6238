package com.soltano.udt.job;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.progress.UIJob;

/**
 * Closes an editor without saving, either scheduled as a UI job or run directly as a {@link Runnable}.
 * 
 *
 */
public class CloseEditorJob extends UIJob implements Runnable {
	public static final String NAME = "Close editor";
	
	private IEditorPart editor = null;

	/**
	 * run() catches nothing, unlike runInUIThread.
	 */
	public CloseEditorJob(IEditorPart editor) {
		super(NAME);
		this.editor = editor;
	}

    /**
     * Handles closing the actual editor
     * 
     * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
     */
	@Override
	public IStatus runInUIThread(IProgressMonitor monitor) {
		try {
			// Passing false discards unsaved changes. Failures are only printed.
			monitor.beginTask(NAME, IProgressMonitor.UNKNOWN);
			((IWorkbenchSite)this.editor.getSite()).getPage().closeEditor(editor, false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally { monitor.done(); }

		// OK is returned even if closing failed.
		return Status.OK_STATUS;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		((IWorkbenchSite)this.editor.getSite()).getPage().closeEditor(editor, false);
	}
}
