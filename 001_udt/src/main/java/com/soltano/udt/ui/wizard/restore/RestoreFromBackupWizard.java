package com.soltano.udt.ui.wizard.restore;

import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.UIMLDocument;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * <code>RestoreFromBackupWizard</code> walks the user through selecting
 * and restoring backups into the current workspace.  Uses a custom
 * <code>SelectRestorablesPage</code> (<code>SelectRestorablesComposite</code>)
 * to show which files can be restored.  Uses <code>WorkbenchHelper</code>
 * to perform restore/backup operations.
 */
public class RestoreFromBackupWizard extends Wizard {

	/** Name of the wizard */
	public static final String TITLE = "Restore From Backup";
	/** Name of the select page */
	public static final String PAGE_SELECT = "Select Backups";

	/** page used to select backups for restore */
	private SelectRestorablesPage selectionPage = null;

	/**
	 * Constructor for <code>RestoreFromBackupWizard</code>.
	 */
	public RestoreFromBackupWizard() {
		super();
		setWindowTitle(TITLE);
	}

	/**
	 * Restores the selected backup files when the user clicks finish.
	 * The current project is unloaded first to avoid staleness errors
	 * and refreshed afterwards.
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		WorkbenchHelper workbenchHelper = WorkbenchHelper.getInstance();
		DocHelper docHelper = workbenchHelper.getDocHelper();
		IProject project = workbenchHelper.getCurrentProject();
		try {
			IResource[] result = selectionPage.getResult();
			// No file is written unless unload returns true.
			if (workbenchHelper.unloadProject(project, false, true)) {
				for (int i = 0; i < result.length; i++) {
					IPath relative = result[i].getProjectRelativePath();

					IFile file = project.getFile(relative);
					// Each backup is read as a document and written back as its toString form.
					// getBytes uses the platform default charset.
					UIMLDocument resource = docHelper
							.getDocument(file, true);
					String name = relative.lastSegment();
					String extension = relative.getFileExtension();
					byte[] bytes = resource.toString().getBytes();

					// A .uiml backup always overwrites the project's master document, whatever its
					// own name. A .suiml backup goes into the style folder under its own name.
					// Other extensions are skipped.
					if (extension != null
							&& extension.equals("uiml")) {
						workbenchHelper.restore(bytes,
								workbenchHelper.getMasterDocumentResource(project));
					} else if (extension != null
							&& extension.equals("suiml")) {
						workbenchHelper.restore(bytes,
								workbenchHelper.getStyleFolder(project)
								.getFile(name));

					}
				}
				return true;
			}
		} catch (CoreException e) {
			e.printStackTrace();
			MessageDialog.openError(getShell(), TITLE,
					String.valueOf(e.getMessage()));
			return false;
		} finally {
			// Refresh runs on every exit path. That includes a CoreException partway through the
			// loop, which leaves the files before it already restored.
			workbenchHelper.refreshProject(project);
		}
		// This is reached when unload returns false. Returning true
		// closes the wizard in that case too.
		return true;
	}

	/**
	 * Called when the wizard is initiated.  Creates the 
	 * <code>SelectRestorablesPage</code> and requests a progress
	 * monitor.
	 */
	public void addPages() {
		selectionPage = new SelectRestorablesPage(PAGE_SELECT);
		addPage(selectionPage);
		setNeedsProgressMonitor(true);
	}
}
