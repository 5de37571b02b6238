/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: a node of the
 * element tree.
 */
package com.soltano.dom;

import java.util.List;
import com.soltano.dom.exception.ModelException;

public interface INode {

	void add(INode child) throws ModelException;

	void add(INode child, int index) throws ModelException;

	/** Direct children that are instances of kind. */
	<T extends INode> List<T> getChildren(Class<?> kind);

	INode getParent();

	void remove(INode child) throws ModelException;
}
