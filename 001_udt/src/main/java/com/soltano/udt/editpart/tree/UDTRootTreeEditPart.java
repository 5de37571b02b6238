package com.soltano.udt.editpart.tree;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.editpolicy.tree.UDTTreeContainerEditPolicy;
import com.soltano.udt.palette.domain.Domain;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * Root part of the model tree.
 * 
 */
public class UDTRootTreeEditPart extends UDTAbstractTreeEditPart {

	/**
	 * Constructor that accepts the model object and the domain based on which this editpart has
	 * been created.
	 * 
	 * @param o
	 * @param domain
	 */
	public UDTRootTreeEditPart(Object o, Domain domain) {
		super(o);
	}

	/**
	 * Sets the ID of the screen shown as the tree root when the model is a structure.
	 */
	public void setScreenID(String screenID) {
		this.screenID = screenID;
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	protected void createEditPolicies() {

		// Deny node semantics
		installEditPolicy(EditPolicy.NODE_ROLE, null);
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, null);
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, null);

		// RootComponentEditPolicy refuses delete requests, so the tree root cannot be deleted.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());

		installEditPolicy(EditPolicy.CONTAINER_ROLE, new UDTTreeContainerEditPolicy());
	}

	/**
	 * Children depend on the model type: a part shows its sub-parts, a structure only the one
	 * screen whose ID was set, and a template its children. Any other model gives an immutable
	 * empty list.
	 */
	protected List getModelChildren() {
		UIMLElement uimlElement = (UIMLElement) getModel();
		List children;
		if (uimlElement instanceof Part)
			children = ((Part) uimlElement).getParts();
		else if (uimlElement instanceof Structure) {
			Part screen = ((Structure) uimlElement).getPart(screenID);
			children = new LinkedList();
			// An unset or unknown screen ID gives an empty tree rather than null.
			if (screen != null)
				children.add(screen);
		} else if (uimlElement instanceof Template)
			children = ((Template) uimlElement).getChildren();
		else
			children = Collections.EMPTY_LIST;

		return children;
	};

}
