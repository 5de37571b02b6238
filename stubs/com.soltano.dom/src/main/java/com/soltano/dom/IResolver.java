/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: resolves source references of templates to URLs.
 */
package com.soltano.dom;

public interface IResolver {

	/** The URL that a source reference stands for, relative to base (a file path or URL), or null. */
	String resolve(String source, String base);
}
