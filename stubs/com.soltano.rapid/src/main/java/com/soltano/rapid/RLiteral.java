/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RLiteral, a fixed value, stored as a string.
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

public interface RLiteral extends EObject {

	void setType(RType value);

	void setValue(String value);
}
