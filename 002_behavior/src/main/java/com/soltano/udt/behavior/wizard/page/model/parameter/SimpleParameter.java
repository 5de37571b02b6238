/*
 * Leaf parameter backed by either a D_Param or a D_Property, depending on which constructor ran.
 * Type and id are read from that backing node. A property whose first constant has model
 * "enumeration" can be expanded into a map of choice names to values. A value can be attached with
 * setValue.
 */
package com.soltano.udt.behavior.wizard.page.model.parameter;

import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.D_Param;
import com.soltano.dom.uiml.D_Property;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SimpleParameter
 */
public class SimpleParameter implements IServiceParameter
{
	private D_Param param;
	private D_Property property;
	private String name;
	private IParamValue value;

	public SimpleParameter(String name, D_Param param)
	{
		this.name = name;
		this.param = param;
	}

	public SimpleParameter(String name, D_Property property)
	{
		this.name = name;
		this.property = property;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		// The param constructor leaves property null and the property constructor leaves param
		// null, so this null check picks the backing node.
		if (param != null)
		{
			return param.getType();
		}
		return property.getType();
	}

	public String getId()
	{
		if (param != null)
		{
			return param.getId();
		}
		return property.getId();
	}

	public IParamValue getValue()
	{
		return value;
	}

	public void setValue(IParamValue value)
	{
		this.value = value;
	}

	public Map<String, String> getEnumeration()
	{
		// Param-backed instances never qualify, because isEnumeration requires a property; those
		// instances and non-enumeration properties get null.
		if (isEnumeration())
		{
			List<Constant> constants = property.getConstants();
			if (constants != null && !constants.isEmpty())
			{
				Map<String, String> result = new LinkedHashMap<String, String>();

				// we expect a single enumeration constant per property
				Constant enumeration = constants.get(0);
				// Entries are the children of the first constant, in list order; a later child
				// with a repeated name overwrites the earlier value.
				List<Constant> elements = enumeration.getConstants();
				for (Constant element : elements)
				{
					String name = element.getName();
					String value = element.getValue();
					result.put(name, value);
				}
				return result;
			}
		}
		return null;
	}

	private boolean isEnumeration()
	{
		if (property != null)
		{
			List<Constant> constants = property.getConstants();
			if (constants != null && !constants.isEmpty())
			{
				Constant constant = constants.get(0);
				String model = constant.getModel();
				if ("enumeration".equals(model))
				{
					return true;
				}
			}
		}
		return false;
	}
}
