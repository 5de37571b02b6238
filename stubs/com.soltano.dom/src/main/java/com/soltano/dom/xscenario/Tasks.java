/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: opaque scenario
 * tasks value exchanged with core.
 */
package com.soltano.dom.xscenario;

public interface Tasks {
}
