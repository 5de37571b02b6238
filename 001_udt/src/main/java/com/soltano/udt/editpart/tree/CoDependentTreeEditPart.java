/*
 * Tree node that adds nothing to ContainerTreeEditPart: its children, its component,
 * tree-container and exclusion policies, and its label all come from there.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.palette.domain.Domain;

public class CoDependentTreeEditPart extends ContainerTreeEditPart implements
		AddListener, RemoveListener, AttributeChangeListener {

	public CoDependentTreeEditPart(Domain domain, InterfaceID id,
			UIMLElement part) {
		super(domain, id, part);
	}

}
