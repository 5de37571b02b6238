/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * a connection between two screens drawn by the editor: magenta for the task model, blue for a
 * scenario. Edges with the same ends and type are equal, so GEF finds an edge again when the
 * line models rebuild their lists.
 */
package com.soltano.core.util.magenta;

import com.soltano.dom.uiml.Part;

public class MagentaEdgeModel {

    public enum Type {
        Model, Scenario
    }

    private final Part source;
    private final Part target;
    private final Type type;

    public MagentaEdgeModel(Part source, Part target, Type type) {
        this.source = source;
        this.target = target;
        this.type = type;
    }

    public Part getSource() {
        return source;
    }

    public Part getTarget() {
        return target;
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MagentaEdgeModel)) {
            return false;
        }
        MagentaEdgeModel other = (MagentaEdgeModel) obj;
        return other.source == source && other.target == target && other.type == type;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(source) * 31 + System.identityHashCode(target) + type.hashCode();
    }
}
