/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <behavior> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface Behavior extends UIMLElement {

	List<Event> getEventsByPartName(String partId) throws ModelException;

	List<Rule> getRulesByTriggeringPart(Part part) throws ModelException;

	void removeAll(List<Event> nodes) throws ModelException;

	void removeRules(Part part) throws ModelException;
}
