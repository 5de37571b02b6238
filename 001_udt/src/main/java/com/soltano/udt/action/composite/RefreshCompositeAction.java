/*
 * Retargetable action that refreshes the selected composite parts. It is enabled only while every
 * selected object is a SemanticEditPart that isSelectionSourced accepts. run collects each part's
 * command for a "refresh" request into one CompoundCommand and executes it as a single step.
 */
package com.soltano.udt.action.composite;

import com.soltano.udt.action.AbstractUDTAction;
import com.soltano.udt.editpart.SemanticEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IWorkbenchPart;

public class RefreshCompositeAction extends AbstractUDTAction {
	public static final String ID = "com.soltano.udt.action.composite."
			+ "RefreshCompositeAction";

	public static final String TEXT = "Refresh Composite";

	public RefreshCompositeAction(final IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText(TEXT);
		setToolTipText(TEXT);
	}

	protected boolean calculateEnabled() {
		boolean enabled = true;
		List selectedParts = getSelectedObjects();

		// With an empty selection the loop never runs, so the action reports itself enabled.
		for (Iterator iterator = selectedParts.iterator(); iterator.hasNext();) {
			// Check the type
			Object selectedObject = iterator.next();
			if (!(selectedObject instanceof SemanticEditPart)) {
				enabled = false;
				break;
			}
			// Every selected part must be a sourced semantic part
			else {
				SemanticEditPart editPart = (SemanticEditPart) selectedObject;
				if (!isSelectionSourced(editPart)) {
					enabled = false;
					break;
				}
			}
		}

		return enabled;
	}

	public void run() {
		List objects = getSelectedObjects();
		CompoundCommand ccmd = new CompoundCommand();

		for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
			SemanticEditPart part = (SemanticEditPart) iterator.next();

			// A fresh request is built for each part, and all the resulting commands go into one
			// compound, so they are executed as one command.
			Request req = new Request();
			req.setType("refresh");
			Command cmd = part.getCommand(req);
			ccmd.add(cmd);
		}
		execute(ccmd);
	}

}
