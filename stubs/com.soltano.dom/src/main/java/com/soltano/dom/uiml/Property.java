/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <property> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Property extends UIMLElement {

	Object getDereferencedValue() throws ModelException;

	String getName() throws ModelException;

	void setName(String name) throws ModelException;

	String getPartName() throws ModelException;

	void setPartName(String partName) throws ModelException;

	void setPartClass(String partClass) throws ModelException;

	Object getValue();

	void setValue(Object value) throws ModelException;
}
