package com.soltano.udt.palette.generic.content.editor.direct.grid;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.content.editor.direct.InvisibleDirectEditor;
import com.soltano.udt.palette.content.layout.FormConstraints;
import com.soltano.udt.palette.content.layout.FormConstraints.Anchoring;
import com.soltano.udt.palette.content.layout.FormConstraints.Positioning;
import com.soltano.udt.palette.content.layout.FormConstraints.Side;
import com.soltano.udt.palette.generic.action.grid.GridAreaAction;
import com.soltano.udt.palette.generic.content.translator.FormConstraintsTranslator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

public class GridAreaDirectEditor<TData, TModel> extends InvisibleDirectEditor<List<GridCell>, Part> implements GridDragTracker.GridDragListener {

	private List<GridCell> model = null;
	private GridCell highlighted = null;

	// joining
	private boolean joining = false;
	// split
	private boolean splitting = false;
	private int splitDirection = -1;
	// drag
	private boolean dragEnabled = false;
	private List<GridCell> leftDragged = null, rightDragged = null, topDragged = null, bottomDragged = null;
	private Point dragLocation = new Point();
	private int dragDirection = 0;
	private GridDragTracker dragTracker = new GridDragTracker();
	
	boolean isMouseDown = false;
	private GridCell anchor = null, candidate = null;

	private static final int LEFT_MOUSE = 1; // SWT left mouse button
	
	public static final int VERTICAL = SWT.CURSOR_SIZENS;
	public static final int HORIZONTAL = SWT.CURSOR_SIZEWE;
	public static final int BOTH = SWT.CURSOR_SIZEALL;

	private static final double DRAG_RECOGNITION_TOLERANCE = 0.02;
	private static final double DRAG_BOUNDS_TOLERANCE = 0.07;

	public GridAreaDirectEditor() {
		super(null, null, null);
	}

	public GridAreaDirectEditor(String key, InterfaceID interfaceID, ContentTranslator<List<GridCell>,Part> translator) {
		super(key, interfaceID, translator);
	}

	/**
	 * Values that are not a List are ignored.
	 */
	public void setDataModel(Object newModel) {
		if (newModel instanceof List)
			model = (List<GridCell>) newModel;
	}

	@Override
	public void paintFigure(Graphics g) {
		super.paintFigure(g);

		Rectangle highlightBounds = null;
		if ((joining || this.splitting) && anchor != null && candidate != null)
			highlightBounds = getHighlightBounds();

		g.setForegroundColor(ColorConstants.gray);
		g.setAlpha(32);
		// model must be set before painting.
		for (GridCell cell : model) {
			Rectangle cellBounds = getCellBounds(cell);
			g.drawRectangle(cellBounds);
			if (!joining && !splitting && cell == highlighted) {
				g.setLineWidth(3);
				// Shrinking by 2 keeps the 3 px line inside the cell.
				cellBounds.shrink(2, 2);
				g.setForegroundColor(ColorConstants.black);
				g.drawRectangle(cellBounds);
				g.setLineWidth(1);
				g.setForegroundColor(ColorConstants.gray);
			} else if (joining && highlightBounds != null) {
				if (highlightBounds.contains(cellBounds.getCenter())) {
					g.setBackgroundColor(ColorConstants.green);
					g.fillRectangle(cellBounds);
				}
			} else if (splitting && highlightBounds != null) {
				if (highlightBounds.contains(cellBounds.getCenter())) {
					g.setBackgroundColor(ColorConstants.red);
					g.fillRectangle(cellBounds);
				}
			}
		}

		if (dragTracker.isDragging()) {
			g.setAlpha(64);
			g.setLineStyle(Graphics.LINE_DOT);
			// A west-east cursor moves a vertical line at the drag X.
			if (dragDirection == HORIZONTAL || dragDirection == BOTH)
				g.drawLine(new Point(dragLocation.x, getBounds().y), new Point(dragLocation.x, getBounds().height + getBounds().y));
			if (dragDirection == VERTICAL || dragDirection == BOTH)
				g.drawLine(new Point(getBounds().x, dragLocation.y), new Point(getBounds().width + getBounds().x, dragLocation.y));
		}

	}

