/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * RemoveEvent.
 */
package com.soltano.dom.event;

import java.util.EventListener;

public interface RemoveListener extends EventListener {

	void removeOccurred(RemoveEvent e);
}
