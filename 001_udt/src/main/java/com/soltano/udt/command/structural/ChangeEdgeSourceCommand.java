package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.UDTCommand;

import java.util.HashMap;

public class ChangeEdgeSourceCommand extends UDTCommand {

    private Part edge = null;
    private Part source = null;
    private Part oldSource = null;

    public ChangeEdgeSourceCommand(Part edge, Part oldSource) {
        this.edge = edge;
        this.oldSource = oldSource;
    }

    /**
     * Merges the given values into the inherited properties map and records the new source. Each
     * value is later cast to String when it is applied.
     */
    public void addSourceProperties(HashMap<String, String> properties, Part newSource) {
        this.properties.putAll(properties);
        source = newSource;
    }
    
    @Override
    public void execute() {
        UIMLDocument document = edge.getDocument();
        
        try {
            document.beginBatch();
            
            for (String property : properties.keySet()) {
                setProperty(property, (String) properties.get(property), edge);
            }
            
            // The old source gives up the edge before the new source takes it, and both steps run
            // within the same batch.
            oldSource.abolishSiblingSourceRelationship(edge);
            source.establishSiblingSourceRelationship(edge);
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
            
            // The reverse order of execute: the new source lets go of the edge first, then the old
            // source takes it back.
            source.abolishSiblingSourceRelationship(edge);
            oldSource.establishSiblingSourceRelationship(edge);
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        finally {
            document.commitBatch();
        }
    }
}
