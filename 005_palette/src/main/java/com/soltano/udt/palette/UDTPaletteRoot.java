/*
 * Acts as the editor's palette root and as a registry of settings keyed by strings. Creation
 * entries registered via registerItem are indexed three ways (by identifier, by part class, by
 * edit part type), and the id and part-class lookups fall back to a default creation entry.
 * Constraint converters are keyed by edit part type and fall back to the converter stored under
 * KEY_CONVERTER_DEFAULT; getConstraintConverter(Part) chains the part-class lookup into that
 * converter lookup. Tabs are kept both in an ordered id list and in an id-to-tab map, and showTab
 * hides the current tab before showing the next. The public string constants name tags,
 * attributes, discriminators and edit part types.
 */
package com.soltano.udt.palette;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.content.line.IPathApproximator;
import com.soltano.udt.palette.content.propertybar.tuple.ItemToNameTuple;
import com.soltano.udt.palette.dnd.PaletteTransferDropTargetListener;
import com.soltano.udt.palette.domain.IConstraintConverter;
import com.soltano.udt.palette.domain.IDataValidator;
import com.soltano.udt.palette.domain.IEdgeReconciler;
import com.soltano.udt.palette.filter.PaletteFilter;
import com.soltano.udt.palette.filter.PaletteFilterManager;
import com.soltano.udt.palette.qconnect.QuickConnectManifest;
import com.soltano.udt.palette.tool.CompositeCreationEntry;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;

/**
 * Customizations to the palette.
 * 
 *
 */
public class UDTPaletteRoot extends PaletteRoot implements ITabbedPalette
{
    public static final String LABEL_DRAWER_TOOLS = "Tools";

    public static final String LABEL_TAB_COMPOSITES = "Composite Widgets";

    /**
     * Same text as LABEL_TAB_COMPOSITES, so the composites tab and the composites drawer carry the
     * same label.
     */
    public static final String LABEL_DRAWER_COMPOSITES = LABEL_TAB_COMPOSITES;

    public static final String ID_DRAWER_TOOLS = "tools drawer";

    public static final String ID_DRAWER_COMPOSITE = "composites drawer";

    public static final String ID_TAB_COMPOSITES = "composites tab";

    /**
     * Key under which the default converter lives in converterMap, alongside the per-type keys.
     * Calling setConstraintConverter with the key "default" therefore replaces the default
     * converter.
     */
    public static final String KEY_CONVERTER_DEFAULT = "default";
    
    /* Tags */

    public static final String TAG_TAB = "tab";

    public static final String TAG_CATEGORY = "category";

    public static final String TAG_CONTENT_CATEGORIES = "content-categories";

    public static final String TAG_ITEM = "item";

    public static final String TAG_CONTENT = "content";

    public static final String TAG_ACTION = "action";

    public static final String TAG_EXCLUSION = "exclude";

    public static final String TAG_INCLUSION = "include";

    public static final String TAG_CHILD = "child";

    public static final String TAG_LINE_TOOL = "line-tool";

    public static final String TAG_NAME_CONVERTER_LIST = "converters";

    public static final String TAG_DATA_TYPE = "data-type";

    public static final String TAG_PROPERTY_NAME = "property-name";

    public static final String TAG_DATA_VALIDATORS = "data-validators";
    
    public static final String TAG_DATA_VALIDATOR = "data-validator";

    public static final String TAG_TRANSFER_DROP_LISTENERS = "transfer-drop-listeners";
    
    public static final String TAG_TRANSFER_DROP_LISTENER = "transfer-drop-listener";

    public static final String TAG_QUICK_CONNECT = "quick-connect";

    public static final String TAG_POLICY = "policy";

    public static final String TAG_QUICK_CONNECT_PAGE = "quick-connect-page";
    
    /* Attributes */

    public static final String ATT_IMPLEMENTATION = "implementation";

    public static final String ATT_CONVERTER = "default-converter";

    public static final String ATT_RECONCILER = "edge-reconciler";

    public static final String ATT_LABEL = "label";

    public static final String ATT_EDGE_LABEL = "edge-label";
    
    public static final String ATT_POINT_LABEL = "point-label";
    
    public static final String ATT_TOOLTIPTEXT = "tooltiptext";

    public static final String ATT_ICON_LARGE = "large-icon";

    public static final String ATT_ICON_SMALL = "small-icon";

    public static final String ATT_TEMPLATE = "template";

