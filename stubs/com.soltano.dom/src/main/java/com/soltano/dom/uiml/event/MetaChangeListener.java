/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * MetaChangeEvent.
 */
package com.soltano.dom.uiml.event;

import java.util.EventListener;

public interface MetaChangeListener extends EventListener {

	void metaChangeOccurred(MetaChangeEvent e);
}
