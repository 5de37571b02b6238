/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RConcreteInput, an input of an invoke.
 */
package com.soltano.rapid;

public interface RConcreteInput extends RInput {
}
