package com.soltano.udt.job;

import com.soltano.core.util.io.ILineListener;
import com.soltano.core.util.io.LineNotificationOuputStream;
import com.soltano.renderer.ToolkitInterface;

import java.io.PrintStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that loads the Toolkit Interface. It provides feedback on the loading
 * status.
 */
public class LoadToolkitInterfaceJob extends Job implements ILineListener {

	/**
	 * Set when run finishes. It stays null until then.
	 */
	private ToolkitInterface toolkitInterface = null;
	private IProgressMonitor monitor;

	public LoadToolkitInterfaceJob(String name) {
		super(name);
	}

	@Override
	protected IStatus run(IProgressMonitor myMonitor) {

		monitor = myMonitor;

		// wrap the default stream with our LineNotificationStream
		PrintStream orig = System.out;
		LineNotificationOuputStream stdOut = new LineNotificationOuputStream(orig, this);
		// System.out is shared by the whole process, so lines printed by any thread during loading
		// also advance this monitor.
		System.setOut(new PrintStream(stdOut));

		try {
			// now load the toolkit using our monitor
			monitor.beginTask("Loading the Toolkit Interface.", 4);
			toolkitInterface = ToolkitInterface.getInstance();
		} finally {
			// switch back to the normal stream
			System.setOut(orig);
		}

		return Status.OK_STATUS;
	}

	@Override
	public void lineWritten(String line) {
		// Depends on monitor, which run assigns before redirecting System.out.
		monitor.subTask(line);
		monitor.worked(1);
	}

	public ToolkitInterface getToolkitInterface() {
		return toolkitInterface;
	}
}
