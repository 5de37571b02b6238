/*
 * Tree node for elements that hold other elements. It picks its children by model type and
 * installs component, tree container and exclusion policies. The exclusions come from the palette
 * entry for the model's part class, so a container accepts only the children that entry allows.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.editpolicy.tree.UDTTreeContainerEditPolicy;
import com.soltano.udt.palette.domain.Domain;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditPolicy;

/**
 * represents all the containers in a canvas <br>
 * 
 * 
 */
public class ContainerTreeEditPart extends ComponentTreeEditPart implements
		AddListener, RemoveListener, AttributeChangeListener {

	public ContainerTreeEditPart(Domain domain, InterfaceID id, UIMLElement part) {
		super(domain, id, part);
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new UDTComponentEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE,
				new UDTTreeContainerEditPolicy());
		// Runs after the two standard roles and reads the palette entry for the model's part
		// class, so the model must be a Part whose class has a palette entry.
		installExclusions();
	}

	/**
	 * returns all the parts contained in a model
	 */
	protected List getModelChildren() {
		UIMLElement containerModel = (UIMLElement) getModel();
		if (containerModel instanceof Part) {
			return ((Part) containerModel).getParts();
		} else if (containerModel instanceof Structure) {
			// A Structure contributes at most one child, the Part keyed by screenID; a missing
			// part gives an empty list rather than a null entry.
			Part part = ((Structure) containerModel).getPart(screenID);
			List results = new LinkedList();
			if (part != null)
				results.add(part);
			return results;
		} else if (containerModel instanceof Template) {
			return ((Template) containerModel).getChildren();
		}
		// Any other model type has no tree children. The shared empty list is immutable.
		return Collections.EMPTY_LIST;
	}
}
