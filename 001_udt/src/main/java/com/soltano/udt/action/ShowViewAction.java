/*
 * Checkbox action that shows or hides one workbench view, chosen by id, in the window of the given
 * part. The check box tracks whether the active page holds a reference to that view. It is
 * refreshed after each toggle, after a failed toggle, and whenever a perspective is activated or
 * changed, through the perspective listener registered in the constructor.
 */
package com.soltano.udt.action;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public abstract class ShowViewAction extends Action implements IPerspectiveListener {

	private IWorkbenchWindow window;
	private String viewId;

	public ShowViewAction(IWorkbenchPart part, String viewId, String label) {
		super(label, AS_CHECK_BOX);
		this.viewId = viewId;
		window = part.getSite().getWorkbenchWindow();
		window.addPerspectiveListener(this);
		updateCheckState();
	}

	public void run() {
		try {
			this.toggleView();
		} catch (PartInitException e) {
			e.printStackTrace();
			// After a failed show, the check box is set back to match the page's actual state.
			updateCheckState();
		}
	}

	/**
	 * With no active page, or no reference to the view on that page, the box is unchecked;
	 * otherwise it is checked.
	 */
	protected void updateCheckState() {
		IWorkbenchPage activePage = window.getActivePage();
		if (activePage == null) {
			setChecked(false);
			return;
		}
		IViewReference viewReference = activePage.findViewReference(viewId);
		if (viewReference == null) {
			setChecked(false);
			return;
		}
		setChecked(true);
	}

	private void toggleView() throws PartInitException {
		IWorkbenchPage activePage = window.getActivePage();
		if (activePage == null)
			return;
		// Shows the view when the page has no instance of it and hides it otherwise. With no
		// active page, nothing happens.
		IViewPart view = activePage.findView(viewId);
		if (view == null)
			activePage.showView(viewId);
		else
			activePage.hideView(view);
		updateCheckState();
	}

	public void perspectiveActivated(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		this.updateCheckState();
	}

	public void perspectiveChanged(IWorkbenchPage page,
			IPerspectiveDescriptor perspective, String changeId) {
		this.updateCheckState();
	}
}
