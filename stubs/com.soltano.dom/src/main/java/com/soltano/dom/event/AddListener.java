/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * AddEvent.
 */
package com.soltano.dom.event;

import java.util.EventListener;

public interface AddListener extends EventListener {

	void addOccurred(AddEvent e);
}
