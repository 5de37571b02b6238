/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * DirtyChangeEvent.
 */
package com.soltano.dom.uiml.event;

import java.util.EventListener;

public interface DirtyChangeListener extends EventListener {

	void dirtyChangeOccurred(DirtyChangeEvent e);
}
