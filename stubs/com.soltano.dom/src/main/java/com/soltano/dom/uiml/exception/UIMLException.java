/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: failure
 * specific to UIML documents.
 */
package com.soltano.dom.uiml.exception;

import com.soltano.dom.exception.ModelException;

public class UIMLException extends ModelException {

	private static final long serialVersionUID = 1L;

	public UIMLException(String message) {
		super(message);
	}

	public UIMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
