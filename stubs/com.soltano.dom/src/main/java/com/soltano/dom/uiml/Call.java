/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML <call>
 * element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Call extends UIMLElement {

	String getComponentId() throws ModelException;

	String getMethodId();
}
