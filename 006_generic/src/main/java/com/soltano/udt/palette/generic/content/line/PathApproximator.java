/*
 * Turns a path part's "G:Knot" children into a polyline and reports where each knot lands in it.
 * Both public methods walk the knots in order with the same look-ahead. A straight knot
 * contributes its transformed centre point. A run of curved knots, with the knots on either side
 * of it, becomes one natural cubic spline with 100 samples requested per segment. getBendPoints
 * repeats the walk of getPoints but emits indices, so the two must change together.
 */
package com.soltano.udt.palette.generic.content.line;

import com.soltano.core.library.java2d.curve.ParametricNaturalCubicSpline;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.udt.palette.content.line.IPathApproximator;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.geometry.Point;

public class PathApproximator implements IPathApproximator {

public List<Point> getPoints(Part part) {
List<Part> knotList = new Vector<Part>();
// Get knots
for (Part p : (List<Part>)part.getParts()) {
if (p.getPartClass().equals("G:Knot")) {
knotList.add(p);
}
}
// Get affine
AffineTransform at = getAffine(part);
// Is Loop?
boolean loop = isLoop(part);
List<Point> points = new Vector<Point>();
// Both public methods return null for a closed path whose first knot is curved, so callers must
// handle that case.
if (loop && isCurved(knotList.get(0))) {
return null;
}
for (int i = 0; i < knotList.size(); i++) {
Part p = knotList.get(i);
// n is the knot after p: the next in the list, the first knot when closing a loop, or null at the
// end of an open path, which isCurved reads as straight.
Part n = null;
if (i < knotList.size() - 1) {
n = knotList.get(i + 1);
} else if (loop) {
n = knotList.get(0);
}
// A curved next knot starts a spline run. Example: with knots k0, k1 (curved), k2 (curved) and k3,
// the spline gets k0 to k3, i ends at 3 and 300 samples are requested; k3 is not added again
// because the for loop moves on.
if (isCurved(n)) {
int start = i;
// Approximate
ParametricNaturalCubicSpline spline = new ParametricNaturalCubicSpline();
spline.addPoint(pointToPoint2D(getPoint(p, at)));
spline.addPoint(pointToPoint2D(getPoint(n, at)));
p = knotList.get(++i);
n = null;
if (i < knotList.size() - 1) {
n = knotList.get(i + 1);
} else if (loop) {
n = knotList.get(0);
}
// Keep taking the following knot while the current one is curved; the first knot that is not
// curved ends the run as the spline's last point.
while (isCurved(p)) {
if (n != null) {
spline.addPoint(pointToPoint2D(getPoint(n, at)));
}
p = knotList.get(++i);
n = null;
if (i < knotList.size() - 1) {
n = knotList.get(i + 1);
} else if (loop) {
n = knotList.get(0);
}
}
Point2D[] values = spline.getIncrementalApproximation((i - start) * 100);
for (int j = 0; j < values.length; j++) {
points.add(point2DToPoint(values[j]));
}
} else {
points.add(getPoint(p, at));
if (i == knotList.size() - 1) {
if (loop) {
points.add(getPoint(n, at));
}
}
}
}
return points;
}

public List<Integer> getBendPoints(Part part) {
List<Part> knotList = new Vector<Part>();
// Get knots
for (Part p : (List<Part>)part.getParts()) {
if (p.getPartClass().equals("G:Knot")) {
knotList.add(p);
}
}
// Is Loop?
boolean loop = isLoop(part);
List<Integer> points = new Vector<Integer>();
if (loop && isCurved(knotList.get(0))) {
return null;
}
// loopCount follows positions in the list from getPoints. For the k0 to k3 example the indices
// added are 0, 100, 200 and 300, and a straight knot adds one index.
int loopCount = 0;
for (int k = 0; k < knotList.size(); k++) {
Part p = knotList.get(k);
Part n = null;
if (k < knotList.size() - 1) {
n = knotList.get(k + 1);
} else if (loop) {
n = knotList.get(0);
}
if (isCurved(n)) {
// Increment by 100
points.add(Integer.valueOf(loopCount));
loopCount += 100;
points.add(Integer.valueOf(loopCount));
p = knotList.get(++k);
loopCount++;
n = null;
if (k < knotList.size() - 1) {
n = knotList.get(k + 1);
} else if (loop) {
n = knotList.get(0);
}
while (isCurved(p)) {
// Each further curved segment adds 100 points
loopCount += 99;
if (n != null) {
points.add(Integer.valueOf(loopCount));
}
p = knotList.get(++k);
n = null;
if (k < knotList.size() - 1) {
n = knotList.get(k + 1);
} else if (loop) {
n = knotList.get(0);
}
loopCount++;
}
} else {
// Increment by 1
points.add(Integer.valueOf(loopCount));
loopCount++;
}
}
return points;
}

/**
 * Finds the knot's position as the centre of the unit square mapped through the knot's own
 * transform and then the path's. Example: "1,0,0,1,20,30" with an identity outer transform gives
 * corners (20,30) to (21,31) and centre (20.5,30.5), stored in an integer draw2d Point.
 */
private Point getPoint(Part knot, AffineTransform outerAT) {
if (!knot.getPartClass().equals("G:Knot")) {
return null;
}
// Get affine
AffineTransform at = getAffine(knot);
// Create all unit points
Point2D p1 = new Point2D.Double(0, 0);
Point2D p2 = new Point2D.Double(1, 1);
Point2D p3 = new Point2D.Double(1, 0);
Point2D p4 = new Point2D.Double(0, 1);
// Apply affine
at.transform(p1, p1);
at.transform(p2, p2);
at.transform(p3, p3);
at.transform(p4, p4);
// Apply parent affine
outerAT.transform(p1, p1);
outerAT.transform(p2, p2);
outerAT.transform(p3, p3);
outerAT.transform(p4, p4);
// Calculate middle point
double minX = p1.getX();
double maxX = p1.getX();
double minY = p1.getY();
double maxY = p1.getY();
if (p2.getX() > maxX) {
maxX = p2.getX();
}
if (p3.getX() > maxX) {
maxX = p3.getX();
}
if (p4.getX() > maxX) {
maxX = p4.getX();
}
if (p2.getX() < minX) {
minX = p2.getX();
}
if (p3.getX() < minX) {
minX = p3.getX();
}
if (p4.getX() < minX) {
minX = p4.getX();
}
if (p2.getY() > maxY) {
maxY = p2.getY();
}
if (p3.getY() > maxY) {
maxY = p3.getY();
}
if (p4.getY() > maxY) {
maxY = p4.getY();
}
if (p2.getY() < minY) {
minY = p2.getY();
}
if (p3.getY() < minY) {
minY = p3.getY();
}
if (p4.getY() < minY) {
minY = p4.getY();
}
// Return
return new Point((minX + maxX )/ 2d, (minY + maxY) / 2d);
}

private Point2D pointToPoint2D(Point point) {
return new Point2D.Double(point.x, point.y);
}

private Point point2DToPoint(Point2D point) {
return new Point(point.getX(), point.getY());
}

private boolean isLoop(Part part) {
try {
String val = (String)part.getProperty("g:closed").getValue();
if (val.equalsIgnoreCase("true")) {
return true;
}
} catch (Exception e) {
}
return false;
}

/**
 * A null knot, as passed at the end of an open path, lands in the catch and counts as not curved.
 */
private boolean isCurved(Part knot) {
try {
String val = (String)knot.getProperty("g:curved").getValue();
if (val.equalsIgnoreCase("true")) {
return true;
}
} catch (Exception e) {
}
return false;
}

/**
 * Reads six comma-separated numbers in AffineTransform array order (m00, m10, m01, m11, m02, m12).
 * A missing property, fewer than six values or a bad number gives the identity.
 */
private AffineTransform getAffine(Part part) {
try {
Property pro = part.getProperty("g:transformation");
if (pro == null) {
return new AffineTransform();
}
String val = (String)pro.getValue();
String[] values = val.split(",");
double[] data = new double[6];
for (int i = 0; i < 6; i++) {
data[i] = Double.parseDouble(values[i]);
}
return new AffineTransform(data);
} catch (Exception e) {
}
return new AffineTransform();
}

}