    public static final String ATT_EDGE_TEMPLATE = "edge-template";
    
    public static final String ATT_POINT_TEMPLATE = "point-template";

    public static final String ATT_ID = "id";

    public static final String ATT_CLASS = "class";

    public static final String ATT_PART_CLASS = "part-class";

    public static final String ATT_EDGE_CLASS = "edge-class";

    public static final String ATT_POINT_CLASS = "point-class";

    public static final String ATT_TYPE = "type";

    public static final String ATT_CONTENT_TRANSLATOR = "translator";

    public static final String ATT_CONTENT_EDITOR = "content-editor";

    public static final String ATT_EDIT_POLICY = "edit-policy";

    public static final String ATT_DIRECT_EDITOR = "direct-editor";

    public static final String ATT_EDITOR_PRECEDENCE = "editor-precedence";

    public static final String ATT_ACTION_CLASS = "action-class";

    public static final String ATT_PROPERTYBAR_TOOL = "propertybar-tool";

    public static final String ATT_CONTENT_CATEGORY = "content-category-id";

    public static final String ATT_DISCRIMINATOR = "discriminator";

    public static final String ATT_VALUE = "value";

    public static final String ATT_VISIBLE = "visible";

    public static final String ATT_MAX = "max";
    
    public static final String ATT_NAME = "name";

    public static final String ATT_STYLESHEET = "stylesheet";

    public static final String ATT_PATH_APPROXIMATOR = "path-approximator";
    
    /* Discriminators */

    public static final String DISCRIMINATOR_CLASS = "part-class";

    public static final String DISCRIMINATOR_TYPE = "item-type";

    /* Editpart types (for Discriminator) */

    public static final String EDITPART_TYPE_NONVISUAL      = "nonvisual";
    
    public static final String EDITPART_TYPE_COMPONENT      = "component";
    
    public static final String EDITPART_TYPE_CONTAINER      = "container";    

    public static final String EDITPART_TYPE_SUBROOT        = "subroot";
    
    public static final String EDITPART_TYPE_POINT          = "point";
    
    public static final String EDITPART_TYPE_EDGE           = "edge";
    
    public static final String EDITPART_TYPE_TOP            = "top";
    
    public static final String EDITPART_TYPE_CANVAS         = "canvas";
    
    public static final String EDITPART_TYPE_SHAPE          = "shape";
    
    public static final String EDITPART_TYPE_CONTENT        = "content";
    
    public static final String EDITPART_TYPE_DEPENDENT      = "dependent";
    
    public static final String EDITPART_TYPE_CODEPENDENT    = "co-dependent";
    
    public static final String EDITPART_TYPE_2DCOMPONENT    = "2dcomponent";

    public static final String EDITPART_TYPE_2DCONTAINER    = "2dcontainer";
    
    public static final String EDITPART_TYPE_KNOT           = "knot";
    
    /* Palette entry type attribution */
    
    public static final String TYPE_INVISIBLE = "palette type invisible";

    /**
     * Data type to validator, filled by addDataValidator. A second validator for the same data
     * type replaces the first.
     */
    private Map validatorsByDataType = new HashMap();
    
    /**
     * Property name to validator, filled by addDataValidator. A second validator for the same
     * property name replaces the first.
     */
    private Map validatorsByPropertyName = new HashMap();

    private File stylesheet = null;

    /**
     * Entries defined in the registry and allowed for transfer to the
     * canvas by DND.
     */
    private HashMap<String, PartCreationEntry> entriesByPartClass = new HashMap<String, PartCreationEntry>();

    /**
     * A LinkedHashMap, so categories keep the order of their first addPropertyBarItem call. Each
     * list holds distinct tuples in insertion order.
     */
    private Map<String, List<ItemToNameTuple>> propertyItemsByCategory = new LinkedHashMap<String, List<ItemToNameTuple>>();

    /**
     * Category id to display name. Filled by addCategory and read by getContentCategoryName and
     * getContentCategoryIds.
     */
    private HashMap<String, String> categoriesById = new HashMap<String, String>();

    /**
     * Part class to action classes in insertion order. Duplicates are kept, because
     * addPaletteAction does not check for them.
     */
    private Map<String, List<Class>> actionsByPartClass = new HashMap<String, List<Class>>();

    /**
     * Entries defined in the registry and allowed for transfer to the
     * canvas by DND.  Created for convenience to supplement the map
     * of entries by part class  
     */
    private HashMap<String, PartCreationEntry> entriesByID = new HashMap<String, PartCreationEntry>();

