/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: a property value sent to the toolkit.
 */
package com.soltano.renderer.communication;

public class PropertyData {

	private final Object data;

	public PropertyData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
