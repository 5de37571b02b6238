/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RConcreteOutput.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RConcreteOutput;

public class RConcreteOutputImpl extends ROutputImpl implements RConcreteOutput {

	public RConcreteOutputImpl() {
		super(RapidPackageImpl.CONCRETE_OUTPUT);
	}
}
