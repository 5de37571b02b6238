/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RInvoke, a step that calls an operation on its target (a literal, or a connection to the UIML user interface).
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

public interface RInvoke extends RAbstractActivity {

	String getOperation();

	void setOperation(String value);

	void setTarget(EObject target);

	/** The data-source name that maps read, given by DataSourceNameHelper. */
	String getAlias();
}
