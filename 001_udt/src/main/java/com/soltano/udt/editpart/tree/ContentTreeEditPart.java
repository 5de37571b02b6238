/*
 * Tree node for content that behaves exactly like a ContainerTreeEditPart, with the same children,
 * policies, label and listeners, under its own edit part type.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.palette.domain.Domain;

/**
 * Edit Part used to represent content <br>
 * 
 * 
 */
public class ContentTreeEditPart extends ContainerTreeEditPart implements
		AddListener, RemoveListener, AttributeChangeListener {

	public ContentTreeEditPart(Domain domain, InterfaceID id, UIMLElement part) {
		super(domain, id, part);
	}	
}
