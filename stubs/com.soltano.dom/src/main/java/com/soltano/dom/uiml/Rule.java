/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML <rule>
 * element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Rule extends UIMLElement {

	Action getAction() throws ModelException;
}
