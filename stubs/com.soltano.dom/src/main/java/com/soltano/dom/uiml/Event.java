/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <event> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface Event extends UIMLElement {

	Handler getHandler(String name) throws ModelException;

	List<Handler> getHandlers();

	String getName();

	void setName(String name) throws ModelException;

	void removeHandler(Handler handler) throws ModelException;

	void setPartName(String partId) throws ModelException;
}
