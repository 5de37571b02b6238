/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <peers> element.
 */
package com.soltano.dom.uiml;

public interface Peers extends UIMLElement {

	Presentation getActivePresentation();
}
