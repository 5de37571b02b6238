/*
 * Workbench action that brings each selected widget forward one layer in the z-ordering.
 * calculateEnabled enables it only when every selected item is an edit part whose model is a Part
 * nested in another Part, and that is neither imported nor co-dependent. run gathers one
 * MoveForwardCommand per edit part into one compound command, which runs as a single step.
 */
package com.soltano.udt.action.zordering;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.action.AbstractUDTAction;
import com.soltano.udt.command.structural.zordering.MoveForwardCommand;
import com.soltano.udt.editpart.structural.CoDependentEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class MoveForwardAction extends AbstractUDTAction implements ActionFactory.IWorkbenchAction {

	public static String ID = "com.soltano.udt.action.zordering.MoveForwardAction";

	public MoveForwardAction(IWorkbenchPart part) {
		super(part);
	}

	public MoveForwardAction(IWorkbenchPart part, int style) {
		super(part, style);
	}
	
	protected void init() {
		super.init();
		setId(ID);
		setText("Bring Forward");
		setToolTipText("Bring This Widget Forward One Layer in the Z-Ordering");
		setEnabled(true);
	}

	/**
	 * Any one item that fails a check returns false for the whole selection. For example, three
	 * nested parts where one is imported leaves the action disabled.
	 */
	protected boolean calculateEnabled() {
		List selection = getSelectedObjects();
		if (selection.isEmpty())
			return false;
		
		Iterator i = selection.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (!(o instanceof EditPart))
				return false;
			if (isSelectionImported((EditPart) o))	// Imported
				return false;
			if (o instanceof CoDependentEditPart)	// Codependent
				return false;
			
			Object model = ((EditPart) o).getModel();
			if (!(model instanceof Part))
				return false;
			
			// Only parts nested inside another part can be reordered
			Object parent = ((Part) model).getParent();
			if (!(parent instanceof Part))
				return false;
		}
		
		return true;
	}

	public void run() {
		List selection = getSelectedObjects();
		CompoundCommand command = new CompoundCommand();

		Iterator i = selection.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof EditPart) {
				EditPart part = (EditPart) o;
				MoveForwardCommand sendMessageCommand = new MoveForwardCommand(part);
				command.add(sendMessageCommand);
			}
		}
		
		// Non-edit-part objects add no command, so when the compound ends up empty execute is
		// never called.
		if (!command.isEmpty())
			execute(command);
	}
}
