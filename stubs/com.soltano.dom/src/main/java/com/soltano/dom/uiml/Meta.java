/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML <meta>
 * element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Meta extends UIMLElement {

	String getContent();

	void setContent(String content) throws ModelException;

	String getName();

	void setName(String name) throws ModelException;
}
