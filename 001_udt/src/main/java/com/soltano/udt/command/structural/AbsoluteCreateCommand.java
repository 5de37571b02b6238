/*
 * Creates a part by copying a palette entry's original part into a parent element, then applies
 * the given property values to the copy, as one undoable command. The copy is handed back to the
 * palette entry through setClone. Execute and undo each wrap their model changes in a begin/commit
 * batch on the parent's document. The commit sits in a finally block, so it runs even when a step
 * throws.
 */
package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.palette.tool.CloneablePart;

import java.util.Map;

public class AbsoluteCreateCommand extends UDTCommand {

    private UIMLElement parent = null;
    private CloneablePart cloneable = null;
    private Part child = null;
    
    /**
     * The map is stored in the inherited properties field, and execute and undo both iterate its
     * keys, so it must not be null when either one runs.
     */
    public AbsoluteCreateCommand(UIMLElement parent, CloneablePart cloneable, Map<String, Object> properties) {
        this.parent = parent;
        this.cloneable = cloneable;
        this.properties = properties;
    }
    
    @Override
    public String getErrorReason() {
        // This command never reports an error reason; the result is null on every call.
        return null;
    }
    
    @Override
    public void execute() {
        final UIMLDocument document = parent.getDocument();
        Part original = cloneable.getOriginal();
        
        try {
            document.beginBatch();
            // copyTo places the copy under parent and returns it; the cast requires the copy of
            // the original to be a Part.
            child = (Part) original.copyTo(parent);
            cloneable.setClone(child);
            
            for (String property : properties.keySet()) {
                setProperty(property, properties.get(property), child);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // A half-built copy is taken out again, so a failed create leaves no part behind.
            if (child != null) {
                try {
                    parent.remove(child);
                } catch (ModelException removeFailure) {
                    removeFailure.printStackTrace();
                }
                child = null;
            }
            // The failure is rethrown after the cleanup so callers see it, and the finally block
            // still commits the batch before the exception leaves the method.
            throw new IllegalStateException("Could not create the part", e);
        }
        finally {
            document.commitBatch();
        }
    }
    
    @Override
    public void undo() {
        final UIMLDocument document = parent.getDocument();
        
        try {
            document.beginBatch();
            parent.remove(child);
            
            for (String property : properties.keySet()) {
                setProperty(property, (String) properties.get(property), child);
            }
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        finally {
            document.commitBatch();
        }
    }
    
    public void dispose() {
        parent = null;
        child = null;
        properties = null;
    }
}
