/*
 * Starts joining cells from the selected grid cell, which acts as the anchor. It hands this action
 * to the direct editor of the target edit part's "hover_feedback" policy.
 */
package com.soltano.udt.palette.generic.action.grid;

import com.soltano.udt.palette.generic.editpolicy.GridFeedbackEditPolicy;

import org.eclipse.gef.EditPolicy;
import org.eclipse.ui.IWorkbenchPart;

public class JoinAction extends GridAreaAction
{
	public static String ID = "com.soltano.udt.palette.generic.action.grid.JoinAction";
	public static String TEXT = "Join Cells...";
	public static String TOOL_TIP = "Sets the Current Cell as an Anchor and Highlights Cells That Can Be Joined";
	
	public JoinAction()
	{
		super();
	}

	public JoinAction(IWorkbenchPart part)
	{
		super(part);
	}
	
	public void init()
	{
		super.init();
		setId(ID);
		setText(TEXT);
		setToolTipText(TOOL_TIP);
		setEnabled(true);
	}
	
	public void run()
	{
		// Begin joining.
		EditPolicy  policy = targetEditPart.getEditPolicy("hover_feedback");
		// run relies on targetEditPart being set by an earlier calculateEnabled. Otherwise the
		// preceding call throws a NullPointerException.
		if (policy instanceof GridFeedbackEditPolicy)
			((GridFeedbackEditPolicy) policy).getDirectEditor().joinBegin(this);
	}
}
