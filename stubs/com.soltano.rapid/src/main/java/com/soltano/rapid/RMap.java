/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the process model type RMap, a step that copies values from one path to another.
 */
package com.soltano.rapid;

import org.eclipse.emf.common.util.EList;

public interface RMap extends RAbstractActivity {

	EList<RAdd> getAdds();
}
