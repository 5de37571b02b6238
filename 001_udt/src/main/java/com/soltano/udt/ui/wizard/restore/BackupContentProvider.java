package com.soltano.udt.ui.wizard.restore;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * <code>BackupContentProvider</code> gives the table viewer of the
 * <code>SelectRestorablesComposite</code> the backup files of its
 * <code>BackupInput</code>.
 *
 */
public class BackupContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((BackupInput) inputElement).getElements();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
