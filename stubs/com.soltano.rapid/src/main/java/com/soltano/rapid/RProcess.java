/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RProcess, the root of one process script resource (<handle>.rproc or <handle>.sproc).
 */
package com.soltano.rapid;

import org.eclipse.emf.common.util.EList;

public interface RProcess extends RAbstractActivity {

	/** Never null: holds the handle, the unique id of the process. */
	RMetaData getMetaData();

	/** The steps in flow order. */
	EList<RAbstractActivity> getActivities();

	EList<RLiteral> getLiterals();

	EList<RConnectionDefinition> getConnectionDefinitions();
}
