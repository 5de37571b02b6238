/*
 * Replacement of the maker's dialog library, written from the project's callers: names a part by
 * its alias (or its id when it has none) and its class.
 */
package com.soltano.ui.dialog.partidbrowser;

import com.soltano.dom.uiml.Part;

import org.eclipse.jface.viewers.LabelProvider;

public class BrowserLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (!(element instanceof Part))
			return super.getText(element);
		Part part = (Part) element;
		String alias = part.getAlias();
		String name = alias == null || alias.length() == 0 ? part.getId() : alias;
		return part.getPartClass() == null ? name : name + " (" + part.getPartClass() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
