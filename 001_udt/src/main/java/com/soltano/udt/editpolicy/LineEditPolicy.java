package com.soltano.udt.editpolicy;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.structural.DeleteEdgeCommand;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.palette.domain.IEdgeReconciler;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Deletes an edge part. The edge's parent is the composite, and the palette's edge reconciler
 * resolves the source and target parts the command needs.
 */
public class LineEditPolicy extends ConnectionEditPolicy {

	/**
	 * Deletes the edge part between its source and target parts.
	 * 
	 * @see #getDeleteCommand(GroupRequest)
	 */
	protected Command getDeleteCommand(GroupRequest request) {
		try {
			EditPart host = getHost();
			Part dependant = (Part) host.getModel();

			/**
			 * Domain is needed to access the edge reconciler that resolves the edge's source and
			 * target.
			 */
			UIMLElement composite = (UIMLElement) dependant.getParent();
			IEdgeReconciler reconciler = ((IDomainEditPart) host).getDomain().getPaletteRoot(null).getEdgeReconciler();
			Part source = reconciler.getSource(dependant);
			Part target = reconciler.getTarget(dependant);

			return new DeleteEdgeCommand(composite, dependant, source, target);
		} catch (ModelException e) {
			e.printStackTrace();
			return null;
		}
	}
}
