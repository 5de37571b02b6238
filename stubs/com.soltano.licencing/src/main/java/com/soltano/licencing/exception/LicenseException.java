/*
 * Plain stand-in for the maker's licence library, written from the project's callers: the refusal
 * of a licence check; its message is shown to the user.
 */
package com.soltano.licencing.exception;

public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
