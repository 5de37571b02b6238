/*
 * Replacement of the maker's dialog library, written from the project's callers: the part tree
 * of a structure, template, part, data element or list of them.
 */
package com.soltano.ui.dialog.partidbrowser;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Data;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIMLElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BrowserContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object input) {
		List<Object> elements = new ArrayList<Object>();
		if (input instanceof Collection) {
			for (Object root : (Collection<?>) input)
				elements.addAll(topParts(root));
		} else {
			elements.addAll(topParts(input));
		}
		return elements.toArray();
	}

	/** @return the parts at the top of a root: a part itself, a template's child, the parts below anything else */
	private List<?> topParts(Object root) {
		List<Object> parts = new ArrayList<Object>();
		if (root instanceof Part) {
			parts.add(root);
		} else if (root instanceof Template) {
			if (((Template) root).getChild() instanceof Part)
				parts.add(((Template) root).getChild());
		} else if (root instanceof Data) {
			try {
				parts.addAll(((Data) root).getParts());
			} catch (ModelException e) {
				e.printStackTrace();
			}
		} else if (root instanceof UIMLElement) {
			parts.addAll(((UIMLElement) root).getChildren(Part.class));
		}
		return parts;
	}

	public Object[] getChildren(Object element) {
		return element instanceof Part ? ((Part) element).getParts().toArray() : new Object[0];
	}

	public Object getParent(Object element) {
		return element instanceof Part && ((Part) element).getParent() instanceof Part ? ((Part) element).getParent()
				: null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof Part && !((Part) element).getParts().isEmpty();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
