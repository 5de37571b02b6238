/*
 * Builds a new UIML document as a background job and reports each line printed to standard output
 * during the build as a progress subtask. The result is read with getDocument, which returns null
 * until run has finished.
 */
package com.soltano.udt.job;

import com.soltano.core.util.io.ILineListener;
import com.soltano.core.util.io.LineNotificationOuputStream;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.impl.UIMLDocumentImpl;

import java.io.PrintStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class CreateDocumentJob extends Job implements ILineListener {

	private UIMLDocument document = null;
	private IProgressMonitor monitor;

	public CreateDocumentJob(String name) {
		super(name);
	}

	
	protected IStatus run(IProgressMonitor monitor) {
		this.monitor = monitor;

		// report every line printed while the document is built as progress
		final PrintStream original = System.out;
		// Wraps the original stream with this job as listener, so each finished line printed while
		// the document is built reaches lineWritten.
		LineNotificationOuputStream out = new LineNotificationOuputStream(original, this);
		System.setOut(new PrintStream(out));
		
		// The total is 140 units and each printed line adds one, so the bar fills only if the
		// build prints that many lines.
		monitor.beginTask("Creating the Document.", 140);
		
		document = new UIMLDocumentImpl();		

		// Restores the saved stream so that later output is no longer reported to this job's
		// monitor.
		System.setOut(original);
		return Status.OK_STATUS;
	}

	@Override
	public void lineWritten(String line) {
		monitor.subTask(line);
		monitor.worked(1);		
		
	}
	
	
	public UIMLDocument getDocument() {
		return document;
	}

}
