/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: opaque handle
 * (a batch token, or a path by toString()).
 */
package com.soltano.dom;

public interface IHandle {
}
