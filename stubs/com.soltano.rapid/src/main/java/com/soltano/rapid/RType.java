/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RType, the type of a literal or of a process input/output.
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

public interface RType extends EObject {

	RTypeEnum getType();

	void setType(RTypeEnum value);

	String getMetaClass();
}
