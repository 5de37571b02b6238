/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML <data>
 * element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface Data extends UIMLElement {

	void addPart(Part part);

	Part getPart(String id) throws ModelException;

	List getParts() throws ModelException;

	List getRulePropertiesByTargetingPart(Part part) throws ModelException;
}
