/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the UIML document side of the workbench helpers: read and save documents, list and create the
 * screens (top-level parts of the active structure), the "show at startup" mark, style documents.
 */
package com.soltano.core.util.workbench;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.dom.uiml.serializer.UIMLXMLSerializer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class DocHelper {

    private static final String SHOW_AT_STARTUP = "show at startup"; //$NON-NLS-1$

    /** Class and properties of a new screen when the document has no screen to copy them from. */
    private static final String DEFAULT_SCREEN_CLASS = "G:TopContainer"; //$NON-NLS-1$

    private static final String[][] DEFAULT_SCREEN_PROPERTIES = { { "g:size", "300,300" }, { "g:layout", "Form" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private static final String SCREEN_ALIAS = "Screen"; //$NON-NLS-1$

    private final WorkbenchHelper workbenchHelper;

    DocHelper(WorkbenchHelper workbenchHelper) {
        this.workbenchHelper = workbenchHelper;
    }

    /**
     * Writes the document to its file and marks it clean.
     */
    public void saveDocument(UIMLDocument document, IProgressMonitor monitor) throws ModelException {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        monitor.beginTask("Saving " + document.getPath(), 2); //$NON-NLS-1$
        new UIMLXMLSerializer().serialize(document, document.getPath());
        document.setDirty(false);
        monitor.worked(1);
        IFile file = workbenchHelper.getFileFor(document);
        if (file != null) {
            try {
                file.refreshLocal(IResource.DEPTH_ZERO, null);
            } catch (CoreException e) {
                // the workspace is locked (e.g. during a resource change): it finds the change later
            }
        }
        monitor.done();
    }

    /**
     * The screens of the document (parts of its active structure) in document order.
     */
    public List<Part> getScreenParts(UIMLDocument document) {
        Structure structure = getStructure(document);
        List<Part> screens = new ArrayList<Part>();
        if (structure != null) {
            List<INode> children = structure.getChildren(Part.class);
            for (INode child : children) {
                screens.add((Part) child);
            }
        }
        return screens;
    }

    private Structure getStructure(UIMLDocument document) {
        try {
            UIML uiml = document == null ? null : document.getUIML();
            Interface iface = uiml == null ? null : uiml.getActiveInterface();
            return iface == null ? null : iface.getActiveStructure();
        } catch (ModelException e) {
            SoltanoLogger.error(WorkbenchHelper.PLUGIN_ID, e.getMessage(), e);
            return null;
        }
    }

    /**
     * The screen (top-level part) holding the part.
     */
    public Part getScreenPart(Part part) {
        Part screen = part;
        while (screen != null && screen.getParent() instanceof Part) {
            screen = (Part) screen.getParent();
        }
        return screen;
    }

    public boolean isScreenShownAtStartup(Part part) {
        return part != null && part.getMeta(SHOW_AT_STARTUP) != null;
    }

    /**
     * Adds a new screen to the project's master document (unsaved): the class and size of the first
     * screen, a free alias "Screen", "Screen 2", ...
     * 
     * @return the screen, or null when the project has no master document
     */
    public Part createScreen(UIMLProject project) {
        UIMLDocument document = null;
        try {
            if (project != null) {
                document = workbenchHelper.getMasterDocument(workbenchHelper.getCurrentProject());
                if (document == null || document.getProject() != project) {
                    UIMLDocument named = (UIMLDocument) project.getDocument("master"); //$NON-NLS-1$
                    document = named != null ? named : document;
                }
            }
            Structure structure = getStructure(document);
            if (structure == null) {
                return null;
            }
            List<Part> screens = getScreenParts(document);
            Part model = screens.isEmpty() ? null : screens.get(0);
            document.beginBatch();
            Part screen = UIMLElementFactory.createPart(structure);
            screen.setPartClass(model == null ? DEFAULT_SCREEN_CLASS : model.getPartClass());
            screen.setAlias(freeAlias(screens));
            for (String[] property : DEFAULT_SCREEN_PROPERTIES) {
                Property modelProperty = model == null ? null : model.getProperty(property[0]);
                Object value = modelProperty == null ? null : modelProperty.getValue();
                screen.setProperty(property[0], value instanceof String ? value : property[1]);
            }
            document.setDirty(true);
            return screen;
        } catch (ModelException e) {
            SoltanoLogger.error(WorkbenchHelper.PLUGIN_ID, "Cannot create a screen", e); //$NON-NLS-1$
            return null;
        } finally {
            if (document != null && document.isBatching()) {
                document.commitBatch();
            }
        }
    }

    private String freeAlias(List<Part> screens) {
        for (int i = 1;; i++) {
            String alias = i == 1 ? SCREEN_ALIAS : SCREEN_ALIAS + " " + i; //$NON-NLS-1$
            boolean used = false;
            for (Part screen : screens) {
                used |= alias.equalsIgnoreCase(screen.getAlias());
            }
            if (!used) {
                return alias;
            }
        }
    }

    public UIMLDocument getDocument(IFile file) {
        return getDocument(file, false);
    }

    /**
     * Reads a document from a file; the master document of a project is handed out as loaded unless
     * reload is set.
     */
    public UIMLDocument getDocument(IFile file, boolean reload) {
        if (file == null || file.getLocation() == null) {
            return null;
        }
        if (!reload && file.equals(workbenchHelper.getMasterDocumentResource(file.getProject()))) {
            return workbenchHelper.getMasterDocument(file.getProject());
        }
        try {
            UIMLProject project = workbenchHelper.getUIMLProject(file.getProject());
            UIMLDocument document = (UIMLDocument) new UIMLParser().parse(file.getLocation().toOSString(),
                project == null ? null : project.getResolver(), null);
            if (document != null && project != null) {
                document.setProject(project);
            }
            return document;
        } catch (ModelException e) {
            SoltanoLogger.error(WorkbenchHelper.PLUGIN_ID, "Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * The part a style document is about: its first screen, else its template's root part.
     */
    public Part getStylePart(UIMLDocument document) {
        List<Part> screens = getScreenParts(document);
        if (!screens.isEmpty()) {
            return screens.get(0);
        }
        try {
            UIML uiml = document == null ? null : document.getUIML();
            Template template = uiml == null ? null : uiml.getTemplate(0);
            if (template != null && template.getChild() instanceof Part) {
                return (Part) template.getChild();
            }
            List<Part> parts = uiml == null ? new ArrayList<Part>() : uiml.<Part> getDescendants(Part.class);
            return parts.isEmpty() ? null : parts.get(0);
        } catch (ModelException e) {
            SoltanoLogger.error(WorkbenchHelper.PLUGIN_ID, e.getMessage(), e);
            return null;
        }
    }
}
