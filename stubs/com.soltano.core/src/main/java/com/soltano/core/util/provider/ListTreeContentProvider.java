/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * tree content provider for a java.util.List input shown as a flat tree of its items.
 */
package com.soltano.core.util.provider;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class ListTreeContentProvider extends ListContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getChildren(Object parentElement) {
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
}
