/*
 * Ungroups the selected 2D containers. Enablement admits only 2D containers that are not edges and
 * not external. run builds one SeparateCommand per selected model Part and wraps them all in a
 * CompoundCommand, so the whole ungroup runs as a single command.
 */
package com.soltano.udt.action;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.command.structural.SeparateCommand;
import com.soltano.udt.editpart.structural.Container2DEditPart;
import com.soltano.udt.editpart.structural.EdgeEditPart;
import com.soltano.udt.images.UDTImages;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IWorkbenchPart;

public class SeparateAction extends AbstractUDTAction {

	public static String ID = "com.soltano.udt.action.SeparateAction";
	
	public SeparateAction(IWorkbenchPart part) {
		super(part);
		setId(UDTActionFactory.SEPARATE.getId());
		setText("Ungroup");
		setToolTipText("Ungroups This 2D Widget Into Its Composite Elements");
		setImageDescriptor(UDTImages.getImageDescriptor("IMG_SEPARATE"));
		setEnabled(false);
	}

	/**
	 * Enabled only when every selected object is a 2D container, not an edge (a path holds knots, no
	 * group transformation), and none of them is external.
	 */
	protected boolean calculateEnabled() {
		// An empty selection never enters the loop, so it leaves the action enabled.
		Iterator iter = getSelectedObjects().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if(obj instanceof Container2DEditPart && !(obj instanceof EdgeEditPart)) {
				if(isSelectionExternal((EditPart)obj)) return false;
			}
			else return false;
		}
		return true;
	}

	public void run() {
		List selection = getSelectedObjects();
		// Grouping the per-part commands into one compound makes them execute together and be
		// undone as a single step.
		CompoundCommand compound = new CompoundCommand();
		for (int i = 0; i < selection.size(); i++) {
			EditPart part = (EditPart) selection.get(i);
			Part parent = ((Part)part.getModel());
			Command command = new SeparateCommand(parent);
			compound.add(command);
		}
		execute(compound);
	}
}