	/**
	 * Pixel rectangle from whichever of anchor and candidate lies further left or up, to the far
	 * edge of the other one.
	 */
	private Rectangle getHighlightBounds() {
		Rectangle highlightBounds = new Rectangle();
		if (candidate.getX() >= anchor.getX()) {
			highlightBounds.x = (int) ((float) anchor.getX() * getBounds().width) + getBounds().x;
			highlightBounds.width = (int) ((float) candidate.getX() * getBounds().width) + getBounds().x + (int) ((float) candidate.getWidth() * getBounds().width) - highlightBounds.x;
		} else {
			highlightBounds.x = (int) ((float) candidate.getX() * getBounds().width) + getBounds().x;
			highlightBounds.width = (int) ((float) anchor.getX() * getBounds().width) + getBounds().x + (int) ((float) anchor.getWidth() * getBounds().width) - highlightBounds.x;
		}
		if (candidate.getY() >= anchor.getY()) {
			highlightBounds.y = (int) ((float) anchor.getY() * getBounds().height) + getBounds().y;
			highlightBounds.height = (int) ((float) candidate.getY() * getBounds().height) + getBounds().y + (int) ((float) candidate.getHeight() * getBounds().height) - highlightBounds.y;
		} else {
			highlightBounds.y = (int) ((float) candidate.getY() * getBounds().height) + getBounds().y;
			highlightBounds.height = (int) ((float) anchor.getY() * getBounds().height) + getBounds().y + (int) ((float) anchor.getHeight() * getBounds().height) - highlightBounds.y;
		}

		return highlightBounds;
	}

	public void joinBegin(GridAreaAction action) {
		if (highlighted != null && !splitting) {
			anchor = highlighted;
			joining = true;
			candidate = anchor;
			repaint();
		}
	}

	private void performJoin() {
		Rectangle highlightBounds = getHighlightBounds();
		List<GridCell> deallocate = new LinkedList<GridCell>();
		for (GridCell cell : model) {
			// The anchor's own center always lies inside the highlight, so it is skipped: it is
			// resized to cover the join, and every other covered cell is dropped.
			if (cell != anchor) {
				Rectangle cellBounds = getCellBounds(cell);
				if (highlightBounds.contains(cellBounds.getCenter()))
					deallocate.add(cell);
			}
		}

		// Converts the joined pixel rectangle back to fractions of the grid. Example: highlight x
		// 110, bounds x 10, width 400 gives 0.25. Pixel truncation can leave the result slightly
		// off the original cell edges.
		double x = (double) (highlightBounds.x - getBounds().x) / getBounds().width;
		double y = (double) (highlightBounds.y - getBounds().y) / getBounds().height;
		double width = (double) highlightBounds.width / getBounds().width;
		double height = (double) highlightBounds.height / getBounds().height;
		anchor.setX(x);
		anchor.setY(y);
		anchor.setWidth(width);
		anchor.setHeight(height);

		// Removal happens after the loop so the model is not changed while it is being iterated.
		model.removeAll(deallocate);
		fireContentChanged(model);
		refresh();
	}

	public void splitBegin(int direction, GridAreaAction action) {
		if (highlighted != null && !joining) {
			this.anchor = highlighted;
			this.splitting = true;
			this.splitDirection = direction;
			this.candidate = anchor;
			repaint();
		}
	}

	private void performSplit() {
		if (candidate == null)
			return;
		Rectangle highlightBounds = getHighlightBounds();
		List<GridCell> affected = new LinkedList<GridCell>();
		List<GridCell> allocate = new LinkedList<GridCell>();

		for (GridCell cell : model) {
			Rectangle cellBounds = getCellBounds(cell);
			if (highlightBounds.contains(cellBounds.getCenter())) {
				if (splitDirection == VERTICAL) {
					// VERTICAL halves the width: the cell keeps its left half and the new cell
					// starts where the halved width ends. Example: x 0.2, width 0.4 becomes
					// 0.2/0.2 plus a new cell at 0.4/0.2.
					cell.halveWidth();
					affected.add(cell);
					allocate.add(new GridCell(cell.getX() + cell.getWidth(), cell.getY(), cell.getWidth(), cell.getHeight()));
				} else if (splitDirection == HORIZONTAL) {
					cell.halveHeight();
					affected.add(cell);
					allocate.add(new GridCell(cell.getX(), cell.getY() + cell.getHeight(), cell.getWidth(), cell.getHeight()));
				}
			}
		}

		// New halves are collected and added after the loop; adding them inside the for-each would
		// modify the list being iterated.
		model.addAll(allocate);
		fireContentChanged(model);
		refresh();
	}

