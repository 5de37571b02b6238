/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <structure> element.
 */
package com.soltano.dom.uiml;

public interface Structure extends UIMLElement {

	Part getPart(String id);
}
