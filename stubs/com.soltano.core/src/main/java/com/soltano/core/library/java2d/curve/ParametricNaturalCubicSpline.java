/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * a natural cubic spline through the added points, x and y each a spline of a parameter that runs
 * from 0 at the first point to 1, 2, ... at the following points.
 */
package com.soltano.core.library.java2d.curve;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class ParametricNaturalCubicSpline {

    private final List<Point2D> points = new ArrayList<Point2D>();

    public void addPoint(Point2D point) {
        points.add(point);
    }

    /**
     * Samples the curve at n + 1 evenly spaced parameter values, from the first point to the last
     * one, both included. With n a multiple of the segment count, the k-th point lies at index
     * k * n / segments.
     */
    public Point2D[] getIncrementalApproximation(int n) {
        int count = points.size();
        if (count == 0) {
            return new Point2D[0];
        }
        Point2D[] result = new Point2D[Math.max(n, 0) + 1];
        double[] x = new double[count];
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            x[i] = points.get(i).getX();
            y[i] = points.get(i).getY();
        }
        double[] mx = secondDerivatives(x);
        double[] my = secondDerivatives(y);
        int segments = count - 1;
        for (int i = 0; i < result.length; i++) {
            double t = n <= 0 ? 0 : (double) i * segments / n;
            result[i] = new Point2D.Double(evaluate(x, mx, t), evaluate(y, my, t));
        }
        return result;
    }

    /** Second derivatives at the knots (unit spacing, zero at both ends), by the Thomas algorithm. */
    private static double[] secondDerivatives(double[] v) {
        int n = v.length;
        double[] m = new double[n];
        if (n < 3) {
            return m;
        }
        double[] c = new double[n];
        double[] d = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double rhs = 6 * (v[i + 1] - 2 * v[i] + v[i - 1]);
            double denom = 4 - c[i - 1];
            c[i] = 1 / denom;
            d[i] = (rhs - d[i - 1]) / denom;
        }
        for (int i = n - 2; i >= 1; i--) {
            m[i] = d[i] - c[i] * m[i + 1];
        }
        return m;
    }

    private static double evaluate(double[] v, double[] m, double t) {
        int last = v.length - 1;
        if (last == 0) {
            return v[0];
        }
        int i = Math.min((int) Math.floor(t), last - 1);
        double u = t - i;
        double w = 1 - u;
        return v[i] * w + v[i + 1] * u + ((w * w * w - w) * m[i] + (u * u * u - u) * m[i + 1]) / 6;
    }
}
