/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the hub between the workbench and the UIML model. It knows the current project and tells its
 * listeners when it changes, loads each project's UIMLProject (project.xml) and master document once
 * and hands out the same objects, maps documents, parts, templates and EMF resources to workspace
 * files, knows the special folders of a project, opens, closes and saves editors, writes and
 * restores backups and keeps the screen thumbnail images.
 */
package com.soltano.core.util.workbench;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.impl.UIMLProjectImpl;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.rapid.RProcess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class WorkbenchHelper {

    static final String PLUGIN_ID = "com.soltano.core"; //$NON-NLS-1$

    private static final String PROJECT_FILE = "project.xml"; //$NON-NLS-1$

    private static final String MASTER = "master"; //$NON-NLS-1$

    private static final String DOCUMENT_EXTENSION = "uiml"; //$NON-NLS-1$

    private static final int THUMBNAIL_WIDTH = 240;

    private static WorkbenchHelper instance;

    private IProject currentProject;

    private final List<IWorkbenchHelperListener> listeners = new CopyOnWriteArrayList<IWorkbenchHelperListener>();

    private final Map<IProject, UIMLProject> uimlProjects = new HashMap<IProject, UIMLProject>();

    private final Map<IProject, UIMLDocument> masterDocuments = new HashMap<IProject, UIMLDocument>();

    /** Projects whose documents were unloaded; their viewers are told on the next refresh. */
    private final Set<IProject> unloaded = new HashSet<IProject>();

    private final Map<String, Image> images = new HashMap<String, Image>();

    private final DocHelper docHelper = new DocHelper(this);

    private ECoreHelper eCoreHelper;

    public static synchronized WorkbenchHelper getInstance() {
        if (instance == null) {
            instance = new WorkbenchHelper();
        }
        return instance;
    }

    public DocHelper getDocHelper() {
        return docHelper;
    }

    public synchronized ECoreHelper getECoreHelper() {
        if (eCoreHelper == null) {
            eCoreHelper = new ECoreHelper(this);
        }
        return eCoreHelper;
    }

    /* ---------------------------------------------------------------- current project */

    public void addListener(IWorkbenchHelperListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IWorkbenchHelperListener listener) {
        listeners.remove(listener);
    }

    public IProject getCurrentProject() {
        return currentProject;
    }

    /**
     * Makes the named workspace project the current one (null or an unknown name: none).
     */
    public void setCurrentProject(String projectName) {
        IProject project = null;
        if (projectName != null && projectName.length() > 0) {
            project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        }
        if (project == null ? currentProject == null : project.equals(currentProject)) {
            return;
        }
        currentProject = project;
        fire(WorkbenchHelperEvent.PROJECT_CHANGED, this);
        fire(WorkbenchHelperEvent.DOCUMENT_CHANGED, this);
    }

    public UIMLProject getCurrentUIMLProject() {
        return currentProject == null ? null : getUIMLProject(currentProject);
    }

    /**
     * The vocabulary base of the current project's master document, else of the project.
     */
    public String getCurrentBase() {
        if (currentProject == null) {
            return null;
        }
        try {
            UIMLDocument doc = getMasterDocument(currentProject);
            String base = doc == null ? null : doc.getBase();
            if (base == null || base.length() == 0) {
                UIMLProject project = getUIMLProject(currentProject);
                base = project == null ? null : project.getBase();
            }
            return base;
        } catch (ModelException e) {
            SoltanoLogger.error(PLUGIN_ID, e.getMessage(), e);
            return null;
        }
    }

    private void fire(int type, Object source) {
        final WorkbenchHelperEvent event = new WorkbenchHelperEvent(source);
        event.type = type;
        Runnable notify = () -> {
            for (IWorkbenchHelperListener listener : listeners) {
                listener.projectChangeOccurred(event);
            }
        };
        if (Display.getCurrent() == null && PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getDisplay().asyncExec(notify);
        } else {
            notify.run();
        }
    }

    /* ---------------------------------------------------------------- projects and documents */

    /**
     * The folder holding project.xml: the project itself, or the sub-folder named like the project
     * (where the new-project page writes when the user chose a location).
     */
    private IContainer getDataFolder(IProject project) {
        IFolder inner = project.getFolder(project.getName());
        if (!project.getFile(PROJECT_FILE).exists() && inner.getFile(PROJECT_FILE).exists()) {
            return inner;
        }
        return project;
    }

    synchronized UIMLProject getUIMLProject(IProject project) {
        UIMLProject uimlProject = uimlProjects.get(project);
        if (uimlProject == null && project.isOpen()) {
            IFile file = getDataFolder(project).getFile(new Path(PROJECT_FILE));
            if (file.getLocation() == null || !file.getLocation().toFile().isFile()) {
                return null;
            }
            try {
                uimlProject = new UIMLProjectImpl(file.getLocation().toOSString(), project.getName());
                uimlProjects.put(project, uimlProject);
            } catch (ModelException e) {
                SoltanoLogger.error(PLUGIN_ID, e.getMessage(), e);
            }
        }
        return uimlProject;
    }

    /**
     * The project's master document, loaded once; null if the project has none.
     */
    public synchronized UIMLDocument getMasterDocument(IProject project) {
        if (project == null) {
            return null;
        }
        UIMLDocument doc = masterDocuments.get(project);
        if (doc != null) {
            return doc;
        }
        UIMLProject uimlProject = getUIMLProject(project);
        if (uimlProject == null) {
            return null;
        }
        try {
            doc = (UIMLDocument) uimlProject.getDocument(MASTER);
            if (doc == null) {
                IFile file = findMasterFile(project);
                if (file != null && file.getLocation() != null) {
                    doc = (UIMLDocument) new UIMLParser().parse(file.getLocation().toOSString(), uimlProject.getResolver(), null);
                    if (doc != null) {
                        doc.setProject(uimlProject);
                    }
                }
            }
        } catch (ModelException e) {
            SoltanoLogger.error(PLUGIN_ID, "Cannot load the master document of " + project.getName(), e); //$NON-NLS-1$
        }
        if (doc != null) {
            masterDocuments.put(project, doc);
        }
        return doc;
    }

    /**
     * The file of the project's master document (also when it does not exist yet).
     */
    public IFile getMasterDocumentResource(IProject project) {
        UIMLDocument doc = getMasterDocument(project);
        IFile file = doc == null ? null : getFileFor(doc);
        if (file == null) {
            file = findMasterFile(project);
        }
        if (file == null) {
            file = getDataFolder(project).getFile(new Path(MASTER + "." + DOCUMENT_EXTENSION)); //$NON-NLS-1$
        }
        return file;
    }

    private IFile findMasterFile(IProject project) {
        IContainer folder = getDataFolder(project);
        IFile master = folder.getFile(new Path(MASTER + "." + DOCUMENT_EXTENSION)); //$NON-NLS-1$
        if (master.exists() || !project.isOpen()) {
            return master.exists() ? master : null;
        }
        try {
            for (IResource member : folder.members()) {
                if (member instanceof IFile && DOCUMENT_EXTENSION.equals(member.getFileExtension())) {
                    return (IFile) member;
                }
            }
        } catch (CoreException e) {
            SoltanoLogger.error(PLUGIN_ID, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Forgets the project's loaded documents (they are read again on next use).
     * 
     * @param save save a dirty master document first
     * @param closeEditors close the project's editors first (asking to save them)
     * @return false when the user cancelled closing an editor
     */
    public boolean unloadProject(IProject project, boolean save, boolean closeEditors) {
        if (project == null) {
            return true;
        }
        if (closeEditors && !closeEditors(project, true)) {
            return false;
        }
        UIMLDocument doc;
        synchronized (this) {
            doc = masterDocuments.get(project);
        }
        if (save && doc != null && doc.isDirty()) {
            try {
                docHelper.saveDocument(doc, null);
            } catch (ModelException e) {
                SoltanoLogger.error(PLUGIN_ID, e.getMessage(), e);
            }
        }
        synchronized (this) {
            masterDocuments.remove(project);
            uimlProjects.remove(project);
            unloaded.add(project);
        }
        return true;
    }

    /* ---------------------------------------------------------------- files of model objects */

    public IFile getFileFor(Part part) {
        return part == null ? null : getFileFor(part.getDocument());
    }

    public IFile getFileFor(UIMLDocument document) {
        if (document == null) {
            return null;
        }
        IFile file = getFileForPath(document.getPath());
        if (file == null) {
            synchronized (this) {
                for (Map.Entry<IProject, UIMLDocument> entry : masterDocuments.entrySet()) {
                    if (entry.getValue() == document) {
                        file = findMasterFile(entry.getKey());
                    }
                }
            }
        }
        return file;
    }

    /**
     * The file of a composite template; a template outside the workspace is linked into the current
     * project so that it can be edited.
     */
    public IFile getFileFor(Template template) {
        if (template == null || template.getDocument() == null) {
            return null;
        }
        String path = template.getDocument().getPath();
        IFile file = getFileForPath(path);
        if (file == null && path != null && currentProject != null) {
            try {
                IFolder links = currentProject.getFolder(".composites"); //$NON-NLS-1$
                if (!links.exists()) {
                    links.create(IResource.FORCE | IResource.HIDDEN, true, null);
                }
                file = links.getFile(new File(path).getName());
                file.createLink(new File(path).toURI(), IResource.REPLACE | IResource.ALLOW_MISSING_LOCAL, null);
            } catch (CoreException e) {
                SoltanoLogger.error(PLUGIN_ID, e.getMessage(), e);
            }
        }
        return file;
    }

    public IFile getFileFor(RProcess process) {
        return process == null ? null : getFileFor(process.eResource());
    }

    /**
     * The workspace file behind an EMF resource (file: or platform:/resource URI).
     */
    public IFile getFileFor(Resource resource) {
        if (resource == null || resource.getURI() == null) {
            return null;
        }
        org.eclipse.emf.common.util.URI uri = resource.getURI();
        if (uri.isPlatformResource()) {
            return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true)));
        }
        return uri.isFile() ? getFileForPath(uri.toFileString()) : null;
    }

    private IFile getFileForPath(String path) {
        if (path == null) {
            return null;
        }
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IFile[] files = root.findFilesForLocationURI(new File(path).getAbsoluteFile().toURI());
        for (IFile file : files) {
            if (file.getProject().equals(currentProject)) {
                return file;
            }
        }
        return files.length > 0 ? files[0] : null;
    }

    /* ---------------------------------------------------------------- special folders */

    public IFolder getBackupFolder(IProject project) throws CoreException {
        return folder(project, "backup"); //$NON-NLS-1$
    }

    public IFolder getResourceFolder(IProject project) throws CoreException {
        return folder(project, "resources"); //$NON-NLS-1$
    }

    public IFolder getStyleFolder(IProject project) throws CoreException {
        return folder(project, "styles"); //$NON-NLS-1$
    }

    public IFolder getScriptsFolder(IProject project) throws CoreException {
        return folder(project, "scripts"); //$NON-NLS-1$
    }

    private IFolder folder(IProject project, String name) throws CoreException {
        IContainer data = getDataFolder(project);
        IFolder folder = data.getFolder(new Path(name));
        if (!folder.exists()) {
            folder.create(IResource.FORCE, true, null);
        }
        return folder;
    }

    /* ---------------------------------------------------------------- editors */

    public IEditorPart getActiveEditor() {
        IWorkbenchPage page = getActivePage();
        return page == null ? null : page.getActiveEditor();
    }

    private IWorkbenchPage getActivePage() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
            window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
        }
        return window == null ? null : window.getActivePage();
    }

    private List<IWorkbenchPage> getPages() {
        List<IWorkbenchPage> pages = new ArrayList<IWorkbenchPage>();
        if (PlatformUI.isWorkbenchRunning()) {
            for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                for (IWorkbenchPage page : window.getPages()) {
                    pages.add(page);
                }
            }
        }
        return pages;
    }

    /**
     * Closes all editors; with save, dirty ones are saved after asking.
     * 
     * @return false when the user cancelled
     */
    public boolean closeAllEditors(boolean save) {
        for (IWorkbenchPage page : getPages()) {
            if (!page.closeAllEditors(save)) {
                return false;
            }
        }
        return true;
    }

    private boolean closeEditors(IProject project, boolean save) {
        for (IWorkbenchPage page : getPages()) {
            List<IEditorReference> refs = new ArrayList<IEditorReference>();
            for (IEditorReference ref : page.getEditorReferences()) {
                try {
                    if (ref.getEditorInput() instanceof IFileEditorInput
                        && project.equals(((IFileEditorInput) ref.getEditorInput()).getFile().getProject())) {
                        refs.add(ref);
                    }
                } catch (PartInitException e) {
                    refs.add(ref);
                }
            }
            if (!refs.isEmpty() && !page.closeEditors(refs.toArray(new IEditorReference[refs.size()]), save)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves all dirty editors and then every loaded master document still dirty.
     */
    public void saveAllEditors() {
        for (IWorkbenchPage page : getPages()) {
            page.saveAllEditors(false);
        }
        List<UIMLDocument> docs;
        synchronized (this) {
            docs = new ArrayList<UIMLDocument>(masterDocuments.values());
        }
        for (UIMLDocument doc : docs) {
            if (doc.isDirty()) {
                try {
                    docHelper.saveDocument(doc, null);
                } catch (ModelException e) {
                    SoltanoLogger.error(PLUGIN_ID, e.getMessage(), e);
                }
            }
        }
    }

    /* ---------------------------------------------------------------- resources */

    public void delete(IFile file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            file.delete(true, true, null);
        } catch (CoreException e) {
            SoltanoLogger.error(PLUGIN_ID, e.getMessage(), e);
        }
    }

    /**
     * Brings the workspace in line with the project's files (written outside the workspace); when
     * the project's documents were unloaded, its viewers are told to show them again.
     */
    public void refreshProject(IProject project) {
        refreshAndReload(project);
    }

    /**
     * Refreshes the project and lets its viewers show it again.
     */
    public void refresh(IProject project) {
        if (!refreshAndReload(project) && project != null && project.equals(currentProject)) {
            fire(WorkbenchHelperEvent.DOCUMENT_CHANGED, this);
        }
    }

    private boolean refreshAndReload(IProject project) {
        if (project == null) {
            return false;
        }
        try {
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (CoreException e) {
            SoltanoLogger.error(PLUGIN_ID, e.getMessage(), e);
        }
        boolean reload;
        synchronized (this) {
            reload = unloaded.remove(project);
        }
        if (reload && project.equals(currentProject)) {
            fire(WorkbenchHelperEvent.DOCUMENT_CHANGED, this);
            return true;
        }
        return false;
    }

    /**
     * Keeps a backup copy of a document, named after the last segment of the given name, in the
     * backup folder of the project holding the document.
     */
    public void backup(byte[] content, String name) {
        IFile original = getFileForPath(name);
        IProject project = original != null ? original.getProject() : currentProject;
        if (project == null || content == null) {
            return;
        }
        try {
            write(content, getBackupFolder(project).getFile(new Path(name).lastSegment()));
        } catch (CoreException e) {
            SoltanoLogger.error(PLUGIN_ID, "Cannot back up " + name, e); //$NON-NLS-1$
        }
    }

    /**
     * Writes restored content into the target file; a restored master document is loaded again.
     */
    public void restore(byte[] content, IFile target) throws CoreException {
        write(content, target);
        IProject project = target.getProject();
        if (target.equals(getMasterDocumentResource(project))) {
            synchronized (this) {
                if (masterDocuments.remove(project) != null) {
                    uimlProjects.remove(project);
                    unloaded.add(project);
                }
            }
        }
    }

    private void write(byte[] content, IFile file) throws CoreException {
        if (file.exists()) {
            file.setContents(new ByteArrayInputStream(content), IResource.FORCE | IResource.KEEP_HISTORY, null);
        } else {
            file.create(new ByteArrayInputStream(content), IResource.FORCE, null);
        }
    }

    /* ---------------------------------------------------------------- thumbnails */

    /**
     * Keeps the rendered image of a screen as its thumbnail.
     */
    public void saveImageFor(Part part, Image image) {
        IProject project = projectOf(part);
        if (project != null) {
            saveImage(project, "screen-" + part.getId(), image, part); //$NON-NLS-1$
        }
    }

    /**
     * Keeps the rendered image of a document (by its project-relative path) as its thumbnail.
     */
    public void saveImageFor(IPath projectRelativePath, Image image) {
        if (currentProject != null && projectRelativePath != null) {
            saveImage(currentProject, documentKey(projectRelativePath), image, projectRelativePath);
        }
    }

    /**
     * The thumbnail of a screen (its own, else its document's), or null.
     */
    public Image getImageFor(Part part) {
        IProject project = projectOf(part);
        if (project == null) {
            return null;
        }
        Image image = loadImage(project, "screen-" + part.getId()); //$NON-NLS-1$
        IFile file = getFileFor(part);
        if (image == null && file != null) {
            image = loadImage(project, documentKey(file.getProjectRelativePath()));
        }
        return image;
    }

    public void deleteImageFor(Part part) {
        IProject project = projectOf(part);
        if (project == null) {
            return;
        }
        String key = "screen-" + part.getId(); //$NON-NLS-1$
        synchronized (images) {
            Image old = images.remove(imageKey(project, key));
            if (old != null) {
                old.dispose();
            }
        }
        File stored = imageFile(project, key);
        if (stored != null) {
            stored.delete();
        }
        fire(WorkbenchHelperEvent.IMAGE_CHANGED, part);
    }

    /** The project of a part's document; a part already removed from it counts as the current one's. */
    private IProject projectOf(Part part) {
        if (part == null) {
            return null;
        }
        IFile file = part.getDocument() == null ? null : getFileFor(part);
        return file != null ? file.getProject() : currentProject;
    }

    private String documentKey(IPath projectRelativePath) {
        return "document-" + projectRelativePath.toString().replace('/', '_'); //$NON-NLS-1$
    }

    private String imageKey(IProject project, String key) {
        return project.getName() + "/" + key; //$NON-NLS-1$
    }

    private File imageFile(IProject project, String key) {
        if (!project.isOpen()) {
            return null;
        }
        return project.getWorkingLocation(PLUGIN_ID).append("thumbnails").append(key + ".png").toFile(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void saveImage(IProject project, String key, Image image, Object source) {
        if (image == null || image.isDisposed()) {
            return;
        }
        Rectangle b = image.getBounds();
        int w = Math.min(THUMBNAIL_WIDTH, b.width);
        int h = Math.max(1, b.height * w / Math.max(1, b.width));
        Image thumbnail = new Image(image.getDevice(), w, h);
        GC gc = new GC(thumbnail);
        gc.setAntialias(SWT.ON);
        gc.setInterpolation(SWT.HIGH);
        gc.drawImage(image, 0, 0, b.width, b.height, 0, 0, w, h);
        gc.dispose();
        synchronized (images) {
            Image old = images.put(imageKey(project, key), thumbnail);
            if (old != null) {
                old.dispose();
            }
        }
        File file = imageFile(project, key);
        if (file != null) {
            file.getParentFile().mkdirs();
            ImageLoader loader = new ImageLoader();
            loader.data = new ImageData[] { thumbnail.getImageData() };
            loader.save(file.getPath(), SWT.IMAGE_PNG);
        }
        fire(WorkbenchHelperEvent.IMAGE_CHANGED, source);
    }

    private Image loadImage(IProject project, String key) {
        synchronized (images) {
            Image image = images.get(imageKey(project, key));
            File file = image == null ? imageFile(project, key) : null;
            Display display = Display.getCurrent();
            if (image == null && file != null && file.isFile() && display != null) {
                try {
                    image = new Image(display, file.getPath());
                    images.put(imageKey(project, key), image);
                } catch (RuntimeException e) {
                    file.delete();
                }
            }
            return image;
        }
    }
}
