/*
 * Builds, for one service method, an ordered map from each declared parameter to a description
 * that the wizard pages can show. Parameters whose type resolves to a data class that is not
 * primitive, array or enumeration become nested ComplexParameter trees. All other parameters
 * become SimpleParameter leaves. The constructor looks up the method's parent class and that
 * class's parent presentation once, and uses them to resolve type names while it walks the
 * parameters.
 */
package com.soltano.udt.behavior.wizard.page.model;

import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Method;
import com.soltano.dom.uiml.D_Param;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Presentation;
import com.soltano.udt.behavior.wizard.page.model.parameter.ComplexParameter;
import com.soltano.udt.behavior.wizard.page.model.parameter.IServiceParameter;
import com.soltano.udt.behavior.wizard.page.model.parameter.SimpleParameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ServiceParamsModel
 */
public class ServiceParamsModel
{
	private final D_Method serviceMethod;
	private final D_Class serviceClass;
	private final Presentation presentation;

	/**
	 * Keyed by the method's own D_Param objects; LinkedHashMap keeps the order in which
	 * getD_Params returned them, so callers iterate the parameters in declaration order.
	 */
	private Map<D_Param, IServiceParameter> map;

	public ServiceParamsModel(D_Method serviceMethod)
	{
		this.serviceMethod = serviceMethod;
		// These casts run outside the try block, so a method that is not nested in a D_Class
		// inside a Presentation makes the constructor throw ClassCastException.
		this.serviceClass = (D_Class) serviceMethod.getParent();
		this.presentation = (Presentation) serviceClass.getParent();

		// Any exception while building the map is printed and swallowed; the model then holds
		// whatever entries were put before the failure, possibly none.
		try
		{
			map = new LinkedHashMap<D_Param, IServiceParameter>();

			List<D_Param> params = serviceMethod.getD_Params();
			for (D_Param param : params)
			{
				String name = param.getName();
				String type = param.getType();
				// A type name with no matching data class in the presentation gives null, which
				// leads to the last else branch: a plain SimpleParameter over the D_Param.
				D_Class component = presentation.getD_Class(type);
				if (component != null && !"primitive".equals(component.getMapsType()) && !"array".equals(component.getMapsType())
						&& !"enumeration".equals(component.getMapsType()))
				{
					map.put(param, new ComplexParameter(name, component));
				}
				else
				// simple
				{
					if (component != null)
					{
						D_Property property = null;
						// primitive: we need the thisObjectValue property
						if ("primitive".equals(component.getMapsType()))
						{
							// Example: a parameter "count" typed by a class whose maps type is
							// "primitive" and which has a ThisObjectValue property maps to a
							// SimpleParameter named "ThisObjectValue", backed by that property.
							property = component.getD_Property("ThisObjectValue");
						}
						// enum: need to find the property where the constant is defined
						else if ("enumeration".equals(component.getMapsType()))
						{
							// The first property with a non-empty constant list is taken and later
							// ones are ignored; if none has constants, property stays null and the
							// parameter-based fallback below applies.
							List<D_Property> d_properties = component.getD_Properties();
							for (D_Property d_property : d_properties)
							{
								List<Constant> constants = d_property.getConstants();
								if (constants != null && !constants.isEmpty())
								{
									property = d_property;
									break;
								}
							}
						}
						// otherwise use thisObjectValue property
						else
						{
							// Array classes reach this branch as well, since they are excluded
							// from the complex case above.
							property = component.getD_Property("ThisObjectValue");
						}

						// The simple parameter is named after the chosen property, not after the
						// method parameter; without such a property it falls back to the parameter.
						map.put(param, property != null ? new SimpleParameter(property.getName(), property)
								: new SimpleParameter(name, param));
					}
					else
					{
						map.put(param, new SimpleParameter(name, param));
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the model's own map, so changes made through it affect this model.
	 */
	public Map<D_Param, IServiceParameter> getParameters()
	{
		return map;
	}

	public D_Method getServiceMethod()
	{
		return serviceMethod;
	}
}