    /**
     * Entries defined in the registry and allowed for transfer to the
     * canvas by DND.  Created for convenience to supplement the map
     * of entries by part class
     */
    private HashMap<String, List> entriesByType = new HashMap<String, List>();

    /**
     * Plain stored value. This class sets and returns it but does not read it otherwise.
     */
    private String vocabularyBase = null;

    /**
     * Holds per-edit-part-type converters plus the default under KEY_CONVERTER_DEFAULT.
     */
    private Map<String, IConstraintConverter> converterMap = new HashMap<String, IConstraintConverter>();

    /**
     * Tab ids in the order addTab was called. showTab(int) indexes into this list, so the order
     * decides which tab an index selects.
     */
    private List<String> tabs = new LinkedList<String>();

    private Map<String, PaletteTab> tabMap = new HashMap<String, PaletteTab>();

    /**
     * The one tab last made visible through showTab(PaletteTab). It is null until a tab has been
     * shown.
     */
    private PaletteTab currentTab = null;

    /**
     * Single reconciler slot. setEdgeReconciler overwrites it.
     */
    private IEdgeReconciler reconciler = null;

    private Set<Class<?>> contentEditors = new HashSet<Class<?>>();

    private Map<String, Class<?>> directEditors = new HashMap<String, Class<?>>();

    private Map<String, IPathApproximator> pathApproximators = new HashMap<String, IPathApproximator>();

    private PaletteDrawer compositesDrawer = null;
    
    private PartCreationEntry defaultCreation = null;
    
    private PaletteFilterManager filterManager;
    
    private List<PaletteTransferDropTargetListener> dropListeners = new ArrayList<PaletteTransferDropTargetListener>();

    /**
     * Part class to manifest name to manifest. Filled by addQuickConnectManifest;
     * getQuickConnectManifests exposes only the names.
     */
    protected Map<String,Map<String,QuickConnectManifest>> qConnectManifests = new HashMap<String,Map<String,QuickConnectManifest>>();
    	
    /**
     * @see com.soltano.udt.palette.ITabbedPalette#addTab(com.soltano.udt.palette.PaletteTab)
     */
    public void addTab(PaletteTab tab)
    {
        // The id is read once, when the tab is added. Changing it afterwards with setId leaves the
        // tab filed under the old key. Adding a second tab with the same id replaces the map value
        // but appends the id to the list again.
        String tabId = tab.getId();
        this.tabMap.put(tabId, tab);
        this.tabs.add(tabId);
    }

    /**
     * Sets the vocabulary base
     * @param vocabularyBase
     */
    public void setVocabulary(String vocabularyBase)
    {
        this.vocabularyBase = vocabularyBase;
    }

    public String getVocabulary()
    {
        return vocabularyBase;
    }

    /**
     * Adds an item to the palette.
     * @param creationItem
     */
    public void registerItem(PartCreationEntry creationItem)
    {
        // The identifier and the part class are both used as map keys. A repeated key overwrites
        // the earlier entry, whereas the type index below only appends.
        String id = creationItem.getIdentifier();
        String partClass = creationItem.getPartClass();
        entriesByID.put(id, creationItem);
        entriesByPartClass.put(partClass, creationItem);

        // index by edit part type
        registerByEditPartType(creationItem);
    }

    private void registerByEditPartType(PartCreationEntry entry)
    {
        // Lists are created lazily per edit part type. Registering the same entry twice puts it in
        // the list twice.
        String type = entry.getEditPartType();
        List entryList = entriesByType.get(type);
        if (entryList == null)
        {
            entryList = new ArrayList();
            entriesByType.put(type, entryList);
        }
        entryList.add(entry);
    }

    /**
     * Get all tools of a given edit part type.
     * Valid types are found as static constants defined in this class.
     * @param type
     * @return
     */
    public List<PartCreationEntry> getEntriesByType(String type)
    {
        // Returns the stored list itself, so entries registered later show up in it. An unknown
        // type yields the immutable Collections.EMPTY_LIST rather than null.
        List entryList = entriesByType.get(type);
        if (entryList == null)
            entryList = Collections.EMPTY_LIST;
        return entryList;
    }

    public void setDefaultConstraintConverter(IConstraintConverter converter)
    {
        this.converterMap.put(KEY_CONVERTER_DEFAULT, converter);
    }

