/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * SiblingTargetAddEvent.
 */
package com.soltano.dom.event;

import java.util.EventListener;

public interface SiblingTargetAddListener extends EventListener {

	void siblingTargetAdded(SiblingTargetAddEvent e);
}
