/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the base of the input implementations.
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.ecore.EClass;

import com.soltano.rapid.RInput;

public abstract class RInputImpl extends RIONodeImpl implements RInput {

	protected RInputImpl(EClass eClass) {
		super(eClass);
	}

	@Override
	public String getInputName() {
		return get(RapidPackageImpl.INPUT_NAME);
	}

	@Override
	public void setInputName(String value) {
		eSet(RapidPackageImpl.INPUT_NAME, value);
	}
}
