/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: opaque scenario
 * trigger model.
 */
package com.soltano.dom.xscenario;

public interface Trigger {
}
