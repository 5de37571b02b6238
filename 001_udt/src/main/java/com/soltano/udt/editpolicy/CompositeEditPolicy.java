/*
 * Decides which requests a composite part's edit part may carry out. A "refresh" request becomes a
 * RefreshElementCommand built from the properties that the palette root's constraint converter
 * gathers for the host part. Move, resize, delete and concrete composite requests get no
 * contribution, and every other request is blocked.
 */
package com.soltano.udt.editpolicy;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.composite.RefreshElementCommand;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.palette.domain.IConstraintConverter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public class CompositeEditPolicy extends AbstractEditPolicy {

	/**
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request request) {
		Object reqType = request.getType();

		// Returning null adds nothing to the host's command, so these request types are left to
		// the host's other edit policies.
		if (reqType.equals(RequestConstants.REQ_MOVE))
			return null;
		else if (reqType.equals(RequestConstants.REQ_RESIZE))
			return null;
		else if (reqType.equals(RequestConstants.REQ_DELETE))
			return null;
		else if (reqType.equals("refresh"))
			return getRefreshCommand(request);
		else if (reqType.equals("concrete composite"))
			return null;

		// Any request type not matched above gets an unexecutable command, which blocks the
		// request.
		return UnexecutableCommand.INSTANCE;
	}

	public Command getRefreshCommand(Request request) {
		Part part = (Part) getHost().getModel();

		/**
		 * Collect the part's properties through the constraint converter registered for it.
		 */
		Map<String, Object> properties = new HashMap<String, Object>();
		IConstraintConverter converter = ((IDomainEditPart) getHost()).getDomain().getPaletteRoot(null).getConstraintConverter(part);
		RefreshElementCommand command = null;
		// If the converter throws a ModelException, the trace is printed and null is returned, so
		// the refresh contributes no command.
		try {
			properties = converter.encapsulateProperties(part);
			command = new RefreshElementCommand(part, properties);
		} catch (ModelException e) {
			e.printStackTrace();
		}
		return command;
	}
}
