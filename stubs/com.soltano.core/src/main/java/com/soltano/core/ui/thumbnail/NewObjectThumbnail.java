/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the "double-click to create" tile shown after the elements of a navigator.
 */
package com.soltano.core.ui.thumbnail;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class NewObjectThumbnail extends Thumbnail {

    public NewObjectThumbnail(Composite parent, int style, Object model) {
        super(parent, style, model);
    }

    @Override
    protected void paintPicture(GC gc, Rectangle area) {
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        gc.setLineStyle(SWT.LINE_DASH);
        gc.drawRectangle(area.x, area.y, area.width - 1, area.height - 1);
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.setLineWidth(3);
        int cx = area.x + area.width / 2;
        int cy = area.y + area.height / 2;
        int arm = Math.min(area.width, area.height) / 5;
        gc.drawLine(cx - arm, cy, cx + arm, cy);
        gc.drawLine(cx, cy - arm, cx, cy + arm);
        gc.setLineWidth(1);
    }
}
