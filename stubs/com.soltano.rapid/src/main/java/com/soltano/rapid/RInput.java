/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RInput, an input variable, keyed by its name.
 */
package com.soltano.rapid;

public interface RInput extends RIONode {

	String getInputName();

	void setInputName(String value);
}
