/*
 * Tree node for a non-visual element. It has the inherited label, icon and listening behaviour
 * plus a component policy and a container policy.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.editpolicy.UDTContainerEditPolicy;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.gef.EditPolicy;

/**
 * a tree level node representing a non-visual object <br>
 * 
 * 
 */
public class NonVisualTreeEditPart extends UDTAbstractTreeEditPart implements
		AddListener, RemoveListener, AttributeChangeListener {

	public NonVisualTreeEditPart(Domain domain, InterfaceID id,
			UIMLElement element) {
		super(domain, id, element);
	}

	/**
	 * Uses UDTContainerEditPolicy rather than the tree variant used by the container nodes, and
	 * installs no palette exclusions.
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new UDTComponentEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE,
				new UDTContainerEditPolicy());
	}

}
