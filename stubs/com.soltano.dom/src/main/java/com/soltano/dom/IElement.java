/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: an element with
 * an id and listeners.
 */
package com.soltano.dom;

import com.soltano.dom.exception.ModelException;

public interface IElement extends INode {

	/** Registers the object for every listener interface of this library it implements. */
	void addListener(Object listener, boolean flag);

	void removeListener(Object listener);

	String getId();

	/** Sets the id and returns the id actually assigned. */
	String setId(String id) throws ModelException;

	IElement getParent();
}
