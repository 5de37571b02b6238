/*
 * A drag tracker with no feedback and no command name; any button release reports completion to
 * the registered listener, if one is set.
 */
package com.soltano.udt.palette.generic.content.editor.direct.grid;

import org.eclipse.gef.tools.SimpleDragTracker;

public class GridDragTracker extends SimpleDragTracker {

	public interface GridDragListener {
		public void dragComplete();
	}

	private GridDragListener listener = null;
	
	public void setGridDragListener(GridDragListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected boolean handleButtonUp(int button) {
		if (listener != null)
			listener.dragComplete();
		
		return true;
	}

	public boolean isDragging() {
		// Both drag state bits are passed together, so being in either state counts as dragging.
		return super.isInState(STATE_DRAG | STATE_DRAG_IN_PROGRESS);
	}

	protected boolean isShowingFeedback() {
		return false;
	}

	@Override
	protected String getCommandName() {
		return null;
	}

}
