package com.soltano.udt.ui.wizard;

import com.soltano.udt.ui.wizard.page.UDTNewProjectCreationPage;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This wizard lets user create new project.
 */
public class NewProjectWizard extends Wizard implements INewWizard {

	/** The new project creation page. */
	private UDTNewProjectCreationPage page = null;

	/** The wizard window title */
	private static final String WINDOW_TITLE = "New LiquidApps Project";
	
	/**
	 * Initialization
	 */
	public NewProjectWizard() {
		setWindowTitle(WINDOW_TITLE);
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adds pages to the wizard.
	 * @see Wizard#addPages()
	 */
	public void addPages() {
		// The page exists only after addPages, and performFinish depends on it.
		super.addPages();
		page = new UDTNewProjectCreationPage();
		addPage(page);
	}

	/**
	 * Performs any actions appropriate in response to the user
	 * having pressed the Finish button, or refuse if finishing 
	 * now is not permitted.
	 *
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 * @return <code>true</code> if the wizard could finish
	 *     without further user interaction
	 */	
	public boolean performFinish() {
		try {
			// The task runs in the UI thread and can be cancelled. A failure inside it arrives
			// wrapped, is printed and shown to the user, and keeps the wizard open. Cancelling raises
			// InterruptedException and also keeps the wizard open.
			getContainer().run(false, true, page.getCreationTask());
			return true;
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
			Throwable cause = ite.getTargetException() != null ? ite.getTargetException() : ite;
			String detail = cause.getMessage() != null ? cause.getMessage() : cause.toString();
			MessageDialog.openError(getShell(), WINDOW_TITLE, "The project could not be created: " + detail);
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}

	/** 
	 * Initialize this with the workbench.
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 * @param workbench the workbench.
	 * @param currentSelection the current selection.
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		// The workbench and selection are not used.
		setNeedsProgressMonitor(true);
	}
}
