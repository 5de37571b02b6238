/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * keeps the active scenario document and its listeners. This tool opens no scenario documents, so
 * there is no active document (null).
 */
package com.soltano.core.util.scenario;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ScenarioManager {

    private static final ScenarioManager INSTANCE = new ScenarioManager();

    private final List<ActiveDocumentListener> listeners = new CopyOnWriteArrayList<ActiveDocumentListener>();
    private ScenarioModelWithRoles activeDocument;

    private ScenarioManager() {
    }

    public static ScenarioManager getInstance() {
        return INSTANCE;
    }

    /** The active scenario document, or null. */
    public ScenarioModelWithRoles getActiveDocument() {
        return activeDocument;
    }

    public void addActiveDocumentListener(ActiveDocumentListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeActiveDocumentListener(ActiveDocumentListener listener) {
        listeners.remove(listener);
    }
}
