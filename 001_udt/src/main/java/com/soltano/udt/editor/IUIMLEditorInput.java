/*
 * Declares the editor input contract: an identified node plus registration of listeners that are
 * told when the input's name changes.
 */
package com.soltano.udt.editor;

import org.eclipse.ui.IEditorInput;

/**
 * The common interface for all UDTEditor inputs.
 */
public interface IUIMLEditorInput extends IEditorInput {

    public String getNodeIdentifier();
    public Object getNode();

    /**
     * UIMLEditorInput keeps listeners in a list, allows duplicates, and calls each one from
     * fireInputChange.
     */
    public void addInputListener(UIMLInputListener listener);
    public void removeInputListener(UIMLInputListener listener);
    
}
