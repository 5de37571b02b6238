package com.soltano.udt.palette;

/**
 * Interface supporting the addition of PaletteTabs to a
 * Palette.
 *
 */
public interface ITabbedPalette
{
	public void addTab(PaletteTab tab);
}
