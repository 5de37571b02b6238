/*
 * Blocks every request on the host except a direct edit of a part feature that the palette root
 * reports as cascadeable; for that edit the policy contributes nothing.
 */
package com.soltano.udt.editpolicy;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.editpart.SemanticEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class ImportEditPolicy extends AbstractEditPolicy {

	/**
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request request) {
		SemanticEditPart host = (SemanticEditPart) getHost();
		// The NullProgressMonitor discards any progress reported while the palette root is
		// obtained.
		UDTPaletteRoot root = host.getDomain().getPaletteRoot(new NullProgressMonitor());
		UIMLElement element = (UIMLElement) host.getModel();

		// Only direct edits of a cascadeable feature of a part are not blocked.
		if (request instanceof DirectEditRequest && element instanceof Part) {
			Object data = ((DirectEditRequest) request).getDirectEditFeature();
			Part p = (Part) element;
			// A non-String feature, or one that is not cascadeable for this part, falls through to
			// the unexecutable command below.
			if (data instanceof String && root.isCascadeable(p, (String) data))
				return null;
		} else
			return UnexecutableCommand.INSTANCE;
		return UnexecutableCommand.INSTANCE;
	}

}
