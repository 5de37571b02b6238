/*
 * A tree content provider over UIML elements that shows only Part children. Roots and children are
 * both an element's Part-typed children, and hasChildren is true when that array is non-empty.
 * Every element must be a UIMLElement for the casts to hold.
 */
package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PartContentProvider implements ITreeContentProvider {


	public Object[] getChildren(Object parentElement) {
		return getElements(parentElement);
	}

	public Object getParent(Object element) {
		return ((UIMLElement) element).getParent();
	}

	public boolean hasChildren(Object element) {
		if(getElements(element).length > 0)
			return true;
		else
			return false;
	}

	public Object[] getElements(Object element) {
		return ((UIMLElement) element).getChildren(Part.class).toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
