package com.soltano.udt.palette;

import org.eclipse.gef.palette.PaletteEntry;

/**
 * An interface supporting the addition of content to PaletteTabs
 *
 */
public interface IPaletteTab
{
    public void add(PaletteEntry entry);

    public String getId();

    public void setId(String id);

    public void setLabel(String label);

    public String getLabel();

    /**
     * Sets whether all contained entries are visible.
     * @param isVisible
     */
    public void setVisible(boolean isVisible);
}
