/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: resolves the
 * source references of templates (URL strings) to the URL that is read.
 */
package com.soltano.dom;

public interface IResolver {

	/** The URL that reference stands for; by default the reference itself. */
	default String resolve(String reference) {
		return reference;
	}
}
