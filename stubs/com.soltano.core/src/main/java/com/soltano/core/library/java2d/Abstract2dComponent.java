/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * a 2D component is a unit shape placed by an affine transform.
 */
package com.soltano.core.library.java2d;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public abstract class Abstract2dComponent {

    private final AffineTransform transform;

    protected Abstract2dComponent(AffineTransform transform) {
        this.transform = new AffineTransform(transform);
    }

    /** The shape in unit coordinates (within the square 0,0 - 1,1). */
    protected abstract Shape getUnitShape();

    /** The transform from unit coordinates to the component's place. */
    public AffineTransform getTransform() {
        return new AffineTransform(transform);
    }

    /** Bounds of the transformed shape. */
    public Rectangle2D getBounds2d() {
        return transform.createTransformedShape(getUnitShape()).getBounds2D();
    }
}
