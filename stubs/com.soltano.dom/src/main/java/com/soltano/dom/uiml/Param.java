/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <param> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Param extends UIMLElement {

	void setPartName(String partName) throws ModelException;

	void setValue(String value) throws ModelException;
}
