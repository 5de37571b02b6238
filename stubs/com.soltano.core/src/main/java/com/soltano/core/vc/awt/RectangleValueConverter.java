/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * converts AWT rectangles to draw2d ones.
 */
package com.soltano.core.vc.awt;

import org.eclipse.draw2d.geometry.Rectangle;

public final class RectangleValueConverter {

    private RectangleValueConverter() {
    }

    public static Rectangle convertToD2D(java.awt.Rectangle rectangle) {
        return new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
}
