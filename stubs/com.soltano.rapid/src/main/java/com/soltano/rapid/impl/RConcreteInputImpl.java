/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RConcreteInput.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RConcreteInput;

public class RConcreteInputImpl extends RInputImpl implements RConcreteInput {

	public RConcreteInputImpl() {
		super(RapidPackageImpl.CONCRETE_INPUT);
	}
}
