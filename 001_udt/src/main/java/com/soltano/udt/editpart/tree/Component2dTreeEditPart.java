/*
 * Tree node for a component that also accepts children. It keeps the model listening and labelling
 * of its parents but replaces their set of edit policies.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.editpolicy.tree.UDTTreeContainerEditPolicy;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.gef.EditPolicy;

/**
 * Edit Part used to represent 2D components <br>
 * 
 * 
 */
public class Component2dTreeEditPart extends ComponentTreeEditPart implements
		AddListener, RemoveListener, AttributeChangeListener {

	public Component2dTreeEditPart(Domain domain, InterfaceID id,
			UIMLElement element) {
		super(domain, id, element);
	}

	/**
	 * Does not call super, so the taskmodel role installed by ComponentTreeEditPart is absent
	 * here; only the component and tree container roles are set.
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new UDTComponentEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE,
				new UDTTreeContainerEditPolicy());
	}

}
