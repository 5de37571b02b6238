/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <d-class> element.
 */
package com.soltano.dom.uiml;

import java.util.List;

public interface D_Class extends UIMLElement {

	List<D_Method> getD_Methods();

	List<D_Property> getD_Properties();

	D_Property getD_Property(String name);

	List getEvents();

	List getListeners();

	String getMapsTo();

	String getMapsType();
}
