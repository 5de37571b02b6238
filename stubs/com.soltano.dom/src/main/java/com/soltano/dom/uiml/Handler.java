/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <handler> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Handler extends UIMLElement {

	String getName();

	void setName(String name) throws ModelException;
}
