/*
 * Names each entry in the style combo after its SWT style bits.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public class TreeNodeStyleLabelProvider extends LabelProvider 
{
	
	//For the ComboViewer
		public String getText(Object element) 
		{
			String style = "";
		
			FontData fontData = (FontData) element;
			
			// BOLD and ITALIC combined map to "Bold Italic"; any other bit combination falls back
			// to "Regular".
			switch (fontData.getStyle()) {
			case SWT.NORMAL:
				style = "Regular";
				break;
			case SWT.BOLD:
				style = "Bold";
				break;
			case SWT.ITALIC:
				style = "Italic";
				break;
			case (SWT.BOLD | SWT.ITALIC):
				style = "Bold Italic";
				break;
			default:
				style = "Regular";
				break;
			}

			return style;
		}
}
