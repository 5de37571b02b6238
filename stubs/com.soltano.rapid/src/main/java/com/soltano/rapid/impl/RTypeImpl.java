/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RType.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RType;
import com.soltano.rapid.RTypeEnum;

public class RTypeImpl extends RObjectImpl implements RType {

	public RTypeImpl() {
		super(RapidPackageImpl.TYPE);
	}

	@Override
	public RTypeEnum getType() {
		return get(RapidPackageImpl.TYPE_TYPE);
	}

	@Override
	public void setType(RTypeEnum value) {
		eSet(RapidPackageImpl.TYPE_TYPE, value);
	}

	@Override
	public String getMetaClass() {
		return get(RapidPackageImpl.TYPE_META_CLASS);
	}
}
