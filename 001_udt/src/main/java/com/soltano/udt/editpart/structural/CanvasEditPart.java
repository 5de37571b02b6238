/*
 * Presents a canvas part (window or panel) as a container edit part whose children in the editor
 * are the part's own child parts. getModelChildren builds the list that GEF turns into child edit
 * parts. createEditPolicies installs component, absolute-layout, container, snap, border,
 * permissions, task-model and concrete-composite roles. After that it calls the inherited
 * exclusion and composite-policy hooks. Listening for add, remove, property and attribute changes
 * comes from the superclass.
 */
package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpolicy.BorderFeedbackEditPolicy;
import com.soltano.udt.editpolicy.ConcreteCompositeEditPolicy;
import com.soltano.udt.editpolicy.PermissionsEditPolicy;
import com.soltano.udt.editpolicy.TaskmodelEditPolicy;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.editpolicy.UDTContainerEditPolicy;
import com.soltano.udt.editpolicy.layout.AbsoluteLayoutEditPolicy;
import com.soltano.udt.palette.domain.Domain;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;

/**
 * 
 * Part edit part for a separate canvas (window or panel).
 */
public class CanvasEditPart extends ContainerEditPart implements AddListener,
		RemoveListener, PropertyChangeListener, AttributeChangeListener {
	
	/**
	 * Constructor.
	 */
	public CanvasEditPart(Domain domain, InterfaceID id, PermissionsManager manager) {
		super(domain, id, manager);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
	 */
	protected List getModelChildren() {
		Part model = (Part)getModel();
		List<Part> children = model.getParts();
		// The children are copied into a new list, so GEF never holds the list returned by
		// getParts. An empty parts list gives an empty list, and so no child edit parts.
		List returnValue = new LinkedList();
		for(Part child : children) {
			returnValue.add(child);
		}		
		return returnValue;
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new UDTComponentEditPolicy());
		// An absolute layout means children are placed by explicit rectangle constraints and not
		// by a flow layout.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new AbsoluteLayoutEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new UDTContainerEditPolicy());
		installEditPolicy(SNAP_FEEDBACK, new SnapFeedbackPolicy());
		installEditPolicy("border_feedback", new BorderFeedbackEditPolicy());
		installEditPolicy("permissions_role", new PermissionsEditPolicy());
		installEditPolicy("taskmodel_role", new TaskmodelEditPolicy());	
		installEditPolicy("concrete_composite_role", new ConcreteCompositeEditPolicy());	
		// These two hooks run only after every role above is installed, so they see the full set
		// of policies.
		installExclusions();
		installCompositePolicies();
	}
}
