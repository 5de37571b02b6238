/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * runs a job to its end and returns its result. On the UI thread the event loop keeps running
 * meanwhile, so UI jobs and progress reporting go on; elsewhere the caller waits for the job.
 */
package com.soltano.core.util;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;

public final class JobRunner {

    private static final String PLUGIN_ID = "com.soltano.core"; //$NON-NLS-1$

    private JobRunner() {
    }

    /**
     * Runs the job and returns its result, never null. A result that is not OK carries an exception
     * (the job's own one, or one made from the status).
     */
    public static IStatus runJob(Job job) {
        final AtomicReference<IStatus> result = new AtomicReference<IStatus>();
        final Display display = Display.getCurrent();
        job.addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                result.set(event.getResult() == null ? Status.CANCEL_STATUS : event.getResult());
                if (display != null && !display.isDisposed()) {
                    display.wake();
                }
            }
        });
        job.setUser(true);
        job.schedule();
        if (display != null) {
            while (result.get() == null && !display.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } else {
            try {
                job.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return new Status(IStatus.CANCEL, PLUGIN_ID, e.getMessage(), e);
            }
        }
        IStatus status = result.get() != null ? result.get() : job.getResult();
        if (status == null) {
            status = Status.CANCEL_STATUS;
        }
        if (!status.isOK() && status.getException() == null) {
            status = new Status(status.getSeverity(), PLUGIN_ID, status.getMessage(), new CoreException(status));
        }
        return status;
    }
}
