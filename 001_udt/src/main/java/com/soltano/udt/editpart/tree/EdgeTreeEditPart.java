/*
 * Tree node for a connecting edge. It keeps the inherited label, icon and child tracking but
 * installs connection policies in place of the component ones.
 */
package com.soltano.udt.editpart.tree;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editpolicy.LineEditPolicy;
import com.soltano.udt.editpolicy.PermissionsEditPolicy;
import com.soltano.udt.editpolicy.TaskmodelEditPolicy;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;

/**
 * this node represents the model object in a tree <br>
 * 
 * 
 */
public class EdgeTreeEditPart extends UDTAbstractTreeEditPart implements
		AddListener, RemoveListener {

	public EdgeTreeEditPart(Domain domain, InterfaceID id, UIMLElement element) {
		super(domain, id, element);
	}

	/**
	 * Installs endpoint and line policies under the standard GEF connection roles, and permissions
	 * and taskmodel policies under string keys. No component or container role is set here.
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE,
				new ConnectionEndpointEditPolicy());
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new LineEditPolicy());
		installEditPolicy("permissions_role",
				new PermissionsEditPolicy());
		installEditPolicy("taskmodel_role", new TaskmodelEditPolicy());
	}

}
