/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RUIMLConnectionInformation, names the screen (top part) that a connection reaches.
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

public interface RUIMLConnectionInformation extends EObject {

	void setScreenID(String value);
}
