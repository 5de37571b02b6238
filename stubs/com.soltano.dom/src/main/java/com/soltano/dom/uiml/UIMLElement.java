/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: base of the
 * UIML elements; at run time each is also an org.w3c.dom.Element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.IElement;
import com.soltano.dom.IHandle;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.exception.UIMLException;
import java.util.List;

public interface UIMLElement extends IElement {

	void addAll(List<INode> nodes) throws ModelException;

	List<UIMLElement> copy(List<UIMLElement> elements) throws ModelException;

	String getAlias();

	void setAlias(String alias) throws UIMLException;

	List<UIMLElement> getChildren();

	<T extends INode> List<T> getDescendants(Class<?> type);

	<T extends INode> List<T> getDescendants(String tagName) throws ModelException;

	UIMLDocument getDocument();

	IHandle getHandle();

	String getOrigin();

	void setOrigin(String origin) throws ModelException;

	String getSource();

	void setSource(String source) throws ModelException;

	UIMLElement getRootElement();

	String getTagName();

	int indexOf(UIMLElement child) throws ModelException;

	void localize() throws ModelException;
}
