/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: event fired by
 * the element tree or the document; callers read its public fields.
 */
package com.soltano.dom.uiml.event;

import java.util.EventObject;

public class AliasChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public AliasChangeEvent(Object source) {
		super(source);
	}
}
