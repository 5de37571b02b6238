/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: one part held by the toolkit, as the component classes see it.
 */
package com.soltano.renderer.toolkit;

import java.util.Map;

public interface IPart {

	String getId();

	String getPartClass();

	/** @return the properties set on this part, by UIML name (e.g. "g:text") */
	Map<String, Object> getProperties();
}
