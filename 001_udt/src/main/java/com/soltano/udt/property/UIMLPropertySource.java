package com.soltano.udt.property;

import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.command.properties.RemovePropertyCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.property.descriptor.ComboPropertyDescriptor;
import com.soltano.udt.property.descriptor.ImagePropertyDescriptor;
import com.soltano.udt.property.descriptor.NotEditablePropertyDescriptor;
import com.soltano.udt.property.descriptor.StringPropertyDescriptor;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Model class for properties
 */
@SuppressWarnings("unchecked")
public class UIMLPropertySource implements IPropertySource {

	/**
	 * Returned when the vocabulary has no properties for the part class. This result is not
	 * cached.
	 */
	private static final IPropertyDescriptor[] EMPTY_ARRAY = new IPropertyDescriptor[0];

	/**
	 * Static and keyed only by part class, so all instances share it. The base and domain of the
	 * first instance to build a class's list decide the descriptors every later part of that class
	 * gets.
	 */
	private static TreeMap<String, List<IPropertyDescriptor>> descriptorMap = new TreeMap<String, List<IPropertyDescriptor>>();
	/**
	 * Stays empty if reading the document base throws.
	 */
	private String base = "";
	private Part part = null;
	private Domain domain = null;
	private GraphicalViewer viewer = null;

	// property types that get no descriptor
	private static final Set<String> badTypes = new TreeSet<String>();
	static {
		// Properties of these types are left out of the descriptor list.
		badTypes.add("g:Object");
	}

	/**
	 * Creates a UIMLPropertySource for an EditPart
	 * 
	 * @param editPartObject
	 *            the EditPart the property source model represents
	 * @param viewer
	 *            the viewer showing the EditPart
	 */
	public UIMLPropertySource(Object editPartObject, GraphicalViewer viewer) {
		// The argument must be an EditPart whose model is a Part, or the casts throw.
		EditPart part = (EditPart) editPartObject;
		this.part = (Part) part.getModel();
		this.viewer = viewer;
		try {
			this.base = this.part.getDocument().getBase();
			// For other edit parts the domain stays null, and only a local part's properties can be set.
			if (part instanceof IDomainEditPart) {
				this.domain = ((IDomainEditPart) part).getDomain();
			}
		} catch (ModelException e) {
            e.printStackTrace();
		}
	}

	/**
	 * Get the editable values of the model; currently unused
	 */
	@Override
    public Object getEditableValue() {
		return null;
	}

	/**
	 * IPropertyDescriptors are reusable, so they are cached per part class
	 * and only built once.
	 */
	@Override
    public IPropertyDescriptor[] getPropertyDescriptors() {

		String key = this.part.getPartClass();
		// check for an existing list of the descriptors; if one exists return
		// that
		List<IPropertyDescriptor> descriptorList = descriptorMap.get(key);
		// Each call returns a new array, so callers cannot change the cached list.
		if (descriptorList != null) {
			return descriptorList.toArray(new IPropertyDescriptor[0]);
		}

		// create a fresh set of descriptors
		descriptorList = new LinkedList<IPropertyDescriptor>();
		// get the list of existing properties for this part

		List<D_Property> propList = VocabularyService.getInstance()
				.getPartProperties(this.base, key);
		if (propList == null)
			return EMPTY_ARRAY;

		for (D_Property property : propList) {
			// the property name
			String name = property.getName();
			String type = VocabularyService.getInstance().getPartPropertyType(
					this.base, key, name);
			IPropertyDescriptor d = null;
			// The type is looked up here and again inside createDescriptor.
			if (!badTypes.contains(type)) {
				d = createDescriptor(key, name);
				descriptorList.add(d);
			}
		}

		// add the descriptors to the map
		descriptorMap.put(key, descriptorList);
		// return an array of advanced descriptors
		return (IPropertyDescriptor[]) descriptorList
				.toArray(new IPropertyDescriptor[0]);
	}

