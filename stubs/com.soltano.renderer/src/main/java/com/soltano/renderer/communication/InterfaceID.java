/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: the handle of one rendering context (interface).
 */
package com.soltano.renderer.communication;

public class InterfaceID {

	private static int next = 0;

	private final int number;

	public InterfaceID() {
		synchronized (InterfaceID.class) {
			number = ++next;
		}
	}

	@Override
	public String toString() {
		return "interface " + number;
	}
}
