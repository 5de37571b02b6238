/*
 * Describes a parameter whose type is a data class by recursively wrapping each of its properties.
 * A property typed by another data class in the same presentation becomes a nested
 * ComplexParameter, and any other property becomes a SimpleParameter leaf.
 */
package com.soltano.udt.behavior.wizard.page.model.parameter;

import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Presentation;

import java.util.LinkedList;
import java.util.List;

/**
 * ComplexParameter
 */
public class ComplexParameter implements IServiceParameter
{
	private String name;
	private D_Class d_class;
	private Presentation presentation;
	private List<IServiceParameter> list;

	public ComplexParameter(String name, D_Class d_class)
	{
		this.name = name;
		this.d_class = d_class;
		this.presentation = (Presentation) d_class.getParent();

		String maps_type = d_class.getMapsType();

		list = new LinkedList<IServiceParameter>();
		List<D_Property> properties = d_class.getD_Properties();
		for (D_Property property : properties)
		{
			String pname = property.getName();
			String type = property.getType();
			// A property typed by the class itself is skipped, which stops recursion on direct
			// self-references; for an array class it is kept as a leaf instead.
			if (!type.equals(d_class.getId()))
			{
				D_Class param_class = presentation.getD_Class(type);
				if (param_class != null)
				{
					list.add(new ComplexParameter(pname, param_class));
				}
				else
				{
					list.add(new SimpleParameter(pname, property));
				}
			}
			else
			{
				if ("array".equals(maps_type))
				{
					list.add(new SimpleParameter(pname, property));
				}
			}
		}
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Reports the class's maps type, such as "array", rather than its id.
	 */
	public String getType()
	{
		return d_class.getMapsType();
	}

	public String getId()
	{
		return d_class.getId();
	}

	public List<IServiceParameter> getParameters()
	{
		return list;
	}
}
