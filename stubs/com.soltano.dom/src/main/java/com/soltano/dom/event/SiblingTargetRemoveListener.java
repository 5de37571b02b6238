/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * SiblingTargetRemoveEvent.
 */
package com.soltano.dom.event;

import java.util.EventListener;

public interface SiblingTargetRemoveListener extends EventListener {

	void siblingTargetRemoved(SiblingTargetRemoveEvent e);
}
