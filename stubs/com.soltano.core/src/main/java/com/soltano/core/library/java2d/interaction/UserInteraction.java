/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the parsed g:userInteraction value, "<trigger>:<operation>:<values>", e.g.
 * "left-click-and-drag:rotate:0,0:1:-1:-1:1" or "left-click-and-drag:translate:-10,-10:10,10:0,0:1,1".
 * An empty string means no interaction. toString() gives the value back.
 */
package com.soltano.core.library.java2d.interaction;

import java.awt.geom.Point2D;
import java.util.Arrays;

public class UserInteraction {

    public static final String LEFT_CLICK_AND_DRAG = "left-click-and-drag"; //$NON-NLS-1$

    private final String trigger;
    private final IDragOperation operation;

    private UserInteraction(String trigger, IDragOperation operation) {
        this.trigger = trigger;
        this.operation = operation;
    }

    /** Reads a g:userInteraction value; an operation that is not a readable rotation is kept as text. */
    public static UserInteraction parse(String text) {
        String value = text == null ? "" : text.trim(); //$NON-NLS-1$
        int colon = value.indexOf(':');
        if (colon < 0) {
            return new UserInteraction(value, null);
        }
        String trigger = value.substring(0, colon);
        String op = value.substring(colon + 1);
        String[] parts = op.split(":", -1); //$NON-NLS-1$
        if (parts.length >= 2 && parts[0].trim().equalsIgnoreCase("rotate")) { //$NON-NLS-1$
            String[] center = parts[1].split(","); //$NON-NLS-1$
            try {
                if (center.length == 2) {
                    Point2D point = new Point2D.Double(Double.parseDouble(center[0].trim()),
                            Double.parseDouble(center[1].trim()));
                    return new UserInteraction(trigger, new Rotation(point, Arrays.copyOfRange(parts, 2, parts.length)));
                }
            } catch (NumberFormatException e) {
                // not a readable centre: keep the text
            }
        }
        return new UserInteraction(trigger, new TextOperation(op));
    }

    /** The operation bound to "left-click-and-drag", or null. */
    public IDragOperation getLeftDragOp() {
        return LEFT_CLICK_AND_DRAG.equals(trigger) ? operation : null;
    }

    @Override
    public String toString() {
        return operation == null ? trigger : trigger + ":" + operation; //$NON-NLS-1$
    }

    /** An operation this library does not model, kept as written. */
    private static final class TextOperation implements IDragOperation {

        private final String text;

        TextOperation(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
