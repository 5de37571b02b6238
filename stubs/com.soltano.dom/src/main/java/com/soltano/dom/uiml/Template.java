/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <template> element.
 */
package com.soltano.dom.uiml;

public interface Template extends UIMLElement {

	UIMLElement getChild();
}
