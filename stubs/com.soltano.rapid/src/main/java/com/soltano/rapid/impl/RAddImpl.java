/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RAdd.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RAdd;

public class RAddImpl extends RObjectImpl implements RAdd {

	public RAddImpl() {
		super(RapidPackageImpl.ADD);
	}

	@Override
	public String getFromPath() {
		return get(RapidPackageImpl.FROM_PATH);
	}

	@Override
	public void setFromPath(String value) {
		eSet(RapidPackageImpl.FROM_PATH, value);
	}

	@Override
	public String getToPath() {
		return get(RapidPackageImpl.TO_PATH);
	}

	@Override
	public void setToPath(String value) {
		eSet(RapidPackageImpl.TO_PATH, value);
	}
}
