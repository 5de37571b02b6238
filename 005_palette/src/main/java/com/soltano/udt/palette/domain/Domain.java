/*
 * Holds one palette domain: its id, label and vocabulary, plus the extension registry entries that
 * build its palette. setRootExtensionInfo, addExtensionInfo and addFilterInfo only store
 * configuration. getPaletteRoot builds the palette lazily: it runs the root load job, then each
 * palette extension job on that root, then merges filter elements into PaletteFilters and hands
 * them to the root. Info added after the first successful load is not applied. getEditPartClass
 * reads the finished palette to map a part's class to an edit part type.
 */
package com.soltano.udt.palette.domain;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.filter.PaletteFilter;
import com.soltano.udt.palette.job.LoadPaletteExtensionJob;
import com.soltano.udt.palette.job.LoadPaletteJob;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;

public class Domain
{
	private String vocabulary = null;

	private String id = null;

	private String label = null;

	private UDTPaletteRoot root = null;

	private IExtension extension = null;

	private IConfigurationElement element = null;

	/**
	 * Elements grouped by the extension that contributed them. Loading uses only those whose
	 * extension point is the palette extension point.
	 */
	private Map<IExtension, List<IConfigurationElement>> extensions = null;

	private List<IConfigurationElement> filters = new LinkedList<IConfigurationElement>();

	public static String BASE_GENERIC = "Generic_1.3_Soltano_1.0";

	public Domain( String id, String label, String vocabulary )
	{
		super();
		this.id = id;
		this.label = label;
		this.vocabulary = vocabulary;
		this.extensions = new HashMap<IExtension, List<IConfigurationElement>>();
	}

	public void addExtensionInfo( IExtension sourceExtension, IConfigurationElement configurationElement )
	{
		if( !this.extensions.containsKey( sourceExtension ) )
		{
			this.extensions.put( sourceExtension, new LinkedList<IConfigurationElement>() );
		}

		this.extensions.get( sourceExtension ).add( configurationElement );
	}

	public void setRootExtensionInfo( IExtension sourceExtension, IConfigurationElement configurationElement )
	{
		this.extension = sourceExtension;
		this.element = configurationElement;
	}

	public String getID()
	{
		return this.id;
	}

	public String getLabel()
	{
		return this.label;
	}

	public String getVocabulary()
	{
		return this.vocabulary;
	}

	public String getEditPartClass( Part uitPart )
	{
		// May trigger the full palette load, with no progress monitor.
		UDTPaletteRoot paletteRoot = this.getPaletteRoot( null );
		PartCreationEntry entry = paletteRoot == null ? null : paletteRoot.getEntryByPartClass( uitPart.getPartClass() );

		// Example: a part whose class has no palette entry, or a domain whose palette failed to
		// load, yields "nonvisual".
		String type = "nonvisual";
		if( entry != null )
		{
			type = entry.getEditPartType();
		}

		return type;
	}

	public UDTPaletteRoot getPaletteRoot( IProgressMonitor monitor )
	{
		// The palette loads only once. If any load job throws, root is left null and the next call
		// tries again.
		if( this.root == null )
		{
			this.loadPalette( monitor );
		}

		return this.root;
	}

	private void loadPalette( IProgressMonitor monitor )
	{
		try
		{
			// The root job must run first because each extension job below is given the root it
			// produced.
			LoadPaletteJob job = new LoadPaletteJob( this.extension, this.element );
			job.run( monitor );
			this.root = job.getResult();

			for( Map.Entry<IExtension, List<IConfigurationElement>> entry : this.extensions.entrySet() )
			{
				IExtension extension = entry.getKey();

				if( extension.getExtensionPointUniqueIdentifier().equals( "com.soltano.udt.palette.paletteExtension" ) )
				{
					for( IConfigurationElement configurationElement : entry.getValue() )
					{
						new LoadPaletteExtensionJob( this.root, extension, configurationElement ).run( monitor );
					}
				}
			}

			this.loadPaletteFilters();
		}
		catch( InvocationTargetException e )
		{
			this.root = null;
			e.printStackTrace();
		}
		catch( InterruptedException e )
		{
			this.root = null;
			e.printStackTrace();
		}
	}

	private void loadPaletteFilters()
	{
		Map<String, PaletteFilter> filters = new HashMap<String, PaletteFilter>();

		for( IConfigurationElement filter : this.filters )
		{
			// Elements that share a name attribute are merged: the first creates the PaletteFilter
			// and later ones are folded into it with loadFilterInfo. So three elements with the
			// same name give one filter.
			String filterClass = filter.getAttribute( "name" );
			PaletteFilter paletteFilter = filters.get( filterClass );

			if( paletteFilter == null )
			{
				filters.put( filterClass, new PaletteFilter( filter ) );
			}
			else
			{
				paletteFilter.loadFilterInfo( filter );
			}
		}

		HashSet<PaletteFilter> paletteFilters = new HashSet<PaletteFilter>( filters.values() );

		this.root.initializeFilters( paletteFilters );
	}

	/**
	 * Only stored here; filters reach the palette during the next load.
	 */
	public void addFilterInfo( IConfigurationElement filter )
	{
		this.filters.add( filter );
	}
}
