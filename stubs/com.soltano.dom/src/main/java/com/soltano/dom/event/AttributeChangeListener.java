/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * AttributeChangeEvent.
 */
package com.soltano.dom.event;

import java.util.EventListener;

public interface AttributeChangeListener extends EventListener {

	void attributeChangeOccurred(AttributeChangeEvent e);
}
