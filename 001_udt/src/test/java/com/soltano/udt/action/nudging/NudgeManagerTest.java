package com.soltano.udt.action.nudging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.soltano.udt.action.nudging.AbstractNudgeAction.ENudgeDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The rule: a nudge on another selection commits the steps gathered so far, for the old
 * selection, instead of adding its own (the timer needs a display).
 */
public class NudgeManagerTest {

	private static AbstractGraphicalEditPart part() {
		return new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				return null;
			}

			protected void createEditPolicies() {
			}
		};
	}

	/** One run of the nudge thread, as the key press or the timer runs it. */
	private static void step(NudgeManager manager) {
		Runnable thread = manager.getNudgeThread();
		thread.run();
	}

	@Test
	public void aNewSelectionCommitsTheGatheredSteps() {
		Display.getDefault();
		List<Object> committed = new ArrayList<Object>();
		NudgeManager manager = new NudgeManager();
		ArrayList<AbstractGraphicalEditPart> first = new ArrayList<AbstractGraphicalEditPart>(Arrays.asList(part()));
		manager.createMyThread(first, ENudgeDirection.RIGHT, (ChangeBoundsRequest request, List list) -> {
			committed.add(request.getMoveDelta().getCopy());
			committed.add(list);
		});
		step(manager);
		manager.queueNudge(ENudgeDirection.RIGHT, first);
		step(manager);
		manager.queueNudge(ENudgeDirection.DOWN, new ArrayList<AbstractGraphicalEditPart>(Arrays.asList(part())));
		step(manager);
		assertEquals(new Point(2, 0), committed.get(0));
		assertSame(first, committed.get(1));
	}
}
