/*
 * Builds the selection handles for a graphical part so that every handle drags through a batching
 * tracker, and overlays a gray "Width …px , Height …px" label on the feedback layer while the part
 * is being resized. GEF calls createSelectionHandles when the part is selected. During a resize
 * drag it calls showChangeBoundsFeedback, which works out the new bounds, formats the text, fits a
 * label origin inside those bounds and shows the label. eraseChangeBoundsFeedback then removes it.
 * The boundsLabel field is the one piece of state shared by the show and erase paths, and the
 * erase path resets it to null.
 */
package com.soltano.udt.editpolicy;

import com.soltano.udt.tools.BatchingDragTracker;
import com.soltano.udt.tools.BatchingResizeTracker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.NonResizableHandleKit;
import org.eclipse.gef.handles.ResizableHandleKit;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * 自定义可缩放编辑策略 - 添加拉伸尺寸提示，实现批量更新属性
 *
 */
public class UDTResizableEditPolicy extends ResizableEditPolicy {

	/**
	 * The size label currently on the feedback layer, or null when none is shown; it is reused
	 * across successive feedback updates of one drag and discarded on erase.
	 */
	private Label boundsLabel = null;

	/**
	 * 自定义实现的选中状态显示
	 */
	protected List createSelectionHandles() {

		// Raw list because the overridden GEF method returns a raw List of handle figures.
		ArrayList list = new ArrayList();

		// Bitmask of PositionConstants sides the part may be resized along; 0 means no resizing,
		// and -1 means every direction.
		int direction = getResizeDirections();

		GraphicalEditPart owner = (GraphicalEditPart) getHost();

		// Mirrored figures get horizontally flipped cursors, so east and west arrows swap for
		// right-to-left layouts.
		boolean flipHorizontal = owner.getFigure().isMirrored();

		Cursor preferredCursor = Cursors.getDirectionalCursor(direction, flipHorizontal);
		Cursor eastCursor = Cursors.getDirectionalCursor(PositionConstants.EAST, flipHorizontal);
		Cursor southEastCursor = Cursors.getDirectionalCursor(PositionConstants.SOUTH_EAST, flipHorizontal);
		Cursor southCursor = Cursors.getDirectionalCursor(PositionConstants.SOUTH, flipHorizontal);
		Cursor southWestCursor = Cursors.getDirectionalCursor(PositionConstants.SOUTH_WEST, flipHorizontal);
		Cursor westCursor = Cursors.getDirectionalCursor(PositionConstants.WEST, flipHorizontal);
		Cursor northWestCursor = Cursors.getDirectionalCursor(PositionConstants.NORTH_WEST, flipHorizontal);
		Cursor northCursor = Cursors.getDirectionalCursor(PositionConstants.NORTH, flipHorizontal);
		Cursor northEastCursor = Cursors.getDirectionalCursor(PositionConstants.NORTH_EAST, flipHorizontal);

		// 所有手柄都使用BatchingResizeTracker
		DragTracker resizeTracker = new BatchingResizeTracker(owner, direction);
		DragTracker eastTracker = new BatchingResizeTracker(owner, PositionConstants.EAST);
		DragTracker southEastTracker = new BatchingResizeTracker(owner, PositionConstants.SOUTH_EAST);
		DragTracker southTracker = new BatchingResizeTracker(owner, PositionConstants.SOUTH);
		DragTracker southWestTracker = new BatchingResizeTracker(owner, PositionConstants.SOUTH_WEST);
		DragTracker westTracker = new BatchingResizeTracker(owner, PositionConstants.WEST);
		DragTracker northWestTracker = new BatchingResizeTracker(owner, PositionConstants.NORTH_WEST);
		DragTracker northTracker = new BatchingResizeTracker(owner, PositionConstants.NORTH);
		DragTracker northEastTracker = new BatchingResizeTracker(owner, PositionConstants.NORTH_EAST);

		// A part that cannot be resized still gets the standard non-resizable outline and corner
		// handles, all driven by the tracker built for direction 0.
		if (direction == 0) {
			NonResizableHandleKit.addHandles((GraphicalEditPart) getHost(), list, resizeTracker, preferredCursor);
			return list;
		}

		// -1: 所有方向都可缩放
		if (direction == -1) {
			ResizableHandleKit.addMoveHandle((GraphicalEditPart) getHost(), list, resizeTracker, preferredCursor);
			ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.EAST, eastTracker, eastCursor);
			ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH_EAST, southEastTracker, southEastCursor);
			ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH, southTracker, southCursor);
			ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH_WEST, southWestTracker, southWestCursor);
			ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.WEST, westTracker, westCursor);
			ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH_WEST, northWestTracker, northWestCursor);
			ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH, northTracker, northCursor);
			ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH_EAST, northEastTracker, northEastCursor);
		} else {
			// The border moves the part: a resize tracker would resize it along the allowed sides.
			ResizableHandleKit.addMoveHandle((GraphicalEditPart) getHost(), list, new BatchingDragTracker(owner), preferredCursor);

			// Side handles need just one matching bit, while the corner checks below need both
			// bits of the corner mask. For example, SOUTH|EAST makes the east, south and
			// south-east handles resizable, but leaves north-east inert because the NORTH bit is
			// missing.
			if ((direction & PositionConstants.EAST) != 0)
				ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.EAST, eastTracker, eastCursor);
			else
				NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.EAST, eastTracker, eastCursor);

			if ((direction & (PositionConstants.SOUTH_EAST)) == (PositionConstants.SOUTH_EAST))
				ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH_EAST, southEastTracker, southEastCursor);
			else
				NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH_EAST, southEastTracker, southEastCursor);

			if ((direction & PositionConstants.SOUTH) != 0)
				ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH, southTracker, southCursor);
			else
				NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH, southTracker, southCursor);

			if ((direction & PositionConstants.SOUTH_WEST) == PositionConstants.SOUTH_WEST)
				ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH_WEST, southWestTracker, southWestCursor);
			else
				NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH_WEST, southWestTracker, southWestCursor);

			if ((direction & PositionConstants.WEST) != 0)
				ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.WEST, westTracker, westCursor);
			else
				NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.WEST, westTracker, westCursor);

			if ((direction & (PositionConstants.NORTH_WEST)) == (PositionConstants.NORTH_WEST))
				ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH_WEST, northWestTracker, northWestCursor);
			else
				NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH_WEST, northWestTracker, northWestCursor);

			if ((direction & PositionConstants.NORTH) != 0)
				ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH, northTracker, northCursor);
			else
				NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH, northTracker, northCursor);

			if ((direction & (PositionConstants.NORTH_EAST)) == (PositionConstants.NORTH_EAST))
				ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH_EAST, northEastTracker, northEastCursor);
			else
				NonResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH_EAST, northEastTracker, northEastCursor);
		}

		return list;
	}

	/**
	 * Resize feedback first lets the superclass draw its ghost outline, then adds the size label
	 * after it.
	 */
	@Override
	protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {

		super.showChangeBoundsFeedback(request);

		// resize的时候 显示尺寸label
		if (request.getType() == REQ_RESIZE) {
			handleResizeShow(request);
		}
	}

	/**
	 * Erase runs for every change-bounds request, moves included. The label removal tolerates
	 * having nothing to remove because hideBoundsLabel checks for null.
	 */
	@Override
	protected void eraseChangeBoundsFeedback(ChangeBoundsRequest request) {

		super.eraseChangeBoundsFeedback(request);

		handleResizeErase(request);
	}
	
	
	
	/**
	 * 展示resize feedback
	 */
	private void handleResizeShow(Request request) {

		// The cast relies on showChangeBoundsFeedback being the only caller, so the request is
		// always a ChangeBoundsRequest.
		ChangeBoundsRequest req = (ChangeBoundsRequest) request;
		int direction = req.getResizeDirection();
		Point moveDelta = req.getMoveDelta(); // 移动位置(dx,dy)
		// A copy is taken because translateToRelative below changes the point in place, and the
		// request's own location must stay untouched.
		Point location = req.getLocation().getCopy();
		Dimension sizeDelta = req.getSizeDelta();

		// The new bounds come from the bounds at drag start, grown by sizeDelta and then shifted
		// by moveDelta. For example, a 100x50 box at (10,10) with sizeDelta (-30,20) and moveDelta
		// (30,0) becomes 70x70 at (40,10).
		Rectangle rect = getInitialFeedbackBounds().getCopy(); // 选中的part的尺寸rect
		IFigure feedback = getHostFigure(); // part 的 figure

		rect.resize(sizeDelta);
		rect.translate(moveDelta);
		// The mouse location arrives in absolute coordinates and is converted into the host
		// figure's coordinates, so the label position can be compared against rect.
		feedback.translateToRelative(location);

		int x;
		int y;
		x = rect.width;
		y = rect.height;

		// A drag past the opposite edge can produce a negative size. The text shows 0 instead, for
		// example a sizeDelta width of -120 on a 100-wide part reads "Width 0px".
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		StringBuilder resizeTip = new StringBuilder();
		resizeTip.append("Width " + x + "px");
		resizeTip.append(" , ");
		resizeTip.append("Height " + y + "px");
		
		String label = resizeTip.toString();
		//根据上面给出的修改尺寸的具体数据，为上面创建的label指定位置。
		Point labelOrigion = calculateResizeLabelOrigin(location, moveDelta, sizeDelta, direction, rect, label);

		showBoundsLabel(labelOrigion, label);
	}

	/**
	 * 计算label位置
	 */
	private Point calculateResizeLabelOrigin(Point location, Point moveDelta, Dimension sizeDelta, int direction, Rectangle rect, String label) {

		// Each axis is handled on its own and starts from the mouse position, then moves so the
		// label lies inside the new bounds. Which rule applies depends on whether the size shrank,
		// grew or stayed the same, and on which way the origin moved.
		Point labelOrigion = location.getCopy();

		Point textSize = calculateTextSize(label);

		if (sizeDelta.width < 0) {
			if (moveDelta.x == 0) {
				// Example for an eastward widening with rect.x=10, width 140 and text width 120. A
				// mouse x of 120 gives 120-120 < 10, so x becomes 10. A mouse x of 140 passes that
				// test but 140+120 > 150, so x becomes 150-120=30.
				if (labelOrigion.x - textSize.x < rect.x) {
					labelOrigion.x = rect.x;
				} else if (labelOrigion.x + textSize.x > rect.x + rect.width) {
					labelOrigion.x = rect.x + rect.width - textSize.x;
				}
			} else if (moveDelta.x > 0 && (labelOrigion.x + textSize.x > rect.x + rect.width)) {
				labelOrigion.x = rect.x + rect.width - textSize.x;
			}

		} else if (sizeDelta.width > 0) {
			if (moveDelta.x == 0) {
				if (labelOrigion.x - textSize.x < rect.x) {
					labelOrigion.x = rect.x;
				} else if (labelOrigion.x + textSize.x > rect.x + rect.width) {
					labelOrigion.x = rect.x + rect.width - textSize.x;
				}
			}
			if (moveDelta.x < 0 && (labelOrigion.x + textSize.x > rect.x + rect.width)) {
				labelOrigion.x = rect.x + rect.width - textSize.x;
			}
		} else {
			// When the width is unchanged and the box is narrower than the text, the label is
			// pinned to the edge opposite the dragged side. A west-side drag aligns its right end
			// with the box's right edge, and any other drag aligns its left end with the box's
			// left edge.
			if (rect.width < textSize.x) {
				if (direction == PositionConstants.WEST || direction == PositionConstants.NORTH_WEST || direction == PositionConstants.SOUTH_WEST) {
					labelOrigion.x = rect.x + rect.width - textSize.x;
				} else if (direction == PositionConstants.EAST || direction == PositionConstants.NORTH_EAST || direction == PositionConstants.SOUTH_EAST) {
					labelOrigion.x = rect.x;
				} else {
					labelOrigion.x = rect.x;
				}
			} else if (labelOrigion.x < rect.x) {
				labelOrigion.x = rect.x;
			} else if (labelOrigion.x + textSize.x > rect.x + rect.width) {
				labelOrigion.x = rect.x + rect.width - textSize.x;
			}
		}

		// The vertical rules mirror the horizontal ones, using y, height and moveDelta.y in place
		// of x, width and moveDelta.x.
		if (sizeDelta.height < 0) {

			if (moveDelta.y == 0) {
				if (labelOrigion.y - textSize.y < rect.y) {
					labelOrigion.y = rect.y;
				} else if (labelOrigion.y + textSize.y > rect.y + rect.height) {
					labelOrigion.y = rect.y + rect.height - textSize.y;
				}
			} else if (moveDelta.y > 0 && (labelOrigion.y + textSize.y > rect.y + rect.height)) {
				labelOrigion.y = rect.y + rect.height - textSize.y;
			}

		} else if (sizeDelta.height > 0) {
			if (moveDelta.y == 0) {
				if (labelOrigion.y - textSize.y < rect.y) {
					labelOrigion.y = rect.y;
				} else if (labelOrigion.y + textSize.y > rect.y + rect.height) {
					labelOrigion.y = rect.y + rect.height - textSize.y;
				}
			}
			if (moveDelta.y < 0 && (labelOrigion.y + textSize.y > rect.y + rect.height)) {
				labelOrigion.y = rect.y + rect.height - textSize.y;
			}
		} else {
			// If the height is unchanged and the box is shorter than the text, a south-side drag
			// puts the label's bottom on the box's bottom edge, and any other drag puts it at the
			// top.
			if (rect.height < textSize.y) {
				if (direction == PositionConstants.SOUTH || direction == PositionConstants.SOUTH_EAST || direction == PositionConstants.SOUTH_WEST) {
					labelOrigion.y = rect.y + rect.height - textSize.y;
				} else if (direction == PositionConstants.NORTH || direction == PositionConstants.NORTH_EAST || direction == PositionConstants.NORTH_WEST) {
					labelOrigion.y = rect.y;
				} else {
					labelOrigion.y = rect.y;
				}

			} else if (labelOrigion.y < rect.y) {
				labelOrigion.y = rect.y;
			} else if (labelOrigion.y + textSize.y > rect.y + rect.height) {
				labelOrigion.y = rect.y + rect.height - textSize.y;
			}
		}

		return labelOrigion;
	}

	/**
	 * 获取展示label尺寸
	 */
	private Point calculateTextSize(String label) {
		// A temporary GC on the default display measures the string in its default font and is
		// disposed at once, so no graphics resource outlives the call.
		Display display = Display.getDefault();
		GC gc = new GC(display);
		org.eclipse.swt.graphics.Point swtPoint = gc.textExtent(label);
		gc.dispose();
		// Twenty pixels of horizontal padding are added, and the height is left as measured. Both
		// the placement maths and the label bounds use this padded size.
		return new Point(swtPoint.x + 20, swtPoint.y);
	}

	/**
	 * 展示label
	 */
	private void showBoundsLabel(Point labelOrigion, String label) {
		// The label is created lazily on the first feedback call after an erase, and later calls
		// only update its bounds and text.
		if (boundsLabel == null) {
			boundsLabel = new Label();
		}

		// The size is measured again here, so the bounds match the size used by
		// calculateResizeLabelOrigin for the same string.
		Point textSize = calculateTextSize(label);
		Rectangle rect = new Rectangle(labelOrigion.x, labelOrigion.y, textSize.x, textSize.y);
		boundsLabel.setBounds(rect);
		boundsLabel.setBackgroundColor(ColorConstants.gray);
		boundsLabel.setForegroundColor(ColorConstants.white);
		// The label is made opaque so the gray background is painted and the white text stays
		// readable over the ghost outline.
		boundsLabel.setOpaque(true);

		boundsLabel.setText(label);

		// addFeedback runs on every update, with the same label figure on each call until the
		// label is erased.
		addFeedback(boundsLabel);

	}

	private void handleResizeErase(Request request) {
		hideBoundsLabel();
	}

	private void hideBoundsLabel() {
		if (boundsLabel != null)
			removeFeedback(boundsLabel);
		// The field is cleared even if no label existed, so the next resize starts with a fresh
		// label.
		boundsLabel = null;
	}

}
