/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <scope> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface Scope extends UIMLElement {

	List<Participant> getParticipants() throws ModelException;

	String getTargetSource();
}
