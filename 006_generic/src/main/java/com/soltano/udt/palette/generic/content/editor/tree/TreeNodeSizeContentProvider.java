/*
 * Supplies the size combo's entries from the font chosen through setFilter. A name found among
 * scalable fonts gets a fixed list of standard sizes, and otherwise the heights of the
 * non-scalable entries with that name are offered.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.FontData;

public class TreeNodeSizeContentProvider implements IStructuredContentProvider 
{
    private FontData selectedFont;
	/**
	 * The same array is returned for every scalable font: 16 sizes from 8 to 72.
	 */
	private final Object[] arrayScalable = new Object[] 
		{
		  8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72
		};

	public TreeNodeSizeContentProvider() 
	{
		super();
	}

	public Object[] getElements(Object inputElement) 
	{
		TreeNodeFontProviderInput tmp = (TreeNodeFontProviderInput) inputElement;
		FontData[]	scalable = tmp.getScalable();
		FontData[]	nonscalable   = tmp.getNonScalable();
 		List<Integer> list 	= new ArrayList<Integer>();
 		
 		// With no filter set, the combo stays empty.
 		if(selectedFont == null) return new Object[0];
 		
 		
 		
 	   //Scalable font: offer the standard sizes
		for (FontData fontData : scalable )
		{
			if (fontData.getName().equals(selectedFont.getName())) 
			{
				return arrayScalable;							
			}
		}
			
		//not Scalable font: offer only the available heights
		for (FontData fontData : nonscalable )
		{
			// Example: two non-scalable entries with the same name and heights 10 and 12 yield
			// [10, 12]; repeated heights are kept, and no match yields an empty list.
			if (fontData.getName().equals(selectedFont.getName())) 
			{
					 list.add(fontData.getHeight());
			}
		}		

		return list.toArray();
	}

	@Override
	public void dispose() 
	{

	}
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
	}
	
	/**
	 * The new filter only shows up on the viewer's next refresh, which populateSize triggers.
	 */
	public void setFilter(FontData f) 
	{
		selectedFont = f;
	}
	
	

}
