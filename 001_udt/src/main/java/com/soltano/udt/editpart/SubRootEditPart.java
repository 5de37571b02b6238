/*
 * Acts as the GEF edit part for a Structure or Template model. It shows the root Part of the
 * current screen as its only child on a freeform layer, and passes model changes on to the
 * external renderer. Remove events and look-and-feel preference changes become toolkit Requests
 * that go through handleToolkitInstruction. That method either adds them to one batched Request
 * while a batch is open, or dispatches them and applies the Response. The Response's metadata
 * refreshes child figures by part name, and its image is merged into the root part's figure and
 * saved as a thumbnail. Listeners are registered in activate and removed in deactivate.
 */
package com.soltano.udt.editpart;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.IEventManager;
import com.soltano.dom.event.AddEvent;
import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.BatchEndEvent;
import com.soltano.dom.event.BatchEndListener;
import com.soltano.dom.event.BatchStartEvent;
import com.soltano.dom.event.BatchStartListener;
import com.soltano.dom.event.RemoveEvent;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.renderer.RequestFactory;
import com.soltano.renderer.ToolkitInterface;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.communication.PropertyData;
import com.soltano.renderer.communication.Request;
import com.soltano.renderer.communication.Response;
import com.soltano.renderer.communication.ToolkitImageData;
import com.soltano.renderer.ex.RendererException;
import com.soltano.renderer.utility.SWTImageMerger;
import com.soltano.udt.Activator;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpolicy.ChildExclusiveEditPolicy;
import com.soltano.udt.editpolicy.UDTContainerEditPolicy;
import com.soltano.udt.editpolicy.layout.AbsoluteLayoutEditPolicy;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.toolkit.RequestBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.draw2d.AutomaticRouter;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.FanRouter;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SubRootEditPart 
	extends SemanticEditPart 
	implements AddListener, RemoveListener, BatchStartListener, BatchEndListener, IPropertyChangeListener {
	
	/**
	 * While true, handleToolkitInstruction adds incoming commands to batchedRequest instead of
	 * dispatching them. UDTEditPartFactory switches this on when it creates the edit part.
	 */
	private boolean isBatching = false;
	/**
	 * Created on the first batched request and then reused. Its commands are cleared after it has
	 * been dispatched, so each later batch starts empty in the same object.
	 */
	private Request batchedRequest = null;
	/**
	 * Depth of nested batch start events. Batching ends only when end events bring it back to
	 * zero: start, start, end leaves 1, so batching stays on.
	 */
	private int batchNestCount = 0;
	
/**
 * Constructor.
 * @param domain The domain the edit part belongs to.
 * @param iface The InterfaceID associated with that model.
 * @param permissions The PermissionsManager responsible
 * for signaling permission changes to this edit part.
 */
public SubRootEditPart(Domain domain, InterfaceID iface, PermissionsManager permissions) {
	super(domain, iface, permissions);
}

/**
 * Creates the figure, which in this case is just a FreeformLayer.
 */
protected IFigure createFigure() {
	FreeformLayer layer = new FreeformLayer();
	FreeformLayout layout = new FreeformLayout();
	// Insets the single child figure by 5 pixels on every side of the freeform layer.
	MarginBorder border = new MarginBorder(5);
	
	layer.setLayoutManager(layout);
	layer.setBorder(border);
	return layer;
}

/**
 * Returns a list containing the Part model that represents
 * the root of the visual renderable user interface.
 */
protected List<Part> getModelChildren() {
	// For a Structure the root is the part whose id equals screenID; for a Template it is the
	// template's child, cast to Part. Any other model, or a lookup that yields null, gives an
	// empty list and so no child edit part.
	Object model = getModel();
	Part root = null;
	
	if (model instanceof Structure)
		root = ((Structure)model).getPart(screenID);
	
	else if (model instanceof Template)
		root = (Part)((Template)model).getChild();
	
	List<Part> children = new LinkedList<Part>();
	if (root != null)
		children.add(root);
	return children;
}

/**
 * Installs EditPolicies.
 */
protected void createEditPolicies() {
	// Disable connector-based interactions at this level.
	installEditPolicy(EditPolicy.NODE_ROLE, null);
	installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, null);
	installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, null);
	
	// Component policy for the root
	installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
	
	// Manages layout under the root
	installEditPolicy(EditPolicy.LAYOUT_ROLE, new AbsoluteLayoutEditPolicy());

	// Handles structural modifications (Delete/Create/Move) and permissions of the children
	installEditPolicy(EditPolicy.CONTAINER_ROLE, new UDTContainerEditPolicy());

	// Only "top" parts are allowed directly under the root
	ChildExclusiveEditPolicy xpolicy = new ChildExclusiveEditPolicy(1);
	// Every class is excluded with the wildcard, and only the "top" type is let back in. This
	// matches UDTEditPartFactory, which gives children of a SubRootEditPart the "top" key.
	xpolicy.defineClassExclusion("*", null);
	xpolicy.defineTypeInclusion("top", null);
	installEditPolicy("exclusive_role", xpolicy);
	
}

