/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RProcessInput.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RProcessInput;

public class RProcessInputImpl extends RInputImpl implements RProcessInput {

	public RProcessInputImpl() {
		super(RapidPackageImpl.PROCESS_INPUT);
	}
}
