/*
 * Checked exception that ProjectLinkParser raises when reading or rewriting the link XML file
 * fails; the palette job logs it and cancels.
 */
package com.soltano.udt.job;

public class ProjectLinkParserException extends Exception {

	private static final long serialVersionUID = 1407141982467646858L;

	public ProjectLinkParserException() {
		super();

	}

	/**
	 * @param message
	 */
	public ProjectLinkParserException(String message) {
		super(message);

	}

	/**
	 * @param cause
	 */
	public ProjectLinkParserException(Throwable cause) {
		super(cause);

	}

	/**
	 * @param message
	 * @param cause
	 */
	public ProjectLinkParserException(String message, Throwable cause) {
		// ProjectLinkParser's catch blocks use this form, so getCause() keeps the original XML,
		// I/O or URL error.
		super(message, cause);

	}

}
