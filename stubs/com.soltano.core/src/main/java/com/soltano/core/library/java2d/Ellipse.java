/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * an ellipse inscribed in the unit square, placed by its transform.
 */
package com.soltano.core.library.java2d;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

public class Ellipse extends Abstract2dComponent {

    public Ellipse(AffineTransform transform) {
        super(transform);
    }

    @Override
    protected Shape getUnitShape() {
        return new Ellipse2D.Double(0, 0, 1, 1);
    }
}
