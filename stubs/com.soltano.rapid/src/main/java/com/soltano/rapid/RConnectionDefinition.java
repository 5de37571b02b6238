/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RConnectionDefinition, the target of a property invoke: a connection to the UIML user interface.
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

public interface RConnectionDefinition extends EObject {

	void setConnectionInformation(RUIMLConnectionInformation value);
}
