/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <resolution> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Resolution extends UIMLElement {

	Scope getScopeByTargetSource(String source) throws ModelException;
}
