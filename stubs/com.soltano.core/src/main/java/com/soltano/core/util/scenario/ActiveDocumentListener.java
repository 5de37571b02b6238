/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * told when the active scenario document changes.
 */
package com.soltano.core.util.scenario;

public interface ActiveDocumentListener {

    /** The active document's content changed. */
    void activeDocumentChanged();

    /** Another document (or none, null) became the active one. */
    void activeDocumentChanged(ScenarioModelWithRoles model);
}
