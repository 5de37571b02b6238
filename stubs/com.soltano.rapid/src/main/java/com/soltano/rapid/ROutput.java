/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type ROutput, an output variable, keyed by its name.
 */
package com.soltano.rapid;

public interface ROutput extends RIONode {

	String getOutputName();

	void setOutputName(String value);
}
