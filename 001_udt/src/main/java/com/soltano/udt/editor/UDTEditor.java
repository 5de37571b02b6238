package com.soltano.udt.editor;

import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.palette.domain.Domain;

/**
 * Abstracts the concept of an editor for user interface documents.
 */
public interface UDTEditor extends IUIMLDocumentEditor {

    /**
     * Interface fields are implicitly public, static and final, so these are shared constants.
     */
    public String GENERIC_VOCAB = "Generic_1.3_Soltano_1.0";

    public String DEFAULT_DOCUMENT ="master";
    
    /**
     * Returns the model element being edited.
     */
    public UIMLElement getModel();
    
    /**
     * Returns the domain of this editor.
     */
    public Domain getDomain();
    
    /**
     * Returns the identifier of the screen being edited.
     */
    public String getScreenID();

}