    public void setConstraintConverter(String key, IConstraintConverter converter)
    {
        this.converterMap.put(key, converter);
    }

    public IConstraintConverter getDefaultConstraintConverter()
    {
        return (IConstraintConverter) converterMap.get(KEY_CONVERTER_DEFAULT);
    }

    /**
     * The result is resolved in two steps, each with a fallback. The part class is looked up as an
     * entry, and the default creation entry is used if none is registered. That entry's edit part
     * type then selects the converter, and the default converter is used if none is registered.
     * This needs either a registered entry or a set default creation, because creationEntry is
     * dereferenced without a check.
     */
    public IConstraintConverter getConstraintConverter(Part part)
    {
        String partClass = part.getPartClass();
        PartCreationEntry creationEntry = getEntryByPartClass(partClass);
        String type = creationEntry.getEditPartType();
        return getConstraintConverter(type);
    }

    /**
     * Returns the converter for the given edit part type, falling back
     * to the default converter.
     * @param editPartType
     */
    public IConstraintConverter getConstraintConverter(String editPartType)
    {
        // For example, with converters set for "edge" and for KEY_CONVERTER_DEFAULT, the type
        // "edge" returns its own converter, while "shape" finds nothing and gets the default. With
        // no default set, the result is null.
        IConstraintConverter converter = (IConstraintConverter) converterMap.get(editPartType);
        if (converter == null) converter = getDefaultConstraintConverter();
        return converter;
    }

    public void setEdgeReconciler(IEdgeReconciler reconciler)
    {
        this.reconciler = reconciler;
    }

    public IEdgeReconciler getEdgeReconciler()
    {
        return this.reconciler;
    }

    /**
     * Returns the entry for the given part class, or the default creation
     * entry if none is registered.
     * @param partClass
     */
    public PartCreationEntry getEntryByPartClass(String partClass)
    {
        // An unknown part class returns the default creation entry, which is null if
        // setDefaultCreation was never called. Callers therefore cannot tell a match from the
        // fallback.
        PartCreationEntry entry = (PartCreationEntry) entriesByPartClass.get(partClass);
        if (entry == null) entry = getDefaultCreation();
        return entry;
    }

    public PartCreationEntry getEntryByID(String id)
    {
        // Same fallback as getEntryByPartClass. Unknown ids return the default creation entry.
        PartCreationEntry entry = (PartCreationEntry) entriesByID.get(id);
        if (entry == null) entry = getDefaultCreation();
        return entry;
    }

    public void addContentEditor(Class editorClass)
    {
        // The set ignores a class that is added again.
        this.contentEditors.add(editorClass);
    }

    /**
     * Adds an item to the Property Bar.
     *
     */
    public void addPropertyBarItem( String category, Class itemClass, String tooltipText )
    {
        // Duplicates are detected with List.contains, which relies on ItemToNameTuple's equals. A
        // matching tuple already in the category returns early, without touching the list.
        ItemToNameTuple tupleItem = new ItemToNameTuple( itemClass, tooltipText );
        List items = propertyItemsByCategory.get( category );

        if ( items == null )
            items = new LinkedList();
        else
            if ( items.contains( tupleItem) )
                return;

        // The put is needed only for a newly created list. For an existing list it just re-stores
        // the same object.
        items.add( tupleItem );
        propertyItemsByCategory.put( category, items );
    }

    /**
     * Adds a palette action to the editor palette of the given
     * part class. 
     */
    public void addPaletteAction(String partClass, Class actionClass)
    {
        // The first action for a part class creates its list. Later actions are appended in call
        // order.
        List actions = (List) actionsByPartClass.get(partClass);
        if (actions == null)
        {
            List list = new LinkedList();
            list.add(actionClass);
            actionsByPartClass.put(partClass, list);
        } else
            actions.add(actionClass);
    }
    
    /**
     * Returns the palette actions registered for the given part class.
     */
    public List<Class> getPaletteActions(String partClass)
    {
        // Returns null, not an empty list, for a part class without actions. The list returned is
        // the live stored one.
        return actionsByPartClass.get(partClass);
    }
    
    public Map<String,List<Class>> getActionsMap()
    {
    	// Exposes the internal map directly, so changes made through it alter the registry.
    	return this.actionsByPartClass;
    }
    
    /**
     * Registers a category available for content grouping in the Properties Bar.
     */
    public void addCategory(String id, String categoryName)
    {
        // A repeated id replaces the earlier category name.
        categoriesById.put(id, categoryName);
    }

