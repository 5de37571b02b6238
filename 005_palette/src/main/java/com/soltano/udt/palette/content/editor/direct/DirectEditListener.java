package com.soltano.udt.palette.content.editor.direct;

import org.eclipse.gef.DragTracker;

/**
 * Interface to be implemented by any objects which supports handling events
 * fired from an InvisibleDirectEditor's SWT controls.
 * 
 *
 */
public interface DirectEditListener {

	/**
	 * Called when the content stored within the inner directEditor control has
	 * changed in value. This method will apply the edit the same way a direct
	 * edit would be applied, allowing for automatic grouping and undo/redo
	 * support.
	 * 
	 * @param data
	 */
	public void contentChanged(Object data);
	
	/**
	 * Handle the firing of an increase in priority of the UI over the rest of
	 * the application by allowing the UI to grab all mouse manipulations. The
	 * tracker passed is used to correctly place the initial MouseTracker as it
	 * is monopolizing the event distribution.
	 * 
	 * @param tracker
	 */
	public void monopolizeMouseEvents(DragTracker tracker);

	/**
	 * Handle the firing of a reduction in priority of this object by allowing
	 * the rest of the application to regain event handling.
	 */
	public void relinquishMouseEvents(boolean force);

}
