/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <participant> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

public interface Participant extends UIMLElement {

	String getInstanceID() throws ModelException;

	String getLocalID() throws ModelException;

	String getOriginalID() throws ModelException;
}
