/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the scrollable strip that holds the thumbnail widgets of a navigator (they wrap to the width).
 */
package com.soltano.core.ui.thumbnail;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class ThumbnailScroller extends ScrolledComposite {

    private final Composite content;

    public ThumbnailScroller(Composite parent, int style) {
        super(parent, style | SWT.V_SCROLL);
        content = new Composite(this, SWT.NONE);
        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        layout.wrap = true;
        layout.spacing = 6;
        layout.marginTop = layout.marginLeft = layout.marginRight = layout.marginBottom = 6;
        content.setLayout(layout);
        content.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        setBackground(content.getBackground());
        setContent(content);
        setExpandHorizontal(true);
        setExpandVertical(true);
        addListener(SWT.Resize, e -> layoutThumbnails());
    }

    /**
     * The composite the thumbnails are created in.
     */
    Composite getThumbnailParent() {
        return content;
    }

    @Override
    public void setMenu(Menu menu) {
        super.setMenu(menu);
        content.setMenu(menu);
    }

    void layoutThumbnails() {
        Rectangle area = getClientArea();
        setMinSize(content.computeSize(Math.max(area.width, Thumbnail.WIDTH), SWT.DEFAULT));
        content.layout(true);
    }

    /**
     * Repaints every thumbnail (e.g. when their editing or status state changed).
     */
    public void redrawThumbnails() {
        for (Control child : content.getChildren()) {
            child.redraw();
        }
    }
}
