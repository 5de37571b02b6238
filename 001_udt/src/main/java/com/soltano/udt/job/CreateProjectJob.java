/*
 * Opens the new-project wizard once the license for all feature types validates. If validation
 * fails, it shows the license installation wizard, then validates again. It opens the project
 * wizard only if that second check passes; otherwise it returns without an error.
 */
package com.soltano.udt.job;

import com.soltano.licencing.LicenseTypes;
import com.soltano.licencing.Licensor;
import com.soltano.licencing.exception.LicenseException;
import com.soltano.licencing.wizard.InstallLicenseWizard;
import com.soltano.udt.ui.wizard.NewProjectWizard;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CreateProjectJob  implements IWorkspaceRunnable {
	

	@Override
	public void run(IProgressMonitor monitor) throws CoreException {
		// The license and project dialogs are both parented to this shell, which SWT gives as null
		// when no shell of the display is active.
		Shell shell = Display.getDefault().getActiveShell();

		try {
			Licensor.validateLicense(LicenseTypes.All);
			showNewProjectWizard(shell);
		} catch (LicenseException e) {

			InstallLicenseWizard installWizard = new InstallLicenseWizard();
			WizardDialog licensDialog = new WizardDialog(shell, installWizard);
			licensDialog.open();

			// now, try to validate the license once more.
			try {
				// A second failure is caught and ignored, so the runnable ends quietly without
				// opening the project wizard.
				Licensor.validateLicense(LicenseTypes.All);
				showNewProjectWizard(shell);
			} catch (LicenseException e1) {
				// failed once more, we are done here.
			}

		}		
	}

	private void showNewProjectWizard(Shell shell) {
		NewProjectWizard wizard = new NewProjectWizard();
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.open();		
	}

}