	public boolean isDragging() {
		return dragTracker.isDragging();
	}
	
	public void dragComplete() {
			
		// A drop outside the allowed range leaves the cells unchanged but still fires, so
		// listeners see the drag end.
		if (!this.isWithinAffectedCells(dragLocation)) {
			fireContentChanged(model);
			return;
		}
		
		double internalY = (double) (this.dragLocation.y - this.getBounds().y) / this.getBounds().height;
		double internalX = (double) (this.dragLocation.x - this.getBounds().x) / this.getBounds().width;
		
		if (this.bottomDragged != null)
			for (GridCell cell : this.bottomDragged) {
				cell.setHeight(internalY-cell.getY());
			}
		if (this.topDragged != null)
			for (GridCell cell : this.topDragged) {
				// Height is set before Y because it reads the old Y. Example: y 0.3, height 0.4,
				// drag to 0.2 gives height 0.5 and y 0.2.
				cell.setHeight(cell.getHeight()+(cell.getY()-internalY));
				cell.setY(internalY);
			}
		if (this.rightDragged != null)
			for (GridCell cell : this.rightDragged) {
				cell.setWidth(internalX-cell.getX());
			}
		if (this.leftDragged != null)
			for (GridCell cell : this.leftDragged) {
				// Width is set before X for the same reason as the top edge.
				cell.setWidth(cell.getWidth()+(cell.getX()-internalX));
				cell.setX(internalX);
			}
		
		fireContentChanged(model);
		refresh();
	}

	public void mouseDown(MouseEvent me) {
		if (me.button == LEFT_MOUSE) {
			// mouse button is down
			isMouseDown = true;
			
			// are we in joining mode
			if (joining) {
				performJoin();
				candidate = null;
				anchor = null;
				joining = false;
				repaint();
			}

			// splitting mode
			if (this.splitting) {
				this.performSplit();
				candidate = null;
				anchor = null;
				this.splitting = false;
				repaint();
			}
		}
	}

	public void mouseUp(MouseEvent me) {
		isMouseDown = false;
	}

	public void mouseMove(MouseEvent me) {
		Point loc = new Point(me.x, me.y);
		translateToRelative(loc);

		if (!joining && !splitting) {
			// are we on a drag border?
			if (touchesCellBorder(loc) && !isMouseDown && isVisible()) {
				// false by default
				if (!this.dragEnabled) {
					this.dragEnabled = true;
					// Mouse events go to the drag tracker, which calls dragComplete on button
					// release.
					this.fireMonopolizeMouseEvents(dragTracker);
					this.dragTracker.setGridDragListener(this);
					this.dragLocation = loc;
				}
				this.dragTracker.setDefaultCursor(Display.getCurrent().getSystemCursor(dragDirection));
				// not on border?
			} else if (dragEnabled && !dragTracker.isDragging()) {
				// clean up
				this.dragEnabled = false;
				this.dragTracker.setGridDragListener(null);
				// Mouse events are handed back once the cursor leaves a border and no drag is
				// running.
				this.fireRelinquishMouseEvents(getBounds().contains(loc));
			}
			// first, get previous highlight
			GridCell oldHighlight = highlighted;

			// update highlight
			this.highlighted = getCellAt(loc);

			// refresh if there is a change in highlight
			if (this.highlighted != oldHighlight)
				repaint();

		} else if (joining) {
			// get highlight under cursor
			GridCell candidate = getCellAt(loc);

			// only update if there is a candidate under the cursor
			if (candidate != null) {
				// check if join is possible
				if (canJoin(candidate)) {
					this.candidate = candidate;
					repaint();
				}
			}

		} else if (this.splitting) {
			// update split area highlight
			this.candidate = getCellAt(loc);
			repaint();
		}

		// dragging mode
		if (dragEnabled && dragTracker.isDragging()) {
			// follow the cursor only while it stays within the affected cells
			if (this.isWithinAffectedCells(loc)) {
				this.dragLocation = loc;
				repaint();
			}
		}

	}

