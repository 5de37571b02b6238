/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <d-property> element.
 */
package com.soltano.dom.uiml;

import java.util.List;

public interface D_Property extends UIMLElement {

	List<Constant> getConstants();

	String getMapsTo();

	String getName();

	String getType();
}
