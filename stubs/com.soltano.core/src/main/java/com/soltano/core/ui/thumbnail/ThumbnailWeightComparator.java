/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * orders thumbnails by weight: the elements keep the order of their input, "create new" placeholders
 * go last.
 */
package com.soltano.core.ui.thumbnail;

import com.soltano.core.navigator.NewObjectCreator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class ThumbnailWeightComparator extends ViewerComparator {

    @Override
    public int category(Object element) {
        return element instanceof NewObjectCreator ? 1 : 0;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        // the sort is stable, so equal weights keep the input order
        return category(e1) - category(e2);
    }
}
