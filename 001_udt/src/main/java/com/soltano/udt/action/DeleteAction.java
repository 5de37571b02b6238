/*
 * Deletes the selected edit parts as one BatchCommand, built from each part's answer to a
 * REQ_DELETE GroupRequest. Enablement admits component, edge and tree edit parts, but excludes
 * top-level parts in both viewers and imported elements; an empty selection also enables it. If
 * any selected Part has attached models, the user is asked once to confirm, and declining turns
 * the whole deletion into an unexecutable command.
 */
package com.soltano.udt.action;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.editor.UIMLEditorInput;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.EdgeEditPart;
import com.soltano.udt.editpart.structural.TopLevelEditPart;
import com.soltano.udt.editpart.tree.TopLevelTreeEditPart;
import com.soltano.udt.editpart.tree.UDTAbstractTreeEditPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Deletes the selected objects in the editor.
 * 
 */
public class DeleteAction extends AbstractUDTAction {

	/*
	 * The text for the warning message for deleting a connected node
	 */
	private String message = "One or more of the selected nodes is attached to the task model.  Are you sure you want to delete all of the selected nodes?"; //$NON-NLS-1$

	/**
	 * Constructor for deleting edits.
	 * 
	 * @param part
	 */
	public DeleteAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.SelectionAction#init()
	 */
	protected void init() {
		super.init();
		setId(ActionFactory.DELETE.getId());
		setText("Delete"); //$NON-NLS-1$
		setToolTipText("Delete"); //$NON-NLS-1$
		ISharedImages si = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(si
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		setDisabledImageDescriptor(si
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
		setEnabled(false);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object edit : getSelectedObjects()) {
			if (!(edit instanceof ComponentEditPart)
					&& !(edit instanceof EdgeEditPart)
					&& !(edit instanceof UDTAbstractTreeEditPart))
				return false;
			if (edit instanceof TopLevelEditPart)
				return false;
			if (edit instanceof TopLevelTreeEditPart)
				return false;
			if (isSelectionImported((EditPart) edit))
				return false;
		}
		return true;
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
	 */
	public void run() {
		super.run();
		GroupRequest deleteReq = new GroupRequest();
		deleteReq.setType(RequestConstants.REQ_DELETE);
		// The command goes through AbstractUDTAction.execute, so the wait cursor shows and
		// exceptions are rethrown unchecked.
		execute(getCommand(deleteReq));
	}

	/**
	 * Returns the deletion command for the selected objects.
	 * 
	 * @param request
	 *            the delete request to be used
	 * @return the corresponding command
	 */

	private Command getCommand(GroupRequest request) {
		IEditorPart part = (IEditorPart) this.getWorkbenchPart();
		IEditorInput ei = part.getEditorInput();
		UIMLEditorInput uei = (UIMLEditorInput) ei;
		// The node of the editor input is handed to the BatchCommand that collects the deletions.
		UIMLElement node = (UIMLElement) uei.getNode();
		List<?> selectedObjects = getSelectedObjects();
		BatchCommand command = new BatchCommand(node);
		// Null means the question has not been asked yet, so the dialog appears at most once per
		// run; after a yes, later attached parts are added without asking again.
		Boolean attached = null;
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		for (Object edit : selectedObjects) {
			EditPart editPart = (EditPart) edit;
			// A selected object whose model is not a Part adds no command to the batch.
			if (!((editPart).getModel() instanceof Part))
				continue;
			try {
				if(!((Part)editPart.getModel()).getModels().isEmpty()){
					if (attached == null) {
						attached = MessageDialog.openQuestion(shell,
								"Question", //$NON-NLS-1$
								message);
						if (!attached)
							return UnexecutableCommand.INSTANCE;
					}
				}
				command.add(editPart.getCommand(request));
			} catch (ModelException e) {
				// A ModelException skips only this part; the rest of the selection is still
				// collected into the batch.
				e.printStackTrace();
			}
		}
		return command;
	}
	
	
}
