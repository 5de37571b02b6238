/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML <head>
 * element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Head extends UIMLElement {

	String getContent(String metaName) throws ModelException;

	Meta getMeta(String name) throws ModelException;
}
