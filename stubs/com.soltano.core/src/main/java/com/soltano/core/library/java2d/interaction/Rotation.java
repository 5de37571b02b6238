/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * a rotation by dragging, "rotate:<cx>,<cy>:<further values>" in a g:userInteraction string.
 */
package com.soltano.core.library.java2d.interaction;

import java.awt.geom.Point2D;

public class Rotation implements IDragOperation {

    private Point2D center;
    private final String[] values;

    /**
     * @param center the rotation centre as an offset from the element's centre
     * @param values the values after the centre (min, max, minValue, maxValue), kept as written
     */
    public Rotation(Point2D center, String[] values) {
        this.center = center;
        this.values = values.clone();
    }

    public Point2D getCenter() {
        return center;
    }

    public void setCenter(Point2D center) {
        this.center = center;
    }

    /** "rotate:cx,cy:values..."; whole coordinates are written without a fraction. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("rotate:");
        sb.append(format(center.getX())).append(',').append(format(center.getY()));
        for (String value : values) {
            sb.append(':').append(value);
        }
        return sb.toString();
    }

    private static String format(double value) {
        double rounded = Math.rint(value);
        if (Math.abs(value - rounded) < 1e-6 && Math.abs(rounded) < 1e15) {
            return Long.toString((long) rounded);
        }
        return Double.toString(value);
    }
}
