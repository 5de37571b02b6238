/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <action> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface Action extends UIMLElement {

	List<Property> getProperties() throws ModelException;

	List<Property> getPropertiesByPartName(String partName) throws ModelException;

	void removeProperty(Property property) throws ModelException;
}
