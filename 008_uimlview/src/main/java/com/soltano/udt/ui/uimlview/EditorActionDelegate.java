/*
 * Opens the UIML view in the workbench page of the editor last passed to setActiveEditor when the
 * action runs; selection changes are ignored.
 */
package com.soltano.udt.ui.uimlview;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;

public class EditorActionDelegate implements IEditorActionDelegate {

	private static final String UIML_VIEW_ID = "com.soltano.udt.ui.view.UIMLView";
	/**
	 * Dereferenced by run, so setActiveEditor must have supplied a non-null editor first.
	 */
	private IEditorPart editor;

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		editor = targetEditor;
	}

	public void run(IAction action) {
		try {
			editor.getSite().getPage().showView(UIML_VIEW_ID);
		} catch (PartInitException e) {
			// A view that fails to open is only printed.
			e.printStackTrace();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
