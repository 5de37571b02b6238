package com.soltano.udt.editor;

import com.soltano.dom.uiml.UIMLDocument;

/**
 * 
 * Interface denoting that this is an editor focussed on 
 * a {@link UIMLDocument}.
 */
public interface IUIMLDocumentEditor {

    /**
     * Returns the document being edited. DirtyDocumentTracker groups editors by this value.
     */
    public UIMLDocument getDocument();
}
