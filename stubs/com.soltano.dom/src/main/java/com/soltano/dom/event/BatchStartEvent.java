/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: event fired by
 * the element tree or the document; callers read its public fields.
 */
package com.soltano.dom.event;

import java.util.EventObject;

public class BatchStartEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public BatchStartEvent(Object source) {
		super(source);
	}
}
