package com.soltano.udt.palette.generic.editpolicy;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.structural.AbsoluteCreateCommand;
import com.soltano.udt.editpolicy.layout.AbsoluteLayoutEditPolicy;
import com.soltano.udt.palette.generic.content.editor.direct.grid.GridAreaDirectEditor;
import com.soltano.udt.palette.generic.content.editor.direct.grid.GridCell;
import com.soltano.udt.palette.tool.CloneablePart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * 
 * This layout edit policy is installed by the GridFeedbackEditPolicy to make it such that
 * the grid layout constraints are handled in a special way.
 * 
 * This means that this edit policy provides CreateCommands, AddCommands, and ResizeChildrenCommands
 * that translate the model constraint, so that when the model is updated, it knows where GEF wants
 * to place the component.
 *
 */
public class GridLayoutEditPolicy extends AbsoluteLayoutEditPolicy {
	
	/**
	 * Request type that getCommand routes to getModifyGridCommand rather than to the superclass.
	 */
	public final static String MODIFY_GRID = "modify-grid";
	
	private EditPartListener editPartListener = null;
	
	/**
	 * Keeps grid associations in step with the host's children. The host must have a
	 * GridFeedbackEditPolicy under hover_feedback, or the cast fails.
	 */
	public void setHost (EditPart part) {
		super.setHost(part);
		
		editPartListener = new EditPartListener.Stub() {
			public void childAdded(EditPart b, int ind) {
				((GridFeedbackEditPolicy) getHost().getEditPolicy("hover_feedback")).
					getDirectEditor().translateToGridConstraints(b);
			}
			
			public void removingChild(EditPart b, int ind) {
				((GridFeedbackEditPolicy) getHost().getEditPolicy("hover_feedback")).
					getDirectEditor().disassociate(b);
			}
		};
		part.addEditPartListener(editPartListener);
	}
	
	public void deactivate() {
		super.deactivate();
		
		getHost().removeEditPartListener(editPartListener);
	}
	
	/**
	 * Needed to specifically translate to model constraints, since a Rectangle
	 * cannot be stored in the model as a constraint.
	 */
	protected Command getCreateCommand(CreateRequest request) {
		// With a grid present, the request's location and size are replaced by the grid's drop
		// bounds, so the new part snaps to a cell.
		CloneablePart newPart = (CloneablePart) request.getNewObject();
		Part part = newPart.getOriginal();
		EditPart parent = getHost();
		UIMLElement model = (UIMLElement) parent.getModel();
		Map<String, Object> diff = new HashMap<String, Object>();
				
		EditPolicy policy = parent.getEditPolicy("hover_feedback");
		if (policy != null && policy instanceof GridFeedbackEditPolicy) {
			GridAreaDirectEditor<List<GridCell>, Part> editor = 
				((GridFeedbackEditPolicy) policy).getDirectEditor();
			Rectangle grReq = editor.getDropBounds();
			if (grReq == null) {
				// No drop bounds means no cell was hit. A null command makes GEF treat the create
				// as not allowed.
				return null;
			}			
			// Drop bounds come in editor-relative coordinates. They are made absolute because
			// getConstraintFor reads the request as absolute.
			editor.translateToAbsolute(grReq);
			request.setLocation(grReq.getLocation());
			request.setSize(grReq.getSize());
			
			diff = translateToModelConstraint((Rectangle) getConstraintFor(request), part);
		} else {
			diff = translateToModelConstraint((Rectangle) getConstraintFor(request), part);
		}
		
		return new AbsoluteCreateCommand(model, newPart, diff);
	}
	
	/**
	 * Needed to specifically translate to model constraints, since a Rectangle
	 * cannot be stored in the model as a constraint.
	 */
	protected Command getAddCommand(Request generic) {
		ChangeBoundsRequest request = (ChangeBoundsRequest) generic;
		List<?> children = request.getEditParts();
		EditPart parent = getHost();
		UIMLElement model = (UIMLElement) parent.getModel();
		BatchCommand batch = new BatchCommand(model); 
		Object constraint = null;
		Object newConstraint;
				
		// Reparent children
		for (int i = 0; i < children.size(); i++) {
			GraphicalEditPart child = (GraphicalEditPart) children.get(i);
			Object part = child.getModel();
			Rectangle part_bounds = child.getFigure().getBounds().getCopy();
			child.getFigure().translateToAbsolute(part_bounds);
			Command cmd = null;
			
			// Use GridAreaDirectEditor to get the burden of figuring out where the component was placed
			EditPolicy policy = parent.getEditPolicy("hover_feedback");
			if (policy != null && policy instanceof GridFeedbackEditPolicy) {
				GridAreaDirectEditor<List<GridCell>, Part> editor = 
					((GridFeedbackEditPolicy) policy).getDirectEditor();
				Rectangle grReq = editor.getDropBounds();
				if (grReq == null) {
					return null;
				}
				editor.translateToAbsolute(grReq);
				// Deltas are the drop bounds minus the child's bounds: a drop at (40,60) 100x20
				// with the child at (10,10) 80x20 gives move (30,50) and size (20,0).
				request.setMoveDelta(new Point(grReq.x - part_bounds.x, grReq.y - part_bounds.y));
				request.setSizeDelta(new Dimension(grReq.width - part_bounds.width, grReq.height - part_bounds.height));
				
				editor.translateToAbsolute(grReq);
				newConstraint = translateToModelConstraint((Rectangle) getConstraintFor(request, child), part);
				cmd = createAddCommand(child, newConstraint);
			}
			
			batch.add(cmd);
		}

		return batch.unwrap();
	}
	
