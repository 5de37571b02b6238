/*
 * Container edit part with a reduced policy set that inherits ContainerEditPart's figure,
 * children, event handling and snapping. Because createEditPolicies does not call the superclass,
 * none of the container's layout, snap feedback, permissions, taskmodel, concrete composite,
 * transfer drop, hover or custom policies are installed here.
 */
package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpolicy.BorderFeedbackEditPolicy;
import com.soltano.udt.editpolicy.ChildExclusiveEditPolicy;
import com.soltano.udt.editpolicy.TextDirectEditPolicy;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.editpolicy.UDTContainerEditPolicy;
import com.soltano.udt.editpolicy.aura.AuraEditPolicy;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.editpolicy.QuickConnectEditPolicy;

import org.eclipse.gef.EditPolicy;

public class ContentEditPart extends ContainerEditPart
			implements AddListener, RemoveListener,
			PropertyChangeListener, AttributeChangeListener {
	
        public ContentEditPart(Domain domain,InterfaceID i,PermissionsManager permissionsManager) {
            super(domain,i,permissionsManager);
        }
	/**
	 * Installs any static edit policies used by this edit part.
	 */
        @Override
	protected void createEditPolicies() {
	        // Only the policies listed in this method are installed for this part, since the
	        // superclass method is not called.
	        installEditPolicy(EditPolicy.COMPONENT_ROLE, new UDTComponentEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new UDTContainerEditPolicy());
	        installEditPolicy(EditPolicy.CONTAINER_ROLE, new UDTContainerEditPolicy());
	        installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new TextDirectEditPolicy());
		installEditPolicy ("border_feedback", new BorderFeedbackEditPolicy());
                installEditPolicy ("quick_connect_role", new QuickConnectEditPolicy());
                installEditPolicy (EditPolicy.SELECTION_FEEDBACK_ROLE, new AuraEditPolicy());
                
                // Unlike ContainerEditPart, "dependent" is not registered as an excluded type
                // here, only point, edge and shape.
                ChildExclusiveEditPolicy ep=installExclusions();
                ep.defineTypeExclusion("point", null);
                ep.defineTypeExclusion("edge", null);
                ep.defineTypeExclusion("shape", null);
                
                // Composite policies go last, so they replace any policy above that uses the same
                // role.
                installCompositePolicies();
	}
}
