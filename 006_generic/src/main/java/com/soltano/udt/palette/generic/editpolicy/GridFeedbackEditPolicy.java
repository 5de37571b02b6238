/*
 * Shows a grid overlay editor over a host part whose Part model carries "udt:gridMetadata"
 * metadata, while the host is primary-selected or hovered, and swaps the host's layout role
 * between a GridLayoutEditPolicy and an AbsoluteLayoutEditPolicy as the grid appears or goes.
 * setHost registers a selection listener on the host and this policy as a metadata listener on the
 * Part, and reads the metadata to set hasGrid. The selected and hovering flags, plus the inherited
 * mouseMonopolized and isDisplaying, decide whether createEditor shows the overlay or
 * destroyEditor hides it. Metadata changes add, refresh or remove the grid, then recompute child
 * constraints from the cell under each child's center.
 */
package com.soltano.udt.palette.generic.editpolicy;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.event.MetaChangeEvent;
import com.soltano.dom.uiml.event.MetaChangeListener;
import com.soltano.udt.editpolicy.HoverFeedbackEditPolicy;
import com.soltano.udt.editpolicy.layout.AbsoluteLayoutEditPolicy;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.content.editor.direct.InvisibleDirectEditor;
import com.soltano.udt.palette.content.layout.FormConstraints;
import com.soltano.udt.palette.generic.content.editor.direct.grid.GridAreaDirectEditor;
import com.soltano.udt.palette.generic.content.editor.direct.grid.GridCell;
import com.soltano.udt.palette.generic.content.translator.FormConstraintsTranslator;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * 
 * This edit policy allows a grid to appear on top of any composite generic component 
 * when selected/when the mouse hovers over the component.
 * 
 * Requires a grid to be added under udt:gridMetadata.
 *
 */
public class GridFeedbackEditPolicy extends HoverFeedbackEditPolicy<List<GridCell>, Part> implements MetaChangeListener {
	/**
	 * Kept in a field so deactivate can remove the same listener from the host.
	 */
	private EditPartListener listener = null;
	/**
	 * Set by showTargetFeedback and cleared by eraseTargetFeedback; selected is maintained by the
	 * selection listener.
	 */
	private boolean hovering = false;
	private boolean selected = false;
	private boolean hasGrid = false;
	
	public GridFeedbackEditPolicy () {
		super(null, null);
	}

	public GridFeedbackEditPolicy(Class<InvisibleDirectEditor<List<GridCell>, Part>> editor,
			Class<ContentTranslator<List<GridCell>, Part>> translator) {
		super(editor, translator);
	}

	/**
	 * initializeListeners needs the host set first, and hasGrid is only known after it has read
	 * the metadata, so this order cannot change.
	 */
	public void setHost (EditPart host) {
		super.setHost(host);
		initializeListeners();
		
		if (hasGrid) {
			createEditor();
		}
	}
	
	private void initializeListeners() {	
		listener = new EditPartListener.Stub() {
			public void selectedStateChanged(EditPart part) {
				// Only primary selection shows the grid; a secondary selection matches neither
				// branch and leaves the flags and editor untouched.
				if (part.getSelected() == EditPart.SELECTED_PRIMARY) {
					selected = true;
					if (hasGrid) {
						createEditor();
					}
				} else if (part.getSelected() == EditPart.SELECTED_NONE) {
					selected = false;
					destroyEditor();
				}
			}
		};
		
		getHost().addEditPartListener(listener);
		
		Object hostModel = getHost().getModel();
		if (hostModel instanceof Part) {
			Part part = (Part) hostModel;
			
			// Check if we should enable grid
			if (part.getMeta("udt:gridMetadata") != null) {
				hasGrid = true;
				
				// Install the grid layout edit policy
				getHost().removeEditPolicy(EditPolicy.LAYOUT_ROLE);
				// Whatever layout policy the host had is replaced, so grid hosts get grid-aware
				// create, add and resize commands.
				getHost().installEditPolicy(EditPolicy.LAYOUT_ROLE, new GridLayoutEditPolicy());			
			}
			
			part.addListener(this, true);
		}
	}
	
