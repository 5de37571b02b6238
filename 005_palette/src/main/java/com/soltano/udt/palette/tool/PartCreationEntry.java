package com.soltano.udt.palette.tool;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.content.editor.direct.tuple.TranslatorToPolicyTuple;
import com.soltano.udt.palette.content.propertybar.tuple.ItemToTranslatorTuple;
import com.soltano.udt.palette.factory.UIMLCreationFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A UIML component creation entry for the palette in the editor.
 */
public class PartCreationEntry extends ToolEntry {

	/** Identifier */
	private String identifier;

	/** The class that this entry is going to create */
	private String partClass;

	/** The editpart extension id to use for this component */
	private String editPartType;

	/**
	 * Kept in insertion order; adding the same item again adds a second entry.
	 */
	private List<ItemToTranslatorTuple> propertyBarItems;

	/** The direct editor classes and their translator and edit policy classes */
	private Map<Class, TranslatorToPolicyTuple> directEditorsToModels;

	/** The models and their component editor classes. */
	private HashMap<Class, Class> editorsToModels;

	/** The model names and their component editor classes. */
	private Map<Class, String> editorsToNames;

	/** A String representing the precedence which this entity should be displayed. */
	private String editorPrecedence;

	/**
	 * These maps are keyed by name; adding an existing key replaces its value.
	 */
	private HashMap<String, Integer> classExclusions;

	private HashMap<String, Integer> typeExclusions;

	private HashMap<String, Integer> classInclusions;

	private HashMap<String, Integer> typeInclusions;

	/** The factory that handles the creation of this entry */
	private CreationFactory factory;

	/** A vector of EditPolicy classes for this solution */
	private List<Class<EditPolicy>> policies;

	/**
	 * Constructs an instance of <code>PartCreationEntry</code>.
	 * 
	 * @param label
	 *            the label
	 * @param shortDesc
	 *            the description
	 * @param factory
	 *            the {@link CreationFactory}
	 * @param iconSmall
	 *            the small icon
	 * @param iconLarge
	 *            the large icon
	 */
	public PartCreationEntry(String label, String shortDesc, CreationFactory factory, ImageDescriptor iconSmall, ImageDescriptor iconLarge) {
		// Entries create UDTCreationTool, whose getFactory casts the factory to
		// UIMLCreationFactory.
		super(label, shortDesc, iconSmall, iconLarge, UDTCreationTool.class);

		// I: properties
		this.identifier = null; // default
		this.partClass = null; // default
		this.editPartType = null; // default
		// Collections start empty, so their getters never return null; the String fields stay null
		// until set.
		this.propertyBarItems = new LinkedList<ItemToTranslatorTuple>(); // default
		this.directEditorsToModels = new HashMap<Class, TranslatorToPolicyTuple>(); // default
		this.editorsToModels = new HashMap<Class, Class>(); // default
		this.editorsToNames = new LinkedHashMap<Class, String>(); // default
		this.editorPrecedence = null; // default
		this.classExclusions = new HashMap<String, Integer>(); // default
		this.typeExclusions = new HashMap<String, Integer>(); // default
		this.classInclusions = new HashMap<String, Integer>(); // default
		this.typeInclusions = new HashMap<String, Integer>(); // default

		// II: custom fields
		this.factory = factory;
		// Registering the factory as a tool property is how the created tool receives it.
		setToolProperty(CreationTool.PROPERTY_CREATION_FACTORY, factory);

		// III: edit policies
		this.policies = new Vector<Class<EditPolicy>>();
	}

