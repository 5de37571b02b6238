/*
 * Lets the user edit a spline edge through its knot parts, which act as its bendpoints. A path
 * approximator, chosen by the edge's part class, gives the path's points and the positions on that
 * path where knots lie. createSelectionHandles places handles from those positions, and getKnot
 * maps a handle index back to a knot part. getCommand sends requests to knot creation, move or
 * delete commands. Pointer locations are shifted into the container's coordinates before the
 * domain's constraint converter turns them into model constraints.
 */
package com.soltano.udt.editpolicy;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.structural.AbsoluteConstraintCommand;
import com.soltano.udt.command.structural.CreateKnotCommand;
import com.soltano.udt.command.structural.DeleteCommand;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.editpart.structural.EdgeEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.content.line.IPathApproximator;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.domain.DomainHandler;
import com.soltano.udt.palette.domain.IConstraintConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.handles.BendpointCreationHandle;
import org.eclipse.gef.handles.BendpointMoveHandle;
import org.eclipse.gef.requests.BendpointRequest;

/**
 * BendpointEditPolicy for spline connections whose bendpoints are the knot
 * parts of the edge model.
 */
public class SplineConnectionEditPolicy extends BendpointEditPolicy {

  /**
   * When true, a move-bendpoint request is answered with a delete command for the knot under the
   * handle instead of a move.
   */
  private boolean isDeleting;

  /**
   * @see BendpointEditPolicy#createSelectionHandles()
   */
  protected List createSelectionHandles() {
    // Puts a move handle at each knot's path index minus one, and a creation handle between that
    // knot and the previous one. Adjacent knots, such as previous 3 and current 4, get the
    // creation handle at 3. Otherwise it goes at the rounded midpoint minus two: previous 0 and
    // current 6 give midpoint 3 and index 1. The edge needs at least pointsCount + 1 child edit
    // parts, because children are read at the same positions.
    final IPathApproximator pathApproximator = getPathApproximator();
    List list = new ArrayList();
    list.add(new BendpointMoveHandle((ConnectionEditPart) getHost(), -1));

    List children = getHost().getChildren();
    List bendPoints = pathApproximator.getBendPoints((Part) getHost().getModel());
    List points = pathApproximator.getPoints((Part) getHost().getModel());
    // Counts interior knots only, since the first and last entries are the ends of the edge.
    int pointsCount = bendPoints.size() - 2;
    // a closed path also gets a handle for its last knot inside the loop
    if (((Point) points.get(0)).equals(points.get(points.size() - 1)))
      pointsCount++;

    int previousIndex = 0;
    int currentIndex = 1;
    for (int i = 1; i < pointsCount + 1; i++) {
      // A knot whose child is not a GraphicalEditPart gets no handles and leaves previousIndex
      // unchanged, so the next creation handle spans across it.
      if (children.get(i) instanceof GraphicalEditPart) {
        currentIndex = ((Integer) bendPoints.get(i)).intValue();
        BendpointMoveHandle moveHandle = new BendpointMoveHandle((ConnectionEditPart) getHost(), ((Integer) bendPoints.get(i)).intValue() - 1);
        if (previousIndex >= 0) {
          if (previousIndex == currentIndex - 1) {
            BendpointCreationHandle creationHandle = new BendpointCreationHandle((ConnectionEditPart) getHost(), ((Integer) bendPoints.get(i)).intValue() - 1);
            list.add(creationHandle);
          } else {
            int middle = (int) Math.round((previousIndex + currentIndex) / 2.0);
            BendpointCreationHandle creationHandle = new BendpointCreationHandle((ConnectionEditPart) getHost(), middle - 2);
            list.add(creationHandle);
          }
        }
        list.add(moveHandle);
        previousIndex = currentIndex;
      }
    }

    // On an open path, the last knot still needs its move handle and the creation handle before
    // it. A closed path already visited that knot in the loop and only adds a creation handle at
    // the last path index.
    if (pointsCount == bendPoints.size() - 2) {
      currentIndex = ((Integer) bendPoints.get(bendPoints.size() - 1)).intValue();
      BendpointMoveHandle moveHandle = new BendpointMoveHandle((ConnectionEditPart) getHost(), ((Integer) bendPoints.get(bendPoints.size() - 1)).intValue() - 1);
      list.add(moveHandle);
      if (previousIndex == currentIndex - 1) {
        BendpointCreationHandle creationHandle = new BendpointCreationHandle((ConnectionEditPart) getHost(), ((Integer) bendPoints.get(bendPoints.size() - 1)).intValue() - 1);
        list.add(creationHandle);
      } else {
        int middle = (int) Math.round((previousIndex + currentIndex) / 2.0);
        BendpointCreationHandle creationHandle = new BendpointCreationHandle((ConnectionEditPart) getHost(), middle - 2);
        list.add(creationHandle);
      }
    } else {
      BendpointCreationHandle creationHandle = new BendpointCreationHandle((ConnectionEditPart) getHost(), ((Integer) bendPoints.get(bendPoints.size() - 1)).intValue());
      list.add(creationHandle);
    }
    return list;
  }

