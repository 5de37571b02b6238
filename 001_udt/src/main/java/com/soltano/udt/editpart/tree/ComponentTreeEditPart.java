/*
 * Base tree node for leaf components. It gives each one a component policy for editing commands
 * and a taskmodel policy under a plain string role key, and inherits children, labels and event
 * handling from UDTAbstractTreeEditPart.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editpolicy.TaskmodelEditPolicy;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.gef.EditPolicy;

/**
 * the base class to tag the various visual and non-visual components<br>
 * 
 * 
 */
public class ComponentTreeEditPart extends UDTAbstractTreeEditPart implements
		AddListener, RemoveListener, AttributeChangeListener {

	public ComponentTreeEditPart(Domain domain, InterfaceID id, UIMLElement part) {
		super(domain, id, part);

	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new UDTComponentEditPolicy());
		// The role key is a bare string, so any code that looks this policy up must use exactly
		// the same text.
		installEditPolicy("taskmodel_role", new TaskmodelEditPolicy());
	}
}
