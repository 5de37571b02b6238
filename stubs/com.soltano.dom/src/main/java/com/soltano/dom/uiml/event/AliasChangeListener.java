/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * AliasChangeEvent.
 */
package com.soltano.dom.uiml.event;

import java.util.EventListener;

public interface AliasChangeListener extends EventListener {

	void aliasChangeOccurred(AliasChangeEvent e);
}
