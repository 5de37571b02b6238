package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.content.editor.tab.TabDataModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Maps the "G:Tab" children of a tabbed-area part to a TabDataModel and back.
 */
public class GenericTabTranslator extends ContentTranslator<TabDataModel, Part>
{
	
	//////////////////////////////////////////
	// CONSTANTS
	//////////////////////////////////////////
	
	/**
	 * The UIML partclass for a tab in the Generic Widget set.
	 */
	private static final String UIML_PART_CLASS_GTAB = 
		"G:Tab";
	
	/**
	 * The UIML property that indicates the selected tab index.
	 */
	private static final String UIML_PROP_SELECTED_INDEX = 
		"g:selectedIndex";
	
	/**
	 * The UIML property that indicates a tabs layout.
	 */
	private static final String UIML_PROP_LAYOUT = 
		"g:layout";
	
	/**
	 * The UIML property name for the name of a tab ('title')
	 */
	private static final String UIML_PROP_TAB_NAME = 
		"g:tabName";
	
	
	//////////////////////////////////////////
	// FIELDS
	//////////////////////////////////////////
	
	/**
	 * A reference to the G:TabbedArea UIML Part element.
	 */
	private Part uimlTabAreaPart;
	
	
	//////////////////////////////////////////
	// CONSTRUCTORS
	//////////////////////////////////////////
	public GenericTabTranslator()
	{
		super();
	}
	
	
	//////////////////////////////////////////
	// METHODS
	//////////////////////////////////////////
	
