package com.soltano.udt.palette.command;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.qconnect.QuickConnectManifest;
import com.soltano.udt.palette.qconnect.QuickConnectWizard;
import com.soltano.udt.palette.qconnect.QuickConnectWizardDialog;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Command invoked when the Quick Connect Overlay Tool is activated on a part.
 * 
 *
 */
public class QuickConnectCommand extends Command {

	private static final String DIALOG_TITLE = "Quick Connect Wizard";

	private QuickConnectManifest manifest = null;
	private Part part = null;
	private Command result = null;

	/**
	 * Constructor.
	 * 
	 * @param part
	 * @param manifest
	 */
	public QuickConnectCommand(Part part, QuickConnectManifest manifest) {
		this.manifest = manifest;
		this.part = part;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {

		// The wizard dialog is parented to whichever shell is active on the workbench display when
		// the command runs.
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		QuickConnectWizard wizard = manifest.getWizardInstance(part);

		QuickConnectWizardDialog dialog = new QuickConnectWizardDialog(shell, wizard);
		dialog.setPageSize(350, 300);
		dialog.setTitle(DIALOG_TITLE);
		// With the JFace default of blocking on open, this call returns only after the dialog
		// closes, so the return code checked below is final.
		dialog.open();

		// If the dialog was cancelled, no processing should happen, otherwise,
		// execute the wizard's result
		if (dialog.getReturnCode() == WizardDialog.OK) {
			// The wizard's result command is executed directly, so this call places it on no
			// command stack of its own.
			result = wizard.getResult();
			result.execute();
		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	@Override
	public boolean canUndo() {
		return result == null || result.canUndo();
	}

	/**
	 * Undoes the wizard's result; nothing when the dialog was cancelled.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		if (result != null) {
			result.undo();
		}
	}

	/**
	 * Redoes the wizard's result without opening the wizard again.
	 * 
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {
		if (result != null) {
			result.redo();
		}
	}
}
