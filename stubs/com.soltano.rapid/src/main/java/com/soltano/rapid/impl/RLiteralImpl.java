/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RLiteral.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RLiteral;
import com.soltano.rapid.RType;

public class RLiteralImpl extends RObjectImpl implements RLiteral {

	public RLiteralImpl() {
		super(RapidPackageImpl.LITERAL);
	}

	@Override
	public void setType(RType value) {
		eSet(RapidPackageImpl.LITERAL_TYPE, value);
	}

	@Override
	public void setValue(String value) {
		eSet(RapidPackageImpl.LITERAL_VALUE, value);
	}
}