	/**
	 * Converts the set UIML model to a TabDataModel for use by other
	 * graphical elements, such as editors and viewers.
	 * @return the tab data model built from the UIML model
	 */
	@Override
	public TabDataModel getData()
	{
		if ( uimlTabAreaPart == null )
		{
			throw new IllegalStateException(
				"No UIML model was provided.");
		}
		
		TabDataModel tabDataModel = new TabDataModel();
		try
		{
			// Find the currently selected tab index
			int selectedIndex = -1;
			// Only "G:Tab" children increase tabIndex. With children [Tab, Label, Tab] and
			// selected index 1, the second Tab is the one marked selected.
			int tabIndex = 0;
			Property selectedIndexProp = uimlTabAreaPart.getProperty(
				UIML_PROP_SELECTED_INDEX);
			// With no property or a null value, selectedIndex stays -1 and no tab is marked
			// selected.
			if ( selectedIndexProp != null )
			{
				String strSelectedIndex = 
					(String)selectedIndexProp.getValue();
				if ( strSelectedIndex != null )
				{
					selectedIndex = Integer.parseInt(strSelectedIndex);
				}
			}

			// Iterate down the children and add the data from each
			List<Part> children = uimlTabAreaPart.getParts();
			for ( Part child : children )
			{
				String partClass = child.getPartClass();
				if ( !partClass.equals(UIML_PART_CLASS_GTAB) )
				{
					// Only consider tab elements and simply notify 
					// on anything that isn't a TabElement.
					StringBuilder sb = new StringBuilder();
					sb.append("Ignoring non-tab child of ");
					sb.append("G:TabbedArea: ");
					sb.append(partClass);
					SoltanoLogger.warning(
						"com.soltano.udt.palette.generic",
						sb.toString());
					continue;
				}
				
				// Get the tab's name (or title, in most cases)
				String tabName = "";
				Property tabNameProp = child.getProperty( 
					UIML_PROP_TAB_NAME);
				if ( tabNameProp != null )
				{
					// tabName becomes null if the property exists but has a null value.
					tabName = (String)tabNameProp.getValue();
				}
				
				tabDataModel.addTab(
					tabName,
					selectedIndex == tabIndex,
					child);
				++tabIndex;
			}

		}
		catch (ModelException ex)
		{
			SoltanoLogger.error(
				"com.soltano.udt.palette.generic", 
				"A UIML model exception occurred.", 
				ex);
			throw new IllegalStateException(
				"A UIML model exception occurred.", ex);
		}
		// After a ModelException, no partial tab model is returned.
		return tabDataModel;
	}
	
	
	/**
	 * Updates the UIML model based on the TabDataModel provided.
	 * @param dataModel the model to map from
	 */
	@Override
	public void setData(TabDataModel dataModel)
	{
		if ( uimlTabAreaPart == null )
		{
			throw new IllegalStateException(
				"No UIML model was provided.");
		}
		
		///////////////////////////////////////////
		// Figure out what needs to be done to the 
		// UIML model based on the dataModel.
		///////////////////////////////////////////
		
		TabDataModel model = dataModel;
		// Every change is worked out from this snapshot before the UIML is edited, so all
		// comparisons use the original child positions.
		List<Part> uimlChildren = uimlTabAreaPart.getParts();
		
		// The following collections contain information on things that 
		// need to happen to individual tabs. The map of moved parts
		// maps the new index of each existing tab whose position
		// changed to its part. The map of new tabs maps the index
		// of each tab to create to its name. The removal list is used
		// to indicate which old tabs need to have their UIML model
		// element deleted.
		List<Part> uimlPartsToRemove = new LinkedList<Part>();
		Map<Integer, Part> oldToNewTabPosMap = new HashMap<Integer, Part>();
		Map<Integer, String> newTabPosToTabNameMap = 
			new HashMap<Integer, String>();
		List<Integer> renamedTabs = new LinkedList<Integer>();
		
		// Find out if anything in the UIML model has been removed from
		// the model
		for ( Part oldUIMLChild : uimlChildren )
		{
			// -1 means the data model no longer holds this part, so its UIML element is deleted
			// if it is a tab.
			int indexInModel = model.indexOf(oldUIMLChild);
			if ( indexInModel == -1)
			{
				if ( UIML_PART_CLASS_GTAB.equals(oldUIMLChild.getPartClass()) )
				{
					uimlPartsToRemove.add(oldUIMLChild);
				}
			}
			else
			{
				// oldIndex counts every child, including non-tab ones. A part that was at 2 and is
				// now at 0 is recorded as 0 → part.
				int oldIndex = uimlChildren.indexOf(oldUIMLChild);
				if ( oldIndex != indexInModel )
				{
					// The tab moved to a different position
					// in the tab list.
					oldToNewTabPosMap.put(indexInModel, oldUIMLChild);
				}
			}
		}
		
		// Find out if anything in the new model was "introduced" 
		// to the model.
		for ( int i = 0 ; i < model.getTabCount() ; ++i )
		{
			Part tabPartRef = model.getTabPart(i);
			// A tab whose part is null or not among the current children is treated as new and
			// created from its title.
			if ( tabPartRef == null || !uimlChildren.contains(tabPartRef) )
			{
				// If the part is null or was not in the model,
				// we definitely have a new tab.
				String newTabName = model.getTabTitle(i);
				newTabPosToTabNameMap.put(i, newTabName);
				continue;
			}

			
			// If we got here, the element must have been in the 
			// UIML model and we can ask the element if it's
			// been renamed.
			if(!uimlChildren.contains(tabPartRef))
				continue;
			
			String newTabName = model.getTabTitle(i);					// new tabname
			String oldTabName = null;									// old tabname
			try
			{
				Property oldTabNameProp = tabPartRef.getProperty(
					UIML_PROP_TAB_NAME);
				if ( oldTabNameProp != null && oldTabNameProp.getValue() != null )
				{
					oldTabName = oldTabNameProp.getValue().toString();
				}
			} 
			catch (ModelException e)
			{
				e.printStackTrace();
			}
			// If reading the old name failed, oldTabName is null and the tab is counted as
			// renamed.
			if ( newTabName == null ? oldTabName != null : !newTabName.equals(oldTabName) )
			{
				renamedTabs.add(i);
			}
		}
		
		// Now we can apply all of out information to the UIML 
		// model.
		
		///////////////////////////////////////////
		// Apply the dataModel to the UIML model
		///////////////////////////////////////////
		
		UIMLDocument uimlDoc = uimlTabAreaPart.getDocument();
		try
		{
			// Start a batch of changes to the UIML document
			uimlDoc.beginBatch();
			
			// Apply removals
			for ( Part removeThis : uimlPartsToRemove )
			{
				uimlTabAreaPart.removePart(removeThis);
			}
			
			// Apply new elements
			for ( Integer i : newTabPosToTabNameMap.keySet() )
			{
				Part newTabPart = 
					UIMLElementFactory.createPart(uimlTabAreaPart, i);
				String tabName = newTabPosToTabNameMap.get(i);
				newTabPart.setPartClass(UIML_PART_CLASS_GTAB);
				newTabPart.setProperty(UIML_PROP_TAB_NAME, tabName);
				// New tabs get a Form layout
				newTabPart.setProperty(UIML_PROP_LAYOUT, "Form");
			}
			
			// Reorder those elements that moved
			for ( Integer it : oldToNewTabPosMap.keySet() )
			{
				Part moveThis = model.getTabPart(it);
				// Remove it and re-insert it at its new position
				uimlTabAreaPart.remove(moveThis);
				uimlTabAreaPart.add(moveThis, it);
			}
			
			// Change the names of those that changed
			for ( Integer idx : renamedTabs )
			{
				Part renameThis = model.getTabPart(idx);
				renameThis.setProperty(
					UIML_PROP_TAB_NAME, model.getTabTitle(idx));
			}
			
			// Update the currently active tab
			String strActiveIndex = 
				Integer.toString(model.getActiveIndex());
			// The active index is always written, even when no tab changed.
			uimlTabAreaPart.setProperty(UIML_PROP_SELECTED_INDEX, 
				strActiveIndex);
		}
		catch (ModelException ex)
		{
			SoltanoLogger.error(
				"com.soltano.udt.palette.generic", 
				ex.getMessage(), ex);
		}
		finally
		{
			// commitBatch runs only while the document reports an open batch.
			if ( uimlDoc.isBatching() )
			{
				uimlDoc.commitBatch();
			}
		}
	}
	
	
	/**
	 * Sets the UIML model element for which data will be extracted
	 * and used to construct the data model.
	 * @param model a reference to a UIML part element that presumably
	 * contains child G:Tab elements. Those children will be translated
	 * into a data model.
	 */
	@Override
	public void setModel(Part model) throws IllegalArgumentException
	{
		// No type or null check is done here. A null model makes getData and setData throw
		// IllegalStateException.
		this.uimlTabAreaPart = model;
	}

}
