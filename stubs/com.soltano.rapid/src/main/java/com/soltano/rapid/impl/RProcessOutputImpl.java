/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the implementation of RProcessOutput.
 */
package com.soltano.rapid.impl;

import com.soltano.rapid.RProcessOutput;

public class RProcessOutputImpl extends ROutputImpl implements RProcessOutput {

	public RProcessOutputImpl() {
		super(RapidPackageImpl.PROCESS_OUTPUT);
	}
}
