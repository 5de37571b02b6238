package com.soltano.udt.palette.command;

/**
 * Interface which should be implemented by any command which can be queried for
 * validation status (if it is runnable or not).
 * 
 */
public interface QueryableCommand {

	/**
	 * If the command is valid (i.e. runnable), return an empty String. Else,
	 * return a String describing the reason the command is NOT runnable.
	 * 
	 * @return String
	 */
	public String getErrorReason();
}
