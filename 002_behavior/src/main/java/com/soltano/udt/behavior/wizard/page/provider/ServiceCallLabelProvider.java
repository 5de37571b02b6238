/*
 * Labels service-call tree nodes. A data class shows the alias of the first template in its
 * document's UIML root, and a method shows its name. Any other element, or a class whose UIML
 * cannot be read, shows "<unknown>".
 */
package com.soltano.udt.behavior.wizard.page.provider;

import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Method;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.exception.UIMLException;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * ServiceCallLabelProvider
 */
public class ServiceCallLabelProvider implements ILabelProvider
{
	public ServiceCallLabelProvider()
	{
	}

	public Image getImage(Object element)
	{
		return null;
	}

	public String getText(Object element)
	{
		if (element instanceof D_Class)
		{
			UIMLDocument document = ((D_Class) element).getDocument();
			UIML uiml = null;
			try
			{
				uiml = document.getUIML();
			}
			catch (UIMLException e)
			{
				e.printStackTrace();
				return "<unknown>";
			}

			// The label comes from the document rather than from the class, so every class in one
			// document gets the same alias.
			Template template = uiml.getTemplate(0);
			return template.getAlias();
		}
		
		if (element instanceof D_Method)
		{
			return ((D_Method) element).getName();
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