	/**
	 * Unlike unload, this leaves the editor field set, and also removes the selection and metadata
	 * listeners; the layout role always ends as an absolute layout policy.
	 */
	public void deactivate() {
		if (editor != null) {
			removeFeedback((IFigure) editor);
			editor.removeDirectEditListener(this);
			editor.erase();
			getHost().getViewer().getControl().removeMouseListener((MouseListener) editor);
			getHost().getViewer().getControl().removeMouseMoveListener((MouseMoveListener) editor);
			getHostFigure().removeFigureListener(this);
			isDisplaying = false;
		}
		
		Object hostModel = getHost().getModel();
		if (hostModel instanceof Part) {
			((Part) hostModel).removeListener(this);
		}
		
		((ScalableFreeformRootEditPart) getHost().getRoot()).getZoomManager().removeZoomListener(this); 
		getHost().removeEditPartListener(listener);
		
		// Remove the grid layout edit policy
		getHost().removeEditPolicy(EditPolicy.LAYOUT_ROLE);
		getHost().installEditPolicy(EditPolicy.LAYOUT_ROLE, new AbsoluteLayoutEditPolicy());
	}
	
	/**
	 * Runs when the grid metadata is deleted; clearing editor makes the next createEditor build a
	 * fresh one through the superclass, while the selection and metadata listeners stay so the
	 * grid can be added again.
	 */
	private void unload() {
		if (editor != null) {
			removeFeedback((IFigure) editor);
			editor.removeDirectEditListener(this);
			editor.erase();
			getHost().getViewer().getControl().removeMouseListener((MouseListener) editor);
			getHost().getViewer().getControl().removeMouseMoveListener((MouseMoveListener) editor);
			getHostFigure().removeFigureListener(this);
			isDisplaying = false;
			editor = null;
		}
		
		((ScalableFreeformRootEditPart) getHost().getRoot()).getZoomManager().removeZoomListener(this); 
		
		// Remove the grid layout edit policy
		getHost().removeEditPolicy(EditPolicy.LAYOUT_ROLE);
		getHost().installEditPolicy(EditPolicy.LAYOUT_ROLE, new AbsoluteLayoutEditPolicy());
	}
	
    public void showTargetFeedback(Request request) {
    	hovering = true;
    	
    	// Create the editor, if it isn't already created, since we have a grid
    	if (hasGrid) {
        	createEditor();
    	}
    }



	public void eraseTargetFeedback(Request request) {
		// "selection hover" requests never erase the grid; other selection requests hide it only
		// when the editor does not hold the mouse and the host is not selected.
		if (!request.getType().equals("selection hover")) {
			// Erase the grid, if we aren't locked by mouse
			if (!mouseMonopolized && request instanceof SelectionRequest) {
				if (editor != null) {
					Point loc = ((SelectionRequest) request).getLocation().getCopy();
					editor.translateToRelative(loc);
					hovering = false;
					
					// Destroy the editor if we aren't selected either
					if (!selected) {
						destroyEditor();
					}
				}
			}
		}
	}
	
	/**
	 * The first call delegates creation to the superclass; later calls just re-show the hidden
	 * editor with host bounds scaled by zoomRatio, e.g. bounds (10, 20, 100, 50) at zoomRatio 1.5
	 * become (15, 30, 150, 75).
	 */
	protected void createEditor() {
		if (editor == null) {
			super.createEditor();
		} else {
			if (!isDisplaying) {
				editor.setVisible(true);
				Rectangle bounds = getHostFigure().getBounds().getCopy();
				bounds.x = (int) (getHostFigure().getBounds().x * zoomRatio);
				bounds.y = (int) (getHostFigure().getBounds().y * zoomRatio);
				bounds.width = (int) (getHostFigure().getBounds().width * zoomRatio);
				bounds.height = (int) (getHostFigure().getBounds().height * zoomRatio);
				
				editor.setBounds(bounds);
				editor.setZoomRatio(zoomRatio);
				isDisplaying = true;
			}
		}
	}
	
	/**
	 * Only hides the editor, so its listeners and grid state survive for the next createEditor.
	 */
	protected void destroyEditor() {
		if (isDisplaying) {
			editor.setVisible(false);
			isDisplaying = false;
		}
	}
	
