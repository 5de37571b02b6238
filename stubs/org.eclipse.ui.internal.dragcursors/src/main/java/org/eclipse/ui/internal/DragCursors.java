/*
 * Plain stand-in for a platform class that GEF 3.2.100 still calls (its flyout palette, while the palette is
 * dragged) and the current workbench no longer has: the drag cursors, as the display's system cursors. Shipped as
 * a fragment of org.eclipse.ui.workbench.
 */
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public final class DragCursors {

    public static final int INVALID = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int CENTER = 5;
    public static final int OFFSCREEN = 6;
    public static final int FASTVIEW = 7;

    private static final int[] SYSTEM = { SWT.CURSOR_NO, SWT.CURSOR_SIZEW, SWT.CURSOR_SIZEE, SWT.CURSOR_SIZEN,
            SWT.CURSOR_SIZES, SWT.CURSOR_SIZEALL, SWT.CURSOR_NO, SWT.CURSOR_HAND };

    private DragCursors() {
    }

    public static Cursor getCursor(int drag) {
        return Display.getCurrent().getSystemCursor(SYSTEM[drag >= 0 && drag < SYSTEM.length ? drag : 0]);
    }
}
