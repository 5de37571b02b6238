/*
 * Abstract ComponentEditPart base that adds nothing of its own, and its constructor passes the
 * domain, interface id and permissions manager unchanged to ComponentEditPart.
 */
package com.soltano.udt.editpart.structural;

import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.palette.domain.Domain;

public abstract class GraphicsPrimitiveEditPart extends ComponentEditPart {
	public GraphicsPrimitiveEditPart(Domain d, InterfaceID i, PermissionsManager permissionsManager) {
    	super(d,i,permissionsManager);
    }
}
