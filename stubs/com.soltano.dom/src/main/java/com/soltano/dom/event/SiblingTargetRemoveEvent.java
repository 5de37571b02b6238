/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: event fired by
 * the element tree or the document; callers read its public fields.
 */
package com.soltano.dom.event;

import java.util.EventObject;
import com.soltano.dom.IElement;

public class SiblingTargetRemoveEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public IElement sibling;

	public SiblingTargetRemoveEvent(Object source) {
		super(source);
	}
}
