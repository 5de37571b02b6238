package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.SiblingSourceAddEvent;
import com.soltano.dom.event.SiblingSourceAddListener;
import com.soltano.dom.event.SiblingSourceRemoveEvent;
import com.soltano.dom.event.SiblingSourceRemoveListener;
import com.soltano.dom.event.SiblingTargetAddEvent;
import com.soltano.dom.event.SiblingTargetAddListener;
import com.soltano.dom.event.SiblingTargetRemoveEvent;
import com.soltano.dom.event.SiblingTargetRemoveListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpolicy.BorderFeedbackEditPolicy;
import com.soltano.udt.editpolicy.LineNodeEditPolicy;
import com.soltano.udt.editpolicy.UDTComponentEditPolicy;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.domain.IEdgeReconciler;
import com.soltano.udt.palette.editpolicy.QuickConnectEditPolicy;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;

/**
 * <code>PointEditPart</code> represents a <code>Point</code>, which is a type
 *  of <code>Part</code> that can be connected to using a LineConnection.
 */
public class PointEditPart extends Component2dEditPart implements NodeEditPart, PropertyChangeListener,
		SiblingSourceAddListener, SiblingSourceRemoveListener, SiblingTargetAddListener,
		SiblingTargetRemoveListener, AttributeChangeListener {
	/** This <code>List</code> contains all models for UIML <code>Parts</code> that 
	 * this <code>PointEditPart</code> is the source for. */
	private List<UIMLElement> sourcedEdges = new LinkedList<UIMLElement>();
	
	/** This <code>List</code> contains all models for UIML <code>Parts</code> that 
	 * this <code>PointEditPart</code> is the target for. */
	private List<UIMLElement> targetingEdges = new LinkedList<UIMLElement>();
	
	/** This <code>ConnectionAnchor</code> is the source anchor for UIML 
	 * <code>Parts</code> related to this <code>Point</code>. */
	private ConnectionAnchor sourceAnchor = null;
	
	/** This <code>ConnectionAnchor</code> is the target anchor for UIML 
	 * <code>Parts</code> related to this <code>Point</code>. */
	private ConnectionAnchor targetAnchor = null;
	
	/**
	 * Creates a new <code>PointEditPart</code> based on the backing domain object
	 * and communication parameters.
	 * @param domain The domain object backing this <code>EditPart</code>.
	 * @param id The <code>InterfaceID</code> of the communication partner from the renderer.
	 * @param permissions The <code>PermissionsManager</code> for the associated interface.
	 */
	public PointEditPart(Domain domain, InterfaceID id, PermissionsManager permissions) {
		super(domain, id, permissions);
	}
	
	/**
	 * This method handles all <code>EditPolicies</code> installed with this
	 * <code>PointEditPart</code>.
	 */
	protected void createEditPolicies() {

		// Replace the inherited selection feedback policy
		removeEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE);
		
		installEditPolicy("snap_feedback", new SnapFeedbackPolicy());
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new UDTComponentEditPolicy());
		// GEF's NonResizableEditPolicy lets the point be selected and moved but gives no resize
		// handles.
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new NonResizableEditPolicy());
		// GRAPHICAL_NODE_ROLE is the role GEF asks for connection creation and reconnection
		// commands targeting this node.
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new LineNodeEditPolicy());
		installEditPolicy("border_feedback", new BorderFeedbackEditPolicy());
		installEditPolicy("quick_connect_role", new QuickConnectEditPolicy());
		
		// Policies shared with the superclass
		installCompositePolicies();
	}
	
	/**
     * Installs the specified <code>EditPolicy</code> under the given
     * <code>Object</code> key.
     * 
     * @param role
     *            The <code>Object</code> key to use for accessing the
     *            <code>EditPolicy</code>
     * @param editPolicy
     *            The <code>EditPolicy</code> to be installed
     */
	public void installEditPolicy(Object role, EditPolicy editPolicy) {
		// Ignore any policy addition on this editpart for the primary drag policy
		if (role.equals(EditPolicy.PRIMARY_DRAG_ROLE))
			return;
		
		// Every role except PRIMARY_DRAG_ROLE is installed, including those from
		// installCompositePolicies and the superclass. A null role throws NullPointerException at
		// the equals call.
		super.installEditPolicy(role, editPolicy);
	}
	
	/**
	 * This method sets the underlying model. This requires iterating through and creating
	 * lists of <code>UIMLElement</code> objects related to the <code>Part</code> class.
	 * The <code>IEdgeReconciler</code> is used to determine the anchor points and fill the
	 * lists appropriately.
	 * @param model The <code>UIMLElement</code> object to use as the base model.
	 */
	public void setModel(Object model) {
		super.setModel(model);
		// The model must be a Part with a parent; otherwise the cast or getParent() fails before
		// any edge is collected.
		UDTPaletteRoot root = domain.getPaletteRoot(null);
		IEdgeReconciler edgeReconciler = root.getEdgeReconciler();
		Part sourceElement = (Part) model;
		// Only sibling Parts under the same parent are scanned. Edges attached elsewhere in the
		// tree are not picked up.
		List<Part> partChildren = (List<Part>) (List) sourceElement.getParent().getChildren(Part.class);
		
		for (Part currentPart : partChildren){
			// This lookup sits outside the try, so a part class without a palette entry aborts the
			// whole scan.
			String componentType = root.getEntryByPartClass(currentPart.getPartClass()).getEditPartType();
			if(componentType.equals("edge")) {
				// A reconciler failure on one edge is printed and skipped, so the remaining
				// siblings are still examined.
				try {
					Part targetElement = edgeReconciler.getTarget(currentPart);
					Part sourceEdgeElement = edgeReconciler.getSource(currentPart);
					
					// The two checks are independent, so an edge whose source and target are both
					// this point lands in both lists. An unresolved end (null) never matches.
					if (sourceElement.equals(targetElement)){
						targetingEdges.add(currentPart);
					}
					if (sourceElement.equals(sourceEdgeElement)){
						sourcedEdges.add(currentPart);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns an anchor for outgoing connections.
	 * 
	 * @return The source <code>ConnectionAnchor</code>
	 */
	private ConnectionAnchor getSourceAnchor() {
		// Created lazily on first use because it needs the figure. ChopboxAnchor places the line
		// end where the line toward the figure's centre crosses its bounds.
		if (sourceAnchor == null) {
			IFigure panel = getFigure();
			sourceAnchor = new ChopboxAnchor(panel);
		}
		return sourceAnchor;
	}

	/**
	 * Returns an anchor for incoming connections.
	 * 
	 * @return The target <code>ConnectionAnchor</code>
	 */
	private ConnectionAnchor getTargetAnchor() {
		// A separate instance from the source anchor, with the same geometry.
		if (targetAnchor == null) {
			IFigure panel = getFigure();
			targetAnchor = new ChopboxAnchor(panel);
		}
		return targetAnchor;
	}
	
	/**
	 * Returns a <code>ConnectionAnchor</code> for the given connection.
	 * 
	 * @param connection
	 *            The <code>ConnectionEditPart</code> for which the anchor is
	 *            needed
	 * @return The source <code>ConnectionAnchor</code>
	 */
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		// All outgoing connections, existing or being created, share this single anchor.
		return getSourceAnchor();
	}

	/**
	 * Returns a <code>ConnectionAnchor</code> for a connection that is under
	 * development..
	 * 
	 * @param request
	 *            The <code>Request</code> under development
	 * @return The source <code>ConnectionAnchor</code>
	 */
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return getSourceAnchor();
	}

	/**
	 * Returns a <code>ConnectionAnchor</code> for the given connection.
	 * 
	 * @param connection
	 *            The <code>ConnectionEditPart</code> for which the anchor is
	 *            needed
	 * @return The target <code>ConnectionAnchor</code>
	 */
	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return getTargetAnchor();
	}
	
	/**
	 * Returns a <code>ConnectionAnchor</code> for a connection that is under
	 * development..
	 * 
	 * @param request
	 *            The <code>Request</code> under development
	 * @return The target <code>ConnectionAnchor</code>
	 */
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return getTargetAnchor();
	}
	
	/**
	 * Returns the outgoing connections for the associated model object. The
	 * <code>List</code> is filled in <code>setModel</code> using the
	 * <code>IEdgeReconciler</code>.
	 * 
	 * @return List of outgoing connections
	 */
	protected List getModelSourceConnections() {
		// The live list is returned. GEF compares it to the current connection edit parts when
		// refreshSourceConnections runs, creating or removing parts to match.
		return sourcedEdges;
	}

	/**
	 * Returns the incoming connections for the associated model object. The
	 * <code>List</code> is filled in <code>setModel</code> using the
	 * <code>IEdgeReconciler</code>.
	 * 
	 * @return List of incoming connections
	 */
	protected List getModelTargetConnections() {
		return targetingEdges;
	}
	
	/**
	 * This method is called when a source is added to this related <code>Part</code>.
	 * The source is added to the list of outgoing connections and the connection (Line) 
	 * is refreshed.
	 */
	public void siblingSourceAdded(SiblingSourceAddEvent event) {
		// An edge that is already listed is added again, since the List allows duplicates. The
		// refresh makes GEF create the connection edit part.
		sourcedEdges.add((UIMLElement) event.sibling);
		refreshSourceConnections();
	}

	/**
	 * This method is called when a source is removed from this related <code>Part</code>.
	 * The source is removed from the list of outgoing connections and the connection (Line) 
	 * is refreshed.
	 */
	public void siblingSourceRemoved(SiblingSourceRemoveEvent event) {
		// remove drops only the first equal entry and does nothing for an unknown sibling.
		sourcedEdges.remove(event.sibling);
		refreshSourceConnections();
	}

	/**
	 * This method is called when a target is added to this related <code>Part</code>.
	 * The target is added to the list of incoming connections and the connection (Line) 
	 * is refreshed.
	 */
	public void siblingTargetAdded(SiblingTargetAddEvent event) {
		// Mirrors siblingSourceAdded for incoming edges.
		targetingEdges.add((UIMLElement) event.sibling);
		refreshTargetConnections();
	}

	/**
	 * This method is called when a target is removed from this related <code>Part</code>.
	 * The target is removed from the list of incoming connections and the connection 
	 * (Line) is refreshed.
	 */
	public void siblingTargetRemoved(SiblingTargetRemoveEvent event) {
		targetingEdges.remove(event.sibling);
		refreshTargetConnections();
	}
}
