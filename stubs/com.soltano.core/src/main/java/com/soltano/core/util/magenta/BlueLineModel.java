/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the blue lines of the active scenario's tasks. The scenario tasks the DOM library gives are
 * opaque (it reads no scenario documents), and this tool opens no scenario, so there are no blue
 * lines: both lists stay empty.
 */
package com.soltano.core.util.magenta;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.xscenario.Tasks;

import java.util.ArrayList;
import java.util.List;

public class BlueLineModel {

    private static final BlueLineModel INSTANCE = new BlueLineModel();

    private UIMLDocument document;
    private Tasks tasks;

    public static BlueLineModel getInstance() {
        return INSTANCE;
    }

    public void setDocument(UIMLDocument document) {
        this.document = document;
    }

    /** The active scenario's tasks; null when no scenario is active. */
    public void setTasks(Tasks tasks) {
        this.tasks = tasks;
    }

    public List getSourceConnections(Part part) {
        return new ArrayList<MagentaEdgeModel>();
    }

    public List getTargetConnections(Part part) {
        return new ArrayList<MagentaEdgeModel>();
    }
}
