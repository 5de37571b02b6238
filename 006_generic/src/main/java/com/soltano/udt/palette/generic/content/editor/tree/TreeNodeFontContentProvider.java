package com.soltano.udt.palette.generic.content.editor.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.FontData;

/**
 * A <code>ContentProvider</code> that will provide a list
 * of fonts to display inside the combo box in the tree editor widget.
 */
public class TreeNodeFontContentProvider implements IStructuredContentProvider {
	public TreeNodeFontContentProvider(){
		super();
	}

	/*
	 * @see IContentProvider#dispose()
	 */
	public void dispose(){
	}

	/*
	 * @see IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object inputElement){
		// Scalable fonts are listed first, then non-scalable. A name already seen is skipped, so
		// each family appears once and a scalable entry wins over a non-scalable one of the same
		// name.
		TreeNodeFontProviderInput input = (TreeNodeFontProviderInput) inputElement;
		FontData[] sca = input.getScalable();
		FontData[] nonsca = input.getNonScalable();
		List<Object> combined = new ArrayList<Object>();
			// HashSet.add returns false for a repeated name, which is what drops duplicates.
			HashSet<String> fontNames = new HashSet<String>();
			for (FontData element : sca) {
				if (fontNames.add(element.getName())) {
					combined.add(element);
				}
			}
			for (FontData element : nonsca) {
				if (fontNames.add(element.getName())) {
					combined.add(element);
			}
		}
		return combined.toArray();
	}

	/*
	 * @see IContentProvider#inputChanged()
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput){
	}
}
