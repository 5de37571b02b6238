package com.soltano.udt.editor;

import com.soltano.dom.uiml.UIMLDocument;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.ui.IEditorPart;

/**
 * An application-global shared 'dirty-state' tracker.
 * Enables discrepencies in dirty-state between two or
 * more different editors of the same input to be
 * consolidated.
 */
public class DirtyDocumentTracker implements CommandStackListener {
    
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * application.
     */
    private static DirtyDocumentTracker instance = null;

    /**
     * Each document maps to the command stacks of every editor open on it. An entry is dropped
     * when its last stack is removed, so the map never holds an empty list.
     */
    private Map<UIMLDocument, List<CommandStack>> stacksByDocument = new HashMap<UIMLDocument, List<CommandStack>>();
    private Map<CommandStack, IEditorPart> editorsByStack = new HashMap<CommandStack, IEditorPart>();

    /**
     * Implements the singleton pattern for this class.
     */
    public static DirtyDocumentTracker getInstance() {
        if (instance == null) {
            instance = new DirtyDocumentTracker();
        }
        return instance;
    }

    /**
     * Registers the editor with this tracker.
     */
    public void registerEditor(UDTEditor editor) {
        UIMLDocument document = editor.getDocument();
        IEditorPart part = (IEditorPart)editor;
        // The same adapter lookup is repeated on unregister, so an editor must return the same
        // stack each time or its entries will not be removed.
        CommandStack stack = (CommandStack)part.getAdapter(CommandStack.class);
        stack.addCommandStackListener(this);
        addStack(document, stack, part);
    }

    /**
     * Unregisters the editor with this tracker
     */
    public void unregisterEditor(UDTEditor editor) {
        UIMLDocument document = editor.getDocument();
        IEditorPart part = (IEditorPart)editor;
        CommandStack stack = (CommandStack)part.getAdapter(CommandStack.class);
        stack.removeCommandStackListener(this);
        removeStack(document, stack, part);
    }

    /*
     * Adds a mapping from the given command stack to the
     * corresponding parts within this and also within
     * the existing registered stacks.
     *
     * Note that this method is only ever called from this
     * tracker class, hence it is unecessary to check the
     * validity of the input parameters.
     */
    private void addStack(UIMLDocument document, CommandStack stack, IEditorPart part) {
        List stacks = (List)stacksByDocument.get(document);
        if (stacks==null) {
            stacks = new LinkedList<CommandStack>();
            stacksByDocument.put(document, stacks);
        }
        // Registering the same editor twice adds its stack twice, and each unregister removes only
        // one copy.
        stacks.add(stack);
        editorsByStack.put(stack, part);
    }

    /*
     * Removes a mapping from the given command stack to the
     * corresponding parts within this and also within
     * the existing registered stacks.
     *
     * Note that this method is only ever called from this
     * tracker class, hence it is unecessary to check the
     * validity of the input parameters.
     */
    private void removeStack(UIMLDocument document, CommandStack stack, IEditorPart part) {
        if(stacksByDocument.containsKey(document)) {
            List stacks = (List)stacksByDocument.get(document);
            // List.remove takes out only the first matching stack.
            stacks.remove(stack);
            if (stacks.isEmpty()) {
                stacksByDocument.remove(document);
            }
        }
        editorsByStack.remove(stack);
    }

    /**
     * {@inheritDoc}
     */
    public void commandStackChanged(EventObject event) {
        CommandStack stack = (CommandStack)event.getSource();
        IEditorPart part = (IEditorPart)editorsByStack.get(stack);
        // The changed stack must belong to a registered UDTEditor; otherwise part is null here.
        UIMLDocument document = (UIMLDocument)((UDTEditor)part).getDocument();
        List stacks = (List)stacksByDocument.get(document);
        // The document's dirty flag is set while any of its stacks is dirty.
        boolean dirty = false;
        Iterator dirtyIter = stacks.iterator();
        while (dirtyIter.hasNext()) {
            if (((CommandStack)dirtyIter.next()).isDirty()) {
                dirty = true;
            }
        }
        if (dirty) {
            document.setDirty(true);
        } else {
            document.setDirty(false);
        }
        // Every editor on the document, including the one whose stack changed, is refreshed. Each
        // registered part must be a GraphicalEditor, and its commandStackChanged must accept a
        // null event.
        Iterator iter = stacks.iterator();
        while(iter.hasNext()) {
            CommandStack other = (CommandStack)iter.next();
            GraphicalEditor otherPart = (GraphicalEditor)editorsByStack.get(other);
            otherPart.commandStackChanged(null);
        }
    }

}
