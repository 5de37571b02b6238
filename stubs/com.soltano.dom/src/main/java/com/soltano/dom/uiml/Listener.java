/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <listener> element.
 */
package com.soltano.dom.uiml;

public interface Listener extends UIMLElement {

	String getName();
}
