package com.soltano.udt.figure;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.domain.DomainHandler;

import java.util.List;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Extends draw2d BendPointConnectionRouter to do path approximation.
 * Connections are routed along the points given by the path approximator of the
 * current domain for the part of the connection.
 */
public class SplineApproximatingConnectionRouter extends BendpointConnectionRouter {

  /**
   * Shared scratch point, reusable because PointList.addPoint copies its x and y.
   */
  private  static final PrecisionPoint A_POINT = new PrecisionPoint();
  /** 
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public void route(Connection conn) {
    Part part = (Part) getConstraint(conn);
    String path = WorkbenchHelper.getInstance().getCurrentBase();
    // Only the first domain of the current base is used; an empty list throws.
    Domain domain = (Domain) DomainHandler.getInstance().getDomains(path).get(0);
    // Approximator points are relative to the parent: parent at 100,50 and point 10,20 give
    // 110,70.
    Point location = conn.getParent().getBounds().getLocation();
    final List< Point > points = domain.getPaletteRoot(null).getPathApproximator(part.getPartClass()).getPoints(part);
    final PointList pointList = new PointList();
    for (final Point pt : points) {
      // Null points are dropped rather than routed through.
      if (pt == null) {
        continue;
      }
      A_POINT.setLocation(pt);
      A_POINT.translate(location);
      pointList.addPoint(A_POINT);
    }
    conn.setPoints(pointList);
  }

}
