package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpolicy.BorderFeedbackEditPolicy;
import com.soltano.udt.editpolicy.ConcreteCompositeEditPolicy;
import com.soltano.udt.editpolicy.PermissionsEditPolicy;
import com.soltano.udt.editpolicy.TaskmodelEditPolicy;
import com.soltano.udt.editpolicy.TextDirectEditPolicy;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.editpolicy.QuickConnectEditPolicy;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;

/**
 * A Container2DEditPart represents a UI object
 * that does not claim the bounds of the space that it
 * occupies. Containers in this situation do not own or
 * impose their figures on the screen.
 */
public class Container2DEditPart extends ContainerEditPart implements AddListener,
    RemoveListener, PropertyChangeListener {

    /**
     * Creates a new Container2DEditPart
     * @param domain	the domain associated with this EditPart
     * @param id		the InterfaceID associated with this EditPart
     * @param manager	the permissions manager for this EditPart
     */
	public Container2DEditPart(Domain domain, InterfaceID id, PermissionsManager manager) {
		super(domain, id, manager);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	protected void createEditPolicies() {

        // Matches ComponentEditPart except for the drag-and-drop and selection feedback roles,
        // which are not installed. Exclusions are installed before hover feedback, and composite
        // policies come last.
        installEditPolicy("snap_feedback", new SnapFeedbackPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new UDTComponentEditPolicy());
		installEditPolicy("border_feedback", new BorderFeedbackEditPolicy());
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new TextDirectEditPolicy());
		installEditPolicy("permissions_role", new PermissionsEditPolicy());
		installEditPolicy("taskmodel_role", new TaskmodelEditPolicy());	
		installEditPolicy("concrete_composite_role", new ConcreteCompositeEditPolicy());	
		installEditPolicy("quick_connect_role", new QuickConnectEditPolicy());
		installExclusions();
		installHoverFeedback();

		installCompositePolicies();
	}
	
	/**
	 * Only delegates to the superclass and adds no behaviour of its own.
	 */
	public void addNotify() {
		super.addNotify();
	}
}
