package com.soltano.udt.palette.content;

import com.soltano.udt.palette.content.editor.direct.DirectEditListener;
import com.soltano.ui.dialog.IContentEditor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Interface used only to define the basic part of the direct editor shells.
 * 
 *
 */
public interface IDirectEditor extends IContentEditor, IFigure, MouseListener, MouseMoveListener, MouseTrackListener {

	/**
	 * Remove a subscribed direct edit listener.
	 * 
	 * @param listener
	 */
	public void removeDirectEditListener(DirectEditListener listener);
	
	/**
	 * Subscribe a DirectEditListener to this editor.
	 * 
	 * @param listener
	 */
	public void addDirectEditListener(DirectEditListener listener);

}
