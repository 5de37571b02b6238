/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RIONode, a typed input or output variable.
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

public interface RIONode extends EObject {

	String getAlias();

	String getDescription();

	RType getType();
}
