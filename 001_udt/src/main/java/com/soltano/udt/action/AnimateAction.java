/*
 * Opens an animation wizard for the first selected edit part, then runs the command the wizard
 * produces on the command stack. The action is enabled when the first element of a structured
 * selection is a 2D component or 2D container edit part; otherwise the workbench part itself is
 * checked against the same two types.
 */
package com.soltano.udt.action;

import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.editpart.structural.Component2dEditPart;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.Container2DEditPart;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.ui.wizard.animation.AnimationWizard;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action to Create animations for UI Components
 * 
 */
public class AnimateAction extends AbstractUDTAction implements
		ActionFactory.IWorkbenchAction {

	public static String ID = "com.soltano.udt.action.TransformAction"; //$NON-NLS-1$

	public AnimateAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.SelectionAction#init()
	 */
	protected void init() {
		super.init();
		setId(UDTActionFactory.ANIMATE.getId());
		setText("Animation"); //$NON-NLS-1$
		setToolTipText("Define an animation for this object"); //$NON-NLS-1$
		setImageDescriptor(UDTImages.getImageDescriptor("IMG_ANIMATE")); //$NON-NLS-1$
		setDisabledImageDescriptor(UDTImages
				.getImageDescriptor("IMG_ANIMATE_DISABLED")); //$NON-NLS-1$
		// Initially enabled; the selection-driven calculateEnabled updates this as the selection
		// changes.
		setEnabled(true);
	}

	protected boolean calculateEnabled() {
		IWorkbenchPart part = this.getWorkbenchPart();
		ISelection selection = this.getSelection();
		// Only the first element of a structured selection is inspected, so a multi-selection is
		// judged by its first item.
		if (selection instanceof StructuredSelection) {
			Object first = ((StructuredSelection) selection).getFirstElement();
			if (first instanceof Component2dEditPart)
				return true;
			else if (first instanceof Container2DEditPart)
				return true;

		}
		if (part instanceof Component2dEditPart)
			return true;
		else if (part instanceof Container2DEditPart)
			return true;
		else
			return false;
	}

	@Override
	public void run() {
		ComponentEditPart edit = (ComponentEditPart) this.getFirstSelection();
		AnimationWizard wizard = new AnimationWizard(edit);
		// The dialog has no parent shell and blocks in open until it closes, after which the
		// wizard's command is read.
		WizardDialog dialog = new WizardDialog(null, wizard);
		dialog.open();
		UDTCommand command = wizard.getCommand();
		this.getCommandStack().execute(command);

	}

	/**
	 * Returns the first selected object, or null when nothing is selected.
	 */
	private Object getFirstSelection() {
		List selection = this.getSelectedObjects();
		if (selection.size() > 0)
			return selection.get(0);
		else
			return null;
	}

}
