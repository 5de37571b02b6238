package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.palette.tool.CloneablePart;

import java.util.HashMap;

public class CreateEdgeCommand extends UDTCommand {

    private UIMLElement parent = null;
    private CloneablePart cloneable = null;
    private Part edge = null;
    private Part source = null;
    private Part target = null;

    public CreateEdgeCommand(UIMLElement parent, CloneablePart cloneable) {
        this.parent = parent;
        this.cloneable = cloneable;
    }

    /**
     * A null map adds nothing, but the part is recorded either way. Values are cast to String
     * later, when execute applies them.
     */
    public void addSourceProperties(HashMap<String, String> properties, Part source) {
        if (properties != null) {
            this.properties.putAll(properties);
        }
        
        this.source = source;
    }

    public void addTargetProperties(HashMap<String, String> properties, Part target) {
        if (properties != null) {
            this.properties.putAll(properties);
        }
        
        this.target = target;
    }

    @Override
    public void execute() {
        UIMLDocument document = parent.getDocument();
        Part original = cloneable.getOriginal();

        try {
            document.beginBatch();
            edge = (Part) original.copyTo(parent);
            cloneable.setClone(edge);

            for (String property : properties.keySet()) {
                setProperty(property, (String) properties.get(property), edge);
            }

            // Source and target leave the parent here, in the first batch, before the edge takes
            // them in the second batch.
            parent.remove(source);
            parent.remove(target);
        }
        catch (ModelException e) {
            e.printStackTrace();
            // Returning skips the second batch, so after a failure the edge never receives its
            // endpoints. The finally block still commits the first batch.
            return;
        }
        finally {
            document.commitBatch();
        }

        try {
            document.beginBatch();
            edge.add(source);
            // The target is inserted at index 1 of the edge's children.
            edge.add(target, 1);
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        finally {
            document.commitBatch();
        }
    }

    @Override
    public void undo() {
        UIMLDocument document = parent.getDocument();

        try {
            document.beginBatch();
            parent.remove(edge);

            for (String property : properties.keySet()) {
                setProperty(property, (String) properties.get(property), edge);
            }

            source.abolishSiblingSourceRelationship(edge);
            target.abolishSiblingTargetRelationship(edge);
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        finally {
            document.commitBatch();
        }
    }
}
