/*
 * Creates a new process named "Behavior" in the current project and opens it in the Rapid editor
 * for editing. It then attaches the process as a handler for the event chosen on the single page,
 * with no parameter or result mappings. performFinish calls createBehavior before opening the
 * document batch. The process and the open editor therefore remain even if the handler command
 * later fails with a ModelException.
 */
package com.soltano.udt.behavior.wizard;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.rapid.RProcess;
import com.soltano.udt.behavior.wizard.command.CreateHandlerCommand;
import com.soltano.rapid.editor.RapidEditorInput;
import com.soltano.udt.behavior.wizard.page.SourceEventPage;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class AttachNewBehaviorWizard extends CreateRuleWizard {

	private static final String SOURCE_EVENT_PAGE = "SourceEventPage";

	public AttachNewBehaviorWizard(EditPart part) {
		super(part);
		setWindowTitle("Behavior");
	}

	@Override
	public void addPages() {
		super.addPages();
		WizardPage page = new SourceEventPage(SOURCE_EVENT_PAGE);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		SourceEventPage page = (SourceEventPage) getPage(SOURCE_EVENT_PAGE);

		String sourceEvent = page.getSourceEventName();
		// The process is created, and its editor opened, before the batch begins.
		String handle = createBehavior();

		Map params = Collections.emptyMap();
		Map results = Collections.emptyMap();

		Part part = getPart();
		UIMLDocument doc = part.getDocument();

		try {
			doc.beginBatch();
			CreateHandlerCommand cmd = new CreateHandlerCommand(part, sourceEvent, handle, params, results);
			getEditPart().getViewer().getEditDomain().getCommandStack().execute(cmd);

		} catch (ModelException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The batch is committed whether or not the command succeeded.
			doc.commitBatch();
		}

		return true;
	}

	/**
	 * Creates the process through the ECore helper, resolves its workspace file, and opens that
	 * file in the Rapid editor. It returns the process's metadata handle.
	 */
	private String createBehavior() {
		WorkbenchHelper workbench = WorkbenchHelper.getInstance();
		IProject project = workbench.getCurrentProject();
		ECoreHelper ecoreHelper = workbench.getECoreHelper();

		RProcess process = ecoreHelper.createProcess(project, null, "Behavior");

		IFile file = workbench.getFileFor(process);
		RapidEditorInput input = new RapidEditorInput(file);
		// A failure to open the editor is swallowed by openEditor, so the handle is still returned
		// and the handler still gets attached.
		openEditor(input, "com.soltano.rapid.editor.RapidEditor");

		String handle = process.getMetaData().getHandle();
		return handle;
	}

	/**
	 * Opens and activates the editor for the input in the active workbench window's active page.
	 * Returns null when IDE.openEditor throws PartInitException.
	 */
	public IEditorPart openEditor(IEditorInput input, String editorID) {
		IEditorPart part = null;
		try {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			part = IDE.openEditor(page, input, editorID, true);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return part;
	}
}
