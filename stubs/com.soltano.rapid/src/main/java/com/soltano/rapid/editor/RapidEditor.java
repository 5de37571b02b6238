/*
 * Plain stand-in for the maker's process editor, which belongs to another of its programs: registered under the id
 * the project opens (com.soltano.rapid.editor.RapidEditor), it shows the opened process, read-only: its name and
 * handle, and each activity with its type and the activities it leads to.
 */
package com.soltano.rapid.editor;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import com.soltano.rapid.RAbstractActivity;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.impl.RapidPackageImpl;
import com.soltano.rapid.util.RapidResourceFactoryImpl;

public class RapidEditor extends EditorPart {

	private Text text;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof IFileEditorInput)) {
			throw new PartInitException("Not a process file: " + input.getName());
		}
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		text.setText(describe());
	}

	/** Reads the process from its file and writes it out as text. */
	private String describe() {
		String location = ((IFileEditorInput) getEditorInput()).getFile().getLocation().toOSString();
		Resource resource = new RapidResourceFactoryImpl().createResource(URI.createFileURI(location));
		try {
			resource.load(null);
		} catch (IOException e) {
			return "The process cannot be read: " + e.getMessage();
		}
		if (resource.getContents().isEmpty()) {
			return "The file holds no process.";
		}
		RProcess process = (RProcess) resource.getContents().get(0);
		StringBuilder out = new StringBuilder();
		out.append("Process \"").append(process.getActivityName()).append("\" (")
				.append(process.getMetaData().getHandle()).append(")\n");
		for (RAbstractActivity activity : process.getActivities()) {
			out.append('\n').append(activity.getActivityName()).append(" [").append(activity.getActivityType())
					.append(']');
			for (Object next : (List<?>) activity.eGet(RapidPackageImpl.NEXT)) {
				out.append(" -> ").append(((RAbstractActivity) next).getActivityName());
			}
		}
		return out.toString();
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
