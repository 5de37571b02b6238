/*
 * Palette context action that deletes the selected composite widget entry. Whether it is enabled
 * is decided in isEnabled from the palette viewer's current selection. run takes the first
 * selected entry and executes a RemoveCompositeCommand for it. It then closes any open template
 * editor whose input URL equals the location of the entry's factory.
 */
package com.soltano.udt.action.composite;

import com.soltano.udt.command.composite.RemoveCompositeCommand;
import com.soltano.udt.editor.template.TemplateInput;
import com.soltano.udt.palette.tool.CompositeCreationEntry;

import java.net.URL;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

public class DeleteCompositeAction extends WorkbenchPartAction {

	private PaletteViewer palette = null;

	public DeleteCompositeAction(IWorkbenchPart part, PaletteViewer palette) {
		super(part);
		this.palette = palette;
		setId("remove composite widget entry");
		setText("Remove Composite Widget and References");
	}

	/**
	 * Always true; the selection test that actually governs the action is the isEnabled override
	 * below.
	 */
	protected boolean calculateEnabled() {
		return true;
	}

	/**
	 * Enabled when the selected palette entry is a composite widget entry
	 */
	public boolean isEnabled() {
		List objects = palette.getSelectedEditParts();
		if (objects.isEmpty())
			return false;
		Object obj = objects.get(0);
		if (obj instanceof EditPart) {
			Object model = ((EditPart) obj).getModel();
			PaletteEntry entry = (PaletteEntry) model;
			return entry instanceof CompositeCreationEntry;
		}

		return false;
	}

	/**
	 * Removes the selected composite entry and closes any editor open on it
	 */
	public void run() {
		// Only the first selected edit part is used; run relies on isEnabled having confirmed that
		// its model is a CompositeCreationEntry.
		List list = palette.getSelectedEditParts();
		EditPart part = (EditPart) list.get(0);
		Object model = part.getModel();
		CompositeCreationEntry entry = (CompositeCreationEntry) model;

		execute(new RemoveCompositeCommand(entry));
		// The entry's factory location is still read after the remove command has run, and
		// closeEditor uses it to find editors opened on that composite.
		closeEditor(entry.getFactory().getLocation());
	}

	public void closeEditor(URL url) {
		IWorkbenchPage page;
		try {
			page = getWorkbenchPart().getSite().getPage();
			IEditorReference[] editorFiles = page.getEditorReferences();
			for (int i = 0; i < editorFiles.length; i++) {
				IEditorReference editorFile = editorFiles[i];
				IEditorInput input = editorFile.getEditorInput();
				if (input instanceof TemplateInput) {
					TemplateInput target = (TemplateInput) input;

					if (target.getURL().equals(url)) {
						// getEditor(false) does not restore an editor that has not been created
						// yet, so such references give null and stay open. The false passed to
						// closeEditor closes without saving or prompting, which discards unsaved
						// changes.
						IEditorPart editor = editorFile.getEditor(false);
						if (editor != null)
							page.closeEditor(editor, false);
					}
				}
			}
		} catch (PartInitException e) {
			// A PartInitException from reading any editor input ends the scan, so later references
			// are not checked.
			e.printStackTrace();
		}

	}
}
