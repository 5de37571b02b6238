/*
 * Checks that the moves of two widgets in one drag run as a single document batch. Listeners count
 * batch starts and ends so that nested batches count as one. Each move is an
 * AbsoluteConstraintCommand that sets g:location, and the drag's commands are wrapped by
 * BatchingDragTracker.batch.
 */
package com.soltano.udt.tools;

import static org.junit.Assert.assertEquals;

import com.soltano.dom.event.BatchEndEvent;
import com.soltano.dom.event.BatchEndListener;
import com.soltano.dom.event.BatchStartEvent;
import com.soltano.dom.event.BatchStartListener;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.Screen;
import com.soltano.udt.command.structural.AbsoluteConstraintCommand;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.junit.Test;

/**
 * The moves of all dragged widgets run as one batch of the document, so the canvas is
 * re-rendered once per drag.
 */
public class BatchingDragTrackerTest {

	/**
	 * Depth rises on each batch start and falls on each end. A batch is counted only when depth
	 * drops back to 0, so nested batches count once.
	 */
	private int depth;
	private int batches;

	/**
	 * Builds the move under the part's own parent, which must itself be a Part.
	 */
	private static AbsoluteConstraintCommand move(Part part, String location) {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("g:location", location);
		return new AbsoluteConstraintCommand((Part) part.getParent(), part, properties);
	}

	@Test
	public void runsTheMovesOfADragAsOneBatch() throws Exception {
		Screen screen = new Screen();
		Part a = screen.part(screen.top, "G:Button");
		Part b = screen.part(screen.top, "G:Button");
		screen.document.getEventManager().addBatchStartListener(new BatchStartListener() {
			public void batchStarted(BatchStartEvent e) {
				depth++;
			}
		});
		screen.document.getEventManager().addBatchEndListener(new BatchEndListener() {
			public void batchEnded(BatchEndEvent e) {
				if (--depth == 0)
					batches++;
			}
		});
		EditPart dragged = new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				return null;
			}

			protected void createEditPolicies() {
			}
		};
		dragged.setModel(a);
		CompoundCommand moves = new CompoundCommand();
		moves.add(move(a, "5,5"));
		moves.add(move(b, "25,5"));
		// Only the first widget's edit part is passed in, but both moves must fall inside one
		// outermost batch.
		BatchingDragTracker.batch(dragged, moves).execute();
		assertEquals(1, batches);
	}
}
