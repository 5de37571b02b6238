/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * BatchEndEvent.
 */
package com.soltano.dom.event;

import java.util.EventListener;

public interface BatchEndListener extends EventListener {

	void batchEnded(BatchEndEvent e);
}
