/*
 * Contract for approximating a line Part as draw2d points and a template Part as integer bend
 * points.
 */
package com.soltano.udt.palette.content.line;

import com.soltano.dom.uiml.Part;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public interface IPathApproximator
{
   public List<Point>   getPoints(Part line);
   public List<Integer> getBendPoints(Part template);
}
