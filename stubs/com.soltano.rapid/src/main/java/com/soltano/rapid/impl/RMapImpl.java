/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RMap.
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.common.util.EList;

import com.soltano.rapid.RAdd;
import com.soltano.rapid.RMap;

public class RMapImpl extends RAbstractActivityImpl implements RMap {

	public RMapImpl() {
		super(RapidPackageImpl.MAP);
	}

	@Override
	public EList<RAdd> getAdds() {
		return get(RapidPackageImpl.ADDS);
	}
}
