/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RAdd, one entry of a map: from path to path.
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

public interface RAdd extends EObject {

	String getFromPath();

	void setFromPath(String value);

	String getToPath();

	void setToPath(String value);
}
