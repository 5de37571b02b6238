/*
 * Container edit part for parts that are not rendered: updateFigure does nothing, so renderer
 * metadata never reaches its figure. It still inherits child handling and model events from
 * ContainerEditPart but installs only component, container, quick connect, exclusion and composite
 * policies.
 */
package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpolicy.ChildExclusiveEditPolicy;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.editpolicy.UDTContainerEditPolicy;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.editpolicy.QuickConnectEditPolicy;

import org.eclipse.gef.EditPolicy;

public class DependentEditPart extends ContainerEditPart
												implements AddListener, RemoveListener,
												PropertyChangeListener, AttributeChangeListener {


    public DependentEditPart(Domain domain,InterfaceID i,PermissionsManager permissionsManager) {
        super(domain,i,permissionsManager);
    }
    // Dependents aren't rendered
    @Override
    // we override this to ensure that the super's method does not get called and set a figure in place
    public void updateFigure(Metadata.PartMetadata metadata){

    }
    
    @Override
    protected void createEditPolicies() {
	        // No layout, direct edit, feedback or selection policies are installed, matching a
	        // part that has no drawn figure of its own.
	        installEditPolicy(EditPolicy.COMPONENT_ROLE, new UDTComponentEditPolicy());
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new UDTContainerEditPolicy());
		installEditPolicy ("quick_connect_role", new QuickConnectEditPolicy());
                ChildExclusiveEditPolicy ep=installExclusions();
                ep.defineTypeExclusion("point", null);
                ep.defineTypeExclusion("edge", null);
                ep.defineTypeExclusion("shape", null);
                installCompositePolicies();
	}

}
