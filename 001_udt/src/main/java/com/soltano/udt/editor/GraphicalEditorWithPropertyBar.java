package com.soltano.udt.editor;

import com.soltano.dom.uiml.UIMLProject;
import com.soltano.udt.action.UDTPaletteContextMenuProvider;
import com.soltano.udt.job.LoadCompositePaletteJob;
import com.soltano.udt.palette.content.propertybar.PropertyBar;
import com.soltano.udt.palette.factory.UIMLCreationFactory;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstracts the concept of a graphical editor having a property
 * bar at the top and a palette at the side.
 */
public abstract class GraphicalEditorWithPropertyBar extends GraphicalEditor {
    
    /**
     * Width hint in pixels for the palette canvas, also returned as the initial palette size.
     */
    private static final int PALETTE_SIZE = 148;

    /** The palette viewer shown at the side of this editor */
    private PaletteViewer paletteViewer = null;

    /** The Property Bar which sits on the top of this editor */
    protected PropertyBar bar = null;

    /** Indicates whether or not this editor is for style files */
    protected boolean isStyle = false;

    /** The {@link CCombo} contained by this {@link GraphicalEditorWithPropertyBar} */
    protected CCombo combo = null;

    /** The {@link SelectionListener} that figures which tab to display from the selected combo item */
    protected SelectionListener tabListener = new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
            selectTab(e);
        }
        public void widgetSelected(SelectionEvent e) {
            selectTab(e);
        }
        // Combo labels are keys into the combo's data, which holds the tab identifier.
        // populateCombo must call setData(label, tab) for each item.
        private void selectTab(SelectionEvent e) {
            CCombo combo = ((CCombo)e.getSource());
            String item = combo.getItem(combo.getSelectionIndex());
            String tab = (String)combo.getData(item);
            showTab(tab);
        }
    };

    /** {@link ModifyListener} that sets the correct tab after combo has been altered. */
    protected ModifyListener tabChanger = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            matchTabToComboText();
        }
    };

    /*
     * The composite within which the top palette 
     * is placed.
     */
    private Composite topPaletteComposite;

    private Composite viewerComposite;

    /**
     * {@inheritDoc}
     */
    protected void configurePaletteViewer() {
        PaletteViewer paletteViewer = getPaletteViewer();
        UDTPaletteContextMenuProvider theMenuProvider = new UDTPaletteContextMenuProvider(paletteViewer, this);
        paletteViewer.setContextMenu(theMenuProvider);
        // The palette's part entries are tool entries: the creation factory of the dragged entry is
        // the template that createTransferDropTargetListener takes.
        paletteViewer.addDragSourceListener(new TemplateTransferDragSourceListener(paletteViewer) {
            protected Object getTemplate() {
                List<?> selection = getViewer().getSelectedEditParts();
                Object entry = selection.size() == 1 ? ((EditPart) selection.get(0)).getModel() : null;
                return entry instanceof ToolEntry
                        ? ((ToolEntry) entry).getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY) : null;
            }
        });
    }

    /**
     * Creates the PaletteViewer and sets up the context menu.
     * Clients can override this method to create their own PaletteViewer.
     * @param parent Parent control
     */
    protected void createPaletteViewer(Composite parent) {
        // The viewer is stored before configuring and hooking it, because those steps read it back
        // through getPaletteViewer().
        PaletteViewer viewer = new PaletteViewerProvider(getEditDomain())
                .createPaletteViewer(parent);
        setPaletteViewer(viewer);
        configurePaletteViewer();
        hookPaletteViewer();
        initializePaletteViewer();

        // load the composite widget palette items in the background
        LoadCompositePaletteJob palleteloader = new LoadCompositePaletteJob("LoadCompositeWidgetPaletteItems", true);
        palleteloader.schedule();
    }

    /**
     * {@inheritDoc}
     */
    protected void createGraphicalViewer(Composite parent) {
        // The control must exist before the viewer is set and configured, since those steps work
        // on it.
        GraphicalViewer viewer = new ScrollingGraphicalViewer();
        viewer.createControl(parent);
        // hook the viewer into the EditDomain
        setGraphicalViewer(viewer);
        configureGraphicalViewer();
        hookGraphicalViewer();
        initializeGraphicalViewer();
    }

    /**
     * This is overridden to contain a Composite within which the PaletteViewer 
     * lives and the GraphicalViewer, as well as the PropertyBar.
     */
    public void createPartControl(Composite parent) {
        // Two columns: the property bar spans both, and below it sit the graphical viewer on the
        // left and the palette on the right.
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        parent.setLayout(layout);

        // Create the PropertyBar
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
        data.horizontalSpan = 2;
        bar = new PropertyBar(parent, SWT.NONE, isStyle);
        bar.setLayoutData(data);
        // Provisional width, replaced by the palette's computed width once the palette is built.
        bar.setRoundedEndWidth(158);


        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        viewerComposite = new Composite(parent, SWT.NONE);
        viewerComposite.setLayout(new FillLayout());
        viewerComposite.setLayoutData(data);

        // Create the GraphicalViewer on the new Composite
        createGraphicalViewer(viewerComposite);

        // Create and initialize the PaletteViewer
        createTopPaletteComposite(parent);
    }

    /**
     * Creates the top palette.
     */
    private void createTopPaletteComposite(Composite parent) {
        // Returns early while a live palette exists, so a repeated call does not stack a second
        // palette into the right column.
        if (topPaletteComposite != null && !topPaletteComposite.isDisposed()) {
            return;
        }

        // Create the palette composite
        topPaletteComposite = new Composite(parent, SWT.NONE);
        topPaletteComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL,
                false, true));
        GridLayout layout = new GridLayout(1, false);
        topPaletteComposite.setLayout(layout);
        topPaletteComposite.setBackground(ColorConstants.titleGradient);
        topPaletteComposite.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                Rectangle bounds = ((Composite) e.getSource()).getBounds();
                int height = bounds.height;
                int width = bounds.width;

                e.gc.setAntialias(SWT.ON);
                e.gc.setBackground(ColorConstants.button);
                // Inset by 3 pixels on the left and 5 on the right and bottom. The line at x = 0
                // draws the left border from just above the top.
                e.gc.fillRoundRectangle(3, 0, width - 5, height - 5, 10, 10);
                e.gc.setForeground(ColorConstants.buttonDarker);
                e.gc.drawLine(0, -1, 0, height);
            }
        });

        // Create the combo for selecting what palette to view
        GridData gdata3 = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
        // Read-only, so only the labels added by populateCombo can be chosen.
        combo = new CCombo(topPaletteComposite, SWT.BORDER | SWT.READ_ONLY);
        combo.setLayoutData(gdata3);
        combo.addSelectionListener(tabListener);

        // Add the tabs to it
        populateCombo(combo);

        // Create the underlying composite for the palette viewer
        GridData gdata2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdata2.widthHint = PALETTE_SIZE;
        Canvas paletteCanvas = new Canvas(topPaletteComposite, SWT.NONE);
        paletteCanvas.setLayout(new FillLayout());
        paletteCanvas.setLayoutData(gdata2);
        paletteCanvas.setBackground(ColorConstants.titleGradient);

        // Get the resize working
        bar.setRoundedEndWidth(topPaletteComposite.computeSize(SWT.DEFAULT,SWT.DEFAULT).x);

        createPaletteViewer(paletteCanvas);
        // Opens on the second item, so populateCombo must add at least two. CCombo.getItem throws
        // IllegalArgumentException for an out-of-range index.
        combo.select(1);
        String tabName = combo.getItem(1);
        showTab((String)combo.getData(tabName));
    }

    /**
     * Clients should override this method to add the labels for the tabs.
     */
    protected abstract void populateCombo(CCombo combo);

    /**
     * Toggles the visibility of the WidgetSet palette on the top of the UIMLEditor
     */
    public void setPaletteVisible(boolean visible) {
        // Looked up before disposing, because the palette is rebuilt in the same parent.
        Composite mycomp = viewerComposite.getParent();
        if (!visible) {
            // The viewer then spans both columns, and the bar's rounded end is switched off with
            // -1.
            topPaletteComposite.dispose();
            bar.setRoundedEndWidth(-1);
            GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, true);
            gdata.horizontalSpan = 2;
            viewerComposite.setLayoutData(gdata);
        } else {
            // Span 1 frees the right column again. createTopPaletteComposite builds a new combo
            // and palette viewer there.
            GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, true);
            gdata.horizontalSpan = 1;
            viewerComposite.setLayoutData(gdata);
            createTopPaletteComposite(mycomp);
        }
        bar.redraw();
        // layout(true) drops cached sizes so that the changed layout data takes effect.
        mycomp.layout(true);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setFocus() {
        // Only syncs the shown tab with the combo. Focus is not passed to any control.
        matchTabToComboText();
    }


    /**
     * Matches the tab to that selected in the combo (if the combo text 
     * has been set in the code instead of in the UI)
     */
    protected void matchTabToComboText() {
        // The combo is null before createPartControl runs and disposed once the palette is hidden.
        // In both cases nothing changes.
        if (combo != null && !combo.isDisposed()) {
            String text = combo.getText();
            String[] tabs = combo.getItems();
            for (int i = 0; i < tabs.length; i++) {
                String tab = tabs[i];
                // The first label equal to the text wins. If no label matches, the current tab is
                // kept.
                if (tab.equals(text)) {
                    showTab((String)combo.getData(tab));
                    return;
                }
            }
        }
    }

    /**
     * Returns the initial size that the palette
     * will be when it is drawn. Clients can override
     * this method to provide their own initial size.
     * @return The initial palette size
     */
    protected int getInitialPaletteSize() {
        return PALETTE_SIZE;
    }
    
    /**
     * @return the {@link PaletteViewer}
     */
    protected PaletteViewer getPaletteViewer() {
        return paletteViewer;
    }
    
    /**
     * Called whenever the size of the {@link PaletteViewer} has been altered.
     * Clients can override this to save the new size into the preference store
     * or otherwise.
     * @param newSize The new size of the palette viewer
     */
    protected void handlePaletteResized(int newSize) {}
    
    /**
     * Clients should implement this method to hook up any listeners to the 
     * PaletteViewer (using the getPaletteViewer() method to retrieve it).
     */
    protected void hookPaletteViewer() {
        // Overrides must call this or otherwise give the viewer to the edit domain.
        getEditDomain().setPaletteViewer(paletteViewer);
    }
    
    /**
     * Clients should implement this method to perform any additional
     * initialization that needs to be done on the PaletteViewer.
     */
    protected void initializePaletteViewer() {}

    /**
     * @param paletteViewer The paletteViewer to set.
     */
    protected void setPaletteViewer(PaletteViewer paletteViewer) {
        this.paletteViewer = paletteViewer;
    }
    
    /**
     * {@inheritDoc}
     * Overridden to ensure palette root has been created.
     * @param editDomain
     */
    protected void setEditDomain(DefaultEditDomain editDomain) {
        super.setEditDomain(editDomain);
        // getPaletteRoot is called here, which may be before createPartControl, so it must not
        // depend on any controls.
        getEditDomain().setPaletteRoot(getPaletteRoot());
    }
    
    /**
     * Returns the root of the palette in this editor.
     * @return The palette root
     */
    protected abstract PaletteRoot getPaletteRoot();

    /**
     * @return The PropertyBar for this GraphicalEditorWithPropertyBar.
     */
    public PropertyBar getPropertyBar() {
        return bar;
    }
    
    /**
     * Clients should override this method to perform whatever it is they
     * want to do (generally set the active group).
     */
    protected void showTab(String s) {}
    
    /**
     * Returns a drop target for the WidgetSets palette that uses UIMLFactories.
     * @param proj The project that thinks it owns the widgets.
     * @return The drop target listener
     */
    protected TransferDropTargetListener createTransferDropTargetListener(
            final UIMLProject proj) {
        return new TemplateTransferDropTargetListener(getGraphicalViewer()) {
            protected CreationFactory getFactory(Object template) {
                if (template instanceof UIMLCreationFactory) {
                    UIMLCreationFactory newFactory = ((UIMLCreationFactory) template);
                    // The template object itself is bound to proj, so the palette entry keeps the
                    // last project dropped with it.
                    newFactory.setProject(proj);
                    return newFactory;
                } else {
                    // Templates of any other type give no factory, so nothing is created.
                    return null;
                }
            }
        };
    }

    
}
