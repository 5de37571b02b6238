/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * an event of the WorkbenchHelper. The callers read type 0 as "the current project changed" and
 * type 3 as "hook to the (new) master document again".
 */
package com.soltano.core.util.workbench.event;

import java.util.EventObject;

public class WorkbenchHelperEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** The current project changed. */
    public static final int PROJECT_CHANGED = 0;

    /** A screen thumbnail image changed. */
    public static final int IMAGE_CHANGED = 2;

    /** The master document of the current project was (re)loaded: listeners hook to it again. */
    public static final int DOCUMENT_CHANGED = 3;

    public int type;

    public WorkbenchHelperEvent(Object source) {
        super(source);
    }
}