	/**
	 * Needed to specifically translate to model constraints, since a Rectangle
	 * cannot be stored in the model as a constraint.
	 */
	protected Command getResizeChildrenCommand(ChangeBoundsRequest request) {
		// A zero move delta returns null even if the size changed, so a pure resize yields no
		// command here.
		ChangeBoundsRequest req;
		List<?> children;
		Object newConstraint = null;
		Object oldConstraint = null;
		EditPart parent;
		UIMLElement containerPart;
		Object part;
		BatchCommand batch;
		
		// Do not engage in this avalanche of ridicule if the change does not seem to matter
		if (request.getMoveDelta().equals(new Point(0, 0))) {
			return null;
		}
		
		req = request;
		children = req.getEditParts();
		parent = getHost();
		containerPart = (UIMLElement) parent.getModel();
		batch = new BatchCommand(containerPart); 
				
		// Get the grid, and substitute the correct constraints
		for (int i = 0; i < children.size(); i++) {
			GraphicalEditPart child = (GraphicalEditPart) children.get(i);
			part = child.getModel();
			Map<String, Object> diff = new HashMap<String, Object>();
			
			// Use GridAreaDirectEditor to get the burden of figuring out where the component was placed
			EditPolicy policy = parent.getEditPolicy("hover_feedback");
			if (policy != null && policy instanceof GridFeedbackEditPolicy) {
				GridAreaDirectEditor<List<GridCell>, Part> editor = 
					((GridFeedbackEditPolicy) policy).getDirectEditor();
					
				Rectangle bounds = child.getFigure().getBounds().getCopy();
				// The child's bounds are made absolute so the deltas are taken in the same space
				// as the translated drop bounds.
				child.getFigure().translateToAbsolute(bounds);
				Rectangle grReq = editor.getDropBounds();
				if (grReq == null) {
					return null;
				}
				editor.translateToAbsolute(grReq);
				request.setMoveDelta(new Point(grReq.x - bounds.x, grReq.y - bounds.y));
				request.setSizeDelta(new Dimension(grReq.width - bounds.width, grReq.height - bounds.height));
				
				// Reset grid association
				editor.associate(child, editor.getCellAt(grReq.getCenter()));
				// Computed after the deltas were rewritten, so the constraint is the snapped grid
				// rectangle, not the dragged one.
				diff = translateToModelConstraint((Rectangle) getConstraintFor(request, child), part);
			} 
			
			// Create the new change constraint command
			batch.add(createChangeConstraintCommand(request, child, diff)); 
		}
		
		return batch.unwrap();
	}
	
	/**
	 * Needed to specifically translate to model constraints, since a Rectangle
	 * cannot be stored in the model as a constraint.
	 */
	protected Command getModifyGridCommand(ChangeBoundsRequest request) {
		ChangeBoundsRequest req;
		List<?> children;
		List<GridCell> oldConstraint = null;
		List<GridCell> newConstraint = null;
		EditPart parent;
		UIMLElement containerPart;
		Object part;
		BatchCommand batch;
		
		req = request;
		children = req.getEditParts();
		parent = getHost();
		containerPart = (UIMLElement) parent.getModel();
		batch = new BatchCommand(containerPart); 
				
		// Substitute the correct constraints
		for (int i = 0; i < children.size(); i++) {
			GraphicalEditPart child = (GraphicalEditPart) children.get(i);
			part = child.getModel();
			Map<String, Object> diff = new HashMap<String, Object>();
			
			Rectangle original = child.getFigure().getBounds().getCopy();
			
			// Create the new change constraint command
			diff = translateToModelConstraint((Rectangle) getConstraintFor(request, child), part);			
			batch.add(createChangeConstraintCommand(request, child, diff)); 
		}
		
		return batch.unwrap();
	}
	
	public Command getCommand(Request request) {
		if (MODIFY_GRID.equals(request.getType())) {
			return getModifyGridCommand((ChangeBoundsRequest) request);
		} else {
			return super.getCommand(request);
		}
	}
}
