/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: failure of a
 * model lookup or mutation.
 */
package com.soltano.dom.exception;

public class ModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModelException(String message) {
		super(message);
	}

	public ModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
