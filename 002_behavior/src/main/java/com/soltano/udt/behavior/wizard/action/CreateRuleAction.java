package com.soltano.udt.behavior.wizard.action;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;

/**
 * Action which launches the Add Rule Wizard.
 * 
 */
public abstract class CreateRuleAction implements IActionDelegate {
	/**
	 * The current selection.
	 */
	private ISelection selection;

	/*
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Assumes a structured selection whose first element is an edit part. Another element type
		// throws ClassCastException below.
		Object element = ((IStructuredSelection) selection).getFirstElement();
		if (element == null)
			return;
		
		AbstractEditPart part = (AbstractEditPart) element;
		
		IWizard wizard = createWizard(part);
		// Display.getCurrent() is non-null only on the UI thread, so run must be called there.
		Shell parentShell = Display.getCurrent().getActiveShell();
		WizardDialog dialog = new WizardDialog(parentShell, wizard);
		dialog.open();
	}
	
	/** 
	 * Subclasses need to implement this method to provide
	 * the wizard that the action shows.
	 * @param part Part provided from the diagram
	 * @return Configured rule wizard
	 */
	public abstract IWizard createWizard(EditPart part);

	/*
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// The last selection is kept so run can read it.
		this.selection = selection;
	}
}
