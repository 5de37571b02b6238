/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: a document of
 * the model.
 */
package com.soltano.dom;

public interface IDocument {
}
