package com.soltano.udt.editor.iface;

import com.soltano.dom.IElement;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.event.AliasChangeEvent;
import com.soltano.dom.uiml.event.AliasChangeListener;
import com.soltano.udt.editor.UIMLEditorInput;

import org.eclipse.core.resources.IFile;
import org.eclipse.gef.Disposable;

/**
 * UIML specific implementation of IEditorInput
 */
public class InterfaceInput
	extends UIMLEditorInput
	implements AliasChangeListener, Disposable
{
	public InterfaceInput(IFile file, Object node)
	{
		super(file, node);
		// Only UIMLElement nodes get a listener, so alias changes refresh the input; dispose()
		// removes the same registration.
		if (node instanceof UIMLElement)
		{
			((UIMLElement) node).addListener(this, true);
		}
	}
	
	/**
	 * Obtain the corresponding UIMLDocument of the IEditorInput
	 * @return the UIMLDocument
	 */
	public UIMLDocument getDocument()
	{
		return ((UIMLElement) node).getDocument();
	}

	/**
	 * Get the name of this Input
	 * Typically the alias of the root Part, otherwise its ID
	 */
	public String getName()	
	{
		// A null or empty alias falls back to the Part's ID. The node must be a Part, or the cast
		// fails.
		String alias = ((Part) getNode()).getAlias();
		if(alias == null || alias.equals(""))
			alias = getNodeIdentifier();
		
		return alias;
	}
	
	/**
	 * Returns a string for use in tooltips
	 */
	public String getToolTipText() 
	{
		final String screen = "Screen";
		String alias = getName();		
		return screen + " " + "\"" + alias + "\"";
	}
	
	/**
	 * Returns the ID of the root Part of this IEditorInput
	 * @return The unique identifier
	 */
	public String getNodeIdentifier()
	{
		return  ((Part) node).getId();
	}
	
	/**
	 * Returns the corresponding UIMLElement
	 * @return The corresponding UIMLElement
	 */
	public Object getNode()
	{
		return node;
	}
	
	/**
	 * Determines if this IEditorInput is equivelent to another
	 * @param obj another IEditorInput
	 * @return if the two are equivalent
	 */	
	public boolean equals(Object obj)
	{
		boolean equals = false;
		if(obj instanceof InterfaceInput)
		{
			InterfaceInput input = (InterfaceInput) obj;
			Object e = input.getNode();
			// Two inputs are equal when their nodes are equal; the file is not compared.
			if(node.equals(e))
				equals = true;
		}
		return equals;
	}
	
	/**
	 * An alias change alters getName(), so listeners are told the input changed.
	 */
	public void aliasChangeOccurred(AliasChangeEvent event)
	{
		fireInputChange();
	}
	
	public boolean exists()
	{
		if(node == null)
			return false;
		
		// A node with no parent reports as not existing, before the file itself is checked.
		IElement parent = ((IElement) node).getParent();
		if (parent == null)
			return false;
		return super.exists();
	}

	public void dispose()
	{
		// Clearing node makes exists() return false afterwards.
		if (node instanceof UIMLElement)
		{
			((UIMLElement) node).removeListener(this);
		}
		node = null;
	}
}
