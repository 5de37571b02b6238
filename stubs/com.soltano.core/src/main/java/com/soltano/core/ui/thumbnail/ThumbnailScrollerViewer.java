/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * a structured viewer that shows one thumbnail widget per element of its input in a ThumbnailScroller.
 * The widget class comes from the NavigatorProjectContentProvider, text and image from the label
 * provider; the selection holds the thumbnail widgets; a double-click opens the clicked one.
 */
package com.soltano.core.ui.thumbnail;

import com.soltano.core.navigator.NavigatorProjectContentProvider;
import com.soltano.core.util.SoltanoLogger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Widget;

public class ThumbnailScrollerViewer extends StructuredViewer {

    private final ThumbnailScroller scroller;

    private final List<Thumbnail> thumbnails = new ArrayList<Thumbnail>();

    private final List<Thumbnail> selected = new ArrayList<Thumbnail>();

    public ThumbnailScrollerViewer(ThumbnailScroller sc) {
        scroller = sc;
        hookControl(sc);
    }

    @Override
    public Control getControl() {
        return scroller;
    }

    @Override
    protected void assertContentProviderType(org.eclipse.jface.viewers.IContentProvider provider) {
        super.assertContentProviderType(provider);
        if (!(provider instanceof IStructuredContentProvider)) {
            throw new IllegalArgumentException("content provider must be structured"); //$NON-NLS-1$
        }
    }

    @Override
    protected Widget doFindInputItem(Object element) {
        return equals(element, getRoot()) ? scroller : null;
    }

    @Override
    protected Widget doFindItem(Object element) {
        for (Thumbnail t : thumbnails) {
            if (t == element || equals(t.getModel(), element)) {
                return t;
            }
        }
        return null;
    }

    @Override
    protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
        if (item instanceof Thumbnail && !item.isDisposed()) {
            ILabelProvider lp = (ILabelProvider) getLabelProvider();
            ((Thumbnail) item).setText(lp.getText(element));
            ((Thumbnail) item).setImage(lp.getImage(element));
        }
    }

    /**
     * Reads text and image of every thumbnail again from the label provider.
     */
    public void updateLabels() {
        for (Thumbnail t : thumbnails) {
            doUpdateItem(t, t.getModel(), false);
        }
    }

    @Override
    protected List getSelectionFromWidget() {
        return new ArrayList<Thumbnail>(selected);
    }

    @Override
    protected void setSelectionToWidget(List l, boolean reveal) {
        selected.clear();
        if (l != null) {
            for (Object o : l) {
                // a thumbnail of an earlier refresh stands for its model
                Widget w = doFindItem(o instanceof Thumbnail ? ((Thumbnail) o).getModel() : o);
                if (w instanceof Thumbnail && !selected.contains(w)) {
                    selected.add((Thumbnail) w);
                }
            }
        }
        for (Thumbnail t : thumbnails) {
            t.setSelected(selected.contains(t));
        }
        if (reveal && !selected.isEmpty()) {
            scroller.showControl(selected.get(0));
        }
    }

    @Override
    public void reveal(Object element) {
        Widget w = doFindItem(element);
        if (w instanceof Control) {
            scroller.showControl((Control) w);
        }
    }

    @Override
    protected void inputChanged(Object input, Object oldInput) {
        refresh();
    }

    @Override
    protected void internalRefresh(Object element) {
        Object[] children = getSortedChildren(getRoot());
        if (showsExactly(children)) {
            // same elements in the same order: only their labels may have changed
            updateLabels();
            return;
        }
        Composite parent = scroller.getThumbnailParent();
        parent.setRedraw(false);
        try {
            for (Thumbnail t : thumbnails) {
                t.dispose();
            }
            thumbnails.clear();
            selected.clear();
            unmapAllElements();
            NavigatorProjectContentProvider cp = (NavigatorProjectContentProvider) getContentProvider();
            for (Object child : children) {
                Thumbnail t = createThumbnail(parent, cp.getThumbnailClass(child), child);
                if (t != null) {
                    thumbnails.add(t);
                    mapElement(child, t);
                    doUpdateItem(t, child, true);
                }
            }
        } finally {
            scroller.layoutThumbnails();
            parent.setRedraw(true);
        }
    }

    private boolean showsExactly(Object[] children) {
        if (children.length != thumbnails.size()) {
            return false;
        }
        NavigatorProjectContentProvider cp = (NavigatorProjectContentProvider) getContentProvider();
        for (int i = 0; i < children.length; i++) {
            Thumbnail t = thumbnails.get(i);
            if (t.isDisposed() || !equals(t.getModel(), children[i]) || t.getClass() != cp.getThumbnailClass(children[i])) {
                return false;
            }
        }
        return true;
    }

    private Thumbnail createThumbnail(Composite parent, Class<? extends IThumbnail> type, Object model) {
        if (type == null) {
            return null;
        }
        Object made;
        try {
            made = type.getConstructor(Composite.class, int.class, Object.class).newInstance(parent, SWT.NONE, model);
        } catch (ReflectiveOperationException e) {
            SoltanoLogger.error("com.soltano.core", "Cannot create thumbnail " + type.getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
        if (!(made instanceof Thumbnail)) {
            if (made instanceof Control) {
                ((Control) made).dispose();
            }
            return null;
        }
        Thumbnail t = (Thumbnail) made;
        // the scroller's context menu also serves the thumbnails
        t.addListener(SWT.MenuDetect, e -> {
            Menu menu = scroller.getMenu();
            if (menu != null && !menu.isDisposed()) {
                menu.setLocation(e.x, e.y);
                menu.setVisible(true);
            }
        });
        t.addListener(SWT.MouseDown, e -> clicked(t, e));
        t.addListener(SWT.MouseDoubleClick, e -> {
            select(t, false);
            fireOpen(new OpenEvent(this, getSelection()));
        });
        return t;
    }

    private void clicked(Thumbnail t, Event e) {
        boolean toggle = (e.stateMask & SWT.MOD1) != 0;
        // a right click keeps a selection the thumbnail is part of, for the context menu
        if (e.button == 3 && selected.contains(t)) {
            return;
        }
        select(t, toggle);
    }

    private void select(Thumbnail t, boolean toggle) {
        List<Thumbnail> newSelection = toggle ? new ArrayList<Thumbnail>(selected) : new ArrayList<Thumbnail>();
        if (toggle && newSelection.contains(t)) {
            newSelection.remove(t);
        } else {
            newSelection.add(t);
        }
        setSelectionToWidget(newSelection, false);
        SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
        fireSelectionChanged(event);
        firePostSelectionChanged(event);
    }
}
