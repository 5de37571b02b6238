/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * content provider of a navigator: the elements come from its ProjectInput, and a subclass names the
 * thumbnail class to show for each of them.
 */
package com.soltano.core.navigator;

import com.soltano.core.ui.thumbnail.IThumbnail;
import com.soltano.core.util.SoltanoLogger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;

public abstract class NavigatorProjectContentProvider implements IStructuredContentProvider {

    /**
     * The thumbnail class shown for an element, or null for none.
     */
    public abstract Class<? extends IThumbnail> getThumbnailClass(Object element);

    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof ProjectInput) {
            try {
                return ((ProjectInput) inputElement).getElements().toArray();
            } catch (CoreException e) {
                SoltanoLogger.error("com.soltano.core", e.getMessage(), e); //$NON-NLS-1$
            }
        }
        return new Object[0];
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        if (oldInput instanceof ProjectInput) {
            ((ProjectInput) oldInput).disconnect();
        }
        if (newInput instanceof ProjectInput) {
            ((ProjectInput) newInput).connect((StructuredViewer) viewer);
        }
    }

    public void dispose() {
    }
}
