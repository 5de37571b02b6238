/*
 * Workbench action that merges the selected 2D edit parts into one object. It is enabled only when
 * every selected item is a 2D component or container and none of them is external. When run, it
 * wraps the model Parts of those items in a Group2DCommand and executes that command.
 */
package com.soltano.udt.action;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.command.structural.Group2DCommand;
import com.soltano.udt.editpart.structural.Component2dEditPart;
import com.soltano.udt.editpart.structural.Container2DEditPart;
import com.soltano.udt.images.UDTImages;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

public class MergeAction  extends AbstractUDTAction {

	public static String ID = "com.soltano.udt.action.MergeAction";
	
	public MergeAction(IWorkbenchPart part) {
		super(part);
		setId(UDTActionFactory.MERGE.getId());
		setText("Group");
		setToolTipText("Groups The Currently Selected 2-Dimensional Objects Into a Single Object");
		setImageDescriptor(UDTImages.getImageDescriptor("IMG_MERGE"));
		setDisabledImageDescriptor(UDTImages.getImageDescriptor("IMG_MERGE_DISABLED"));
		setEnabled(false);
	}

	/**
	 * Any selected object that is not a 2D component or container, or that is external, disables
	 * the action. An empty selection never enters the loop and so leaves the action enabled.
	 */
	protected boolean calculateEnabled() {
		Iterator iter = getSelectedObjects().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if((obj instanceof Component2dEditPart) || (obj instanceof Container2DEditPart)) {
				if(isSelectionExternal((EditPart)obj)) return false;
			}
			else return false;
		}
		return true;
	}

	public void run() {
		List selection = getSelectedObjects();
		Vector<Part> parts = new Vector<Part>();
		for (int i = 0; i < selection.size(); i++) {
			EditPart part = (EditPart) selection.get(i);
			// Parts are added in selection-list order, so Group2DCommand receives them in the
			// order the viewer reports them.
			parts.add(((Part)part.getModel()));
		}
		Command command = new Group2DCommand(parts);
		execute(command);
	}
}
