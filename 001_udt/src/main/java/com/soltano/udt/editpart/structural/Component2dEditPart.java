package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.ui.views.properties.IPropertySourceProvider;

/**
 * 
 * Part edit part for a basic graphics primitive (rectangle, ellipse).
 */
public class Component2dEditPart extends GraphicsPrimitiveEditPart implements PropertyChangeListener, IPropertySourceProvider, AttributeChangeListener {
	
	
	
    /**
     * Constructor for a new Part.
     *
     * @param domain	the Domain this <code>Part</code> is registered with
     * @param id		the <code>InterfaceID</code> for the <code>Part</code>
     * @param manager	the permissions manager for the <code>Part</code>
     */
	public Component2dEditPart(Domain domain, InterfaceID id, PermissionsManager manager) {
		// Adds nothing to GraphicsPrimitiveEditPart. Figure, policies and listener handling for
		// rectangles and ellipses are all inherited.
		super(domain, id, manager);
	}	
}
