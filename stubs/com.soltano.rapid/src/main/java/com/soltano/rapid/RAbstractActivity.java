/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RAbstractActivity, a step of a process; the process itself is one too.
 */
package com.soltano.rapid;

import org.eclipse.emf.ecore.EObject;

public interface RAbstractActivity extends EObject {

	String getActivityName();

	void setActivityName(String value);

	String getActivityType();

	void setActivityType(String value);
}
