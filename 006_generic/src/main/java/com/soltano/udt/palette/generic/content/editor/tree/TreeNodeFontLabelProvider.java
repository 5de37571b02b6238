/*
 * Labels each font entry in the font combo with its face name, which the comparator also sorts on.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.FontData;

public class TreeNodeFontLabelProvider extends LabelProvider 
{
	
	//For the ComboViewer
	public String getText(Object element) 
	{
		return ((FontData) element).getName();
	}
}
