package com.soltano.udt.action.nudging;

import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.action.AbstractUDTAction;
import com.soltano.udt.command.BatchCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class handles the nudging actions
 */
public abstract class AbstractNudgeAction
		extends AbstractUDTAction
		implements NudgeManager.INudgeListener
{
	/** Direction to move */
	protected ENudgeDirection direction = null;
	/** NudgeManager managing the threads */
	private NudgeManager nudgeManager = null;

	/**
	 * The constructor
	 */
	public AbstractNudgeAction(IWorkbenchPart part, NudgeManager nudgeManager)
	{
		super(part);
		this.nudgeManager = nudgeManager;
	}
	
	/**
	 * This action is valid if the currently selected list of objects
	 * is not empty
	 * 
	 * @see com.soltano.udt.action.AbstractUDTAction#calculateEnabled()
	 */
	protected boolean calculateEnabled()
	{
		List<Object> selectedObjects = getSelectedObjects();
		if (selectedObjects.isEmpty())
		{
			return false;
		}
		return true;
	}
	
	/**
	 * The actual nudging methods
	 */
	public void run()
	{
		// Create a new NudgeThread if nudgeThread is null. Queue the
		// thread if it is not null...
		if (nudgeManager.getNudgeThread() == null)
		{
			// The selection is copied, so later changes to the selection do not alter the list the
			// nudge thread holds.
			ArrayList<AbstractGraphicalEditPart> selected =
					new ArrayList<AbstractGraphicalEditPart>(getSelectedObjects());
			// The first press creates a nudge thread that owns this selection and direction.
			nudgeManager.createMyThread(selected, direction, this);

		} else
		{
			ArrayList<AbstractGraphicalEditPart> selected =
					new ArrayList<AbstractGraphicalEditPart>(getSelectedObjects());
			// A press while a thread exists is queued on that thread instead of starting another
			// one.
			nudgeManager.queueNudge(direction, selected);
		}
		// NudgeThread is only a Runnable; syncExec runs it on the UI thread and waits for it to
		// finish.
		Display.getDefault().syncExec(nudgeManager.getNudgeThread());
	}
	/**
	 * Calls the nudge command
	 * @param request the ChangeBoundRequest used to nudge
	 * @param list the list of selected EditParts
	 */
	public void callNudgeCommand(ChangeBoundsRequest request, List list){
		BatchCommand batch = null;
		Iterator i = list.iterator();
		while (i.hasNext())
		{
			Object o = i.next();
			if (o instanceof AbstractGraphicalEditPart)
			{
				AbstractGraphicalEditPart part = (AbstractGraphicalEditPart) o;
				Command cmd = part.getCommand(request);
				// Feedback is erased for every edit part, including those that return no command,
				// clearing the preview the nudge thread drew.
				part.eraseSourceFeedback(request);
				
				if (cmd != null)
				{
					if (batch == null)
					{
						UIMLElement model = (UIMLElement) part.getModel();
						// The batch is built on the model of the first part that returns a
						// command.
						batch = new BatchCommand(model);
					}
					
					batch.add(cmd);
				}
			}
		}
				
		execute(batch);
		// Clearing the thread makes the next press start a fresh thread with a zero delta.
		nudgeManager.disposeNudgeThread();
	}
	
	
	
	/**
	 * Enumeration of the possible nudge directions along with extra
	 * data to define their delta values
	 */
	public enum ENudgeDirection
	{
		/**
		 * Deltas are one unit per press; draw2d's y grows downward, so UP is -1.
		 */
		UP(new Point(0, -1)),
		DOWN(new Point(0, 1)),
		LEFT(new Point(-1, 0)),
		RIGHT(new Point(1, 0));

		/** The Point delta describing the movement of the direction */
		private Point delta = new Point(0, 0);
		
		private ENudgeDirection(Point delta)
		{
			this.delta = delta;
		}
		
		/**
		 * Returns the Point delta describing the movement for this direction
		 * 
		 * @return A Point defining how this direction behaves
		 */
		public Point getDelta()
		{
			return delta;
		}
		
	}

}
