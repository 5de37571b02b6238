/*
 * A GEF request carrying a concrete composite's palette entry, its palette root and an importStyle
 * flag in public fields that the constructor fills.
 */
package com.soltano.udt.request;

import com.soltano.udt.palette.UDTPaletteRoot;

import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;

/**
 * A request carrying the palette entry of a concrete composite.
 *
 */
public class ConcreteCompositeRequest  extends Request {

	public PaletteEntry paletteEntry;
	
	public UDTPaletteRoot root;
	
	/**
	 * A boxed Boolean, so it can be null as well as true or false.
	 */
	public Boolean importStyle;
	
	public ConcreteCompositeRequest(PaletteEntry paletteEntry, Boolean importStyle,
			UDTPaletteRoot root) {
		this.paletteEntry = paletteEntry;
		this.importStyle = importStyle;
		this.root = root;
	}
}
