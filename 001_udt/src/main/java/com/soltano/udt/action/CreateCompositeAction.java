/*
 * Opens a wizard that builds a composite widget from one selected component edit part, in either
 * the graphical or the tree viewer. Enablement rejects multi-selections, top-level and 2D
 * component parts in both viewers, and anything that is neither a ComponentEditPart nor a
 * ComponentTreeEditPart. The wizard receives the interface editor and the part's model; run
 * executes no command of its own.
 */
package com.soltano.udt.action;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editpart.structural.Component2dEditPart;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.TopLevelEditPart;
import com.soltano.udt.editpart.tree.Component2dTreeEditPart;
import com.soltano.udt.editpart.tree.ComponentTreeEditPart;
import com.soltano.udt.editpart.tree.TopLevelTreeEditPart;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.ui.wizard.composite.CreateCompositeWizard;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class CreateCompositeAction extends AbstractUDTAction {

	public static final String ID = "com.soltano.udt.action.CreateCompositeAction"; //$NON-NLS-1$

	public CreateCompositeAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Create Composite Widget"); //$NON-NLS-1$
		setToolTipText("Creates a Composite Widget from the Selected Widget"); //$NON-NLS-1$
		setImageDescriptor(UDTImages
				.getImageDescriptor("IMG_COMPOSITE_WIDGET_16")); //$NON-NLS-1$
		setDisabledImageDescriptor(UDTImages
				.getImageDescriptor("IMG_COMPOSITE_WIDGET_DISABLED_16")); //$NON-NLS-1$
		setEnabled(false);
	}

	@Override
	protected boolean calculateEnabled() {

		List selectedObjects = getSelectedObjects();
		// A selection of more than one object disables the action; an empty selection skips the
		// loop and enables it.
		if (selectedObjects.size() > 1)
			return false;
		for (Object object : selectedObjects) {
			if (object instanceof TopLevelEditPart)
				return false;
			if (object instanceof TopLevelTreeEditPart)
				return false;
			if (object instanceof Component2dEditPart)
				return false;
			if (object instanceof Component2dTreeEditPart)
				return false;
			if (!(object instanceof ComponentEditPart)
					&& !(object instanceof ComponentTreeEditPart))
				return false;
		}
		return true;
	}

	@Override
	public void run() {
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		List selectedObjects = getSelectedObjects();
		InterfaceEditor editor = (InterfaceEditor) getWorkbenchPart();
		// When the action is enabled the selection holds at most one object, so this loop opens at
		// most one modal dialog.
		for (Object object : selectedObjects) {
			EditPart editPart = (EditPart) object;
			// The cast requires the selected part's model to be a Part.
			Part uiml = (Part) editPart.getModel();
			CreateCompositeWizard wizard = new CreateCompositeWizard(editor,
					uiml);
			WizardDialog dialog = new WizardDialog(shell, wizard);
			wizard.setWindowTitle("Create Composite Widget"); //$NON-NLS-1$
			// The wizard pages get a fixed size of 350 by 400.
			dialog.setPageSize(350, 400);
			dialog.open();
		}
	}
}
