/*
 * Gives a viewer the events of a SourceEventModel as a one-level tree. The model supplies the
 * elements, and every element reports no parent and no children.
 */
package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.udt.behavior.wizard.page.model.SourceEventModel;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The events of a SourceEventModel, as a flat tree: no event has children.
 */
public class SourceEventContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		// The input must be a SourceEventModel; any other input fails the cast.
		return ((SourceEventModel) inputElement).getElements();
	}

	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
