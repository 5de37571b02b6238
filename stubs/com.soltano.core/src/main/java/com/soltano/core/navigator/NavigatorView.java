/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the navigator view. It shows the projects of the workspace in a chooser and the current project
 * (WorkbenchHelper) as thumbnails, through the hooks its subclass fills in: input, viewer, toolbar
 * and context actions, open handling.
 */
package com.soltano.core.navigator;

import com.soltano.core.ui.thumbnail.ThumbnailScroller;
import com.soltano.core.ui.thumbnail.ThumbnailScrollerViewer;
import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;
import com.soltano.dom.uiml.UIMLDocument;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;

public abstract class NavigatorView extends ViewPart implements IWorkbenchHelperListener, IResourceChangeListener {

    private static final String MEMENTO_PROJECT = "project"; //$NON-NLS-1$

    private static final String PROJECT_FILE = "project.xml"; //$NON-NLS-1$

    private String restoredProject;

    private Combo projectChooser;

    private ThumbnailScrollerViewer viewer;

    private ProjectInput input;

    private List<SelectionAction> contextActions = new ArrayList<SelectionAction>();

    private List<IAction> toolBarActions = new ArrayList<IAction>();

    private final IPartListener2 editorListener = new IPartListener2() {
        public void partActivated(IWorkbenchPartReference ref) {
            editorsChanged();
        }

        public void partClosed(IWorkbenchPartReference ref) {
            if (ref.getPart(false) instanceof IEditorPart) {
                IEditorInput closed = ((IEditorPart) ref.getPart(false)).getEditorInput();
                // after the editor has released the document
                viewer.getControl().getDisplay().asyncExec(() -> editorClosed(closed));
            }
            editorsChanged();
        }

        public void partOpened(IWorkbenchPartReference ref) {
            editorsChanged();
        }
    };

    /** Builds the viewer (label and content provider, comparator) on the given scroller. */
    protected abstract ThumbnailScrollerViewer createViewer(ThumbnailScroller sc);

    /** The input shown for a project. */
    protected abstract ProjectInput createInput(IProject project);

    /** Starts the creation of a new project. */
    protected abstract void createNewProject();

    public abstract Image getSmallIcon();

    public abstract Image getBigIcon();

    /** The actions of the thumbnail context menu. */
    public abstract List<SelectionAction> getContextActions();

    /** Opens the element of a thumbnail (the thumbnail widget is passed). */
    protected abstract void handleOpen(Object selection);

    /** The actions of the view toolbar. */
    protected abstract List<IAction> getToolBarActions();

