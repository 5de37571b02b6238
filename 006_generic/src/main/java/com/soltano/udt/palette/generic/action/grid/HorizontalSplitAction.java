/*
 * Starts an interactive horizontal split of the selected grid cell. It passes 9 and this action to
 * the direct editor of the target edit part's "hover_feedback" policy.
 */
package com.soltano.udt.palette.generic.action.grid;

import com.soltano.udt.palette.generic.editpolicy.GridFeedbackEditPolicy;

import org.eclipse.gef.EditPolicy;
import org.eclipse.ui.IWorkbenchPart;

public class HorizontalSplitAction extends GridAreaAction
{
	public static String ID = "com.soltano.udt.palette.generic.action.grid.HorizontalSplitAction";
	public static String TEXT = "Split Cells Horizontally...";
	public static String TOOL_TIP = "Splits the Selected Cell(s) Horizontally";
	
	public HorizontalSplitAction()
	{
		super();
	}

	public HorizontalSplitAction(IWorkbenchPart part)
	{
		super(part);
	}
	
	public void init()
	{
		super.init();
		setId(ID);
		setText(TEXT);
		setToolTipText(TOOL_TIP);
		// Enabled here without checking the selection; calculateEnabled in the base class governs
		// enablement on later selection updates.
		setEnabled(true);
	}
	
	public void run()
	{
		// Begin a horizontal split.
		EditPolicy  policy = targetEditPart.getEditPolicy("hover_feedback");
		// Nothing happens if the policy is missing or is not the grid feedback type. A null
		// targetEditPart fails before this check.
		if (policy instanceof GridFeedbackEditPolicy)
			((GridFeedbackEditPolicy) policy).getDirectEditor().splitBegin(9, this);
	}
}
