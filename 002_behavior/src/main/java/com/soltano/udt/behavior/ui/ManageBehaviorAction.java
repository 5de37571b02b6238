/*
 * Workbench action delegate that remembers the latest structured selection. When run, it opens
 * ManageBehaviorDialog on the active shell for the selection's first element if that element is a
 * GEF edit part; any other first element does nothing.
 */
package com.soltano.udt.behavior.ui;

import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ManageBehaviorAction implements IActionDelegate {

	private StructuredSelection selection;

	@Override
	public void run(IAction action) {
		Object object = selection.getFirstElement();
		if (object instanceof AbstractEditPart) {
			AbstractEditPart selectedPart = (AbstractEditPart) object;

			Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			new ManageBehaviorDialog(activeShell, selectedPart).open();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Other selection kinds are ignored, leaving the previous structured selection in place.
		if (selection instanceof StructuredSelection) {
			this.selection = (StructuredSelection) selection;
		}
	}
}
