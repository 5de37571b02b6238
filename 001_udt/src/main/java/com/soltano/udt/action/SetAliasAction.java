/*
 * Sets the alias that identifies one selected widget. Both the enablement check and run act on the
 * viewer's focus edit part rather than on the selected object itself. That part must be a
 * component or tree edit part that is not imported and is neither a top-level nor a dependent
 * part. run opens SetAliasWizard for the part's model Part and executes a SetAliasCommand with the
 * wizard's result only when the dialog returns OK.
 */
package com.soltano.udt.action;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.attribute.SetAliasCommand;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.editpart.structural.TopLevelEditPart;
import com.soltano.udt.editpart.tree.DependentTreeEditPart;
import com.soltano.udt.editpart.tree.TopLevelTreeEditPart;
import com.soltano.udt.editpart.tree.UDTAbstractTreeEditPart;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.ui.wizard.alias.SetAliasWizard;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class SetAliasAction extends AbstractUDTAction {
	public static final String ID = "com.soltano.udt.action.SetAliasAction";
	public SetAliasAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Set Alias");
		setToolTipText("Sets the Alias by Which to Identify the Selected Widget");
		setImageDescriptor(UDTImages.getImageDescriptor("IMG_SET_ALIAS"));
		setDisabledImageDescriptor(UDTImages.getImageDescriptor("IMG_SET_ALIAS_DISABLED"));
		setEnabled(false);
	}

	protected boolean calculateEnabled() {
		List objects = getSelectedObjects();
		// Exactly one selected object is needed; no selection, or more than one, disables the
		// action.
		if (objects.size() != 1)
			return false;
		Object obj = objects.get(0);
		if (obj instanceof EditPart == false)
			return false;
		EditPart part = (EditPart) obj;
		// The remaining checks apply to the focus part, which can differ from the selected object.
		EditPart focus = part.getViewer().getFocusEditPart();
		if(isSelectionImported(focus)) return false;
		// Edit parts from both the graphical viewer and the tree viewer pass this check; the lines
		// below then exclude the top-level and dependent kinds.
		if ((focus instanceof ComponentEditPart == false) &&
			(focus instanceof UDTAbstractTreeEditPart == false)) return false;
		if (focus instanceof TopLevelEditPart == true) return false;
		if (focus instanceof TopLevelTreeEditPart == true) return false;
		if (focus instanceof DependentTreeEditPart == true) return false;
		return true;
	}

	public void run() {
		Shell parent = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		Part part = (Part) getFocusEditPart().getModel();
	    SetAliasWizard wizard = new SetAliasWizard(part);
	    WizardDialog preferenceDialog = new WizardDialog(parent, wizard);
	    preferenceDialog.setPageSize(350,300);
	    preferenceDialog.open();
	    // open blocks until the dialog closes. Cancelling leaves the model untouched because no
	    // command is executed.
	    if (preferenceDialog.getReturnCode() == Window.OK) {
	    	String alias = wizard.getResult();
	    	Command command = new SetAliasCommand(part, alias);
	    	execute(command);
	    }
	}

	/**
	 * Uses the same focus lookup as calculateEnabled, so run acts on the same part the enablement
	 * check accepted.
	 */
	private EditPart getFocusEditPart() {
		EditPart target = (EditPart) getSelectedObjects().get(0);
		return target.getViewer().getFocusEditPart();
	}
	
}
