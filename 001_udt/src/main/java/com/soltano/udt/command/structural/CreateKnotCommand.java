package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.UDTCommand;

import java.util.HashMap;

public class CreateKnotCommand extends UDTCommand {

    private UIMLElement parent = null;
    private String partClass = null;
    private int index = -1;
    private Part child = null;
    
    public CreateKnotCommand(UIMLElement parent, String partClass, HashMap<String, Object> properties, int index) {
        this.parent = parent;
        this.partClass = partClass;
        this.index = index;
        this.properties = properties;
    }
    
    @Override
    public void execute() {
        final UIMLDocument document = parent.getDocument();
        
        try {
            document.beginBatch();
            // The factory is given the parent. The part is then removed and added back at index,
            // so it ends up at that position among the parent's children.
            child = UIMLElementFactory.createPart(parent);
            child.setPartClass(partClass);
            parent.remove(child);
            parent.add(child, index);
            
            for (String property : properties.keySet()) {
                setProperty(property, properties.get(property), child);
            }
        }
        catch (Exception e) {
            // Any exception is caught and printed, not rethrown. child then holds whatever was
            // built before the failure.
            e.printStackTrace();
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
    
    /**
     * Clears the references. After this, execute and undo fail on the null parent.
     */
    public void dispose() {
        parent = null;
        child = null;
        properties = null;
    }
}
