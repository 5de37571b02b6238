/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the magenta lines of the task model. A task model is a tree of nodes that reference screens; each
 * screen of a node is connected to each screen of the node's child nodes.
 */
package com.soltano.core.util.magenta;

import com.soltano.dom.muiml.Node;
import com.soltano.dom.uiml.Part;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MagentaLineModel {

    private static final MagentaLineModel INSTANCE = new MagentaLineModel();

    private List<?> models = Collections.emptyList();

    public static MagentaLineModel getInstance() {
        return INSTANCE;
    }

    /** The task models (muiml nodes) to draw. */
    public void setModels(List models) {
        this.models = models == null ? Collections.emptyList() : models;
    }

    /** The edges leaving the screen. */
    public List getSourceConnections(Part part) {
        List<MagentaEdgeModel> result = new ArrayList<MagentaEdgeModel>();
        for (MagentaEdgeModel edge : edges()) {
            if (edge.getSource() == part) {
                result.add(edge);
            }
        }
        return result;
    }

    /** The edges entering the screen. */
    public List getTargetConnections(Part part) {
        List<MagentaEdgeModel> result = new ArrayList<MagentaEdgeModel>();
        for (MagentaEdgeModel edge : edges()) {
            if (edge.getTarget() == part) {
                result.add(edge);
            }
        }
        return result;
    }

    private List<MagentaEdgeModel> edges() {
        List<MagentaEdgeModel> edges = new ArrayList<MagentaEdgeModel>();
        for (Object model : models) {
            if (model instanceof Node) {
                collect((Node) model, edges);
            }
        }
        return edges;
    }

    private static void collect(Node node, List<MagentaEdgeModel> edges) {
        List<Node> children = node.getChildren(Node.class);
        for (Node child : children) {
            for (Part from : parts(node)) {
                for (Part to : parts(child)) {
                    if (from != to) {
                        edges.add(new MagentaEdgeModel(from, to, MagentaEdgeModel.Type.Model));
                    }
                }
            }
            collect(child, edges);
        }
    }

    private static List<Part> parts(Node node) {
        List<Part> parts = node.getParts();
        return parts == null ? Collections.<Part>emptyList() : parts;
    }
}
