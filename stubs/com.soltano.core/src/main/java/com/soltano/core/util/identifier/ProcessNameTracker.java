/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * hands out unique process (script) names made from a base name. A name is unique when no file in
 * the given container (or, for null, the workspace) has it as its name without extension and it
 * was not handed out before in this session.
 */
package com.soltano.core.util.identifier;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ProcessNameTracker {

    private static final Set<String> HANDED_OUT = new HashSet<String>();

    /**
     * @param base the wanted name; characters other than letters, digits, '-' and '_' become '_'
     * @param scope where existing files take names; null for the whole workspace
     * @return the name itself, or the name with the lowest free suffix "_2", "_3", ...
     */
    public String getIdentifier(String base, IContainer scope) {
        String name = base == null || base.length() == 0 ? "process" : base.replaceAll("[^A-Za-z0-9_-]", "_"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Set<String> taken = existingNames(scope);
        synchronized (HANDED_OUT) {
            taken.addAll(HANDED_OUT);
            String candidate = name;
            for (int i = 2; taken.contains(candidate); i++) {
                candidate = name + "_" + i; //$NON-NLS-1$
            }
            HANDED_OUT.add(candidate);
            return candidate;
        }
    }

    private static Set<String> existingNames(IContainer scope) {
        final Set<String> names = new HashSet<String>();
        try {
            IContainer container = scope != null ? scope : ResourcesPlugin.getWorkspace().getRoot();
            container.accept(resource -> {
                if (resource.getType() == IResource.FILE) {
                    String ext = resource.getFileExtension();
                    String n = resource.getName();
                    names.add(ext == null ? n : n.substring(0, n.length() - ext.length() - 1));
                }
                return true;
            });
        } catch (CoreException | IllegalStateException e) {
            // no workspace to look at: only this session's names count
        }
        return names;
    }
}
