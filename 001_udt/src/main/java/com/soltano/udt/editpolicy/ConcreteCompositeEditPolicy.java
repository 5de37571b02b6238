/*
 * Turns a "concrete composite" request into a ConcreteCompositeCommand for the host edit part and
 * passes any other request to the superclass.
 */
package com.soltano.udt.editpolicy;

import com.soltano.udt.command.composite.ConcreteCompositeCommand;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.request.ConcreteCompositeRequest;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.palette.PaletteEntry;

public class ConcreteCompositeEditPolicy extends AbstractEditPolicy {

	/**
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request request) {

		// The type string is checked before the cast, so only requests of this type are treated as
		// ConcreteCompositeRequest.
		if (request.getType().equals("concrete composite"))
			return getConcreteCompositeCommand((ConcreteCompositeRequest) request);

		return super.getCommand(request);
	}

	/**
	 * Copies the request's palette entry, import-style flag and palette root into the command,
	 * with the host as the creation edit part.
	 */
	public Command getConcreteCompositeCommand(ConcreteCompositeRequest request) {
		EditPart creationHost = getHost();
		PaletteEntry source = request.paletteEntry;
		Boolean importStyle = request.importStyle;
		UDTPaletteRoot root = request.root;
		return new ConcreteCompositeCommand(creationHost, source, importStyle, root);
	}

}
