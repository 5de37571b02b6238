/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: a task-model
 * node (<node>) that references screen parts.
 */
package com.soltano.dom.muiml;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import java.util.List;

public interface Node extends UIMLElement {

	void addPart(Part part) throws ModelException;

	void removePart(Part part) throws ModelException;

	String getLabelText();

	Node getParentClass() throws ModelException;

	List getPartIDs() throws ModelException;

	List<Part> getParts();

	String getType();

	void removeNode(Node child) throws ModelException;
}
