package com.soltano.udt.action;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.udt.command.structural.CopyCommand;
import com.soltano.udt.editor.UDTEditor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action to copy the selection to the clipboard: enabled for the same parts as cut, without the
 * delete.
 * 
 */
public class CopyAction extends CutAction {

	public CopyAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.SelectionAction#init()
	 */
	protected void init() {
		super.init();
		setId(ActionFactory.COPY.getId());
		setText("Copy"); //$NON-NLS-1$
		setToolTipText("Copy"); //$NON-NLS-1$
		ISharedImages si = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(si.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		setDisabledImageDescriptor(si
				.getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
	}

	/**
	 * Puts a copy of the selection on the clipboard; the next paste starts at the first offset.
	 * The copy changes no model, so it runs outside the command stack.
	 */
	public void run() {
		try {
			UIMLProject uProject = (UIMLProject) ((UDTEditor) getWorkbenchPart())
					.getDocument().getProject();
			new CopyCommand(getSelectedObjects(), uProject).execute();
			UDTClipboard.getInstance().resetUses();
		} catch (ModelException e) {
			e.printStackTrace();
			MessageDialog.openError(getWorkbenchPart().getSite().getShell(),
					"Copy", "The selection could not be copied."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