	public void mouseExit(MouseEvent me) {
		// The highlight is cleared without a repaint.
		highlighted = null;
	}

	/**
	 * A candidate is rejected if any cell overlaps the joined rectangle without lying wholly
	 * inside it. On success this.candidate is left set to the new candidate.
	 */
	private boolean canJoin(GridCell candidate) {
		// keep previous sane. Remember old candidate
		GridCell oldCandidate = this.candidate;
		// update candidate so getHighlight works
		this.candidate = candidate;
		// Get new highlight bounds of the candidate
		Rectangle join = getHighlightBounds();

		// for each cell in the model
		for (GridCell cell : model) {
			// get bounds
			Rectangle b = getCellBounds(cell);
			// if cell is not encapsulated or inside, we cant join to it
			if (b.intersects(join) && !join.contains(b)) {
				// restore
				this.candidate = oldCandidate;
				return false;
			}
		}

		// loop fully passed. we can join
		return true;
	}

	public Rectangle getDropBounds() {
		// find the current drop location
		Rectangle drop = null;
		if (highlighted != null) {
			drop = getCellBounds(highlighted);
		}
		return drop;
	}

	public void associate(EditPart epos, GridCell cells) {
		disassociate(epos);
		cells.addEditPart(epos);
	}

	public void disassociate(EditPart epos) {
		// for every cell
		for (GridCell cell : model) {
			// if the selection is here, remove it
			if (cell.getEditParts().contains(epos))
				cell.removeEditPart(epos);
		}
	}

	public GridCell getCellAt(Point location) {
		// for every cell in the highlight model
		for (GridCell cell : model) {
			// is this cell valid to get a highlight?
			if (getCellBounds(cell).contains(location)) {
				// return highlight
				return cell;
			}
		}
		return null;
	}

