package com.soltano.udt.tools;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.ResizeTracker;

/**
 * A resize tracker whose bounds change runs as one batch of the resized part's document.
 */
public class BatchingResizeTracker extends ResizeTracker {

	private GraphicalEditPart owner;

	public BatchingResizeTracker(GraphicalEditPart owner, int direction) {
		super(owner, direction);
		this.owner = owner;
	}

	protected Command getCommand() {
		return BatchingDragTracker.batch(owner, super.getCommand());
	}
}