	/**
	 * Helper method to create IPropertyDescriptors
	 * 
	 * @param classURI
	 *            The part class the property belongs to
	 * @param propertyURI
	 *            The name of the property to resolve
	 * @return The new IPropertyDescriptor
	 */
	private IPropertyDescriptor createDescriptor(String classURI,
			String propertyURI) {

		PropertyDescriptor result = null;
		VocabularyService vocService = VocabularyService.getInstance();

		List<Constant> constants = vocService.getPartPropertyConstants(
				this.base, classURI, propertyURI);

		// Must be non-null when there are no constants, because equals is called on it below.
		String type = vocService.getPartPropertyType(this.base, classURI,
				propertyURI);

		// A constant list takes precedence over the type. For example, a g:Boolean property with
		// constants gets those names, not true/false.
		if (constants != null) {
			// values constrained to a list of constants get a combo box
			String[] theNames = new String[constants.size()];
			for (int i = 0; i < constants.size(); i++) {
				theNames[i] = constants.get(i).getName();
			}
			result = new ComboPropertyDescriptor(propertyURI, propertyURI,
					theNames);
		} else {

			// These two property names are read-only whatever their type.
			if (propertyURI.equals("g:userInteraction")
					|| propertyURI.equals("g:animationValue")) {
				result = new NotEditablePropertyDescriptor(propertyURI,
						propertyURI);
			} else if (type.equals("g:Boolean")) {
				// Boolean values are offered as the two strings, not as Boolean objects.
				String[] theValues = new String[] { "true", "false" };
				result = new ComboPropertyDescriptor(propertyURI, propertyURI,
						theValues);
			}
			else if(type.equals("g:Image")){
				result = new ImagePropertyDescriptor(propertyURI, propertyURI, this.domain);
			}
			else if (type.equals("g:AffineTransform")) {
				result = new NotEditablePropertyDescriptor(propertyURI,
						propertyURI);
			} else {
				result = new StringPropertyDescriptor(propertyURI, propertyURI,
						this.domain);
			}
		}
		return result;
	}

	/**
	 * Get a property value from the model
	 * 
	 * @param key
	 *            The property name
	 * @return The value of the property or an empty string if undefined
	 */
	@Override
    public Object getPropertyValue(Object key) {
		// An absent property or a null value shows as the empty string rather than null.
		Object value = "";
		try {
			Property property = null;
			String name = (String) key;
			property = this.part.getProperty(name);
			if (property == null || property.getValue() == null) {
			} else {
				value = property.getValue();
			}
		} catch (ModelException e) {
            e.printStackTrace();
		}
		return value;
	}

	/**
	 * Determine if a particular property has been set
	 * 
	 * @param key
	 *            The property name to look for
	 */
	@Override
    public boolean isPropertySet(Object key) {
		Property property = null;
		try {
			String name = (String) key;
			property = this.part.getProperty(name);
		} catch (ModelException e) {
            e.printStackTrace();
		}
		// A property that exists with a null value still counts as set.
		if (property != null) {
			return true;
		}
		return false;
	}

	/**
	 * Reset a property to an undefined state
	 * 
	 * @param key
	 *            The property name to reset
	 */
	@Override
    public void resetPropertyValue(Object key) {

		String propertyName = (String) key;
		// Requires a viewer with an edit domain.
		CommandStack cmdStack = this.viewer.getEditDomain().getCommandStack();

		Boolean propFlag = false;
		String source = part.getSource();
		String origin = part.getOrigin();
		// If the viewer has no "class properties" value, null is passed on to the command.
		if (viewer != null)
			propFlag = (Boolean) viewer.getProperty("class properties");
		// only parts without source and origin can have properties removed
		if (source.equals("") && origin.equals("")) {
			// Goes through the command stack so the removal can be undone.
			cmdStack.execute(new RemovePropertyCommand(part, propertyName,
					propFlag));
		} else {
			return;
		}
	}

	/**
	 * Set a property value in the model
	 * 
	 * @param key
	 *            The name of the property to set
	 * @param value
	 *            The value to set the property to
	 */
	@Override
    public void setPropertyValue(Object key, Object value) {

		String propertyName = (String) key;

		CommandStack cmdStack = this.viewer.getEditDomain().getCommandStack();

		Boolean propFlag = false;
		String source = part.getSource();
		String origin = part.getOrigin();
		if (viewer != null)
			propFlag = (Boolean) viewer.getProperty("class properties");
		// parts without source and origin can always be changed
		if (source.equals("") && origin.equals("")) {
			// Goes through the command stack, the same path as reset, so the change can be undone.
			cmdStack.execute(new SetPropertyCommand(part, propertyName, value,
					propFlag));
		} else {
			// otherwise only cascadeable properties can be changed
			UDTPaletteRoot palette = (UDTPaletteRoot) domain
					.getPaletteRoot(new NullProgressMonitor());
			if (palette.isCascadeable(this.part, propertyName))
				cmdStack.execute(new SetPropertyCommand(part, propertyName,
						value, propFlag));
			else
				return;

		}
	}
}
