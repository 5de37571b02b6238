/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: event manager
 * of a document.
 */
package com.soltano.dom;

import com.soltano.dom.event.BatchEndListener;
import com.soltano.dom.event.BatchStartListener;

public interface IEventManager {

	void addBatchStartListener(BatchStartListener l);

	void removeBatchStartListener(BatchStartListener l);

	void addBatchEndListener(BatchEndListener l);

	void removeBatchEndListener(BatchEndListener l);

	/** Starts queueing the document's events; the handle ends it. */
	IHandle batchBegun();

	/** Ends the queueing batch and drops its queued events. */
	void discardQueuedEvents(IHandle batch);
}
