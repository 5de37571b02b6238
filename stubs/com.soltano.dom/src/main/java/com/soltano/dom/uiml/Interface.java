/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <interface> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Interface extends UIMLElement {

	Structure getActiveStructure();

	Style getActiveStyle() throws ModelException;
}
