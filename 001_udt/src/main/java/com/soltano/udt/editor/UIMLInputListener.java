package com.soltano.udt.editor;

import java.util.EventListener;

/**
 * Implemented by any objects interested in
 * being notified of changes to the editor input's
 * name. NB. For internal API use only.
 */
public interface UIMLInputListener extends EventListener {
    /**
     * Define the behaviour of the class which 
     * implements this interface should the 
     * UIML input's name change.
     */
    public void handleInputNameChange();
}
