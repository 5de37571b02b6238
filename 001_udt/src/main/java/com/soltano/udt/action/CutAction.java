/*
 * Cuts the selected components by running one compound command: a copy of the selection into the
 * project, followed by each part's delete command. Enablement requires every selected object to be
 * a ComponentEditPart that is neither top-level nor imported; an empty selection also enables it.
 * A ModelException thrown before execution shows an error dialog, and nothing is executed.
 */
package com.soltano.udt.action;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.udt.command.structural.CopyCommand;
import com.soltano.udt.editor.UDTEditor;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.TopLevelEditPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action to copy and delete the selection.
 * 
 */
public class CutAction extends AbstractUDTAction {

	/**
	 * Constructor
	 * 
	 * @param part
	 */
	public CutAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.SelectionAction#init()
	 */
	protected void init() {
		super.init();
		setId(ActionFactory.CUT.getId());
		setText("Cut"); //$NON-NLS-1$
		setToolTipText("Cut"); //$NON-NLS-1$
		ISharedImages si = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(si.getImageDescriptor(ISharedImages.IMG_TOOL_CUT));
		setDisabledImageDescriptor(si
				.getImageDescriptor(ISharedImages.IMG_TOOL_CUT_DISABLED));
		setEnabled(false);
	}

	protected boolean calculateEnabled() {
		for (Object edit : getSelectedObjects()) {
			if (!(edit instanceof ComponentEditPart))
				return false;
			if (edit instanceof TopLevelEditPart)
				return false;
			else if (isSelectionImported((EditPart) edit))
				return false;
		}
		return true;
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
	 */
	public void run() {
		super.run();
		try {
			UIMLProject uProject = (UIMLProject) ((UDTEditor) getWorkbenchPart())
					.getDocument().getProject();
			List objects = getSelectedObjects();
			GroupRequest request = new GroupRequest();
			request.setType(RequestConstants.REQ_DELETE);
			// The copy is added first so it is made before the parts are deleted, and undoing the
			// compound reverses both as one step.
			CompoundCommand command = new CompoundCommand();
			command.add(new CopyCommand(objects, uProject));
			for (Object edit : objects) {
				EditPart editPart = (EditPart) edit;
				// Each part answers the shared REQ_DELETE request with its own delete command.
				command.add(editPart.getCommand(request));
			}
			execute(command);
		} catch (ModelException e) {
			e.printStackTrace();
			// The error dialog uses the editor site's shell as its parent.
			MessageDialog.openError(getWorkbenchPart().getSite().getShell(),
					"Cut", "The selection could not be cut."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

}
