/*
 * Feeds a JFace tree with the properties of a data class. getElements takes a D_Class input,
 * records its parent presentation, and returns the class's properties. getChildren expands any
 * property whose type names a data class in that presentation, and array classes expand through an
 * element class found by their maps-to value. ThisObjectValue properties are dropped from child
 * lists. getElements must run before getChildren or hasChildren, because those methods resolve
 * types through the presentation field it sets.
 */
package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Presentation;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * CallResponseContentProvider: present the properties of a data class and,
 * recursively, the properties of complex data types that the properties map to
 */
public class CallResponseContentProvider implements ITreeContentProvider
{
	/**
	 * Null until getElements receives a D_Class.
	 */
	private Presentation presentation;

	public Object[] getChildren(Object parentElement)
	{
		if (parentElement instanceof D_Property)
		{
			D_Property d_property = (D_Property) parentElement;
			String type = d_property.getType();
			D_Class d_class = presentation.getD_Class(type);

			if (d_class != null)
			{
				List<D_Property> children = d_class.getD_Properties();
				
				// A class whose only property is the self-value keeps it, so the node still shows
				// one child.
				if (children.size() > 1)
				{
					children = removeThisPointer(children, d_class);
				}
				
				// For arrays, the class's own properties are replaced by the element class's
				// properties, and the self-value is removed from them whatever their count.
				if("array".equals(d_class.getMapsType()))
				{
					D_Class arrayType = getElementClassForArray(d_class);
					if(arrayType != null)
					{
						children = arrayType.getD_Properties();
						children = removeThisPointer(children, arrayType);
					}
				}

				return children.toArray();
			}
		}

		return new Object[0];
	}

	public Object getParent(Object element)
	{
		if (element instanceof D_Property)
		{
			D_Property property = (D_Property) element;
			return property.getParent();
		}

		return null;
	}

	public boolean hasChildren(Object element)
	{
		if (element instanceof D_Property)
		{
			D_Property d_property = (D_Property) element;
			String type = d_property.getType();
			D_Class d_class = presentation.getD_Class(type);
			// Mirrors getChildren: a type with no data class is a leaf, and so is an array whose
			// element class cannot be resolved.
			if (d_class == null) return false;
			else if ("array".equals(d_class.getMapsType()) && getElementClassForArray(d_class) == null) return false;
			else return true;
		}

		return false;
	}

	private D_Class getElementClassForArray(D_Class d_class)
	{
		if ("array".equals(d_class.getMapsType())) // test if it is an array
		{
			String maps_to = d_class.getMapsTo();
			// Example: for maps_to "Item[]" the search key becomes "Item"; replace strips every
			// "[]", so "Item[][]" also becomes "Item". The first class in presentation order with
			// that maps-to value and a non-primitive maps type is returned.
			int index = maps_to.indexOf("[]");

			if (index != -1)
			{
				maps_to = maps_to.replace("[]", "");
				List<D_Class> candidates = presentation.getD_Classes();
				for (D_Class candidate : candidates)
				{
					String candidateMaps_To = candidate.getMapsTo();
					if (maps_to.equals(candidateMaps_To)) // it is a complex D_Class
					{
						if (!"primitive".equals(candidate.getMapsType()))
						{
							return candidate;
						}
					}
				}
			}
		}

		return null;
	}

	public Object[] getElements(Object inputElement)
	{
		if (inputElement instanceof D_Class)
		{
			D_Class d_class = (D_Class) inputElement;
			presentation = (Presentation) d_class.getParent();
			List<D_Property> children = d_class.getChildren(D_Property.class);
			
			if (children.size() > 1)
			{
				children = removeThisPointer(children, d_class);
			}
			return children.toArray();
		}

		return new Object[0];
	}
	
	/**
	 * Removes the ThisObjectValue property from the given list in place and returns that same
	 * list.
	 */
	private List<D_Property> removeThisPointer(List<D_Property> d_properties, D_Class d_class)
	{
		D_Property complexThis = d_class.getD_Property("ThisObjectValue");
		if(complexThis != null) d_properties.remove(complexThis);
		
		D_Property primitiveThis = d_class.getD_Property("ThisObjectValue");
		if(primitiveThis != null) d_properties.remove(primitiveThis);
		
		return d_properties;
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
