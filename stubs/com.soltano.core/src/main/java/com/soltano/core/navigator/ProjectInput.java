/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the input of a navigator for one project. It hooks its listeners when a viewer shows it and
 * refreshes that viewer on fireEvent and whenever a resource of the project changes.
 */
package com.soltano.core.navigator;

import com.soltano.core.ui.thumbnail.ThumbnailScroller;
import com.soltano.core.util.SoltanoLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public abstract class ProjectInput implements IResourceChangeListener {

    protected IProject project;

    private StructuredViewer viewer;

    /** The elements present when the listeners were hooked. */
    private final Set<Object> hooked = new HashSet<Object>();

    private boolean structuralPending;

    private boolean redrawPending;

    public ProjectInput(IProject project) {
        this.project = project;
    }

    /**
     * The elements shown for the project.
     */
    public abstract List getElements() throws CoreException;

    /**
     * Registers the listeners that keep the view up to date; subclasses add theirs.
     */
    protected void hookListeners() {
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
    }

    /**
     * Tells the viewer that the input changed: structural changes (elements added, removed, renamed,
     * moved) rebuild it, other changes repaint it. Off the UI thread this happens later on it.
     */
    protected void fireEvent(Object source, boolean structural) {
        final StructuredViewer v = viewer;
        if (v == null || v.getControl() == null || v.getControl().isDisposed()) {
            return;
        }
        if (v.getControl().getDisplay() == Display.getCurrent()) {
            update(v, structural);
            return;
        }
        synchronized (this) {
            boolean scheduled = structuralPending || redrawPending;
            structuralPending |= structural;
            redrawPending |= !structural;
            if (scheduled) {
                return;
            }
        }
        v.getControl().getDisplay().asyncExec(() -> {
            boolean rebuild;
            synchronized (ProjectInput.this) {
                rebuild = structuralPending;
                structuralPending = redrawPending = false;
            }
            update(v, rebuild);
        });
    }

    private void update(StructuredViewer v, boolean rebuild) {
        Control control = v.getControl();
        if (viewer != v || control.isDisposed()) {
            return;
        }
        if (rebuild) {
            v.refresh();
            hookNewElements();
        } else if (control instanceof ThumbnailScroller) {
            ((ThumbnailScroller) control).redrawThumbnails();
        }
    }

    public void resourceChanged(IResourceChangeEvent event) {
        IResourceDelta delta = event.getDelta();
        if (project != null && delta != null && delta.findMember(project.getFullPath()) != null) {
            fireEvent(project, true);
        }
    }

    /**
     * Hooks the listeners again when elements appeared that were not there when they were hooked.
     */
    private void hookNewElements() {
        try {
            List elements = getElements();
            if (!hooked.containsAll(elements)) {
                hookListeners();
                hooked.addAll(elements);
            }
        } catch (CoreException e) {
            SoltanoLogger.error("com.soltano.core", e.getMessage(), e); //$NON-NLS-1$
        }
    }

    void connect(StructuredViewer v) {
        viewer = v;
        hooked.clear();
        hookListeners();
        try {
            hooked.addAll(getElements());
        } catch (CoreException e) {
            SoltanoLogger.error("com.soltano.core", e.getMessage(), e); //$NON-NLS-1$
        }
    }

    void disconnect() {
        viewer = null;
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
    }
}
