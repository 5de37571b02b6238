package com.soltano.udt.palette;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.palette.PaletteEntry;

/**
 * Organizes other palette entries internally, and highlights them
 * on demand.
 *
 */
public class PaletteTab implements IPaletteTab
{
	private List<PaletteEntry> entries = new LinkedList<PaletteEntry>();

	private UDTPaletteRoot root = null;

	private String id = null;

	private String label = null;
	
	private boolean isVisible = false;
	
	/**
	 * Creates a PaletteTab with the given name
	 * @param name
	 * @param root
	 */
	public PaletteTab( String name, UDTPaletteRoot root )
	{
		this.label = name;
		this.root = root;
	}

	/**
	 * Adds an entry to this Palette.
	 */
	public void add( PaletteEntry entry )
	{
		entries.add(entry);
		root.add( entry );
		if ( !entry.getType().equals(UDTPaletteRoot.TYPE_INVISIBLE) )
			entry.setVisible(isVisible);
	}
	
	/**
	 * Returns the first entry with the given label, or null if there is none.
	 * @param label
	 */
	public PaletteEntry get( String label )
	{
	    for ( PaletteEntry e : entries )
	    {
	        if ( e.getLabel().equals(label) )
	            return e;
	    }
	    return null;
	}

	/**
	 * Removes an Entry from this PaletteTab
	 * @param entry
	 */
	public void remove( PaletteEntry entry )
	{
		entries.remove(entry);
		root.remove(entry);
	}

	/**
	 * Sets whether all contained entries are visible.
	 * @param isVisible
	 */
	public void setVisible( boolean isVisible )
	{
		this.isVisible = isVisible;
		for ( PaletteEntry entry : entries )
		{
			if ( !entry.getType().equals(UDTPaletteRoot.TYPE_INVISIBLE) )
				entry.setVisible(isVisible);
		}
	}

	/**
	 * @return Returns the id.
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id The id to set.
	 */
	public void setId( String id )
	{
		this.id = id;
	}
	
	public String getLabel()
	{
		return this.label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}
	
	/**
	 * @return Returns the entries.
	 */
	public List<PaletteEntry> getEntries()
	{
		return Collections.unmodifiableList(this.entries);
	}
}
