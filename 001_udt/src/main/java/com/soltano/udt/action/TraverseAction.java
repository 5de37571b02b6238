/*
 * Moves the selection in a graphical editor to the next edit part in reading order. run picks a
 * starting part, then findSelection compares candidates by the absolute centers of their figures.
 * It prefers, in order: a smaller figure sharing the current center, then the nearest part to the
 * right on the same row, then the nearest row below. A part with children steps into them;
 * otherwise its siblings are scanned. When a level yields nothing, the search climbs to the
 * parent's siblings, and at a SubRootEditPart it wraps back to the top.
 */
package com.soltano.udt.action;

import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.editpart.SubRootEditPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.ui.IWorkbenchPart;

public class TraverseAction extends AbstractUDTAction {

  public static String ID = "com.harmona.udt.action.TraverseAction";

  public TraverseAction(IWorkbenchPart part) {
    super(part);
  }

  /**
   * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
   */
  protected void init() {
    super.init();
    setId(UDTActionFactory.TRAVERSE.getId());
  }

  /**
   * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
   */
  protected boolean calculateEnabled() {
    // Enabled only for a non-empty selection made entirely of AbstractGraphicalEditPart objects,
    // because run and findSelection cast to that type without checking.
    List selectedObjects = getSelectedObjects();
    if ((selectedObjects == null) || selectedObjects.isEmpty()) {
      return false;
    }
    for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
      Object opbject = i.next();
      if (!(opbject instanceof AbstractGraphicalEditPart)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
   */
  public void run() {

    List selectedObjects = getSelectedObjects();

    List children = null;
    List sibblings = null;
    Point currentPosition = null;

    AbstractGraphicalEditPart selection = null;

    // With several parts selected, the viewer's focus part is the starting point rather than the
    // first selected element.
    if (selectedObjects.size() > 1) {
      // get the focus EditPart
      EditPart ep = (EditPart) selectedObjects.get(0);
      selection = (AbstractGraphicalEditPart) ep.getViewer().getFocusEditPart();
    } else {
      selection = (AbstractGraphicalEditPart) selectedObjects.get(0);
    }

    // if the current selected object has any children
    if (!selection.getChildren().isEmpty()) {
      // get the list of children
      children = selection.getChildren();

      // set the current position
      currentPosition = new Point(0, 0);
    } else {
      // get the parent
      EditPart parent = (EditPart) selection.getParent();

      // create a copy of the sibblings
      sibblings = new ArrayList(parent.getChildren());

      // remove the current selection from the list
      sibblings.remove(selection);

      IFigure selectionFigure = selection.getFigure();
      // The center is copied and then converted in place to absolute coordinates, the same space
      // findSelection uses for every candidate.
      currentPosition = selectionFigure.getBounds().getCenter().getCopy();
      selectionFigure.translateToAbsolute(currentPosition);
    }

    // Children are searched from the origin (0,0), so the result is the child on the top row
    // nearest the left. A leaf is searched among its siblings from its own center.
    EditPart to = findSelection(currentPosition, selection, (children != null) ? children : sibblings);

    // if there is a next selection
    if (to != null) {
      // select to
      to.getViewer().select(to);
      to.getViewer().reveal(to);
    }
  }

  /**
   * Finds the next edit part after the current position, searching to the
   * right first and then downwards; falls back to the parent's level when
   * nothing is found.
   * 
   * @param current
   *          The current position.
   * @param exceptFor
   *          The current selected editpart.
   * @param sibblings
   *          The potential targets.
   * @return The target to select.
   */
  private EditPart findSelection(Point current, EditPart exceptFor, List sibblings) {

    // The two distances belong to the current best match. MAX_VALUE lets the first candidate win,
    // and setting a distance to 0 stops lower-priority cases from replacing that match.
    EditPart bestMatch = null;

    Point bestMatchPosition = null;

    int bestMatchHorizontal = Integer.MAX_VALUE;
    int bestMatchVertical = Integer.MAX_VALUE;

    for (Iterator i = sibblings.iterator(); i.hasNext();) {
      Object o = i.next();

      if (o instanceof EditPart) {
        EditPart sibbling = (EditPart) o;

        IFigure figure = ((AbstractGraphicalEditPart) sibbling).getFigure();
        Point pointToEvaluate = figure.getBounds().getCenter();
        figure.translateToAbsolute(pointToEvaluate);

        // if it's the same
        if (pointToEvaluate.x == current.x && pointToEvaluate.y == current.y) {
          IFigure exceptFigure = (((AbstractGraphicalEditPart) exceptFor).getFigure());

          Rectangle bounds = exceptFigure.getBounds();
          int exceptArea = bounds.height * bounds.width;
          int sibblingArea = figure.getBounds().height * figure.getBounds().width;

          if (sibblingArea < exceptArea) {
            if (bestMatch != null) {
              if (bestMatchPosition.x == current.x && bestMatchPosition.y == current.y) {
                bounds = ((AbstractGraphicalEditPart) bestMatch).getFigure().getBounds();

                int sibblingArea2 = bounds.height * bounds.width;
                if (sibblingArea > sibblingArea2) {
                  bestMatch = sibbling;
                }
              } else {
                bestMatch = sibbling;
              }
            } else {
              bestMatch = sibbling;
            }

            bestMatchPosition = pointToEvaluate;
            bestMatchHorizontal = 0;
            bestMatchVertical = 0;
          }
        } else if (pointToEvaluate.y == current.y && pointToEvaluate.x > current.x) {
          int diff = Math.abs(pointToEvaluate.x - current.x);
          if (!(diff >= bestMatchHorizontal && pointToEvaluate.y >= bestMatchPosition.y)) {
            bestMatch = sibbling;

            bestMatchPosition = pointToEvaluate;
            bestMatchHorizontal = diff;
            bestMatchVertical = 0;
          }
        } else if (pointToEvaluate.y > current.y) {

          int diff = Math.abs(pointToEvaluate.y - current.y);

          if (diff < bestMatchVertical) {
            bestMatch = sibbling;

            bestMatchPosition = pointToEvaluate;
            bestMatchHorizontal = Math.abs(pointToEvaluate.x - current.x);
            bestMatchVertical = diff;
          } else if (diff == bestMatchVertical) {
            if (pointToEvaluate.x < bestMatchPosition.x) {
              bestMatch = sibbling;

              bestMatchPosition = pointToEvaluate;
              bestMatchHorizontal = Math.abs(pointToEvaluate.x - current.x);
            } else if (pointToEvaluate.x == bestMatchPosition.x) {
              Rectangle bounds = ((AbstractGraphicalEditPart) bestMatch).getFigure().getBounds();

              int sibblingArea1 = bounds.height * bounds.width;
              int sibblingArea2 = figure.getBounds().height * figure.getBounds().width;

              if (sibblingArea2 > sibblingArea1) {
                bestMatch = sibbling;
              }
            }
          }
        }
      }
    }

    // if there is no best match and the except for has a parent
    if (bestMatch == null) {
      // Nothing was found at this level, so the search retries among the parent's siblings, from
      // the parent's center, with the parent as exceptFor; each miss climbs one more level.
      EditPart exceptForParent = exceptFor.getParent();

      if (exceptForParent != null) {
        EditPart exceptForGrandParent = exceptForParent.getParent();
        if (exceptForGrandParent != null) {
          if (!(exceptForGrandParent instanceof SubRootEditPart)) {
            ArrayList siblings = new ArrayList((ArrayList)exceptForGrandParent.getChildren());
            
            //remove the parent from the sibblings
            siblings.remove(exceptForParent);
            
            AbstractGraphicalEditPart gep = (AbstractGraphicalEditPart) exceptForParent;
            IFigure figure = gep.getFigure();
            Point parentPoint = figure.getBounds().getCenter().getCopy();
            figure.translateToAbsolute(parentPoint);

            return findSelection(parentPoint, exceptForParent, siblings);
          } else {
            // Under a SubRootEditPart the search restarts among its children from the origin,
            // wrapping the traversal back to the top.
            return findSelection(new Point(0, 0), exceptForGrandParent, exceptForGrandParent.getChildren());
          }
        }
      }
    }

    // Null comes back only when the climb reaches a part lacking a parent or grandparent.
    return bestMatch;
  }
}
