/*
 * Labels data-class properties in a tree as "name [type]", showing the constructor's replacement
 * text in place of the name ThisObjectValue; any element that is not a D_Property is shown as
 * "<unknown>".
 */
package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.dom.uiml.D_Property;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * CallResponseLabelProvider
 */
public class CallResponseLabelProvider implements ILabelProvider
{
	private String thisPointerReplacement = "";
	
	public CallResponseLabelProvider(String thisPointerReplacement)
	{
		this.thisPointerReplacement = thisPointerReplacement;
	}

	public Image getImage(Object element)
	{
		return null;
	}

	public String getText(Object element)
	{
		if (element instanceof D_Property)
		{
			D_Property d_property = (D_Property) element;
			String name = d_property.getName();
			String type = d_property.getType();
			
			// replace ThisObjectValue with thisPointerReplacement
			if("ThisObjectValue".equals(name) || "ThisObjectValue".equals(name))
			{
				name = thisPointerReplacement;
			}
			
			// Example: a property "id" of type "String" reads "id [String]"; with replacement
			// "this", a ThisObjectValue property of type "Order" reads "this [Order]".
			return name + " [" + type + "]";
		}
		return "<unknown>";
	}

	public void addListener(ILabelProviderListener listener)
	{
	}

	public void dispose()
	{
	}

	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	public void removeListener(ILabelProviderListener listener)
	{
	}
}