/**
 * Turning batching off flushes the accumulated commands. isBatching is already false when
 * handleToolkitInstruction runs, so the request is dispatched rather than batched again; an empty
 * batch is skipped there.
 */
public void setBatching(boolean flag) {
	this.isBatching = flag;
	
	if (flag == false && batchedRequest != null) {
		handleToolkitInstruction(batchedRequest);
	}
}

/**
 * Activates the EditPart on the Model level.
 */
public void activate() {
	super.activate();
	UIMLElement element = (UIMLElement)getModel();
	// Batch start and end events come from the document's event manager, while add and remove
	// events come from the model element itself.
	IEventManager manager = element.getDocument().getEventManager();
	manager.addBatchEndListener(this);
	manager.addBatchStartListener(this);
	element.addListener(this, true);
	Activator.getDefault().getPreferenceStore().addPropertyChangeListener(this);
}

/**
 * Removes all children and detaches the model and preference listeners.
 */
public void deactivate() {
	super.deactivate();
	
	// Children are copied first because removeChild edits this.children; iterating the live list
	// while removing would fail.
	List<EditPart> children = new Vector<EditPart>();
	children.addAll(this.children);
	for (EditPart child  : children)
		removeChild(child);
	
	UIMLElement element = (UIMLElement)getModel();
	IEventManager manager = element.getDocument().getEventManager();
	manager.removeBatchEndListener(this);
	manager.removeBatchStartListener(this);
	element.removeListener(this);
	Activator.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	domain = null;
	// The model is cleared last because the listener removal above still needs getModel().
	setModel(null);
}

/**
 * If the request is batchedRequest itself, its commands are cleared after the send so the next
 * batch starts empty. A null response, from a renderer failure, leaves every figure unchanged.
 */
public void handleToolkitInstruction(Request request) {
	if (isBatching)
		batch(request);
	
	else if (!request.isEmpty()) {
		// Passes the request and screenID to RequestBuilder.addDraw before sending.
		RequestBuilder.addDraw(request, screenID);
		Response response = dispatch(request);
		if (request == batchedRequest)
			batchedRequest.clearCommands();
		if (response != null) {
			updateStaleFigures(response);
			applyImage(response);
		}
	}
}

private Response dispatch(Request request) {
	// Display.getCurrent() is non-null only on the UI thread, so this must run there. The wait
	// cursor covers the synchronous renderer call, and the finally block restores the default
	// cursor even when the call fails.
	Display display = Display.getCurrent();
	Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	Cursor system = display.getSystemCursor(SWT.CURSOR_WAIT);
	try {
		shell.setCursor(system);
		Response response = ToolkitInterface.getInstance().dispatchRequest(request);
		return response;
	}
	
	catch (RendererException e) {
		// Renderer failures are printed and turned into a null response, which the caller checks
		// for.
		e.printStackTrace();
		return null;
	}
	
	finally {
		shell.setCursor(null);
	}
}

private void batch(Request request) {
	if (batchedRequest == null)
		batchedRequest = new Request(interfaceID);
	
	// Only the commands are copied; the incoming Request object is not kept.
	List commands = request.getCommands();
	batchedRequest.addAll(commands);
}

protected void updateStaleFigures(Response response) {
	// Loop through the list of refreshed parts
	
	Metadata metadata = response.getMetadata();
	// A response without metadata refreshes nothing.
	if (metadata == null) return;
	
	Set partIDs = metadata.getPartNames();
	// Each part name in the metadata is resolved to its edit part and given that part's metadata.
	// Names with no edit part are reported on standard output and skipped.
	for (Object id : partIDs) {
		IRenderedEditPart part = (IRenderedEditPart)getCorrespondingEditPart((String)id);
		Metadata.PartMetadata partMetaData = metadata.getPartMetadata((String)id);
		
		if (part != null) {
			part.updateFigure(partMetaData);
		}

		else {
			System.out.println("[Warn] - Requested missing part \"" + id + "\"");
		}
	}
}

