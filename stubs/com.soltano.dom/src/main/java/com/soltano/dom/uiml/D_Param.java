/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <d-param> element.
 */
package com.soltano.dom.uiml;

public interface D_Param extends UIMLElement {

	String getName();

	String getType();
}
