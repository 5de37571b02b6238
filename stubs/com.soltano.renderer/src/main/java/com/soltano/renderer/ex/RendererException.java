/*
 * Plain stand-in for the maker's in-process UI renderer ("toolkit"), written from the project's
 * callers: the failure of a toolkit call.
 */
package com.soltano.renderer.ex;

public class RendererException extends Exception {

	private static final long serialVersionUID = 1L;

	public RendererException(String message) {
		super(message);
	}

	public RendererException(String message, Throwable cause) {
		super(message, cause);
	}
}
