package com.soltano.udt.editor;

import com.soltano.dom.uiml.UIMLDocument;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Abstracts functionality common to all objects 
 * that can be edited in a UIMLEditor.
 */
public abstract class UIMLEditorInput extends FileEditorInput implements
        IUIMLEditorInput {
    
    /**
     * The node given at construction, left for subclasses to read or replace.
     */
    protected Object node;
    
    /**
     * Kept in registration order. Duplicates are allowed and are each notified.
     */
    private List<UIMLInputListener> listeners
        = new LinkedList<UIMLInputListener>();
    
    /**
     * Inits with the given file and node.
     * @param file
     * @param node
     */
    public UIMLEditorInput(IFile file, Object node) {
        super(file);
        this.node = node;
    }
    
    /**
     * Returns the name of the input.
     * Clients must implement this method.
     * @return The Editor part name.
     */
    public abstract String getName();
    
    /**
     * Returns the tool tip text of this editor input element. This text is used 
     * to differentiate between elements with the same name.
     * 
     * @return the tool tip text
     */
    public abstract String getToolTipText();

    /**
     * Returns the document being represented by this input.
     */
    public abstract UIMLDocument getDocument();

    /**
     * Returns whether the underlying file exists.
     * @return true if the file exists
     */
    public boolean exists() {
        return this.getFile().exists();
    }
    
    /**
     * By defualt, does not return an image descriptor.
     * @return null
     */
    public ImageDescriptor getImageDescriptor() {
        return null;
    }
    
    /**
     * By defualt, does not return an IPersistable element.
     * @return null
     */
    public IPersistableElement getPersistable() {
        return null;
    }

    /**
     * Returns the document of this input if it is an instance
     * of the given adapter type.
     * @param adapterType The class that this object needs to be able
     * to return.
     * @return The document if it is an instance of
     * <CODE>adapterType</CODE>, otherwise null.
     */
    public Object getAdapter(Class adapterType) {
        // A null document gives null. This does not defer to FileEditorInput, so adapting to IFile
        // gives null unless the document itself is one.
        if (adapterType.isInstance(getDocument())) {
            return getDocument();
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addInputListener(UIMLInputListener listener) {
        listeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeInputListener(UIMLInputListener listener) {
        // Removes only one registration of a listener added more than once.
        listeners.remove(listener);
    }

    /**
     * Fires an event to all listeners that the name of
     * this input has been changed. Must be called whenever
     * the name of this input is changed.
     */
    protected void fireInputChange() {
        // The list is iterated live, so a listener that adds or removes listeners during the
        // callback makes the iterator throw ConcurrentModificationException.
        Iterator iter = listeners.iterator();
        while(iter.hasNext()) {
            UIMLInputListener listener = (UIMLInputListener)iter.next();
            listener.handleInputNameChange();
        }
    }
    
}
