/*
 * Removes a chosen set of handlers from a part as one undoable step. For each handler it first
 * queues deletion of the process script the handler names, then queues the handler removals, and
 * executes the whole compound command on the edit part's command stack. The model changes are
 * wrapped in a document batch that is committed even when a ModelException escapes.
 */
package com.soltano.udt.behavior.ui;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.command.DeleteProcessCommand;
import com.soltano.udt.behavior.wizard.command.RemoveHandlerCommand;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractEditPart;

public class DeleteBehaviorFromPart implements Runnable {

	private final AbstractEditPart editPart;
	private final List<Handler> handlersToRemove;

	public DeleteBehaviorFromPart(AbstractEditPart editPart, List<Handler> handlersToRemove) {
		this.editPart = editPart;
		this.handlersToRemove = handlersToRemove;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void run() {

		CompoundCommand commands = new CompoundCommand();

		for (Handler handler : handlersToRemove) {

			String fileLocation = handler.getName();

			WorkbenchHelper helper = WorkbenchHelper.getInstance();
			ECoreHelper ecoreHelper = helper.getECoreHelper();
			IProject currentProject = helper.getCurrentProject();
			// The script is looked up by the handler name with "sproc" appended; when no resource
			// is found, only the handler itself is removed.
			Resource referredFlowResource = ecoreHelper.getScript(currentProject, fileLocation + "sproc");

			if (referredFlowResource != null) {
				RProcess rProcess = ecoreHelper.getProcessFrom(referredFlowResource);
				commands.add(new DeleteProcessCommand(rProcess));
			}
		}

		Part part = (Part) editPart.getModel();
		UIMLDocument document = part.getDocument();
		try {
			document.beginBatch();

			for (Handler handler : handlersToRemove) {
				commands.add(new RemoveHandlerCommand(handler));
			}
			// Process deletions were added in the first loop, so they run before the handler
			// removals within the same command.
			editPart.getViewer().getEditDomain().getCommandStack().execute(commands);

		} catch (ModelException e) {
			e.printStackTrace();
		} finally {
			document.commitBatch();
		}
	}
}
