/*
 * Shows each Integer size as its decimal text, for example 12 as "12".
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import org.eclipse.jface.viewers.LabelProvider;

public class TreeNodeSizeLabelProvider extends LabelProvider 
{
	
	//For the ComboViewer
	public String getText(Object element) 
	{
		return ((Integer) element).toString();
	}
}