    /**
     * Returns the name of a registered content category.
     */
    public String getContentCategoryName(String categoryId)
    {
        return (String) categoriesById.get(categoryId);
    }

    /**
     * returns the entries by category
     * @param categoryId
     */
    public List<ItemToNameTuple> getRibbonTools(String categoryId)
    {
        // Returns null for a category with no items. Keys here come from addPropertyBarItem's
        // category argument, not from addCategory.
        return propertyItemsByCategory.get(categoryId);
    }

    public String[] getContentCategoryIds()
    {
        // The ids come from a HashMap, so their order is unspecified.
        return categoriesById.keySet().toArray(new String[0]);
    }

    /**
     * Returns a set of registered content editors.
     * @return
     */
    public Set<Class<?>> getContentEditors()
    {
        // The stored set itself is returned, not a copy.
        return this.contentEditors;
    }

    /**
     * Adds a direct edit for specified precedence.
     * @param editorPrecedence
     * @param editorClass
     */
    public void addDirectEditor(String editorPrecedence, Class editorClass)
    {
        // One editor per precedence. A second editor for the same precedence replaces the first.
        this.directEditors.put(editorPrecedence, editorClass);
    }

    /**
     * Returns the direct editor for the given precedence.
     * @param editorPrecedence
     * @return
     */
    public Class getDirectEditor(String editorPrecedence)
    {
        return this.directEditors.get(editorPrecedence);
    }

    /**
     * Returns the tabs registered in the palette.
     */
    public List<String> getTabs()
    {
        // The live id list, in addTab order, and possibly with repeated ids.
        return this.tabs;
    }

    /**
     * Shows the tab with the specified id
     * @param id
     */
    public void showTab(String id)
    {
        // An unknown id yields null, which showTab(PaletteTab) ignores, leaving the current tab
        // visible.
        PaletteTab tab = (PaletteTab) this.tabMap.get(id);
        this.showTab(tab);
    }

    /**
     * Shows the tab with specified index
     * @param index
     */
    public void showTab(int index)
    {
        // An index outside the list throws IndexOutOfBoundsException from List.get. The null check
        // only covers a tab that was added with a null id.
        String id = (String) this.tabs.get(index);
        if (id != null)
        {
            PaletteTab tab = (PaletteTab) tabMap.get(id);
            this.showTab(tab);
        }
    }

    /**
     * Finally manages the visibility of contained Tools
     * @param tab
     */
    protected void showTab(PaletteTab tab)
    {
        // Hiding the previous tab before showing the new one leaves only the new tab's entries
        // visible. Showing the current tab again hides and then re-shows it, which ends visible.
        // Example: with tab A current, showTab(B) sets A's entries invisible, B's entries visible,
        // and makes B current.
        if (tab != null)
        {
            if (this.currentTab != null) this.currentTab.setVisible(false);

            tab.setVisible(true);
            this.currentTab = tab;
        }
    }

    public PaletteTab getTab(String id)
    {
        // Unlike showTab, this lookup only returns the tab and changes no visibility.
        return (PaletteTab) tabMap.get(id);
    }

    /**
     * @return Returns the compositesDrawer.
     */
    public PaletteDrawer getCompositesDrawer()
    {
        return compositesDrawer;
    }

    /**
     * @param compositesDrawer The compositesDrawer to set.
     */
    public void setCompositesDrawer(PaletteDrawer compositesDrawer)
    {
        this.compositesDrawer = compositesDrawer;
    }

    /**
     * @param defaultCreation the defaultCreation to set
     */
    public void setDefaultCreation(PartCreationEntry defaultCreation)
    {
        this.defaultCreation = defaultCreation;
    }
    
    /**
     * @return the defaultCreation
     */
    public PartCreationEntry getDefaultCreation()
    {
        return defaultCreation;
    }

    /**
     * Registers a validator by data type and/or property name; null keys are skipped.
     * @param dataType
     * @param propertyName
     * @param validator
     */
    public void addDataValidator(String dataType, String propertyName, IDataValidator validator)
    {
        // Either key may be null. Giving both files the same validator under the data type and
        // under the property name.
        if (dataType != null) validatorsByDataType.put(dataType, validator);
        if (propertyName != null) validatorsByPropertyName.put(propertyName, validator);
    }
    
