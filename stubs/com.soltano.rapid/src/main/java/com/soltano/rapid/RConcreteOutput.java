/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RConcreteOutput, an output of an invoke.
 */
package com.soltano.rapid;

public interface RConcreteOutput extends ROutput {
}
