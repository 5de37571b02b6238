/*
 * Palette context action that opens the selected composite widget entry in the template editor.
 * run parses the composite's source at the factory's location, using the repository's resolver. It
 * attaches the parsed document to the current UDTEditor's project and takes the first template's
 * child part as the editing root. It then asks the repository to lock that location. If the lock
 * is refused it shows a message; otherwise it wraps the template's workspace file and the part in
 * a TemplateInput that carries the URL, and opens the template editor on it.
 */
package com.soltano.udt.action.composite;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.IParser;
import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.udt.editor.UDTEditor;
import com.soltano.udt.editor.template.TemplateInput;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;
import com.soltano.udt.palette.tool.CompositeCreationEntry;

import java.net.URL;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class EditCompositeAction extends Action {

	private PaletteViewer palette = null;
	private IEditorPart editor = null;

	public EditCompositeAction(PaletteViewer palette, IEditorPart editor) {
		super();
		this.palette = palette;
		this.editor = editor;

		setId("edit composite widget entry");
		setText("Edit Composite Widget");
	}

	public boolean isEnabled() {
		List list = palette.getSelectedEditParts();
		// An empty selection yields null, which fails the instanceof test, so isEnabled returns
		// false instead of throwing on get(0).
		Object obj = list.isEmpty() ? null : list.get(0);
		if (obj instanceof EditPart) {
			Object model = ((EditPart) obj).getModel();
			PaletteEntry entry = (PaletteEntry) model;
			return entry instanceof CompositeCreationEntry;
		}

		return false;
	}

	public void run() {
		List list = palette.getSelectedEditParts();
		EditPart part = (EditPart) list.get(0);
		Object model = part.getModel();
		CompositeCreationEntry entry = (CompositeCreationEntry) model;

		UDTEditor udtEditor = (UDTEditor) editor;
		URL target = entry.getFactory().getLocation();

		IParser parser = new UIMLParser();
		try {
			UIMLProject project = (UIMLProject) udtEditor.getDocument()
					.getProject();

			IFile file = null;
			IRepositoryInterface repositoryInterface = RepositoryManager
					.getInstance().getRepositoryInterface();
			IResolver resolver = repositoryInterface.getResolver();
			// Parsing happens before the lock check, so a locked composite is still read and
			// parsed even though no editor opens for it.
			UIMLDocument uiml = (UIMLDocument) parser.parse(target.toString(),
					resolver, null);
			// The parsed document is given the same project as the document in the active
			// UDTEditor.
			uiml.setProject(project);
			Template template = uiml.getUIML().getTemplate(0);
			Part interfacePart = (Part) template.getChild();
			// The location is passed as both arguments of lockResource; a false result means the
			// lock was refused and only the information dialog is shown.
			if (!repositoryInterface.lockResource(target, target)) {
				// Pop up state that the file is locked
				MessageDialog
						.openInformation(
								editor.getEditorSite().getWorkbenchWindow()
										.getShell(),
								"Composite is locked",
								"The composite you are trying to edit is currently being edited by another client.\nPlease try again later.");
			} else {
				file = WorkbenchHelper.getInstance().getFileFor(template);

				// Create a Template Input
				TemplateInput input = new TemplateInput(file, interfacePart);
				// The URL set on the input is what DeleteCompositeAction.closeEditor compares
				// against when it finds and closes this editor.
				input.setUrl(target);
				openEditor(input);
			}
		} catch (ModelException e) {
			e.printStackTrace();
		}

	}

	private void openEditor(IEditorInput input) {
		final IWorkbenchPage page = editor.getEditorSite().getPage();
		try {
			// The string is the editor ID the input is opened with, and true activates the opened
			// editor.
			IDE.openEditor(page, input, "com.soltano.udt.editor.TemplateEditor", true);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

}
