/*
 * Container tree node identical to ContainerTreeEditPart apart from an explicit getViewer
 * override.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.gef.EditPartViewer;

/**
 * Edit Part used to represent Containers
 * 
 * 
 */
public class Container2DTreeEditPart extends ContainerTreeEditPart implements
		AddListener, RemoveListener, AttributeChangeListener {

	public Container2DTreeEditPart(Domain domain, InterfaceID id, UIMLElement part) {
		super(domain, id, part);		
	}
	
	/**
	 * Only delegates to the superclass, so callers get the same viewer the part was added to.
	 */
	public EditPartViewer getViewer(){
		return super.getViewer();
	}
	
}
