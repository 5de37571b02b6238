package com.soltano.udt.ui.wizard.restore;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * <code>SelectRestorablesPage</code> is the main page for  
 * <code>RestoreFromBackupWizard</code>.  Uses a <code>SelectRestorablesComposite</code>
 * to select restores, which contains the main table viewer, etc..
 *
 */
public class SelectRestorablesPage extends WizardPage {

	/** Page title */
	public static final String TITLE = "Select backup files";
	/** Page description */
	public static final String DESCRIPTION = "Select backup files to restore into the workspace.";
	
	/** the main composite */
	private SelectRestorablesComposite composite = null;
	
	/**
	 * Constructor for <code>SelectRestorablesPage</code>.
	 */
	protected SelectRestorablesPage(String pageName) {
		super(pageName);
		setTitle(TITLE);
		setDescription(DESCRIPTION);
	}

	/**
	 * Creates and sets the page's layout.
	 * @param parent the parent of the layout
	 */	
	public void createControl(Composite parent) {
		Point size = new Point(300, 200);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(layout);
		container.setSize(size);
		// A new container created inside the one passed in becomes the page control, so the layout
		// and size set above apply to it.
		setControl(container);
		createWidgets(container);
	}
	
	/**
	 * Creates the main composite within the page's layout.
	 */
	private void createWidgets(Composite parent) {
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		
		// A new input is built each time the control is created. Its folder reflects the project
		// current at that moment, and every row starts unchecked.
		BackupInput input = new BackupInput();
		composite = new SelectRestorablesComposite(parent, SWT.NONE, input);
		composite.setLayoutData(data);
	}
	
	/**
	 * Page is always complete.
	 */
	public boolean isPageComplete() {
		// Finish is enabled even with no row checked. An empty selection still unloads and
		// refreshes the project without restoring any file.
		return true;
	}
	
	/**
	 * Called when the wizard is finished.  Retrieves the main composite's
	 * selection to update the restored files appropriately.
	 */
	public IResource[] getResult() {
		// composite exists only after createControl has run, so this is valid only once the page's
		// control has been created.
		return composite.getSelected();
	}
}
