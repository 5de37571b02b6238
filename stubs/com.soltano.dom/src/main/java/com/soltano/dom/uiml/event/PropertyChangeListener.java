/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * PropertyChangeEvent.
 */
package com.soltano.dom.uiml.event;

import java.util.EventListener;

public interface PropertyChangeListener extends EventListener {

	void propertyChangeOccurred(PropertyChangeEvent e);
}
