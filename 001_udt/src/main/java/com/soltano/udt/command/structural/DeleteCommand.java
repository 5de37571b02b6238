package com.soltano.udt.command.structural;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Behavior;
import com.soltano.dom.uiml.Data;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Rule;
import com.soltano.dom.uiml.Style;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.rapid.RProcess;
import com.soltano.udt.command.UDTCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.resource.Resource;

public class DeleteCommand extends UDTCommand {

    private int index = -1;
    private UIMLElement parent = null;
    private UIMLElement child = null;
    /**
     * Maps each element that lost nodes during the delete to the nodes detached from it.
     */
    private Map<UIMLElement, List<INode>> dependencies = new HashMap<UIMLElement, List<INode>>();
    /**
     * Processes of the handler scripts deleted during execute. restoreArtifacts saves them again
     * and then empties the list.
     */
    private List<RProcess> artifacts = new Vector<RProcess>();

    public DeleteCommand(UIMLElement parent, UIMLElement child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public void execute() {
        UIMLDocument document = parent.getDocument();

        try {
            document.beginBatch();

            // getDependencies fills and returns this same map, so clearing it first discards
            // whatever an earlier execute recorded.
            dependencies.clear();
            dependencies = getDependencies(child);
            // The index counts only siblings of the child's own class, and undo passes it to add
            // when the child is restored.
            index = parent.getChildren(child.getClass()).indexOf(child);
            parent.remove(child);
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
            // The child goes back first, then each owner gets its recorded nodes back. Every
            // element that getDependencies visited has an entry here, which may be an empty list.
            parent.add(child, index);

            for (UIMLElement element : dependencies.keySet()) {
                List<INode> list = dependencies.get(element);
                element.addAll(list);
            }
            
            restoreArtifacts();
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        finally {
            document.commitBatch();
        }
    }

    /**
     * Nodes are removed from the model while they are recorded, inside execute's batch. The
     * element itself is entered with an empty list, and nested parts go through the recursive
     * call, which writes into the same map.
     */
    private Map<UIMLElement, List<INode>> getDependencies(UIMLElement element) throws ModelException {
        List<INode> collected = new ArrayList<INode>();
        
        if (element instanceof Part) {
            Part part = (Part) element;
            String id = part.getId();
            
            // Retrieve style dependencies
            Style style = part.getAvailableStyle(true);
            // The properties are read before removeProperties runs, so the list still names the
            // nodes that are about to be removed.
            List properties = style.getPropertiesByPartName(id);
            style.removeProperties(part);
            record(style, properties);
            
            // Retrieve rule, event and data dependencies
            Behavior behavior = part.getAvailableBehavior(true);
            List<Rule> rules = behavior.getRulesByTriggeringPart(part);
            List<Rule> databound = getDataDependencies(part);
            behavior.removeRules(part);
            record(behavior, rules);
            
            List<Event> events = (List<Event>) behavior.getEventsByPartName(id);
            behavior.removeAll(events);
            record(behavior, events);
            
            // Scripts are cleaned for every removed event, and the events themselves stay recorded
            // for undo.
            for (Event event : events) {
                cleanArtifacts(event);
            }
            
            // Retrieve part dependencies
            List<Part> parts = (List<Part>) (List) part.getParts();
            
            for (Part child : parts) {
                getDependencies(child);
            }
        }

        dependencies.put(element, collected);
        
        return dependencies;
    }

    /**
     * Creates the owner's list on first use and appends to it afterwards. Several removals from
     * one owner, such as the rules and then the events from a behavior, therefore build a single
     * list.
     */
    private void record(UIMLElement owner, List nodes) {
        List<INode> list = dependencies.get(owner);
        if (list == null) {
            list = new ArrayList<INode>();
            dependencies.put(owner, list);
        }
        list.addAll(nodes);
    }

    /**
     * Removes two kinds of node from the active data element: rule properties aimed at the part,
     * and any data part whose id matches the part name of a property inside the part's behavior.
     * Each removed node is recorded under its parent. With no active data, nothing is removed and
     * the empty list is returned.
     */
    private List<Rule> getDataDependencies(Part part) throws ModelException {
        UIMLDocument document = part.getDocument();
        UIML uiml = document.getUIML();
        Data data = uiml.getActiveData();
        List rules = Collections.EMPTY_LIST;
        
        if (data != null) {
            rules = data.getRulePropertiesByTargetingPart(part);

            if (rules != null) {
                for (int i = 0; i < rules.size(); i++) {
                    Property property = (Property) rules.get(i);
                    record((UIMLElement) property.getParent(), Collections.singletonList(property));
                    property.getParent().remove(property);
                }
            }
            
            Behavior behavior = part.getAvailableBehavior(false);
            
            if (behavior != null) {
                List<Property> properties = behavior.getDescendants(Property.class);
                List<Part> parts = (List<Part>) data.getParts();
                
                for (Part child : parts) {
                    for (int i = 0; i < properties.size(); i++) {
                        Property property = properties.get(i);
                        
                        // The break stops at the first matching property, so each data part is
                        // removed and recorded at most once.
                        if (property.getPartName().equals(child.getId())) {
                            record((UIMLElement) child.getParent(), Collections.singletonList(child));
                            child.getParent().remove(child);
                            break;
                        }
                    }
                }
            }
        }
        
        return rules;
    }
    
    /**
     * Deletes the script files of the event's handlers and keeps their
     * processes so that undo can restore them.
     * 
     * @param event
     */
    private void cleanArtifacts(Event event) {
        List<Handler> handlers = (List<Handler>) (List) event.getHandlers();
        
        for (Handler handler : handlers) {
            String name = handler.getName();
            WorkbenchHelper helper = WorkbenchHelper.getInstance();
            ECoreHelper ecore = helper.getECoreHelper();
            IProject project = helper.getCurrentProject();
            // A handler named onSave, for example, maps to the script file onSave.sproc in the
            // current project.
            String extension = "sproc";
            String filename = name + "." + extension;
            Resource resource = ecore.getScript(project, filename);
            
            // Handlers that have no script file are skipped.
            if (resource != null) {
                RProcess process = ecore.getProcessFrom(resource);
                // The process is read before the file is deleted, so it can be written back later.
                helper.delete(helper.getFileFor(resource));
                artifacts.add(process);
            }
        }
    }
    
    private void restoreArtifacts() {
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        ECoreHelper ecore = helper.getECoreHelper();
        IProject project = helper.getCurrentProject();
        
        for (RProcess process : artifacts) {
            // Each process is saved through its own resource, and the project is refreshed once
            // after all of them.
            Resource resource = process.eResource();
            ecore.save(resource);
        }
        
        helper.refreshProject(project);
        // The list is cleared so that a later undo does not save the same processes again.
        artifacts.clear();
    }
}
