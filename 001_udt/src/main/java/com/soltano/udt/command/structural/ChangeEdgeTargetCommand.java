package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.UDTCommand;

import java.util.HashMap;

public class ChangeEdgeTargetCommand extends UDTCommand {

    private Part edge = null;
    private Part target = null;
    private Part oldTarget = null;

    public ChangeEdgeTargetCommand(Part edge, Part oldTarget) {
        this.edge = edge;
        this.oldTarget = oldTarget;
    }

    /**
     * Merges the given values into the inherited properties map and records the new target. Each
     * value is later cast to String when it is applied.
     */
    public void addTargetProperties(HashMap<String, String> properties, Part newTarget) {
        this.properties.putAll(properties);
        target = newTarget;
    }
    
    @Override
    public void execute() {
        UIMLDocument document = edge.getDocument();
        
        try {
            document.beginBatch();
            
            for (String property : properties.keySet()) {
                setProperty(property, (String) properties.get(property), edge);
            }
            
            // The old target gives up the edge before the new target takes it, and both steps run
            // within the same batch.
            oldTarget.abolishSiblingTargetRelationship(edge);
            target.establishSiblingTargetRelationship(edge);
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
        UIMLDocument document = edge.getDocument();
        
        try {
            document.beginBatch();
            
            for (String property : properties.keySet()) {
                setProperty(property, (String) properties.get(property), edge);
            }
            
            // The reverse order of execute: the new target lets go of the edge first, then the old
            // target takes it back.
            target.abolishSiblingTargetRelationship(edge);
            oldTarget.establishSiblingTargetRelationship(edge);
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        finally {
            document.commitBatch();
        }
    }
}