	/**
	 * Returns null until the editor is first created and again after unload.
	 */
	public GridAreaDirectEditor<List<GridCell>, Part> getDirectEditor() {
		return (GridAreaDirectEditor<List<GridCell>, Part>) editor;
	}

	public void relinquishMouseEvents(boolean retake) {
		super.relinquishMouseEvents(retake);
		
		// When the editor gives up the mouse, the grid hides unless the host is selected; hovering
		// alone does not keep it.
		if (!retake && !selected) {
			destroyEditor();
		}
	}

	@Override
	public void metaChangeOccurred(MetaChangeEvent meta) {
		// Both contents are cast to String, so the metadata is expected to hold string values.
		String newContent = (String) meta.newContent;
		String oldContent = (String) meta.oldContent;
		
		// Contents equal to the grid metadata key itself are ignored
		if ("udt:gridMetadata".equals(newContent) || "udt:gridMetadata".equals(oldContent)) {
			return;
		}		
		
		// Determine which metadata changed [newContent, oldContent]
		if (newContent == null && oldContent != null) {
			// Delete grid
			hasGrid = false;
			if (editor != null) {
				((GridAreaDirectEditor<List<GridCell>, Part>) editor).removeAllGridConstraints();
			}
			unload(); // Remove grid editor											
		} 
		
		if ((oldContent == null || oldContent.length() == 0) && newContent != null) {
			// If the host is neither selected nor hovered, hasGrid stays as it was and the layout
			// policy is not swapped.
			if (selected || hovering) {
				// Add grid
				hasGrid = true;
				
				// Remove any existing layout edit policy (i.e. absolute policy)
				getHost().removeEditPolicy(EditPolicy.LAYOUT_ROLE);
				getHost().installEditPolicy(EditPolicy.LAYOUT_ROLE, new GridLayoutEditPolicy());
				
				// Create editor
				createEditor();
				
				// Add constraints for existing components
				setGridModificationConstraints();
			}
		} 
		
		if (oldContent != null && oldContent.length() != 0 && newContent != null) {
			// Modify grid
			
			if (selected || hovering || this.mouseMonopolized) {
				((GridAreaDirectEditor<List<GridCell>, Part>) editor).refresh(); // Update grid 
			}		
			// Constraints are recomputed only when an editor exists and it does not hold the
			// mouse.
			if (!this.mouseMonopolized && editor != null) {
				setGridModificationConstraints();
			}
		}
		
	}

	/**
	 * Each graphical child's bounds go to absolute, then editor-relative coordinates; the cell
	 * under their center yields form constraints, and children with no cell or null constraints
	 * are left out.
	 */
	private void setGridModificationConstraints() {
		// LinkedHashMap keeps child order, so the first matched child's model becomes the
		// translator's model below.
		Map<EditPart, FormConstraints> data = new LinkedHashMap<EditPart, FormConstraints>();		
		for (Object child : getHost().getChildren()) {
			if (child instanceof GraphicalEditPart) {
				GraphicalEditPart childEditPart = (GraphicalEditPart) child;
				// Add constraint
				Rectangle part = childEditPart.getFigure().getBounds().getCopy();
				childEditPart.getFigure().translateToAbsolute(part);
				editor.translateToRelative(part);
				GridCell cell = (GridCell) ((GridAreaDirectEditor<List<GridCell>, Part>) editor).getCellAt(part.getCenter());
				if (cell != null) {
					FormConstraints constr = (FormConstraints) ((GridAreaDirectEditor<List<GridCell>, Part>) editor).
						translateToGridConstraints(childEditPart, cell);
					if (constr != null) {
						data.put(childEditPart, constr);
					}
				}
			}
		}
		
		// When no child matched a cell, no translator is built.
		if (!data.isEmpty()) {
			FormConstraintsTranslator translator = new FormConstraintsTranslator();
			List<EditPart> list = new LinkedList<EditPart>();
			list.addAll(data.keySet());
			translator.setEditParts(list);
			translator.setModel((Part) list.get(0).getModel());
			translator.setDataMap(data);
		}
	}
}