  /**
   * @see BendpointEditPolicy#getCreateBendpointCommand(BendpointRequest)
   */
  protected Command getCreateBendpointCommand(BendpointRequest request) {

    // Finds where the new knot goes among the edge's children: right after the knot whose path
    // index equals the request index, or else before the first knot lying further along. With
    // knots at [0, 4, 9], index 4 gives 2 and index 6 also gives 2; an index past every knot
    // leaves -1.
    int index = request.getIndex();
    EdgeEditPart source = (EdgeEditPart) request.getSource();
    Part line = (Part) source.getModel();
    List bendpoints = getPathApproximator().getBendPoints(line);
    int insertIndex = -1;
    if (bendpoints.contains(index)) {
      insertIndex = bendpoints.indexOf(index) + 1;
    } else {
      for (int i = 0; i < bendpoints.size() && insertIndex < 0; i++) {
        if (((Integer) bendpoints.get(i)).intValue() > index)
          insertIndex = i;
      }
    }
    // The new knot takes the class of the edge's first knot, and the converter is chosen for that
    // knot. The domain is the first one registered for the current base.
    String eClass = line.getPart(0).getPartClass();
    String base = WorkbenchHelper.getInstance().getCurrentBase();
    DomainHandler serivce = DomainHandler.getInstance();
    Domain domain = (Domain) serivce.getDomains(base).get(0);

    IConstraintConverter converter = domain.getPaletteRoot(null).getConstraintConverter(line.getPart(0));

    Point location = request.getLocation();
    getHostFigure().translateToRelative(location);

    HashMap constraint = null;
    Point containerLocation;
    // If the figure has no parent, this lookup throws and the origin is used instead.
    try {
      containerLocation = source.getFigure().getParent().getBounds().getLocation();
    } catch (NullPointerException ex) {
      containerLocation = new Point(0, 0);
    }
    location.translate(containerLocation.negate());
    AbstractGraphicalEditPart graphicalChild = (AbstractGraphicalEditPart) source.getChildren().get(0);
    constraint = (HashMap) converter.convertToPlatform(request.getLocation(), graphicalChild);
    return new CreateKnotCommand(line, eClass, constraint, insertIndex);
  }

  /**
   * @see BendpointEditPolicy#getDeleteBendpointCommand(BendpointRequest)
   */
  protected Command getDeleteBendpointCommand(BendpointRequest request) {
    Part edge = (Part) request.getSource().getModel();
    Part knot = getKnot(request);
    return new DeleteCommand(edge, knot);
  }

  /**
   * @see BendpointEditPolicy#getMoveBendpointCommand(BendpointRequest)
   */
  protected Command getMoveBendpointCommand(BendpointRequest request) {
    // Makes the pointer location relative to the host figure, then offsets it by the origin of the
    // edge figure's parent before converting it into the knot's model constraint.
    Part edge = (Part) request.getSource().getModel();
    Part knot = getKnot(request);
    Point location = request.getLocation();
    getHostFigure().translateToRelative(location);

    Rectangle parentBounds = request.getSource().getFigure().getParent().getBounds();
    HashMap constraint = (HashMap) translateToModelConstraint(location.translate(parentBounds.getLocation().negate()), knot);

    return new AbsoluteConstraintCommand(edge, knot, constraint);

  }

  private IPathApproximator getPathApproximator() {
    String base = WorkbenchHelper.getInstance().getCurrentBase();
    DomainHandler serivce = DomainHandler.getInstance();
    Domain domain = (Domain) serivce.getDomains(base).get(0);

    return domain.getPaletteRoot(null).getPathApproximator(((Part) getHost().getModel()).getPartClass());
  }

  /**
   * This hook and the two below it are empty, so dragging shows no preview of the changed path.
   */
  protected void showCreateBendpointFeedback(BendpointRequest request) {
  }

  protected void showDeleteBendpointFeedback(BendpointRequest request) {
  }

  protected void showMoveBendpointFeedback(BendpointRequest request) {
  }

  /**
   * Picks the converter overload by geometry type (Rectangle, Dimension or Point) and passes the
   * model's edit part from the viewer registry. Any other value gives null. A model with no
   * registered edit part passes null to the converter.
   */
  protected Object translateToModelConstraint(Object constraint, Object model) {
    IDomainEditPart domainPart = (IDomainEditPart) getHost();
    UDTPaletteRoot root = domainPart.getDomain().getPaletteRoot(null);
    IConstraintConverter converter = root.getConstraintConverter((Part) model);
    EditPart part = getCorrespondingEditPart(model);
    Map cons = null;
    if (constraint instanceof Rectangle)
      cons = (Map) converter.convertToPlatform((Rectangle) constraint, (AbstractGraphicalEditPart) part, null);
    else if (constraint instanceof Dimension)
      cons = (Map) converter.convertToPlatform((Dimension) constraint, (AbstractGraphicalEditPart) part);
    else if (constraint instanceof Point)
      cons = (Map) converter.convertToPlatform((Point) constraint, (AbstractGraphicalEditPart) part);
    return cons;
  }

  protected EditPart getCorrespondingEditPart(Object model) {
    Map registery = getHost().getViewer().getEditPartRegistry();
    return (EditPart) registery.get(model);
  }

  protected Part getKnot(BendpointRequest request) {
    // A handle index is one less than its knot's path index, as set in createSelectionHandles, so
    // adding one recovers the path index. The position of that index in the knot list is the child
    // index: with knots at [0, 4, 9], request index 3 gives path index 4 and child 1.
    int index = ((request.getIndex() + 1));
    Part edge = (Part) ((EdgeEditPart) request.getSource()).getModel();
    IPathApproximator pathApproximator = getPathApproximator();
    List bendPoints = pathApproximator.getBendPoints(edge);
    return edge.getPart(bendPoints.indexOf(index));
  }

  /**
   * Only move and create bendpoint requests produce commands; every other type, including
   * bendpoint deletion, gets null.
   */
  public Command getCommand(Request request) {

    if (REQ_MOVE_BENDPOINT.equals(request.getType())) {
      if (isDeleting)
        return getDeleteBendpointCommand((BendpointRequest) request);
      else
        return getMoveBendpointCommand((BendpointRequest) request);
    } else if (REQ_CREATE_BENDPOINT.equals(request.getType())) {
      return getCreateBendpointCommand((BendpointRequest) request);
    }
    return null;
  }

}