    /**
     * Returns a data validator for the specified data type.
     * @param dataType
     * @return
     */
    public IDataValidator getDataValidatorByDataType(String dataType)
    {
        // Returns null when no validator was registered for this data type.
        return (IDataValidator) validatorsByDataType.get(dataType);
    }
    
    /**
     * Returns a data validator for the specified property name.
     * @param propertyName
     * @return
     */
    public IDataValidator getDataValidatorByPropertyName(String propertyName)
    {
        return (IDataValidator) validatorsByPropertyName.get(propertyName);
    }

    /**
     * @return Returns the stylesheet.
     */
    public File getDefaultStylesheet()
    {
        return stylesheet;
    }

    /**
     * @param stylesheet The stylesheet to set.
     */
    public void setDefaultStylesheet(File stylesheet)
    {
        this.stylesheet = stylesheet;
    }

    public void addPathApproximator(String key, IPathApproximator approximator)
    {
        this.pathApproximators.put(key, approximator);
    }

    public IPathApproximator getPathApproximator(String key)
    {
        return (IPathApproximator) this.pathApproximators.get(key);
    }

    public List<String> getSupportedPartClasses()
    {
        // The keys are copied into a new ArrayList, so the caller may change the result without
        // affecting the registry. Their order follows HashMap iteration.
        Set keys = entriesByPartClass.keySet();
        return new ArrayList<String>(keys);
    }
    
    /**
     * @param id
     * @return null if no such id is registered
     */
    public PaletteEntry getCompositeEntry(String id)
    {
        // The composites drawer must have been set, or this call throws a NullPointerException.
        // Children that are not CompositeCreationEntry are skipped, and the first one whose id
        // equals the argument is returned.
        List children = getCompositesDrawer().getChildren();
        int size = children.size();
        for (int i = 0 ; i < size ; i++)
        {
            PaletteEntry entry = (PaletteEntry) children.get(i);
            if (entry instanceof CompositeCreationEntry)
            {
                CompositeCreationEntry cce = (CompositeCreationEntry) entry;
                if (cce.getId().equals(id))
                    return cce;
            }
        }
        return null;
    }
    
    /**
     * @return the paletteFilterManager
     */
    public PaletteFilterManager getPaletteFilterManager()
    {
    	return filterManager;
    }
    
    public void initializeFilters( Set<PaletteFilter> filters )
    {
    	// The old manager's filters are deactivated first, so none of them stay applied once the
    	// new manager, built from this root and the given filters, replaces it.
    	if ( filterManager != null )
    		filterManager.deactivateAllFilters();

    	filterManager = new PaletteFilterManager( this, filters );
    }
    
    /**
     * 
     * @param parent
     * @param parentTag
     * @return
     */
    public boolean isCascadeable( Part parent, String parentTag )
    {
        // TODO Define this method
        if ( parentTag.equals("g:text") )
            return true;
        // Only the tags "g:text", "g:content" and "g:title" return true. The parent part is not
        // consulted, and a null parentTag throws.
        if ( parentTag.equals("g:content") )
            return true;
        if ( parentTag.equals("g:title") )
            return true;
        return false;
    }

    /**
     * Returns the listeners to be notified on transfer-drop events
     * @return
     */
    public List<PaletteTransferDropTargetListener> getDropListeners()
    {
        // The live listener list in registration order. Listeners added later are included.
        return this.dropListeners;
    }
    
    public void addDropListener( PaletteTransferDropTargetListener listener )
    {
        dropListeners.add( listener );
    }
    
    public Set<String> getQuickConnectManifests( Part part )
    {
        // Returns the manifest names registered for the part's class. That is the key set of the
        // stored map, or the immutable Collections.EMPTY_SET when the class has none. The
        // manifests themselves are not returned.
        String clazz = part.getPartClass();
        Map manifestMap = qConnectManifests.get(clazz);
        Set keys = Collections.EMPTY_SET;
        if ( manifestMap != null )
        	keys = manifestMap.keySet();
        return keys;
    }

	/**
	 * @param clazz
	 * @param manifest
	 */
	public void addQuickConnectManifest( String clazz, QuickConnectManifest manifest )
	{
		// Manifests are grouped per part class and keyed by name. A second manifest with the same
		// name for the same class replaces the first.
		Map manifestMap = qConnectManifests.get(clazz);
		String name = manifest.getName();
		if ( manifestMap == null )
		{
			manifestMap = new HashMap();
			qConnectManifests.put(clazz, manifestMap);
		}

		manifestMap.put(name, manifest);
	}
}