    /** Place of this navigator among the navigators of other modules. */
    public abstract int getOrder();

    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        super.init(site, memento);
        if (memento != null) {
            restoredProject = memento.getString(MEMENTO_PROJECT);
        }
    }

    @Override
    public void saveState(IMemento memento) {
        IProject project = WorkbenchHelper.getInstance().getCurrentProject();
        if (project != null) {
            memento.putString(MEMENTO_PROJECT, project.getName());
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = layout.marginHeight = 0;
        layout.verticalSpacing = 2;
        parent.setLayout(layout);
        projectChooser = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
        projectChooser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        projectChooser.addListener(SWT.Selection, e -> {
            String name = projectChooser.getText();
            if (name.length() > 0) {
                WorkbenchHelper.getInstance().setCurrentProject(name);
            }
        });
        ThumbnailScroller scroller = new ThumbnailScroller(parent, SWT.NONE);
        scroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        if (getSmallIcon() != null) {
            setTitleImage(getSmallIcon());
        }

        viewer = createViewer(scroller);
        getSite().setSelectionProvider(viewer);
        viewer.addOpenListener(e -> {
            Object first = ((IStructuredSelection) e.getSelection()).getFirstElement();
            if (first != null) {
                handleOpen(first);
            }
        });
        viewer.addSelectionChangedListener(e -> updateActions());

        contextActions = getContextActions();
        MenuManager menuManager = new MenuManager();
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(menu -> {
            for (SelectionAction action : contextActions) {
                action.update();
                menu.add(action);
            }
            // JFace keeps the menu items of the last showing: they show the actions' checked state anew
            for (MenuItem item : menuManager.getMenu().getItems()) {
                if (item.getData() instanceof IContributionItem) {
                    ((IContributionItem) item.getData()).update(IAction.CHECKED);
                }
            }
            menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        });
        scroller.setMenu(menuManager.createContextMenu(scroller));
        getSite().registerContextMenu(menuManager, viewer);
        for (SelectionAction action : contextActions) {
            action.setSelectionProvider(viewer);
        }

        toolBarActions = getToolBarActions();
        IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
        for (IAction action : toolBarActions) {
            if (action instanceof SelectionAction) {
                ((SelectionAction) action).setSelectionProvider(viewer);
            }
            toolBar.add(action);
        }
        getViewSite().getActionBars().getMenuManager().add(new Action(Messages.NavigatorView_NewProject) {
            @Override
            public void run() {
                createNewProject();
            }
        });
        getViewSite().getActionBars().updateActionBars();

        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        helper.addListener(this);
        // actions that follow the current project hear of its changes
        for (IAction action : toolBarActions) {
            if (action instanceof IWorkbenchHelperListener) {
                helper.addListener((IWorkbenchHelperListener) action);
            }
        }
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
        getSite().getPage().addPartListener(editorListener);

        List<IProject> projects = fillProjectChooser();
        if (helper.getCurrentProject() == null) {
            IProject first = null;
            for (IProject project : projects) {
                if (first == null || project.getName().equals(restoredProject)) {
                    first = project;
                }
            }
            if (first != null) {
                // shows the project through the change event
                helper.setCurrentProject(first.getName());
                return;
            }
        }
        showProject(helper.getCurrentProject());
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        WorkbenchHelper.getInstance().removeListener(this);
        for (IAction action : toolBarActions) {
            if (action instanceof IWorkbenchHelperListener) {
                WorkbenchHelper.getInstance().removeListener((IWorkbenchHelperListener) action);
            }
        }
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        getSite().getPage().removePartListener(editorListener);
        if (input != null) {
            input.disconnect();
        }
        for (SelectionAction action : contextActions) {
            action.dispose();
        }
        super.dispose();
    }

    /**
     * Opens an editor for the input in this view's page.
     */
    public void openEditor(IEditorInput editorInput, String editorId) {
        try {
            IDE.openEditor(getSite().getPage(), editorInput, editorId, true);
        } catch (PartInitException e) {
            SoltanoLogger.error("com.soltano.core", e.getMessage(), e); //$NON-NLS-1$
        }
    }

    /**
     * The command stack of an open editor of the current project's master document, if any:
     * navigator actions then run their commands there.
     */
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter == CommandStack.class) {
            WorkbenchHelper helper = WorkbenchHelper.getInstance();
            IProject project = helper.getCurrentProject();
            IFile master = project == null ? null : helper.getMasterDocumentResource(project);
            IWorkbenchPage page = getSite().getPage();
            List<IEditorPart> editors = new ArrayList<IEditorPart>();
            editors.add(page.getActiveEditor());
            for (IEditorReference ref : page.getEditorReferences()) {
                editors.add(ref.getEditor(false));
            }
            for (IEditorPart editor : editors) {
                if (master != null && editor != null && editor.getEditorInput() instanceof IFileEditorInput
                    && master.equals(((IFileEditorInput) editor.getEditorInput()).getFile())) {
                    T stack = editor.getAdapter(adapter);
                    if (stack != null) {
                        return stack;
                    }
                }
            }
            return null;
        }
        return super.getAdapter(adapter);
    }

    public void projectChangeOccurred(WorkbenchHelperEvent e) {
        if (viewer == null || viewer.getControl().isDisposed()) {
            return;
        }
        if (e.type == WorkbenchHelperEvent.PROJECT_CHANGED || e.type == WorkbenchHelperEvent.DOCUMENT_CHANGED) {
            // a new project, or its master document was loaded again: show and listen to it
            showProject(WorkbenchHelper.getInstance().getCurrentProject());
        } else if (e.type == WorkbenchHelperEvent.IMAGE_CHANGED) {
            viewer.updateLabels();
        }
    }

    public void resourceChanged(IResourceChangeEvent event) {
        IResourceDelta delta = event.getDelta();
        if (delta == null) {
            return;
        }
        boolean projectsChanged = false;
        for (IResourceDelta child : delta.getAffectedChildren()) {
            if (child.getKind() != IResourceDelta.CHANGED || (child.getFlags() & IResourceDelta.OPEN) != 0
                || child.findMember(new org.eclipse.core.runtime.Path(PROJECT_FILE)) != null) {
                projectsChanged = true;
            }
        }
        if (projectsChanged) {
            Display display = viewer.getControl().getDisplay();
            display.asyncExec(() -> {
                if (!viewer.getControl().isDisposed()) {
                    fillProjectChooser();
                    IProject current = WorkbenchHelper.getInstance().getCurrentProject();
                    if (current != null && !current.isOpen()) {
                        WorkbenchHelper.getInstance().setCurrentProject(null);
                    }
                }
            });
        }
    }

    private void showProject(IProject project) {
        input = project == null ? null : createInput(project);
        viewer.setInput(input);
        selectInChooser(project);
        updateActions();
    }

    private List<IProject> fillProjectChooser() {
        List<IProject> projects = new ArrayList<IProject>();
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            // UIML projects have a project file (in the project or in its same-named folder)
            if (project.isOpen() && (project.getFile(PROJECT_FILE).exists()
                || project.getFolder(project.getName()).getFile(PROJECT_FILE).exists())) {
                projects.add(project);
            }
        }
        String[] names = new String[projects.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = projects.get(i).getName();
        }
        projectChooser.setItems(names);
        selectInChooser(helper.getCurrentProject());
        return projects;
    }

    private void selectInChooser(IProject project) {
        int index = project == null ? -1 : projectChooser.indexOf(project.getName());
        if (project != null && index < 0) {
            projectChooser.add(project.getName());
            index = projectChooser.indexOf(project.getName());
        }
        if (index < 0) {
            projectChooser.deselectAll();
        } else {
            projectChooser.select(index);
        }
    }

    /**
     * An editor of a master document was closed: changes it did not save are dropped by loading the
     * document again; either way the listeners of the document hook to it again.
     */
    private void editorClosed(IEditorInput closed) {
        if (!(closed instanceof IFileEditorInput) || viewer.getControl().isDisposed()) {
            return;
        }
        IFile file = ((IFileEditorInput) closed).getFile();
        IProject project = file.getProject();
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        if (!project.isOpen() || !file.equals(helper.getMasterDocumentResource(project))) {
            return;
        }
        for (IEditorReference ref : getSite().getPage().getEditorReferences()) {
            IEditorPart editor = ref.getEditor(false);
            if (editor != null && editor.getEditorInput() instanceof IFileEditorInput
                && file.equals(((IFileEditorInput) editor.getEditorInput()).getFile())) {
                return;
            }
        }
        UIMLDocument master = helper.getMasterDocument(project);
        if (master != null && master.isDirty()) {
            helper.unloadProject(project, false, false);
        }
        helper.refresh(project);
    }

    private void editorsChanged() {
        if (viewer != null && !viewer.getControl().isDisposed()) {
            ((ThumbnailScroller) viewer.getControl()).redrawThumbnails();
            updateActions();
        }
    }

    private void updateActions() {
        for (SelectionAction action : contextActions) {
            action.update();
        }
        for (IAction action : toolBarActions) {
            if (action instanceof UpdateAction) {
                ((UpdateAction) action).update();
            }
        }
        for (IContributionItem item : getViewSite().getActionBars().getToolBarManager().getItems()) {
            item.update();
        }
    }
}
