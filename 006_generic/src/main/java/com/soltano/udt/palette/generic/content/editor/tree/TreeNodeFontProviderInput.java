/*
 * Bundles the display's scalable and non-scalable font arrays into a single viewer input that the
 * style and size content providers read.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import org.eclipse.swt.graphics.FontData;

public class TreeNodeFontProviderInput 
{
	/**
	 * Arrays are kept as passed in, not copied.
	 */
	private FontData[] scalable;
	private FontData[] nonScalable;	
	
	public TreeNodeFontProviderInput(FontData[] scalable, FontData[] nonScalable) 
	{
		this.scalable = scalable;
		this.nonScalable = nonScalable;		    
	}
	public FontData[] getScalable() 	{
		return scalable;
	}
	public FontData[] getNonScalable() 	{
		return nonScalable;
	}
	
	public boolean isScalable(FontData  fontData) 
	{
		return true;
	}
}
