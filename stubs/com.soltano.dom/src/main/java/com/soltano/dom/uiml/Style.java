/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <style> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface Style extends UIMLElement {

	List<Property> getPropertiesByPartName(String id) throws ModelException;

	Property getPropertyForPartClass(String name, String partClass) throws ModelException;

	Property getPropertyForPartName(String name, String partId) throws ModelException;

	void removeProperties(Part part) throws ModelException;

	void removeProperty(Property property) throws ModelException;
}
