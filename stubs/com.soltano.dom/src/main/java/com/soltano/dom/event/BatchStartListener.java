/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: listener for
 * BatchStartEvent.
 */
package com.soltano.dom.event;

import java.util.EventListener;

public interface BatchStartListener extends EventListener {

	void batchStarted(BatchStartEvent e);
}
