/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * SiblingSourceRemoveEvent.
 */
package com.soltano.dom.event;

import java.util.EventListener;

public interface SiblingSourceRemoveListener extends EventListener {

	void siblingSourceRemoved(SiblingSourceRemoveEvent e);
}
