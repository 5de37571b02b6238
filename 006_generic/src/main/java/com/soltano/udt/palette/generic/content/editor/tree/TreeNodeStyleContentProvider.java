package com.soltano.udt.palette.generic.content.editor.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * Lists the styles in which the font set by setFilter exists, as one FontData token per style.
 * Empty until a filter is set; matching is by face name only.
 */
public class TreeNodeStyleContentProvider implements IStructuredContentProvider 
{
    private FontData selectedFont; 
	/**
	 * These four instances are reused on every call, so the viewer can keep a selected style
	 * across refilters. Only their style bits are read; the empty name and height 18 are not used
	 * by these providers or the dialog.
	 */
	private final FontData regularData = new FontData("", 18,SWT.NORMAL);
	private final FontData italicData   = new FontData("", 18,SWT.ITALIC);
	private final FontData boldData  = new FontData("", 18,SWT.BOLD); 
	private final FontData boldItalicData  = new FontData("", 18, SWT.ITALIC|SWT.BOLD);
 
	public TreeNodeStyleContentProvider() 
	{
		super();                                                  
	}

	@Override
	public Object[] getElements(Object inputElement) 
	{
		
		TreeNodeFontProviderInput tmp = (TreeNodeFontProviderInput) inputElement;
		FontData[]	scalable = tmp.getScalable();
		FontData[]	nonscalable   = tmp.getNonScalable();
 	
		/////////////////Just a note from the JDOC/////////////////////////////////////////////////
		//Note that a font may be capable of displaying different styles on windows. For example, a font 
		//may contain data for regular, italic, bold and bold italic, in which case further family-sharing 
		//may not occur if all fonts share the same name. On GTK, fonts with various styles will return 
		//different face names, such as Arial, Arial Bold and Arial Italic, etc. respectively, 
		//so family cannot be relied on as a consistent parameter for selecting the fonts. 
		//Instead, the face name should be derived from the style. 
		/////////////////////////////////////////////////////////////////////////////////////////////
		
		List<FontData> list 	= new ArrayList<FontData>();
		
		if(selectedFont == null) return new Object[0];

		//Scalable Font
		for (FontData fontData : scalable )
		{
			if (fontData.getName().equals(selectedFont.getName())) 
			{
					 list.add(fontData);								
			}
		}
   
		//not Scalable font
		for (FontData fontData : nonscalable )
		{
			if (fontData.getName().equals(selectedFont.getName())) 
			{
					 list.add(fontData);								
			}
		}
		 
        // The set collapses repeated styles, so three bold entries yield one Bold token.
        Set<FontData> set = new HashSet<FontData>(); 
        
		for (FontData fontData : list )
		{
			
			int style = fontData.getStyle();
            // Styles outside these four combinations are dropped.
            if    (style == SWT.NORMAL)      set.add(regularData);
			else if (style == SWT.BOLD)      set.add(boldData);
			else if  (style == SWT.ITALIC)    set.add(italicData);
			else if  (style == (SWT.ITALIC | SWT.BOLD))    set.add(boldItalicData);
		
		}
		List<FontData> list2 	= new ArrayList<FontData>();
		// Fixed order Regular, Bold, Italic, Bold Italic, independent of the set's iteration
		// order. Element 0 becomes the dialog's default style.
		if(set.contains(regularData)) list2.add(regularData);
		if(set.contains(boldData)) list2.add(boldData);
		if(set.contains(italicData)) list2.add(italicData);
		if(set.contains(boldItalicData)) list2.add(boldItalicData);

		return list2.toArray();
	}

	@Override
	public void dispose() 
	{

	}
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
	
	public void setFilter(FontData f) 
	{
		selectedFont = f;
	}
	
	

}
