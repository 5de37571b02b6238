/*
 * Wizard dialog that, when Next is pressed, hands the data map of the current quick connect page
 * to the following page before moving on.
 */
package com.soltano.udt.palette.qconnect;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class QuickConnectWizardDialog extends WizardDialog {

	public QuickConnectWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}
	
	protected void nextPressed() {
		IWizardPage currentPage = this.getCurrentPage();
		IWizardPage nextPage = currentPage.getNextPage();
		
		// Pass the collected data on to the following quick connect page
		if (nextPage instanceof IQuickConnectWizardPage && currentPage instanceof IQuickConnectWizardPage) {
			IQuickConnectWizardPage current = (IQuickConnectWizardPage)currentPage;
			IQuickConnectWizardPage next = (IQuickConnectWizardPage)nextPage;
			
			next.setData(current.getData());
		}
		
		// The hand-over happens before the superclass advances, so the next page already holds the
		// data when it is shown.
		super.nextPressed();
	}


}
