package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editpolicy.LineNodeEditPolicy;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.gef.EditPolicy;

/**
 * represents a node that is at the start or the end of an edge in the tree <br>
 * 
 * 
 */
public class PointTreeEditPart extends UDTAbstractTreeEditPart implements
		AddListener, RemoveListener, AttributeChangeListener {

	public PointTreeEditPart(Domain domain, InterfaceID id, UIMLElement part) {
		super(domain, id, part);
	}

	/**
	 * The selection feedback role is removed before installing, so no default feedback remains;
	 * LineNodeEditPolicy lets the point act as a graphical node for edges.
	 */
	protected void createEditPolicies() {
		// Don't allow for selection of the point
		removeEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE);
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new UDTComponentEditPolicy());
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,
				new LineNodeEditPolicy());
	}

}
