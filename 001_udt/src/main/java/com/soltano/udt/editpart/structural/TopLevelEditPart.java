package com.soltano.udt.editpart.structural;

import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.event.RemoveListener;
import com.soltano.dom.uiml.event.PropertyChangeListener;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.utility.Dimension;
import com.soltano.renderer.utility.Insets;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.figure.BoundedImageFigure;
import com.soltano.udt.palette.domain.Domain;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * <code>TopLevelEditPart</code> represents the top-level Structure element.
 */
public class TopLevelEditPart extends ContainerEditPart implements AddListener,
		RemoveListener, PropertyChangeListener, AttributeChangeListener {
	
	/**
	 * Creates a new <code>TopLevelEditPart</code> based on the backing domain object
	 * and communication parameters.
	 * @param domain The domain object backing this <code>EditPart</code>.
	 * @param id The <code>InterfaceID</code> of the communication partner from the renderer.
	 * @param permissions The <code>PermissionsManager</code> for the associated interface.
	 */
	public TopLevelEditPart(Domain domain, InterfaceID id, PermissionsManager permissions) {
		super(domain, id, permissions);
	}
	
	/**
	 * Updates the figure's location, size, etc. using the specified 
	 *  <code>Metadata</code> <code>Object</code>.
	 * @param metadata A <code>Metadata</code> <code>Object</code> containing the new 
	 *  location, size, and other information for the figure.
	 */
	public void updateFigure(Metadata.PartMetadata metadata) {
		Dimension size = metadata.getSize();
		Insets insets = metadata.getInsets();
		boolean isVisible = metadata.isVisible();
		
		AbstractGraphicalEditPart parent = (AbstractGraphicalEditPart) getParent();
		// The current constraint comes from the parent's layout manager. It is copied so the
		// stored Rectangle is not changed before setLayoutConstraint runs.
		Rectangle bounds = (Rectangle) parent.getFigure().getLayoutManager().getConstraint(figure);
		// The figure must be a BoundedImageFigure, or this cast fails.
		BoundedImageFigure ifigure = (BoundedImageFigure) getFigure();
		
		if(bounds != null) {
			bounds = bounds.getCopy();
		} else {
			// No existing constraint; fall back to a default location
			bounds = new Rectangle(20,20,0,0);
		}
		
		// Check for unchanging constraint
		if(insets != null && ! Metadata.PartMetadata.UNCHANGED_INSETS.equals(insets)) {
			// Insets are applied to the figure, not to the bounds. Draw2d's Insets takes top,
			// left, bottom, right in that order.
			int bTop = insets.getTop();
			int bLeft = insets.getLeft();
			int bBottom = insets.getBottom();
			int bRight = insets.getRight();
			ifigure.setInsets(new org.eclipse.draw2d.geometry.Insets(bTop, bLeft, bBottom, bRight));
		}
		
		// Check for unchanging constraint
		if(size != null && ! Metadata.PartMetadata.UNCHANGED_DIMENSION.equals(size)) {
			int bWidth = size.getWidth();
			int bHeight = size.getHeight();
			// Only the size changes here. The location stays as in the old constraint, or at the
			// default (20,20) when there was none. That default starts at size 0x0 if no size is
			// given.
			bounds.setSize(new org.eclipse.draw2d.geometry.Dimension(bWidth, bHeight));
		}
		
		// The constraint is reapplied even when nothing changed. Visibility is applied last.
		parent.setLayoutConstraint(this, ifigure, bounds);
		ifigure.setVisible(isVisible);
	}
}
