/*
 * Opens the restore-from-backup wizard in a fixed-size dialog. The autosave job is suspended while
 * the dialog is open and resumed afterwards, whether the dialog closes normally or throws.
 */
package com.soltano.udt.action;

import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.images.UDTImages;
import com.soltano.udt.job.AutoSavePilotJob;
import com.soltano.udt.ui.wizard.restore.RestoreFromBackupWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class RestoreFromBackupAction extends AbstractUDTAction {

	public static final String ID = RestoreFromBackupAction.class.getCanonicalName();
	public static final String TEXT = "Restore files from backup...";
	public static final String TOOLTIP = "Restore Files From Backup";
	
	public RestoreFromBackupAction(IWorkbenchPart part) {
		// super does init for you.
		super(part);
		setId(UDTActionFactory.RESTOREBACKUP.getId());
		setText(TEXT);
		setToolTipText(TOOLTIP);
		setImageDescriptor(UDTImages.getImageDescriptor("IMG_RESTORE_FROM_BACKUP"));
		setDisabledImageDescriptor(UDTImages.getImageDescriptor("IMG_RESTORE_FROM_BACKUP_DISABLED"));
		setEnabled(false);
	}

	/**
	 * Always enabled, whatever is selected; the setEnabled(false) in the constructor is replaced
	 * as soon as enablement is recalculated.
	 */
	@Override
	protected boolean calculateEnabled() {
		return true;
	}
	
	@Override
	public void run(){
		
		AutoSavePilotJob backup = AutoSavePilotJob.getInstance();
		try{
			// keep the autosave job from running while the wizard is open
			backup.setSuspended(true);
			Shell parent = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			RestoreFromBackupWizard wizard = new RestoreFromBackupWizard();
		    WizardDialog preferenceDialog = new WizardDialog(parent, wizard);
		    // The wizard page size is fixed at 370 by 300 pixels.
		    final int width = 370;
		    final int height = 300;
		    preferenceDialog.setPageSize(width,height);
		    // WizardDialog.open blocks until the wizard closes, so autosave stays suspended for
		    // the whole time the dialog is on screen.
		    preferenceDialog.open();
		}
		catch(Exception E){
			// Failures are only printed; the finally block still resumes autosave, so a failed
			// dialog cannot leave backups switched off.
			E.printStackTrace();
		}
		finally{
			backup.setSuspended(false);
		}
	}
}
