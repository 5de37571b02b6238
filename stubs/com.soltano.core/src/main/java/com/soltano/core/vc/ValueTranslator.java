/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the codec between UIML property values and typed values, in the formats the project writes:
 * sizes and points "x,y" (e.g. "300,300"), insets "top,left,bottom,right", colours "r,g,b", floats as
 * Float.toString, affine transforms as the six matrix values "m00,m10,m01,m11,m02,m12", user
 * interactions as g:userInteraction strings, and form constraints from a "list" constant.
 * Any other value becomes its toString() when a String is asked for.
 */
package com.soltano.core.vc;

import com.soltano.core.library.java.layout.FormLayout.ConstraintField;
import com.soltano.core.library.java.layout.FormLayout.FormConstraints;
import com.soltano.core.library.java2d.interaction.UserInteraction;
import com.soltano.dom.uiml.Constant;

import java.awt.geom.AffineTransform;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public final class ValueTranslator {

    private static final ValueTranslator INSTANCE = new ValueTranslator();

    private ValueTranslator() {
    }

    public static ValueTranslator getInstance() {
        return INSTANCE;
    }

    /**
     * Converts value to the target type; null when value is null or cannot be read as that type.
     */
    public Object translate(Object value, Class<?> target) {
        if (value == null) {
            return null;
        }
        if (target == String.class) {
            return toText(value);
        }
        if (target.isInstance(value)) {
            return value;
        }
        if (target == FormConstraints.class) {
            return value instanceof Constant ? toFormConstraints((Constant) value) : null;
        }
        String text = value instanceof Constant ? ((Constant) value).getValue() : value.toString();
        if (text == null) {
            return null;
        }
        if (target == UserInteraction.class) {
            return UserInteraction.parse(text);
        }
        try {
            if (target == Float.class) {
                return Float.valueOf(text.trim());
            }
            int[] n = numbers(text);
            if (target == Dimension.class && n.length == 2) {
                return new Dimension(n[0], n[1]);
            }
            if (target == Point.class && n.length == 2) {
                return new Point(n[0], n[1]);
            }
            if (target == org.eclipse.swt.graphics.Point.class && n.length == 2) {
                return new org.eclipse.swt.graphics.Point(n[0], n[1]);
            }
            if (target == Insets.class && (n.length == 4 || n.length == 1)) {
                return n.length == 1 ? new Insets(n[0]) : new Insets(n[0], n[1], n[2], n[3]);
            }
            if (target == Color.class && n.length == 3) {
                return new Color(n[0], n[1], n[2]);
            }
        } catch (IllegalArgumentException e) {
            // unreadable text (NumberFormatException) or colour values out of range
        }
        return null;
    }

    private static String toText(Object value) {
        if (value instanceof Dimension) {
            Dimension d = (Dimension) value;
            return d.width + "," + d.height; //$NON-NLS-1$
        }
        if (value instanceof Point) {
            Point p = (Point) value;
            return p.x + "," + p.y; //$NON-NLS-1$
        }
        if (value instanceof org.eclipse.swt.graphics.Point) {
            org.eclipse.swt.graphics.Point p = (org.eclipse.swt.graphics.Point) value;
            return p.x + "," + p.y; //$NON-NLS-1$
        }
        if (value instanceof Insets) {
            Insets i = (Insets) value;
            return i.top + "," + i.left + "," + i.bottom + "," + i.right; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (value instanceof Color || value instanceof RGB) {
            RGB rgb = value instanceof Color ? ((Color) value).getRGB() : (RGB) value;
            return rgb.red + "," + rgb.green + "," + rgb.blue; //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (value instanceof AffineTransform) {
            double[] m = new double[6];
            ((AffineTransform) value).getMatrix(m);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < m.length; i++) {
                sb.append(i == 0 ? "" : ",").append(m[i]); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return sb.toString();
        }
        if (value instanceof Constant) {
            return ((Constant) value).getValue();
        }
        return value.toString();
    }

    /** The comma-separated numbers of the text, rounded to integers. */
    private static int[] numbers(String text) {
        String[] parts = text.split(","); //$NON-NLS-1$
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = (int) Math.round(Double.parseDouble(parts[i].trim()));
        }
        return result;
    }

    /** Reads the child constants of a "list" constant, each named after a ConstraintField. */
    private static FormConstraints toFormConstraints(Constant list) {
        FormConstraints constraints = new FormConstraints();
        if (list.getConstants() != null) {
            for (Constant c : list.getConstants()) {
                constraints.setField(ConstraintField.getFieldForName(c.getName()), c.getValue());
            }
        }
        return constraints;
    }
}
