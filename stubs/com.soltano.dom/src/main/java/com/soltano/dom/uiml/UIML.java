/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML <uiml>
 * element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface UIML extends UIMLElement {

	Data getActiveData() throws ModelException;

	Interface getActiveInterface();

	Peers getActivePeers();

	Head getHead() throws ModelException;

	List getModels() throws ModelException;

	Resolution getResolution() throws ModelException;

	Template getTemplate(int i);

	List<Template> getTemplates();
}
