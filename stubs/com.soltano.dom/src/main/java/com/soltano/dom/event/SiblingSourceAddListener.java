/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * SiblingSourceAddEvent.
 */
package com.soltano.dom.event;

import java.util.EventListener;

public interface SiblingSourceAddListener extends EventListener {

	void siblingSourceAdded(SiblingSourceAddEvent e);
}
