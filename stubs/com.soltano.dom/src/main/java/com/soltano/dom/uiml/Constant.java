/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <constant> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface Constant extends UIMLElement {

	List<Constant> getConstants();

	String getMappingId();

	void setMappingId(String id) throws ModelException;

	String getModel();

	void setModel(String model) throws ModelException;

	String getName();

	void setName(String name) throws ModelException;

	String getValue();

	void setValue(String value) throws ModelException;
}
