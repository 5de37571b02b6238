/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * content provider whose input is a java.util.List and whose elements are its items.
 */
package com.soltano.core.util.provider;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ListContentProvider implements IStructuredContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof Collection) {
            return ((Collection<?>) inputElement).toArray();
        }
        return new Object[0];
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    @Override
    public void dispose() {
    }
}
