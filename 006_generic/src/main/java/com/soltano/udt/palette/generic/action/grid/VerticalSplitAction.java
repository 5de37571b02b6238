/*
 * Starts an interactive vertical split of the selected grid cell. It passes 7 and this action to
 * the direct editor of the target edit part's "hover_feedback" policy.
 */
package com.soltano.udt.palette.generic.action.grid;

import com.soltano.udt.palette.generic.editpolicy.GridFeedbackEditPolicy;

import org.eclipse.gef.EditPolicy;
import org.eclipse.ui.IWorkbenchPart;

public class VerticalSplitAction extends GridAreaAction
{
	public static String ID = "com.soltano.udt.palette.generic.action.grid.VerticalSplitAction";
	public static String TEXT = "Split Cells Vertically...";
	public static String TOOL_TIP = "Splits the Selected Cell(s) Vertically";
	
	public VerticalSplitAction()
	{
		super();
	}

	public VerticalSplitAction(IWorkbenchPart part)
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
		// Begin a vertical split.
		EditPolicy  policy = targetEditPart.getEditPolicy("hover_feedback");
		// Only a GridFeedbackEditPolicy has the direct editor, so any other policy, or none,
		// leaves the action without effect.
		if (policy instanceof GridFeedbackEditPolicy)
			((GridFeedbackEditPolicy) policy).getDirectEditor().splitBegin(7, this);
	}
}
