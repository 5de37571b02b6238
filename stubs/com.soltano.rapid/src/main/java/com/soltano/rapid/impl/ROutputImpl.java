/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the base of the output implementations.
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.ecore.EClass;

import com.soltano.rapid.ROutput;

public abstract class ROutputImpl extends RIONodeImpl implements ROutput {

	protected ROutputImpl(EClass eClass) {
		super(eClass);
	}

	@Override
	public String getOutputName() {
		return get(RapidPackageImpl.OUTPUT_NAME);
	}

	@Override
	public void setOutputName(String value) {
		eSet(RapidPackageImpl.OUTPUT_NAME, value);
	}
}
