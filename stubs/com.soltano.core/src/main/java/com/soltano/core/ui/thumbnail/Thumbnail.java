/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * a thumbnail widget showing one model element (image and text from the viewer's label provider),
 * its selected and editing state and the status decorations its subclass paints.
 */
package com.soltano.core.ui.thumbnail;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public abstract class Thumbnail extends Canvas implements IThumbnail {

    static final int WIDTH = 132;

    static final int HEIGHT = 118;

    private static final int TEXT_HEIGHT = 22;

    protected Object model;

    private Image image;

    private String text = ""; //$NON-NLS-1$

    private boolean selected;

    public Thumbnail(Composite parent, int style, Object model) {
        super(parent, style | SWT.DOUBLE_BUFFERED);
        this.model = model;
        setBackground(parent.getBackground());
        addPaintListener(e -> paint(e.gc));
    }

    public Object getModel() {
        return model;
    }

    /**
     * Paints status marks (e.g. icons) over the thumbnail; nothing by default.
     */
    protected void renderStatusDecorations(GC gc) {
    }

    /**
     * Whether the element is being edited right now; the thumbnail is then framed.
     */
    public boolean isEditing() {
        return false;
    }

    void setImage(Image image) {
        this.image = image;
        redraw();
    }

    void setText(String text) {
        this.text = text == null ? "" : text; //$NON-NLS-1$
        setToolTipText(this.text);
        redraw();
    }

    String getText() {
        return text;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
        redraw();
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return new Point(WIDTH, HEIGHT);
    }

    /**
     * Paints the picture area of the thumbnail: the image scaled into the given bounds.
     */
    protected void paintPicture(GC gc, Rectangle area) {
        if (image == null || image.isDisposed()) {
            gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            gc.drawRectangle(area.x, area.y, area.width - 1, area.height - 1);
            return;
        }
        Rectangle b = image.getBounds();
        double scale = Math.min(1.0, Math.min((double) area.width / b.width, (double) area.height / b.height));
        int w = Math.max(1, (int) (b.width * scale));
        int h = Math.max(1, (int) (b.height * scale));
        gc.drawImage(image, 0, 0, b.width, b.height, area.x + (area.width - w) / 2, area.y + (area.height - h) / 2, w, h);
    }

    private void paint(GC gc) {
        Display display = getDisplay();
        Rectangle r = getClientArea();
        if (selected) {
            gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
            gc.setAlpha(60);
            gc.fillRoundRectangle(0, 0, r.width, r.height, 8, 8);
            gc.setAlpha(255);
        }
        paintPicture(gc, new Rectangle(6, 6, r.width - 12, r.height - TEXT_HEIGHT - 8));

        gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        String shown = text;
        while (shown.length() > 1 && gc.textExtent(shown + "...").x > r.width - 6) { //$NON-NLS-1$
            shown = shown.substring(0, shown.length() - 1);
        }
        if (!shown.equals(text)) {
            shown += "..."; //$NON-NLS-1$
        }
        Point extent = gc.textExtent(shown);
        gc.drawText(shown, (r.width - extent.x) / 2, r.height - TEXT_HEIGHT + (TEXT_HEIGHT - extent.y) / 2, true);

        if (isEditing()) {
            gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
            gc.setLineWidth(2);
            gc.drawRoundRectangle(1, 1, r.width - 2, r.height - 2, 8, 8);
            gc.setLineWidth(1);
        }
        renderStatusDecorations(gc);
    }
}
