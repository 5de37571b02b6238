/*
 * Lets the user change the top-level container's type and style through a wizard, then runs the
 * resulting command. The action is enabled for an empty selection, or when the first selected
 * object is a top-level edit part whose model's root element is an Interface. run takes the model
 * from the focus edit part of the editor's graphical viewer rather than from the selection, and
 * that model must be a Part.
 */
package com.soltano.udt.action;

import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editpart.structural.TopLevelEditPart;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.ui.wizard.container.ChangeTopWizard;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Action for changing the top level container type and style.
 * 
 */
public class ChangeTopAction extends AbstractUDTAction {

	public static final String ID = "com.soltano.udt.action.ChangeTopAction"; //$NON-NLS-1$

	public static final String TEXT = "Change Container Type..."; //$NON-NLS-1$

	public static final String TOOLTIP = "Change Container Type"; //$NON-NLS-1$

	public ChangeTopAction(IWorkbenchPart part) {
		super(part);
		setId(UDTActionFactory.CHANGETOP.getId());
		setText(TEXT);
		setToolTipText(TOOLTIP);
		setImageDescriptor(UDTImages.getImageDescriptor("IMG_CHANGE_TOP")); //$NON-NLS-1$
		setDisabledImageDescriptor(UDTImages
				.getImageDescriptor("IMG_CHANGE_TOP_DISABLED")); //$NON-NLS-1$
		// Starts disabled until calculateEnabled evaluates a selection.
		setEnabled(false);
	}

	@Override
	protected boolean calculateEnabled() {
		List selectedObjects = getSelectedObjects();
		// only the first selected object decides
		for (int index = 0; index < selectedObjects.size(); index++) {
			Object object = selectedObjects.get(index);
			if (!(object instanceof TopLevelEditPart))
				return false;
			UIMLElement element = (UIMLElement) ((TopLevelEditPart) object).getModel();
			return element.getRootElement() instanceof Interface;
		}
		// Reached only when the selection is empty.
		return true;
	}

	@Override
	public void run() {
		super.run();
		InterfaceEditor editor = (InterfaceEditor) getWorkbenchPart();
		Domain domain = (Domain) editor.getDomain();
		GraphicalViewer viewer = (GraphicalViewer) editor
				.getAdapter(GraphicalViewer.class);
		// The focus part, not the selection list, supplies the Part handed to the wizard together
		// with the editor's domain.
		EditPart editPart = (EditPart) viewer.getFocusEditPart();
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		Part uiml = (Part) editPart.getModel();
		ChangeTopWizard wizard = new ChangeTopWizard(uiml, domain);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setPageSize(350, 300);
		dialog.open();
		int result = dialog.getReturnCode();
		// The command runs only when the wizard closes with OK. It goes through execute so the
		// wait cursor shows; cancelling leaves the model untouched.
		if (result == WizardDialog.OK)
			this.execute(wizard.getCommand());
	}

}
