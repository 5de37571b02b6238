package com.soltano.udt.command.structural;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.UDTCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.StructuredSelection;

public class AbsolutePasteCommand extends UDTCommand {

    private UIMLElement parent = null;
    private List<Map<String, Object>> bounds = null;
    private List<UIMLElement> elements = null;
    private EditPartViewer viewer = null;
    
    public AbsolutePasteCommand(UIMLElement parent, List<UIMLElement> elements, List<Map<String, Object>> bounds, EditPartViewer viewer) {
        this.parent = parent;
        this.elements = elements;
        this.bounds = bounds;
        this.viewer = viewer;
    }
    
    @Override
    public void execute() {
        UIMLDocument document = parent.getDocument();
        List<UIMLElement> sources = elements;
        // The field is reset before the copy. If copy throws, elements stays an empty list, so
        // undo then removes nothing and the selection is left empty.
        elements = new ArrayList<UIMLElement>();
        
        try {
            document.beginBatch();
            elements = parent.copy(sources);
            
            // Copy i takes bounds entry i, so bounds must have at least as many entries as there
            // are copies; for example, three copies read bounds 0, 1 and 2.
            for (int i = 0; i < elements.size(); i++) {
                Part element = (Part) elements.get(i);
                Map<String, Object> properties = bounds.get(i);
                handleProperties(element, properties);
            }
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        finally {
            document.commitBatch();
        }
        
        updateSelection(elements);
    }
    
    /**
     * A null map is skipped. Every value is cast to String, so a value of any other type throws
     * ClassCastException.
     */
    private void handleProperties(Part element, Map<String, ?> properties) throws ModelException {
        if (properties != null) {
            for (String property : properties.keySet()) {
                setProperty(property, (String) properties.get(property), element);
            }
        }
    }
    
    @Override
    public void undo() {
        UIMLDocument document = parent.getDocument();
        
        try {
            document.beginBatch();
            
            for (int i = 0; i < elements.size(); i++) {
                Part element = (Part) elements.get(i);
                parent.remove(element);
                Map<String, Object> properties = bounds.get(i);
                handleProperties(element, properties);
            }
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        finally {
            document.commitBatch();
        }
    }
    
    @SuppressWarnings("unchecked")
    private void updateSelection(List<UIMLElement> children) {
        // The registry is keyed by model element. A copy that has no edit part yet is left out of
        // the selection rather than added as null.
        Map<UIMLElement, EditPart> registry = viewer.getEditPartRegistry();
        List<EditPart> editParts = new ArrayList<EditPart>();

        for (int i = 0; i < children.size(); i++) {
            EditPart child = registry.get(children.get(i));
            if (child != null) {
                editParts.add(child);
            }
        }
        
        StructuredSelection selection = new StructuredSelection(editParts);
        viewer.setSelection(selection);
    }
}
