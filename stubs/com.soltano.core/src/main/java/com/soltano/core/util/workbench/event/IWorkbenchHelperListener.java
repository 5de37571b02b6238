/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * listener for changes announced by the WorkbenchHelper (current project, master document, thumbnails).
 */
package com.soltano.core.util.workbench.event;

public interface IWorkbenchHelperListener {

    void projectChangeOccurred(WorkbenchHelperEvent e);
}
