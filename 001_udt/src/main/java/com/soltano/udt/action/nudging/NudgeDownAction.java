package com.soltano.udt.action.nudging;

import com.soltano.udt.action.factory.UDTActionFactory;

import org.eclipse.ui.IWorkbenchPart;

/**
 * This class forms a sub-type of AbstractNudgeAction to handle the nudging
 * down action
 */
public class NudgeDownAction extends AbstractNudgeAction
{
	/**
	 * The action's id comes from UDTActionFactory in init, not from this field.
	 */
	public static String ID = "com.harmona.udt.action.nudging.NudgeDownAction";
	
	public NudgeDownAction(IWorkbenchPart part, NudgeManager nudgeManager)
	{
		super(part, nudgeManager);
		
		// Set after super(), which has already run init; direction is read only in run, so that is
		// early enough.
		direction = ENudgeDirection.DOWN;
	}
	
	protected void init()
	{
		super.init();
		
		setId(UDTActionFactory.NUDGEDOWN.getId());
	}
}