private void applyImage(Response response) {
	ToolkitImageData imageData = response.getImage();
	if (imageData != null) {
		// The edit part for screenID is the root Part child created by getModelChildren; its
		// figure is expected to be an ImageFigure.
		GraphicalEditPart editPart = (GraphicalEditPart)getCorrespondingEditPart(screenID);
		Part partModel = (Part)editPart.getModel();
		ImageFigure figure = (ImageFigure)editPart.getFigure();
		// Merge the acquired image into the figure's existing image
		SWTImageMerger merger = new SWTImageMerger();
		// The new image data is merged into the current image. The merger may return the same
		// Image or a new one.
		Image image = merger.merge(figure.getImage(), imageData);
		// Update Thumbnail
		updateThumbnail(partModel, image);
		// Dispose the previous image if it was replaced, then apply the new one
		synchronized (image) {
			// The old image is disposed only when it has been replaced, which releases its OS
			// resources without disposing the image about to be shown.
			if (figure.getImage() != null && figure.getImage() != image)
				figure.getImage().dispose();
		}
		figure.setImage(image);
		figure.repaint();
	}
}

protected void updateThumbnail(Part partModel, Image image) {
	try {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		// The viewer property "image by document" chooses the key for the thumbnail: the document
		// file's project-relative path, or the part model itself. If the property is unset,
		// unboxing null throws and the catch below handles it.
		if ((Boolean)((GraphicalViewer)getViewer()).getProperty("image by document")) {
			IFile file = helper.getFileFor(partModel.getDocument());
			IPath projRelPath = file.getProjectRelativePath();
			helper.saveImageFor(projRelPath, image);
		}
		
		else
			helper.saveImageFor(partModel, image);
	}
	
	catch (Exception e) {
		// Any failure is printed and swallowed, so a thumbnail problem never stops the figure
		// update in applyImage.
		e.printStackTrace();
	}
}

public void updateFigure(Metadata.PartMetadata metaData) {
	// This edit part's own layer figure ignores renderer metadata.
	return; // No op
}

/***************************************************************/
//Batch management
/***************************************************************/

public void batchStarted(BatchStartEvent event) {
	// Each start raises the depth and keeps batching on.
	batchNestCount++;
	setBatching(true);
}

public void batchEnded(BatchEndEvent event) {
	batchNestCount--;
	// Only the outermost end, when the count reaches zero, turns batching off and flushes.
	if (batchNestCount == 0)
		setBatching(false);
}

/***************************************************************/
//Snap to grid
/***************************************************************/

public Object getAdapter(Class type) {
	Boolean on = (Boolean)getViewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
	// A new SnapToGrid is returned only when a SnapToHelper is requested and the viewer's
	// grid-enabled property is true.
	if (type == SnapToHelper.class && on)
		return new SnapToGrid(this);
	return super.getAdapter(type);
}

/***************************************************************/
//Model listeners
/***************************************************************/

public void removeOccurred(RemoveEvent event) {
	if (event.child instanceof UIMLElement) {
		Request request = new Request(interfaceID);
		
		// The delete command is built first but sent only if a matching edit part exists. The
		// child is removed from the view before the renderer is told or the command is batched.
		RequestBuilder.addDelete(request, (UIMLElement)event.child);
		
		EditPart editPart = getCorrespondingEditPart((UIMLElement)event.child);
		if (editPart != null) {											
			removeChild(editPart);
			handleToolkitInstruction(request);
		}
	}
}

public void addOccurred(AddEvent event) {
	if (event.child instanceof Part) {
		Part child = (Part)event.child;
		// Only a Part whose id equals screenID gets an edit part, appended at the end with index
		// -1. Other additions are ignored here.
		if (child.getId().equals(screenID)) {
			addChild(createChild(child), -1);
		}
	}
}

public void propertyChange(PropertyChangeEvent event) {
	InterfaceID id = getInterfaceID();
	// The new preference value goes to the toolkit as the "lookAndFeel" property by the normal
	// path, so during a batch it waits for the flush.
	if ("lookAndFeelPreference".equals(event.getProperty())) {
		Request request = RequestFactory.createRequest(id);
		Object newValue = event.getNewValue();
		request.appendCommand(RequestFactory.createSetToolkitPropertyCommand(id, "lookAndFeel", new PropertyData(newValue)));
		handleToolkitInstruction(request);
	}
}

protected void refreshVisuals() {
	super.refreshVisuals();
	
	// Install the fanrouter on the connection layer
	ConnectionLayer layer = (ConnectionLayer)getLayer(LayerConstants.CONNECTION_LAYER);
	// A FanRouter chained to a BendpointConnectionRouter spreads out connections that would
	// otherwise overlap.
	AutomaticRouter router = new FanRouter();
	router.setNextRouter(new BendpointConnectionRouter());
	
	// The router is set only if the layer has none, so a router set earlier is kept and repeated
	// refreshes don't replace it.
	if (layer.getConnectionRouter() == null)
		layer.setConnectionRouter(router);
}

}
