/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <presentation> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface Presentation extends UIMLElement {

	D_Class getD_Class(String id);

	List<D_Class> getD_Classes();

	List<Scope> getRelatedScopes() throws ModelException;

	void setBase(String base) throws ModelException;
}
