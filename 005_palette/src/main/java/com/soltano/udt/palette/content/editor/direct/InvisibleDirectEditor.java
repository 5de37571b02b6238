package com.soltano.udt.palette.content.editor.direct;

import com.soltano.renderer.RequestFactory;
import com.soltano.renderer.ToolkitInterface;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.communication.Request;
import com.soltano.renderer.communication.Response;
import com.soltano.renderer.ex.RendererException;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.content.IDirectEditor;

import java.util.ArrayList;

import org.eclipse.draw2d.Layer;
import org.eclipse.gef.DragTracker;
import org.eclipse.swt.events.MouseEvent;

/**
 * A special inner editor which handles the creation, display, and handling of
 * the inner SWT control specific to a given Toolkit's metadata or data type. 
 * 
 * @param <TData> Data type
 * @param <TModel> Domain model object type
 * 
 *
 */
public abstract class InvisibleDirectEditor<TData,TModel> extends Layer implements IDirectEditor {
	
	// Where the request will be sent
	protected InterfaceID interfaceID = null;
	
	// The Renderer part name
	protected String partID = null;

	// The ContentTranslator responsible for performing handling actions
	private ContentTranslator<TData,TModel> translator = null;
	
	// Stored metadata for this particular part
	protected Metadata.PartMetadata metadata = null;
	
	// The ratio between image size and display size
	protected double zoomRatio = 1;
	
	// List of all listeners
	protected ArrayList<DirectEditListener> listeners = null;

	/**
	 * Constructor. 
	 * 
	 * @param partID
	 * @param interfaceID
	 * @param translator
	 */
	@SuppressWarnings("unchecked")
	public InvisibleDirectEditor(String partID, InterfaceID interfaceID, ContentTranslator<TData,TModel> translator) {
		
		// The listener list is created here, so adding, removing and firing never encounter a null
		// list.
		this.interfaceID = interfaceID;
		this.partID = partID;
		this.translator = translator;
		this.listeners = new ArrayList<DirectEditListener>();
	}

	/**
	 * Handle what happens when mouse button is depressed on shell.
	 * 
	 * @param e
	 */
	public void mouseDown(MouseEvent e) {
		
	}
	
	/**
	 * Handle what happens when the mouse button is released on the shell.
	 * 
	 * @param e
	 */
	public void mouseUp(MouseEvent e) {
	
	}
	
	/**
	 * When the mouse is moved across the shell.
	 * 
	 * @param e
	 */
	public void mouseMove(MouseEvent e) {
		
	}
	
	/**
	 * When the mouse button is double-clicked within the shell.
	 * 
	 * @param e
	 */
	public void mouseDoubleClick(MouseEvent e) {
	
	}
	
	/**
	 * When the mouse hovers into the shell.
	 * 
	 * @param e
	 */
	public void mouseEnter(MouseEvent e) {

	}

	/**
	 * When the mouse hovers away from the shell.
	 * 
	 * @param e
	 */
	public void mouseExit(MouseEvent e) {
	
	}
	
	/**
	 * When the mouse hovers on the shell for a certain period of time.
	 * 
	 * @param e
	 */
	public void mouseHover(MouseEvent e) {
		
	}

	/**
	 * Return the stored translator assigned to this direct editor.
	 * 
	 * @return
	 */
	protected ContentTranslator<TData,TModel> getTranslator() {
		return translator;
	}
	
	/**
	 * Refresh the contained metadata with a new copy.
	 */
	protected void updateMetadata() {
		// A single unoptimized metadata request for this part is sent to the interface at
		// interfaceID. If the request succeeds, the stored metadata is then replaced by this part's
		// entry from the response.
		Request pReq = RequestFactory.createRequest(interfaceID);
		Request.Command pCom = new Request.Command(Request.Command.Type.CMD_GET_METADATA_UNOPTIMIZED);
		pCom.setPartName(partID);
		pReq.appendCommand(pCom);
		Response pResp = null;
		try {
			pResp = ToolkitInterface.getInstance().dispatchRequest(pReq);
		} catch (RendererException e) {
			e.printStackTrace();
			return;
		}
		metadata = pResp.getMetadata().getPartMetadata(partID);
	}
	
	/**
	 * Add a listener to our list of listeners. This listener will listen to
	 * the end result of the mouse events created in here, specifically the
	 * ContentChanged event.
	 * 
	 * @param listener
	 */
	public void addDirectEditListener(DirectEditListener listener) {
		// Duplicates are not checked. A listener added twice receives every event twice, and one
		// remove call drops only its first occurrence.
		listeners.add(listener);
	}
	
	/**
	 * Remove a listener from our list of listeners.
	 * 
	 * @param listener
	 */
	public void removeDirectEditListener(DirectEditListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Fires the ContentChanged method for all listeners within this object.
	 * 
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	protected void fireContentChanged(Object data) {
		// Listeners are notified in the order they were added. Adding or removing a listener from
		// inside a callback changes the list during iteration and raises
		// ConcurrentModificationException; the same holds for the other fire methods.
		for (DirectEditListener listener : listeners) {
			listener.contentChanged(data);
		}
	}
	
	/**
	 * Fires the gaining of monopolic mouse control for all listeners within
	 * this object.
	 * 
	 * @param tracker
	 */
	@SuppressWarnings("unchecked")
	protected void fireMonopolizeMouseEvents(DragTracker tracker) {
		for (DirectEditListener listener : listeners) {
			listener.monopolizeMouseEvents(tracker);
		}
	}
	
	/**
	 * Fires the loss of monopolic mouse control for all listeners within
	 * this object.
	 */
	@SuppressWarnings("unchecked")
	protected void fireRelinquishMouseEvents(boolean force) {
		for (DirectEditListener listener : listeners) {
			listener.relinquishMouseEvents(force);
		}
	}
	
	/**
	 * Set the zoom ratio for the editor (i.e. size of the images).
	 * 
	 * @param ratio
	 */
	public void setZoomRatio(double ratio) {
		// The ratio is stored as given; the default of 1 means image size equals display size.
		zoomRatio = ratio;
	}
}
