/*
 * Base for the grid cell actions. It enables itself only when exactly one edit part is selected
 * and that part's model is a Part with "udt:gridMetadata" meta. It stores that edit part in
 * targetEditPart for the subclasses' run methods, and dispose clears it.
 */
package com.soltano.udt.palette.generic.action.grid;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.action.IPaletteAction;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public abstract class GridAreaAction extends SelectionAction implements IPaletteAction 
{
	protected EditPart targetEditPart = null;

	public GridAreaAction()
	{
		super(null);
	}
	
	public GridAreaAction(IWorkbenchPart part)
	{
		super(part);
	}

	protected boolean calculateEnabled()
	{
		if ( getSelectedObjects() != null && getSelectedObjects().size() == 1)
		{
			Object obj = getSelectedObjects().get(0);
			if ( obj instanceof EditPart) 
			{
				EditPart editPart = (EditPart) obj;
				// This is set before the grid check, so a single non-grid selection still replaces
				// the target even though the action ends up disabled.
				targetEditPart = editPart;
				
				// Check if selection is a grid
				Object part = editPart.getModel();
				if ( part instanceof Part ) 
				{
					Part uuiPart = (Part) part;
					if (uuiPart.getMeta("udt:gridMetadata") != null )
						return true;
				}
			}
		}
		return false;
	}

	public void dispose()
	{
		super.dispose();
		setWorkbenchPart(null);
		targetEditPart = null;
	}
}
