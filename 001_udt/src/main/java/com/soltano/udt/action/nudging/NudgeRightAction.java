package com.soltano.udt.action.nudging;

import com.soltano.udt.action.factory.UDTActionFactory;

import org.eclipse.ui.IWorkbenchPart;

/**
 * This class forms a subtype of AbstractNudgeAction to handle the nudging
 * right action
 */
public class NudgeRightAction extends AbstractNudgeAction
{
	/**
	 * The action's id comes from UDTActionFactory in init, not from this field.
	 */
	public static String ID = "com.harmona.udt.action.nudging.NudgeRightAction";
	
	public NudgeRightAction(IWorkbenchPart part, NudgeManager nudgeManager)
	{
		super(part, nudgeManager);
		
		// Set after super(), which has already run init; direction is read only in run, so that is
		// early enough.
		direction = ENudgeDirection.RIGHT;
	}
	
	protected void init()
	{
		super.init();
		
		setId(UDTActionFactory.NUDGERIGHT.getId());
	}
}
