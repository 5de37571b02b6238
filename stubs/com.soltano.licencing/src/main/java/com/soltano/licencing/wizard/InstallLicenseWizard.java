/*
 * Plain stand-in for the maker's licence library, written from the project's callers: the licence
 * install wizard. The licence server can't be had, so its one page only says that a licence can't
 * be installed here, and Finish installs nothing.
 */
package com.soltano.licencing.wizard;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class InstallLicenseWizard extends Wizard {

	public InstallLicenseWizard() {
		setWindowTitle("Install Licence");
	}

	@Override
	public void addPages() {
		addPage(new WizardPage("installLicence", "Install Licence", null) {
			@Override
			public void createControl(Composite parent) {
				Label label = new Label(parent, SWT.WRAP);
				label.setText("The licence server can't be reached from this installation, so no licence can be installed here.");
				setControl(label);
			}
		});
	}

	@Override
	public boolean performFinish() {
		return true;
	}
}
