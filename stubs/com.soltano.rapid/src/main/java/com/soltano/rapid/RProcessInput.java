/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RProcessInput, an input of the process itself.
 */
package com.soltano.rapid;

public interface RProcessInput extends RInput {
}