	/**
	 * Returns a brand new <code>Model</code> object that <code>this</code> {@link PartCreationEntry} creates.
	 */
	public Object getNewObject() {
		UIMLProject project = WorkbenchHelper.getInstance().getCurrentUIMLProject();
		final UIMLCreationFactory factory = (UIMLCreationFactory) this.factory;
		final UIMLProject p = project;
		// The project comes from WorkbenchHelper here, while the tools take it from the active
		// editor. setProject changes the same factory object the tool uses.
		factory.setProject(p);
		return factory.getNewObject(); // must be a CloneablePart object
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier
	 *            the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the partClass
	 */
	public String getPartClass() {
		return partClass;
	}

	/**
	 * @param partClass
	 *            the partClass to set
	 */
	public void setPartClass(String partClass) {
		this.partClass = partClass;
	}

	/**
	 * @return the editPartType
	 */
	public String getEditPartType() {
		return editPartType;
	}

	/**
	 * @param editPartType
	 *            the editPartType to set
	 */
	public void setEditPartType(String editPartType) {
		this.editPartType = editPartType;
	}

	public Class getDirectEditorTranslator(Class ec) {
		// ec must have been added with addDirectEditorTranslator; otherwise get returns null and
		// this throws NullPointerException.
		return directEditorsToModels.get(ec).getTranslatorClass();
	}

	public Class getDirectEditorPolicy(Class ec) {
		return directEditorsToModels.get(ec).getEditPolicyClass();
	}

	public void addDirectEditorTranslator(Class ec, Class tc, Class pc) {
		// A null editor class is ignored; adding an existing one replaces its tuple.
		if (ec != null) {
			TranslatorToPolicyTuple tuple = new TranslatorToPolicyTuple(tc, pc);
			directEditorsToModels.put(ec, tuple);
		}
	}

	/**
	 * Gets the name of the content editor from its class.
	 * 
	 * @param ec
	 *            the editor class
	 * @return the name
	 */
	public String getContentEditorName(Class ec) {
		return editorsToNames.get(ec);
	}

	/**
	 * @return a set of the editor classes
	 */
	public Set<Class> getEditors() {
		// Returns the map's live key set, not a copy.
		return editorsToNames.keySet();
	}

	/**
	 * Gets the model class that the editor class views, models and controls
	 * 
	 * @param ec
	 * @return the model
	 */
	public Class getContentModel(Class ec) {
		return editorsToModels.get(ec);
	}

	/**
	 * Adds a content model to this part creator.
	 * 
	 * @param editorName
	 * @param modelClass
	 * @param editorClass
	 * @param precedence
	 */
	public void addContentEditor(String editorName, Class modelClass, Class editorClass, String precedence) {
		// An existing editor class is replaced. The precedence is one value for the whole entry,
		// so the last call sets it.
		editorsToModels.put(editorClass, modelClass);
		editorsToNames.put(editorClass, editorName);
		editorPrecedence = precedence;
	}

	/**
	 * Add an item/translator combo to the list of items to present in the properties
	 * bar.
	 * 
	 * @param itemClass
	 * @param translatorClass
	 * @param itemName
	 */
	public void addPropertyBarItem(Class itemClass, Class translatorClass, String itemName) {
		ItemToTranslatorTuple tuple = new ItemToTranslatorTuple(itemClass, translatorClass, itemName);
		propertyBarItems.add(tuple);
	}

	/**
	 * @return the property bar items
	 */
	public List<ItemToTranslatorTuple> getPropertyBarItems() {
		// Returns the live list; changes by callers affect this entry.
		return propertyBarItems;
	}

	/**
	 * Adds a class exclusion.
	 * 
	 * @param key
	 * @param value
	 */
	public void addClassExclusion(String key, Integer value) {
		classExclusions.put(key, value);
	}

	public void addTypeExclusion(String key, Integer value) {
		typeExclusions.put(key, value);
	}

	public void addClassInclusion(String key, Integer value) {
		classInclusions.put(key, value);
	}

	public void addTypeInclusion(String key, Integer value) {
		typeInclusions.put(key, value);
	}

	public HashMap<String, Integer> getClassExclusions() {
		return classExclusions;
	}

	public HashMap<String, Integer> getTypeExclusions() {
		return typeExclusions;
	}

	public HashMap<String, Integer> getClassInclusions() {
		return classInclusions;
	}

	public HashMap<String, Integer> getTypeInclusions() {
		return typeInclusions;
	}

	/**
	 * Returns the editor's precedence level as a String.
	 * 
	 * @return precedence name
	 */
	public String getEditorPrecedence() {
		// An unset precedence is reported as "PRIMARY".
		return editorPrecedence == null ? "PRIMARY" : editorPrecedence;
	}

	/**
	 * Sets the editor's precedence level as a String.
	 * 
	 * @param precedence
	 *            precedence name
	 */
	public void setEditorPrecedence(String precedence) {
		editorPrecedence = precedence;
	}

	/**
	 * Checks if <code>this</code> entry can handle the given content translator.
	 * 
	 * @param translator
	 * @return whether or not the translator is supported
	 */
	public boolean supportsTranslator(ContentTranslator<?, ?> translator) {
		Collection translators = this.editorsToModels.values();
		// Matching uses the translator's exact runtime class; a subclass of a registered class
		// does not match.
		Class key = translator.getClass();

		// i: test all item-attached translators first
		for (ItemToTranslatorTuple tuple : this.propertyBarItems) {
			if (key.equals(tuple.getTranslatorClass())) {
				return true;
			}
		}

		// ii: test content editor translators next
		if (translators.contains(key)) {
			return true;
		}

		// iii: otherwise it does not handle it
		return false;
	}

	/**
	 * Adds a policy class to the editpolicy list.
	 * 
	 * @param policyClass
	 */
	public void addEditPolicy(Class<EditPolicy> policyClass) {
		// Duplicates are kept, in insertion order.
		policies.add(policyClass);
	}

	/**
	 * @return the editpolicy classes
	 */
	public List<Class<EditPolicy>> getEditPolicies() {
		return policies;
	}

}