	private boolean touchesCellBorder(Point cursorLocation) {
		// cursor is inside?
		if (this.getBounds().contains(cursorLocation)) {

			List<GridCell> leftDragged = new LinkedList<GridCell>();
			List<GridCell> rightDragged = new LinkedList<GridCell>();
			List<GridCell> topDragged = new LinkedList<GridCell>();
			List<GridCell> bottomDragged = new LinkedList<GridCell>();
			int direction = 0;

			double internalX = (double) (cursorLocation.x - this.getBounds().x) / this.getBounds().width;
			double internalY = (double) (cursorLocation.y - this.getBounds().y) / this.getBounds().height;

			for (GridCell cell : model) {
				// check horizontal borders
				if (Math.abs(cell.getX() - internalX) <= DRAG_RECOGNITION_TOLERANCE && cell.getX() != 0) {
					leftDragged.add(cell);
					direction |= HORIZONTAL;
				} else if (Math.abs((cell.getX() + cell.getWidth()) - internalX) <= DRAG_RECOGNITION_TOLERANCE && (cell.getX() + cell.getWidth()) != 1) {
					rightDragged.add(cell);
					direction |= HORIZONTAL;
				}
				// check vertical borders
				if (Math.abs(cell.getY() - internalY) <= DRAG_RECOGNITION_TOLERANCE && cell.getY() != 0) {
					topDragged.add(cell);
					direction |= VERTICAL;
				} else if (Math.abs((cell.getY() + cell.getHeight()) - internalY) <= DRAG_RECOGNITION_TOLERANCE && (cell.getY() + cell.getHeight()) != 1) {
					bottomDragged.add(cell);
					direction |= VERTICAL;
				}
			}
			// are we not dragging? if we are dragging, this information is vital
			// for the locations we are dragging between anyway. ignore new cells,
			// as that would suggest wrong movement
			if (!dragTracker.isDragging() && direction != 0) {
				// set direction
				this.dragDirection = direction;
				// Both axes found: the OR of the two cursor constants is replaced by BOTH so it
				// can be used as a system cursor id.
				if (this.dragDirection == (HORIZONTAL | VERTICAL))
					this.dragDirection = BOTH;

				// initialize restraints
				this.leftDragged = leftDragged;
				this.rightDragged = rightDragged;
				this.topDragged = topDragged;
				this.bottomDragged = bottomDragged;

				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the dragged edge at least DRAG_BOUNDS_TOLERANCE away from each affected cell's fixed
	 * edge. Example: a bottom-dragged cell at y 0.2 accepts only internalY of 0.27 or more.
	 */
	private boolean isWithinAffectedCells(Point loc) {
		double internalX = (double) (loc.x - this.getBounds().x) / this.getBounds().width;
		double internalY = (double) (loc.y - this.getBounds().y) / this.getBounds().height;

		if (this.bottomDragged != null) {
			for (GridCell cell : bottomDragged)
				if (cell.getY() + DRAG_BOUNDS_TOLERANCE > internalY)
					return false;
		}

		if (this.topDragged != null) {
			for (GridCell cell : topDragged)
				if (cell.getY() + cell.getHeight() - DRAG_BOUNDS_TOLERANCE < internalY)
					return false;
		}

		if (this.leftDragged != null) {
			for (GridCell cell : leftDragged)
				if (cell.getX() + cell.getWidth() - DRAG_BOUNDS_TOLERANCE < internalX)
					return false;
		}

		if (this.rightDragged != null) {
			for (GridCell cell : rightDragged)
				if (cell.getX() + DRAG_BOUNDS_TOLERANCE > internalX)
					return false;
		}

		return true;
	}

	/**
	 * Cell fractions scaled to the figure's bounds. Example: x 0.25 in a 400 px wide figure at x
	 * 10 gives 110.
	 */
	private Rectangle getCellBounds(GridCell cell) {
		return new Rectangle((int) ((float) cell.getX() * getBounds().width) + getBounds().x, (int) ((float) cell.getY() * getBounds().height) + getBounds().y, (int) ((float) cell.getWidth() * getBounds().width), (int) ((float) cell.getHeight() * getBounds().height));
	}

	public void refresh() {
		// provide data
		// data is composed of a series of cells
		List<GridCell> data = getTranslator().getData();

		// remember changes to be fired
		Map<EditPart, FormConstraints> changes = new LinkedHashMap<EditPart, FormConstraints>();

		// for each cell of the data
		for (GridCell datacell : data) {
			// compare with each model cell
			for (GridCell integrationCell : model) {
				// match found
				if (integrationCell.equals(datacell)) {
					// get all associated edit parts with this model
					for (EditPart child : new HashSet<EditPart>(integrationCell.getEditParts())) {
						// calculate form constraints associated relative to this grid
						FormConstraints fc = translateToGridConstraints(child, datacell);
						// not null? it can be - a unrecorded indicate the absence of
						// a change
						if (fc != null)
							// remember for firing purposes
							changes.put(child, fc);
					}
					break;
				}
			}
		}

		// if attribute-value couple are available for assignment
		if (!changes.isEmpty()) {
			// Empty translator as it will be used for firing
			FormConstraintsTranslator translator = new FormConstraintsTranslator();
			// List of edit parts
			List<EditPart> affectedEPS = new LinkedList<EditPart>();
			// add edit parts
			affectedEPS.addAll(changes.keySet());
			// affected editparts
			translator.setEditParts(affectedEPS);
			// in any case, we need one of them
			translator.setModel((Part) affectedEPS.get(0).getModel());
			// data
			translator.setDataMap(changes);
		}
		// keep model sane and repaint
		model = data;
		repaint();
	}

	/**
	 * Every path returns null. With a highlighted cell, the child is associated with that cell.
	 * Otherwise it is attached to every cell whose fractions exactly equal its decoded anchors.
	 */
	public FormConstraints translateToGridConstraints(EditPart child) {
		FormConstraints constraints = null;

		// if we are currently overing
		if (highlighted != null) {
			// translate to relative constraints
			constraints = translateToGridConstraints(child, highlighted);
			// if constraints change
			if (constraints != null) {
				// empty translator as it will be used for firing
				FormConstraintsTranslator translator = new FormConstraintsTranslator();
				// affected editparts
				List<EditPart> affectedEPS = new LinkedList<EditPart>();
				affectedEPS.add(child);
				translator.setEditParts(affectedEPS);
				// in any case, we need one of them
				translator.setModel((Part) child.getModel());
				// data
				List<FormConstraints> data = new ArrayList<FormConstraints>();
				data.add(constraints);
				translator.setData(data);

			}
			// not highlighting?
		} else {
			// we try to use a translator to extract the constraints
			FormConstraintsTranslator translator = new FormConstraintsTranslator();
			translator.addEditPart(child);
			translator.setModel((Part) child.getModel());
			List<FormConstraints> decoded = translator.getData();
			if (decoded != null && decoded.size() > 0) {
				constraints = decoded.get(0);
				// for each model cell
				for (GridCell cell : model) {
					// relative coordinates
					float top = (float) cell.getY();
					float bottom = 1 - (float) (cell.getY() + cell.getHeight());
					float left = (float) cell.getX();
					float right = 1 - (float) (cell.getX() + cell.getWidth());

					// find the cell that this editpart adheres to by
					// comparing percentages
					
					// anchors
					float anchorNorth = constraints.sideAnchorLocation.get(Side.NORTH);
					float anchorSouth = constraints.sideAnchorLocation.get(Side.SOUTH);
					float anchorWest = constraints.sideAnchorLocation.get(Side.WEST);
					float anchorEast = constraints.sideAnchorLocation.get(Side.EAST);
				
					// comparison
					if (top == anchorNorth && bottom == anchorSouth && left == anchorWest && right == anchorEast) {
						// associate with grid
						cell.addEditPart(child);
					}
				}
			}
		}

		return null;
	}

	/**
	 * Anchors are fractional distances from each side of the grid. Example: y 0.25, height 0.5
	 * gives north 0.25 and south 0.25. The child is also moved off every other cell.
	 */
	public FormConstraints translateToGridConstraints(EditPart child, GridCell cell) {

		FormConstraints constraints = null;

		if (cell != null) {
			// relative coordinates
			float top = (float) cell.getY();
			float bottom = (float) (cell.getY() + cell.getHeight());
			float left = (float) cell.getX();
			float right = (float) (cell.getX() + cell.getWidth());

			// create constraints
			constraints = new FormConstraints();
			// parent dimension?
			constraints.parentDimension = new Dimension(getBounds().width, getBounds().height);
			// anchored positioning relative to the grid
			constraints.positioning = Positioning.ANCHORED;
			// north
			constraints.sideAnchoring.put(Side.NORTH, Anchoring.PROPORTIONAL);
			constraints.sideAnchorLocation.put(Side.NORTH, top);
			// south
			constraints.sideAnchoring.put(Side.SOUTH, Anchoring.PROPORTIONAL);
			constraints.sideAnchorLocation.put(Side.SOUTH, 1 - bottom);
			// east
			constraints.sideAnchoring.put(Side.EAST, Anchoring.PROPORTIONAL);
			constraints.sideAnchorLocation.put(Side.EAST, 1 - right);
			// west
			constraints.sideAnchoring.put(Side.WEST, Anchoring.PROPORTIONAL);
			constraints.sideAnchorLocation.put(Side.WEST, left);

			// associate grid to this editpart
			associate(child, cell);
		}

		return constraints;
	}

	public void removeAllGridConstraints() {
		for (GridCell cell : this.model)
			for (EditPart child : new ArrayList<EditPart>(cell.getEditParts())) {
				Part c = (Part) child.getModel();
				FormConstraintsTranslator translator = new FormConstraintsTranslator();
				Property p = translator.getConstraintsProperty(c);
				if (p != null) {
					try {
						c.removeProperty(p);
					} catch (ModelException e) {
						e.printStackTrace();
					}
				}
				cell.removeEditPart(child);
			}
	}

}
