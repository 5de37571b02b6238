/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the process-script side of the workbench helpers. All scripts (<handle>.rproc, <handle>.sproc in
 * the project's scripts folder) live in one shared EMF ResourceSet with file: URIs.
 */
package com.soltano.core.util.workbench;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RapidFactory;
import com.soltano.rapid.util.RapidResourceFactoryImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class ECoreHelper {

    private static final String RPROC = "rproc"; //$NON-NLS-1$

    private static final String SPROC = "sproc"; //$NON-NLS-1$

    private final WorkbenchHelper workbenchHelper;

    private final ResourceSet resourceSet = new ResourceSetImpl();

    ECoreHelper(WorkbenchHelper workbenchHelper) {
        this.workbenchHelper = workbenchHelper;
        RapidResourceFactoryImpl factory = new RapidResourceFactoryImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(RPROC, factory);
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(SPROC, factory);
    }

    public ResourceSet getResourceSet() {
        return resourceSet;
    }

    /**
     * The script of a handle in the project's scripts folder, or null. The name may carry the
     * extension ("h.sproc", "hsproc": that extension only) or not ("h": .rproc, else .sproc).
     */
    public Resource getScript(IProject project, String name) {
        if (project == null || name == null) {
            return null;
        }
        String handle = name;
        List<String> extensions = new ArrayList<String>();
        for (String extension : new String[] { RPROC, SPROC }) {
            if (name.endsWith(extension) && name.length() > extension.length()) {
                handle = name.substring(0, name.length() - extension.length());
                if (handle.endsWith(".")) { //$NON-NLS-1$
                    handle = handle.substring(0, handle.length() - 1);
                }
                extensions.add(extension);
            }
        }
        if (extensions.isEmpty()) {
            extensions.add(RPROC);
            extensions.add(SPROC);
        }
        try {
            IFolder folder = workbenchHelper.getScriptsFolder(project);
            for (String extension : extensions) {
                IFile file = folder.getFile(handle + "." + extension); //$NON-NLS-1$
                if (file.getLocation() != null && file.getLocation().toFile().isFile()) {
                    return getScript(file);
                }
            }
        } catch (CoreException e) {
            SoltanoLogger.error(WorkbenchHelper.PLUGIN_ID, e.getMessage(), e);
        }
        return null;
    }

    /**
     * The loaded script of a file, or null when it cannot be read.
     */
    public Resource getScript(IFile file) {
        if (file == null || file.getLocation() == null) {
            return null;
        }
        try {
            return resourceSet.getResource(URI.createFileURI(file.getLocation().toOSString()), true);
        } catch (RuntimeException e) {
            SoltanoLogger.error(WorkbenchHelper.PLUGIN_ID, "Cannot read the script " + file.getFullPath(), e); //$NON-NLS-1$
            return null;
        }
    }

    public RProcess getProcessFrom(Resource resource) {
        if (resource == null) {
            return null;
        }
        for (EObject root : resource.getContents()) {
            if (root instanceof RProcess) {
                return (RProcess) root;
            }
        }
        return null;
    }

    public RProcess getProcessFrom(IFile file) {
        return getProcessFrom(getScript(file));
    }

    /**
     * The processes of all scripts of the project.
     */
    public List getProcessesFrom(IProject project) {
        List<RProcess> processes = new ArrayList<RProcess>();
        try {
            for (IResource member : workbenchHelper.getScriptsFolder(project).members()) {
                String extension = member.getFileExtension();
                if (member instanceof IFile && (RPROC.equals(extension) || SPROC.equals(extension))) {
                    RProcess process = getProcessFrom((IFile) member);
                    if (process != null) {
                        processes.add(process);
                    }
                }
            }
        } catch (CoreException e) {
            SoltanoLogger.error(WorkbenchHelper.PLUGIN_ID, e.getMessage(), e);
        }
        return processes;
    }

    public RProcess createProcess(IProject project, Object unused, String name) {
        return createProcess(project, unused, RPROC, name);
    }

    /**
     * A new process named name, in a new saved script whose name is the process's new unique handle.
     */
    public RProcess createProcess(IProject project, Object unused, String extension, String name) {
        String handle = UUID.randomUUID().toString();
        Resource resource = createScript(project, handle, extension, true);
        if (resource == null) {
            return null;
        }
        RProcess process = RapidFactory.eINSTANCE.createRProcess();
        process.getMetaData().setHandle(handle);
        process.setActivityName(name);
        resource.getContents().add(process);
        save(resource);
        return process;
    }

    /**
     * A new empty script resource in the project's scripts folder.
     * 
     * @param replace an existing script of that name loses its content; otherwise it is returned as
     *            it is
     */
    public Resource createScript(IProject project, String name, String extension, boolean replace) {
        try {
            IFile file = workbenchHelper.getScriptsFolder(project).getFile(name + "." + extension); //$NON-NLS-1$
            URI uri = URI.createFileURI(file.getLocation().toOSString());
            Resource resource = resourceSet.getResource(uri, false);
            if (resource == null && file.getLocation().toFile().isFile() && !replace) {
                resource = getScript(file);
            }
            if (resource == null) {
                resource = resourceSet.createResource(uri);
            } else if (replace) {
                resource.getContents().clear();
            }
            return resource;
        } catch (CoreException e) {
            SoltanoLogger.error(WorkbenchHelper.PLUGIN_ID, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes the resource to its file and lets the workspace see it.
     */
    public void save(Resource resource) {
        if (resource == null) {
            return;
        }
        try {
            resource.save(Collections.EMPTY_MAP);
        } catch (IOException e) {
            SoltanoLogger.error(WorkbenchHelper.PLUGIN_ID, "Cannot save " + resource.getURI(), e); //$NON-NLS-1$
            return;
        }
        IFile file = workbenchHelper.getFileFor(resource);
        if (file != null) {
            try {
                file.refreshLocal(IResource.DEPTH_ZERO, null);
            } catch (CoreException e) {
                // the workspace is locked (e.g. during a resource change): it finds the file later
            }
        }
    }
}
