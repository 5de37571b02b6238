/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * an open scenario document. Callers reach the active scenario's tasks through
 * getDocument().getXScenario().getActiveScenario().getTasks().
 */
package com.soltano.core.util.scenario;

import com.soltano.dom.xscenario.Tasks;

public class ScenarioModelWithRoles {

    /** The scenario document. */
    public interface ScenarioDocument {
        XScenario getXScenario();
    }

    /** The scenario root element. */
    public interface XScenario {
        Scenario getActiveScenario();
    }

    public interface Scenario {
        Tasks getTasks();
    }

    private final ScenarioDocument document;

    public ScenarioModelWithRoles(ScenarioDocument document) {
        this.document = document;
    }

    public ScenarioDocument getDocument() {
        return document;
    }
}
