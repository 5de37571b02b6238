package com.soltano.udt.palette.generic.request;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.TargetRequest;

/**
 * This class will hold two requests:
 *   (1) A pointRequest.
 *   (2) An edgeRequest.
 */
public class LineCreationRequest extends CreateConnectionRequest implements TargetRequest {
	
	/** Request for creating points */
	CreateRequest pointRequest = new CreateRequest();
	
	/** Request for creating edges */
	CreateConnectionRequest edgeRequest = new CreateConnectionRequest();
	
	/**
	 * @see org.eclipse.gef.requests.TargetRequest#setTargetEditPart(org.eclipse.gef.EditPart)
	 */
	@Override
	public void setTargetEditPart(EditPart target) {		
		edgeRequest.setTargetEditPart(target);
	}
	
	/**
	 * @see org.eclipse.gef.requests.CreateRequest#setLocation(org.eclipse.draw2d.geometry.Point)
	 */
	@Override
	public void setLocation(Point location) {
		// Both wrapped requests get the same location, so a point and an edge created from one
		// gesture share it.
		pointRequest.setLocation(location);
		edgeRequest.setLocation(location);
	}
	
	/**
	 * Will set the factory from which points will be created
	 * @param pointFactory
	 */
	public void setPointFactory(CreationFactory pointFactory) {
		pointRequest.setFactory(pointFactory);
	}
	
	/**
	 * Will set the factory from which edges will be created
	 * @param edgeFactory
	 */
	public void setEdgeFactory(CreationFactory edgeFactory) {
		edgeRequest.setFactory(edgeFactory);
	}
	
	/**
	 * @see org.eclipse.gef.requests.CreateConnectionRequest#setSourceEditPart(org.eclipse.gef.EditPart)
	 */
	@Override
	public void setSourceEditPart(EditPart sourcePart) {
		// These setters only forward to edgeRequest, so this request's own source and target are
		// not set by them.
		this.edgeRequest.setSourceEditPart(sourcePart);
	}
	
	
	/**
	 * Does nothing.
	 */
	public void getNewPoint() {		
	}
	
	/**
	 * Does nothing.
	 */
	public void getNewEdge() {	
	}
	

	/**
	 * Get point request
	 * @return CreateRequest
	 */
	public CreateRequest getPointRequest() {
		// Returns the live wrapped request. Changes made through it affect this request.
		return pointRequest;
	}

	/**
	 * Get edge request 
	 * @return CreateConnectionRequest
	 */
	public CreateConnectionRequest getEdgeRequest() {
		return edgeRequest;
	}
	
}
