package com.soltano.udt.command.structural;

import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.UIMLProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.Clipboard;

public class CopyCommand extends Command {

    private List<? extends EditPart> selectedObjects;
    private UIMLProject project = null;
    
    public CopyCommand(List<? extends EditPart> objects, UIMLProject project) {
        selectedObjects = objects;
        this.project = project;
    }

    /**
     * Each level is created only when it is missing, so repeated copies reuse the same clipboard
     * document.
     */
    private Interface getClipboardStructure() throws ModelException {
        Interface container = null;
        UIMLDocument document = (UIMLDocument) project.getDocument("Clipboard_Template");
        
        if (document == null) {
            document = project.generateDocument("Clipboard_Template", "temp");
        }
        
        UIML uiml = document.getUIML();
        
        if (uiml == null) {
            uiml = UIMLElementFactory.createUIML(document);
        }
        
        container = uiml.getActiveInterface();
        
        if (container == null) {
            container = UIMLElementFactory.createInterface(uiml);
        }
        
        Structure structure = container.getActiveStructure();
        
        if (structure == null) {
            structure = UIMLElementFactory.createStructure(container);
        }
        
        // Earlier clipboard contents are removed, so each copy replaces what was copied before
        // instead of adding to it.
        for (INode child : (List<INode>) (List) structure.getChildren()) {
            structure.remove(child);
        }
        
        return container;
    }
    
    @Override
    public void execute() {
        try {
            Interface clipboard = getClipboardStructure();
            Structure structure = clipboard.getActiveStructure();
            List<UIMLElement> list = new ArrayList<UIMLElement>();
            
            for (EditPart child : selectedObjects) {
                Object model = child.getModel();
                
                // Edit parts whose model is not a UIMLElement are ignored.
                if (model instanceof UIMLElement) {
                    UIMLElement element = (UIMLElement) model;
                        list.add(element);
                        List<UIMLElement> unseen = new Vector<UIMLElement>();
                        List<UIMLElement> elements = element.getDescendants("part");
                        
                        // Each newly added element is checked against every element in the list.
                        // It is dropped if it lies inside a listed part, and any listed part
                        // inside it is dropped. For example, selecting a panel and then a button
                        // inside it leaves only the panel; selecting the button first gives the
                        // same result.
                        for (UIMLElement part : list) {
                            List<UIMLElement> nested = part.getDescendants("part");
                            if (nested.contains(element)) {
                                unseen.add(element);
                            }
                            
                            if (elements.contains(part)){
                                unseen.add(part);
                            }
                        }
                        
                        // Removal waits until the scan is finished, so the list is not changed
                        // while it is being iterated.
                        for (UIMLElement remove : unseen) {
                            list.remove(remove);
                        }
                }
            }
            
            // Clipboard document contains a structure at its root
            structure.copy(list);
            Clipboard.getDefault().setContents(clipboard);
        }
        catch (ModelException e) {
            // A model failure is printed, and in that case the clipboard contents are not set.
            e.printStackTrace();
        }
    }
}
