package com.soltano.udt.tools;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.ResizeTracker;

/**
 * A resize tracker whose bounds change runs as one batch of the resized part's document.
 */
public class BatchingResizeTracker extends ResizeTracker {

	public BatchingResizeTracker(GraphicalEditPart owner, int direction) {
		super(owner, direction);
	}

	protected Command getCommand() {
		return BatchingDragTracker.batch(getOwner(), super.getCommand());
	}
}
